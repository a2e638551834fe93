/*
 * Declares guest login as a user module, from an activity, with a callback, or with a given id and
 * password; subclasses set api.
 */
package com.draleza.sdk.modules.user.guest;

import android.app.Activity;

import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;

public abstract class SzAbsGuestUser implements SzUserInterface {

    protected SzGuestUserApi api;

    public SzGuestUserApi getApi() {
        return api;
    }

    public abstract void login(Activity activity);

    public abstract void login(SzUserLoginCallBack callback);

    public abstract void loginWithAccount(Activity activity, String szid, String pwd);


}
