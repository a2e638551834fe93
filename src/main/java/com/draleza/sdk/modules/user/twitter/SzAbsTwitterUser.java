/*
 * Abstract base for a user-login implementation that holds an SzAbsTwitterUserApi and leaves every
 * login, binding, result-handling and UI step to subclasses.
 */
package com.draleza.sdk.modules.user.twitter;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

/**Twitter 登录
 */
public abstract class SzAbsTwitterUser implements SzUserInterface{
	/**
	 * Never assigned here, so getApi returns null until a subclass sets it.
	 */
	protected SzAbsTwitterUserApi api;
	
	public SzAbsTwitterUserApi getApi(){
		return api;
	}
    /**销毁
     */
	public abstract void release();

	/**
	 * 账号密码登录
	 * @param account
	 * @param password
	 */
	public abstract void login(String account,String password);
	
	/**
	 * 账号密码登录--必须在回调中处理登录结果
	 * @param account
	 * @param password
	 * @param callBack
	 */
	public abstract void login(String account,String password,SzUserLoginCallBack callBack);

	public abstract void bindSzId(SzUserLoginCallBack callBack);

	public abstract void initTwitterLogin(SzBaseFragmentActivity act);

	/**
	 * Takes the same arguments as Activity.onActivityResult, so a host activity can forward its
	 * results here.
	 */
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void showLoginUi(Activity act, SzUserLoginCallBack callBack);
}
