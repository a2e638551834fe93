/*
 * Sends the guest login request and stores its result as the current user. login signs the request
 * with the cp id, a timestamp and the cp key, then posts it under user and login_guest. On success
 * it saves the response as user info and, when the stored platform is Guest, records Guest as the
 * relogin platform. SzGuestUser.login(Activity) reads that value to choose auto-login later.
 * Results reach the SzUserLoginCallBack through the base class's callSuccessInMainThread and
 * callErrorInMainThread.
 */
package com.draleza.sdk.modules.user.guest;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SzGuestUserApi extends SzBaseApi {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile SzGuestUserApi instance;

    private SzGuestUserApi() {
    }

    public static SzGuestUserApi getInstance() {
        if (instance == null) {
            synchronized (SzGuestUserApi.class) {
                if (instance == null) {
                    instance = new SzGuestUserApi();
                }
            }
        }
        return instance;
    }

    public void login(final SzUserLoginCallBack callback) {
        // Taken once and held in a final local, so the same timestamp is both sent and signed.
        final String timestamp = String.valueOf(SzUtility
                .getTimestamp());
        String[] uri = {"user", "login_guest"};
        // An anonymous HashMap subclass whose initializer fills the map at construction; if
        // signing throws, the error is logged and the request goes out without a sign entry.
        Map<String, Object> param = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi
                        .getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi
                            .getInstance().cpId, timestamp,
                            SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzGuestUser::login:" + e.toString());
                }
            }
        };

        // The uri parts and parameters are handed to netTool.doPost, and the reply arrives in one
        // of the two callbacks below.
        netTool.doPost(new SzRequest(uri, param), new SzCallBack() {

            @Override
            public void onSuccess(SzResponse r) {
                // The old user info cache is cleared before the new response is stored. If parsing
                // that response fails, isLoginState is taken back and the reply is reported as
                // unreadable (990).
                SzBaseApi.cleanUserInfoCache();
                SzOpenApi.getInstance().isLoginState = true;
                try {
                    SzSettingDm.setUserInfo(SzApplication.getInstance(), r.response);
                    // 平台为guest时 把它存为reloginPlatform

                    if (SzSettingDm.getPlatform(SzApplication.getInstance())
                            .equalsIgnoreCase("Guest")) {
                        // Only when the platform saved with the user info is Guest, ignoring case,
                        // does it become the relogin platform, so the next
                        // SzGuestUser.login(Activity) uses auto-login.
                        SzSettingDm.setReloginPlatform(SzApplication.getInstance(),SzSettingDm.getPlatform(SzApplication.getInstance()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SzException.saveLog("SzGuestUser::login:" + e.toString());
                    SzOpenApi.getInstance().isLoginState = false;
                    r.code = SzError.Error_JSON;
                    callErrorInMainThread(callback, r);
                    // Returns so the success callback is never also called for this response.
                    return;
                }
                callSuccessInMainThread(callback, r);
            }

            @Override
            public void onError(SzResponse r) {
                // Request errors pass through unchanged, and isLoginState is left as it was.
                callErrorInMainThread(callback, r);

            }
        });
    }
}
