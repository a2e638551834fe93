package com.draleza.sdk.modules.user.draleza;

import android.app.Activity;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzLoginCallBack;
import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.modules.user.draleza.act.SzDraleZaUserApi;

/**
 * Base for the Draleza account module. Subclasses must assign api; getApi returns it as is, so
 * it stays null until a subclass constructor sets it.
 */
public abstract class SzAbsUser implements SzUserInterface {

    protected SzDraleZaUserApi api;

    public SzDraleZaUserApi getApi(){
        return api;
    }

	
	public abstract void register(String countryCode, String userName, String pwd,
			String verCodeSendTimeStamp, String verCode, String verKey,SzCallBack callBack);

	public abstract void showLoginUi(Activity context,
			SzLoginCallBack cb);

	public abstract void login(String name, String pwd);
	
	public abstract void login(String name, String pwd,
			SzUserLoginCallBack callBack);

}
