/*
 * Keeps a single shared account object for the Draleza platform and passes registration, login and
 * user-info lookups to the SzDraleZaUserApi held in api. showLoginUi picks one of three paths from
 * two flags: whether a login is stored in SzSettingDm, and whether SzOpenApi's isLoginState marks
 * a live session. autoLogin replays the stored platform's relogin. logout clears the SDK-wide
 * session held in SzOpenApi, SzSettingDm and SzBaseApi's cache.
 */
package com.draleza.sdk.modules.user.draleza;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzLoginCallBack;
import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.LoginAct;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBookUser;
import com.draleza.sdk.modules.user.draleza.act.SzDraleZaUserApi;
import com.draleza.sdk.modules.user.twitter.SzAbsTwitterUser;

/**
 * Singleton for the Draleza platform. Login and registration go to SzDraleZaUserApi, and
 * logout clears the SDK-wide session state.
 */
public class SzUser extends SzAbsUser {

	/**
	 * Volatile so the double-checked locking in getInstance cannot hand out a partly built object
	 * to another thread.
	 */
	private volatile static SzUser instance;
	
	private SzUser() {
		// Fills the api field left null by SzAbsUser, so every delegating method below depends on
		// this constructor having run.
		api = SzDraleZaUserApi.getInstance();
	}
	
	public static SzUser getInstance() {
		if (instance == null) {
			synchronized (SzUser.class) {
				if (instance == null) {
					instance = new SzUser();
				}
			}
		}

		return instance;
	}


	@Override
	public String getPlatform() {
		return "Draleza";
	}
	
	public void register(String countryCode,String userName,String pwd,String verCodeSendTimeStamp,String verCode,String verKey,SzCallBack callBack){
		api.register(countryCode,userName, pwd, verCodeSendTimeStamp, verCode, verKey,callBack);
	}


	public void showLoginUi(Activity activity, SzLoginCallBack callBack) {

		// If no login is stored, the login screen opens at once. If a login is stored but no
		// session is live, autoLogin runs instead. If a session is live, the current platform is
		// logged out and the login screen opens.
		if (SzSettingDm.isLogin(activity) == false) {
			Intent mIntent = new Intent(activity, LoginAct.class);
			activity.startActivity(mIntent);
		}else{
			if (SzOpenApi.getInstance().isLoginState==false) {
				autoLogin(activity);
			}else {
				try {
					SzUserInterface userInterface = SzModulesManage.getInstance(SzSettingDm
							.getReloginPlatform(SzApplication.getInstance()));
					if (userInterface != null) {
						// Passing false skips the logout-success callback. A failure here is only
						// logged, and LoginAct still opens.
						userInterface.logout(false);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		            SzException.saveLog("SzUser::logOut:"+e.toString());
		        }
				Intent mIntent = new Intent(activity, LoginAct.class);
				activity.startActivity(mIntent);
			}
			
		}
	}

	public void autoLogin(Activity activity) {
		String platform = SzSettingDm.getReloginPlatform(activity);
		// Platform names are compared case-insensitively. Guest and Draleza share the Draleza
		// relogin, and any other value does nothing.
		if (platform.equalsIgnoreCase("Guest")
				|| platform.equalsIgnoreCase("Draleza")) {
			SzDraleZaUserApi.getInstance().relogin(activity);
		} else if (platform.equalsIgnoreCase("Twitter")) {
			SzAbsTwitterUser user = SzModulesManage.getSzAbsTwitterUser();
			if (user != null) {
				user.getApi().relogin(activity);
			}
		} else if (platform.equalsIgnoreCase("Facebook")) {
			SzAbsFaceBookUser user = SzModulesManage.getSzAbsFaceBookUser();
			if (user != null) {
				user.getApi().relogin(activity);
			}
		}
	}

	@Override
	public void login(String name, String pwd, SzUserLoginCallBack callBack) {
		api.login(name, pwd, callBack);
	}

	@Override
	public void login(String name, String pwd) {
		// Same as the three-argument login, but with a null callback.
		api.login(name, pwd, null);
	}
	
	public void getUserInfo(String szId, SzCallBack callBack) {
		api.asynGetUserInfo(szId, callBack);
	}
	@Override
	public void logout() {
		logout(true);
	}
	

	@Override
	public void logout(boolean callBack) {
		// The order below clears the in-memory identity, then the stored settings and the cached
		// user info, then closes the floating view and the SDK screens. The session flag is reset
		// last, and listeners are told only when callBack is true.
		SzOpenApi.getInstance().setUserId(null);
        SzOpenApi.getInstance().setRegisterTime(0L);
		SzSettingDm.cleanAllInfo(SzApplication.getInstance());
		SzBaseApi.cleanUserInfoCache();
		SzModulesManage.getSzAbsFloatViewLoader().hideFloatView();
		SzBaseFragmentActivity.sendFinishBroad();
		SzOpenApi.getInstance().isLoginState = false;
		if (callBack) {
			SzCallBackManage.callLogoutSuccessful();
		}
	}
    
}
