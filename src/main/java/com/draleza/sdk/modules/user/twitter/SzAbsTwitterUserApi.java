package com.draleza.sdk.modules.user.twitter;

import android.app.Activity;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;

/**Twitter 用户相关接口
 */
public abstract class SzAbsTwitterUserApi extends SzBaseApi{

	/**
	 * Redeclared abstract so that each Twitter api subclass supplies its own account and password
	 * login.
	 */
	@Override
	public abstract void login(String username, String password,
			SzUserLoginCallBack callback);
	/**验证TWITTER  TOKEN 绑定状态
	 * @param token
	 * @param tokenSecret
	 * @param szCallBack
	 */
	public abstract void checkTwitterTokenBindState(String token, String tokenSecret,SzCallBack szCallBack);
	/**绑定SzId
	 * @param szId  SzId
	 * @param password  密码
	 * @param callBack
	 */
	public abstract void bindSzId(String token,String tokenSecret, String szId, String password,
			SzUserLoginCallBack callBack);
	/**重新登录
	 * @param act
	 */
	public abstract void relogin(Activity act);
	}
