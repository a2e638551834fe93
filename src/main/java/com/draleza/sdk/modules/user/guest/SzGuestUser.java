/*
 * Provides the single guest user module, which logs in through SzGuestUserApi and keeps the SDK's
 * shared login state in step. login(Activity) hands off to SzUser auto-login when the stored
 * relogin platform is Guest. Otherwise it runs a new guest login with a progress dialog, toasts,
 * the float view and the login callbacks. loginWithAccount saves an id and password with Guest as
 * the relogin platform and then calls login(Activity), which therefore takes the auto-login
 * branch. logout clears the session, the user cache and the float view, and finishes the SDK's
 * user activities.
 */
package com.draleza.sdk.modules.user.guest;

import android.app.Activity;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.draleza.SzUser;

public class SzGuestUser extends SzAbsGuestUser {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile SzGuestUser instance;

    private SzGuestUser() {
        api = SzGuestUserApi.getInstance();
    }

    public static SzGuestUser getInstance() {
        if (instance == null) {
            synchronized (SzGuestUser.class) {
                if (instance == null) {
                    instance = new SzGuestUser();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPlatform() {
        return "Guest";
    }

    @Override
    public void login(Activity activity) {
        // The relogin platform is set to Guest by loginWithAccount or after a guest login
        // succeeds; compared ignoring case, that value sends this call to SzUser's auto-login
        // instead of a new guest request.
        if (SzSettingDm.getReloginPlatform(activity).equalsIgnoreCase(getPlatform())) {
            SzUser.getInstance().autoLogin(activity);
        } else {
            final SzTip szTip = new SzTip();
            szTip.showWaitProgress(activity);
            login(new SzUserLoginCallBack() {
                @Override
                public void onSuccess(SzResponse szResponse) {
                    szTip.disWaitProgress();
                    // Clears the flag that logout and loginWithAccount set to true.
                    if (SzSettingDm.getGuestAccountLogOutBogus(SzApplication.getInstance())) {
                        SzSettingDm.setGuestAccountLogOutBogus(SzApplication.getInstance(), false);
                    }
                    szTip.showSucToast(SzResourceManage.findStringByName("guest_first_login_upgrade_tip"));
                    SzAbsFloatViewLoader floatViewLoader = SzModulesManage.getSzAbsFloatViewLoader();
                    if (floatViewLoader != null)
                        floatViewLoader.showFloatView();
                    SzCallBackManage.callLoginSuccessful(szResponse);
                }

                @Override
                public void onError(SzResponse szResponse) {
                    // When checkResponseCode returns false, a generic failure toast is shown with
                    // the response; the login-fail callback fires in both cases.
                    if (!SzError.checkResponseCode(szTip, szResponse)) {
                        szTip.showFailToast(SzResourceManage.findStringByName("login_fail_try_late"), szResponse);
                    }
                    SzCallBackManage.callLoginFail(szResponse);
                }
            });
        }
    }

    /**
     * 把Szid pwd存到本地后走这里登录
     */
    @Override
    public void loginWithAccount(Activity mainActivity, String szId, String pwd) {
        // Refuses only when both the stored login flag and the in-memory isLoginState are true;
        // the caller then gets Error_DUPLICATE_LOGIN through the fail callback, and nothing is
        // stored.
        if (SzSettingDm.isLogin(SzApplication.getInstance()) && SzOpenApi.getInstance().isLoginState) {
            SzResponse error = new SzResponse();
            error.code = SzError.Error_DUPLICATE_LOGIN;
            SzCallBackManage.callLoginFail(error);
        } else {
            SzSettingDm.setGuestAccountLogOutBogus(SzApplication.getInstance(), true);
            // Storing Guest here makes the login(Activity) call below take the auto-login branch,
            // using the id and password saved next.
            SzSettingDm.setReloginPlatform(SzApplication.getInstance(), getPlatform());
            SzSettingDm.setSzId(SzApplication.getInstance(), szId);
            SzSettingDm.setPwd(SzApplication.getInstance(), pwd);
            // Must come after the writes above, because login reads the relogin platform they set.
            login(mainActivity);
        }
    }

    @Override
    public void login(SzUserLoginCallBack callback) {
        api.login(callback);
    }

    @Override
    public void getUserInfo(String sessionId, SzCallBack callBack) {
        api.asynGetUserInfo(sessionId, callBack);
    }

    @Override
    public void logout() {
        // A plain logout always reports to the logout callback.
        logout(true);

    }

    @Override
    public void logout(boolean isCallBack) {
        SzOpenApi.getInstance().setUserId(null);
        SzOpenApi.getInstance().setRegisterTime(0L);
        // Set to true on logout; the next successful new guest login clears it again.
        SzSettingDm.setGuestAccountLogOutBogus(SzApplication.getInstance(), true);
        SzSettingDm.setSessionId(SzApplication.getInstance(), "");
        SzBaseApi.cleanUserInfoCache();
        SzAbsFloatViewLoader floatViewLoader = SzModulesManage.getSzAbsFloatViewLoader();
        if (floatViewLoader != null)
            floatViewLoader.hideFloatView();
        // Finishes every SzBaseFragmentActivity that still has its receiver registered.
        SzBaseFragmentActivity.sendFinishBroad();
        SzOpenApi.getInstance().isLoginState = false;
        // Pass false to clear the state silently, without the logout callback.
        if (isCallBack)
            SzCallBackManage.callLogoutSuccessful();
    }

}
