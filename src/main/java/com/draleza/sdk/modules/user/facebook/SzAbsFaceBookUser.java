/*
 * Declares the contract for Facebook login as a user module. It covers setting up Facebook login
 * on an activity, logging in with a Facebook token and session id, binding, showing the login UI,
 * forwarding activity results and checking a guest account's state. Subclasses supply api, which
 * getApi returns.
 */
package com.draleza.sdk.modules.user.facebook;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.utility.SzTip;

public abstract class SzAbsFaceBookUser implements SzUserInterface {

    protected SzAbsFaceBookUserApi api;

    public SzAbsFaceBookUserApi getApi() {
        return api;
    }

    public abstract void initFaceBookLogin(Activity activity);

    public abstract void bind(SzUserLoginCallBack callback);

    public abstract void login(String fackBookToken, String session_id, SzUserLoginCallBack callback);

    public abstract void showLoginUi(Activity activity, SzUserLoginCallBack szUserLoginCallBack);

    public abstract void release();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void checkGuestAccountState(SzTip szTip, String token, String pwd, SzUserLoginCallBack callBack);

}
