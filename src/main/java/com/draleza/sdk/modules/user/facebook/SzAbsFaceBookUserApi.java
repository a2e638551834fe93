package com.draleza.sdk.modules.user.facebook;

import android.app.Activity;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;

/**
 * Server calls for Facebook accounts. Each takes the Facebook token and, where needed, the current
 * session id.
 */
public abstract class SzAbsFaceBookUserApi extends SzBaseApi {

    /**
     * 登陆
     *
     * @param fackBookToken facebook token
     * @param session_id    session_id
     */
    @Override
    public abstract void login(String fackBookToken, String session_id, SzUserLoginCallBack callBack);

    /**
     * 绑定
     *
     * @param szId          SzId
     * @param fackBookToken facebook token
     */
    public abstract void bindSzId(String szId, String fackBookToken, SzUserLoginCallBack callBack);

    /**
     * 重新登陆
     */
    public abstract void relogin(Activity activity);

    /**
     * Reports through callBack whether this Facebook token is already bound to an account.
     */
    public abstract void checkFBTokenBindState(String fackBookToken, SzCallBack callBack);

}
