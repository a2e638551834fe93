/*
 * Sends the Facebook-related account requests to the SDK server and updates local state from the
 * replies. login, bindSzId and checkFBTokenBindState each build parameters from cp_id, a
 * timestamp, a sign and the token, post them through the inherited netTool under a two-part API
 * name, and pass the reply to the caller through callSuccessInMainThread or callErrorInMainThread.
 * On success, login and bindSzId save the Facebook token locally. relogin later reads that token
 * back to sign the user in again without the Facebook UI.
 */
package com.draleza.sdk.user.facebooklib;

import android.app.Activity;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzToast;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBookUserApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SzFaceBookUserApi extends SzAbsFaceBookUserApi {
    /**
     * Read and written under double-checked locking in getInstance; volatile ensures the instance
     * is seen fully constructed.
     */
    private static volatile SzFaceBookUserApi instance = null;

    private SzFaceBookUserApi(){
        super();
    }

    public static SzFaceBookUserApi getInstance() {
        if (instance == null) {
            synchronized (SzFaceBookUserApi.class) {
                if (instance == null) {
                    instance = new SzFaceBookUserApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void login(final String token, String parameter, final SzUserLoginCallBack callback) {
        // Computed once and final, so the map initializer below can read it and the value sent
        // matches the value used elsewhere in the request.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        final String[] apiNames = {"user","login_fb"};

        // This is double-brace initialization: an anonymous HashMap subclass whose initializer
        // block fills the entries, which is why the captured locals must be final.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);

            // If signing throws, "sign" is left out of the map and the request is still posted;
            // the failure is only logged.
            try {
                // The sign covers cpId, token and cpKey. cpKey is used only for signing and is
                // never placed in params.
                put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId, token, SzOpenApi.getInstance().cpKey));
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzFaceBookUser::login:"+e.toString());
            }

            put("token", token);
        }};

        netTool.doPost(new SzRequest(apiNames,params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                //เคลียร์ข้อมูลท้องถิ่น
                SzSettingDm.cleanAllInfo(SzApplication.getInstance());
                //ล้างข้อมูลผู้ใช้ cache information
                SzBaseApi.cleanUserInfoCache();

                //กำหนดสถานะการเข้าสู่ระบบผู้ใช้เป็น true
                SzOpenApi.getInstance().isLoginState = true;

                // A JSON failure here is only logged; the login state stays true, the token is
                // still saved and success is still reported.
                try {
                    SzSettingDm.setUserInfo(SzApplication.getInstance(), response.response);
                    SzSettingDm.setReloginPlatform(SzApplication.getInstance(), "Facebook");
                } catch (JSONException e) {
                    e.printStackTrace();
                    SzException.saveLog("SzFaceBookUserApi::login:"+e.toString());
                }

                //เก็บข้อมูลวิธีการรับรองในเครื่อง
                SzSettingDm.setFacebookToken(SzApplication.getInstance(), token);

                // Callers get the reply on the main thread, so they can touch views directly.
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse response) {
                callErrorInMainThread(callback, response);
            }
        });
        
    }

    @Override
    public void bindSzId(final String szId, final String token, final SzUserLoginCallBack callback) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        final String[] apiNames = {"user","bind_fb"};

        Map<String,Object> params = new HashMap<String,Object>(){{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);

            try {
                // Unlike login and checkFBTokenBindState, this sign is computed over cpId and the
                // timestamp instead of the token.
                put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId, timestamp, SzOpenApi.getInstance().cpKey));
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzFaceBookUser::login:"+e.toString());
            }

            // sz_id names the SDK account that the Facebook token is attached to.
            put("sz_id", szId);
            put("token", token);
        }};

        netTool.doPost(new SzRequest(apiNames,params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                //Clear user information cache
                SzBaseApi.cleanUserInfoCache();

                try {
                    // The returned fb_id is stored as the bound Facebook nick; if it is missing,
                    // the error is logged and success is still reported.
                    String fbID = response.response.getString("fb_id");
                    SzSettingDm.setBindFacebookNick(SzApplication.getInstance(), fbID);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SzException.saveLog("SzFaceBookUserApi::bindSzId:"+e.toString());
                }

                //Save the three-party login authentication information locally
                SzSettingDm.setFacebookToken(SzApplication.getInstance(), token);

                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse response) {
                callErrorInMainThread(callback, response);
            }
        });
        
    }

    @Override
    public void checkFBTokenBindState(final String token, final SzCallBack callback) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        final String[] apiNames = {"user","check_fb_bind"};

        Map<String,Object> params = new HashMap<String,Object>(){{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);

            try {
                put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId, token, SzOpenApi.getInstance().cpKey));
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzFaceBookUser::login:"+e.toString());
            }

            put("token", token);
        }};

        netTool.doPost(new SzRequest(apiNames,params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                // The raw reply is passed on unchanged; callers read "is_bind" from it themselves.
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse response) {
                callErrorInMainThread(callback, response);
            }
        });
    }

    @Override
    public void relogin(final Activity activity) {
        // The wait progress shown here is dismissed in both branches of the callback below.
        final SzTip szTip = new SzTip();
        szTip.showWaitProgress(activity);

        // This is the token saved by an earlier successful login or bind. It is sent with a null
        // second argument.
        String token = SzSettingDm.getFacebookToken(activity);

        getInstance().login(token, null, new SzUserLoginCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                SzOpenApi.getInstance().isLoginState = true;

                szTip.disWaitProgress();

                // For example, a saved nick "<nick>" gives a toast reading "<nick>," followed by
                // the localized welcome_back text.
                SzToast.show(activity, SzSettingDm.getNickName(activity) + ","+SzResourceManage.findDefaultLocStringByName("welcome_back"));

                SzAbsFloatViewLoader szAbsFloatViewLoader = SzModulesManage.getSzAbsFloatViewLoader();
                // The float view loader may be null, so it is checked before the float view is
                // shown.
                if(szAbsFloatViewLoader != null){
                    szAbsFloatViewLoader.showFloatView();
                }

                SzCallBackManage.callLoginSuccessful(response);
            }

            @Override
            public void onError(SzResponse response) {
                szTip.disWaitProgress();

                // The generic response_err toast appears only when SzError.checkResponseCode
                // returns false.
                if(!SzError.checkResponseCode(szTip, response)){
                    SzToast.show(activity, SzResourceManage.findStringByName("response_err"));
                }

                SzCallBackManage.callLoginFail(response);

                //清除本地保存的用户信息
                if(response.code == SzError.Error_PWD || response.code == SzError.Error_USER_NOT_EXIST){
                    // Saved data is wiped only for the wrong-password and user-not-exist codes;
                    // other error codes keep it, so a later relogin can try the same token again.
                    SzSettingDm.cleanAllInfo(activity);
                }
            }
        });
    }
}
