/*
 * Starts the Facebook sign-in flow, receives its result through the FacebookCallback methods, and
 * hands the access token to the flow that asked for it. showLoginUi arms loginCallBack and bind
 * arms bindCallBack, and each clears the other, so one flow owns the next Facebook result. Server
 * work (login, binding, bind checks, user info) goes through the SzFaceBookUserApi singleton held
 * in api. The hosting Activity must forward onActivityResult here so that the CallbackManager
 * created in initFaceBookLogin can deliver results back to this object.
 */
package com.draleza.sdk.user.facebooklib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBookUser;

import java.util.Arrays;

import org.json.JSONException;

public class SzFaceBookUser extends SzAbsFaceBookUser implements FacebookCallback {
    private Activity act;

    /**
     * Read and written under double-checked locking in getInstance; volatile ensures that other
     * threads see a fully constructed instance.
     */
    private static volatile SzFaceBookUser instance = null;

    private CallbackManager callbackManager;

    /**
     * Receives results started by showLoginUi; set to null whenever bind starts.
     */
    private SzUserLoginCallBack loginCallBack;

    /**
     * Receives results started by bind; set to null whenever showLoginUi starts.
     */
    private SzUserLoginCallBack bindCallBack;

    private SzFaceBookUser(){
        // Fills the inherited api field, through which every server call in this class is made.
        api = SzFaceBookUserApi.getInstance();
    }

    public static SzFaceBookUser getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (SzFaceBookUser.class) {
                if (instance == null) {
                    instance = new SzFaceBookUser();
                }
            }
        }

        return instance;
    }

    @Override
    public void initFaceBookLogin(Activity act) {
        // The stored Activity is what later bind and dialog calls use (showLoginUi stores its own),
        // so this method must run first. Until it does, callbackManager is also null.
        this.act = act;
        FacebookSdk.sdkInitialize(act);
        callbackManager = CallbackManager.Factory.create();
        // Registering this object routes every Facebook login outcome to onSuccess, onCancel or
        // onError below.
        LoginManager.getInstance().registerCallback(callbackManager,this);
    }

    @Override
    public void release() {
        // Only the Activity reference is dropped; callbacks and callbackManager stay as they were.
        act = null;
    }

    @Override
    public String getPlatform() {
        return "Facebook";
    }

    @Override
    public void showLoginUi(Activity act, SzUserLoginCallBack callBack) {
        //当前登入状态还未知，需要强制退出facebook
        LoginManager.getInstance().logOut();
        bindCallBack = null;
        loginCallBack = callBack;
        // The act argument replaces the Activity stored by initFaceBookLogin, which release() of
        // another screen may have cleared; the dialogs that follow use it too.
        this.act = act;
        LoginManager.getInstance().logInWithReadPermissions(this.act, Arrays.asList("public_profile"));
    }

    @Override
    public void checkGuestAccountState(final SzTip szTip, final String token, final String pwd, final SzUserLoginCallBack callback) {
        // When the guest-account flag is set, the token's bind state is checked first and a
        // two-button dialog decides the path. For example, is_bind false gives a "bind" right
        // button and a visible close button, while is_bind true gives a "cancel" right button and
        // hides the close button. When the flag is off, login happens straight away.
        if (SzSettingDm.getGuestAccountLogOutBogus(SzApplication.getInstance())) {
            api.checkFBTokenBindState(token, new SzCallBack() {
                @Override
                public void onSuccess(final SzResponse response) {
                    boolean isBinded = false;
                    try {
                        // A missing or non-boolean "is_bind" leaves isBinded false, so the dialog
                        // treats the token as unbound.
                        isBinded = response.response.getBoolean("is_bind");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final SzTwoBtnDia dia = new SzTwoBtnDia(act);

                    dia.leftBtn.setText(SzResourceManage.findStringByName("continue_next"));

                    if (isBinded) {
                        dia.rightBtn.setText(SzResourceManage.findStringByName("cancel"));
                        dia.tipsTx.setText(SzResourceManage.findStringByName("three_platform_will_clean_guest_account_info_2"));
                    } else {

                        dia.rightBtn.setText(SzResourceManage.findStringByName("bind"));
                        dia.tipsTx.setText(SzResourceManage.findStringByName("three_platform_will_clean_guest_account_info"));
                    }

                    dia.leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dia.cancel();
                            // The left button always logs in with the token, whatever the bind
                            // state.
                            login(token, pwd, callback);
                        }
                    });

                    dia.rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The outer isBinded is assigned twice, so it is not effectively final
                            // and this anonymous class cannot capture it; the flag is read again
                            // from the captured response, with the same false default.
                            Boolean isBinded = false;
                            try {
                                isBinded = response.response.getBoolean("is_bind");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // When unbound, the current SzId is bound to this token and then
                            // logged in through it. When already bound, only the wait progress is
                            // dismissed and callback is not invoked.
                            if (!isBinded) {
                                api.bindSzId(SzSettingDm.getSzId(act.getApplicationContext()), token, new SzUserLoginCallBack() {
                                    @Override
                                    public void onSuccess(SzResponse bindResponse) {
                                        login(token, pwd, callback);
                                    }

                                    @Override
                                    public void onError(SzResponse bindResponse) {
                                        // On a failed bind, the error goes to callback and no
                                        // login is attempted.
                                        callback.onError(bindResponse);
                                    }
                                });
                            } else {
                                szTip.disWaitProgress();
                            }

                            // The dialog closes as soon as the bind request is posted, before its
                            // reply arrives.
                            dia.cancel();
                        }
                    });

                    // The close button is offered only in the unbound case; closing the dialog
                    // that way calls neither login nor callback.
                    if (!isBinded) {
                        dia.closeBtn.setVisibility(View.VISIBLE);

                        dia.closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dia.cancel();
                            }
                        });
                    } else {
                        dia.closeBtn.setVisibility(View.INVISIBLE);
                    }

                    dia.show();
                }

                @Override
                public void onError(SzResponse response) {
                    // If the bind-state check fails, no dialog is shown and the error goes
                    // straight to callback.
                    callback.onError(response);
                }
            });

        } else {
            login(token, pwd, callback);
        }
    }

    @Override
    public void login(String token, String pwd, SzUserLoginCallBack callBack) {
        api.login(token,pwd,callBack);
    }

    @Override
    public void bind(SzUserLoginCallBack callBack) {
        //当前登入状态还未知，需要强制退出facebook
        LoginManager.getInstance().logOut();
        loginCallBack = null;
        bindCallBack = callBack;
        // bind takes no Activity, so it uses the one stored by initFaceBookLogin or by the last
        // showLoginUi.
        LoginManager.getInstance().logInWithReadPermissions(this.act, Arrays.asList("public_profile"));
    }

    @Override
    public void getUserInfo(String szId, SzCallBack callBack) {
        api.asynGetUserInfo(szId, callBack);
    }

    @Override
    public void logout() {
        // Logs out and notifies the logout listeners.
        this.logout(true);
    }

    /**
     * Resets user id, registration time, stored settings and the user info cache, hides the float
     * view, asks the SDK's fragment activities to finish and marks the user logged out. Listeners
     * hear of the logout only when callBack is true.
     */
    @Override
    public void logout(boolean callBack) {
        SzOpenApi.getInstance().setUserId(null);
        //clean all reg info
        SzOpenApi.getInstance().setRegisterTime(0);
        SzSettingDm.cleanAllInfo(SzApplication.getInstance());
        //清除用户信息缓存
        SzBaseApi.cleanUserInfoCache();

        //保证一直都是默认未登录状态
        SzModulesManage.getSzAbsFloatViewLoader().hideFloatView();

        SzBaseFragmentActivity.sendFinishBroad();

        SzOpenApi.getInstance().isLoginState = false;

        if(callBack){
            SzCallBackManage.callLogoutSuccessful();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The CallbackManager then calls back into this object's onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(Object obj) {
        // The class must match exactly, so any other result type takes the error branch.
        if(obj.getClass() == LoginResult.class) {
            LoginResult loginResult = (LoginResult) obj;
            SzResponse szResponse = new SzResponse();
            // Only the access token string is passed on, in dataMod; the other LoginResult fields
            // are dropped.
            szResponse.dataMod = loginResult.getAccessToken().getToken();
            // bindCallBack takes precedence; since bind and showLoginUi each clear the other
            // field, this picks the flow that started last.
            if (bindCallBack != null) {
                bindCallBack.onSuccess(szResponse);
            } else {
                loginCallBack.onSuccess(szResponse);
            }

        }else{
            SzResponse response = new SzResponse();
            response.msg = "LoginResult is wrong";
            response.code = SzError.RequestFailCode;
            response.timestamp = (int) SzUtility.getTimestamp();

            // Both fields are checked, so whichever flow is armed gets the error.
            if(bindCallBack != null) {
                bindCallBack.onError(response);
            }
            if(loginCallBack != null) {
                loginCallBack.onError(response);
            }
        }
    }

    @Override
    public void onCancel() {
        SzResponse response = new SzResponse();
        // The cancel code lets callers tell a user cancel apart from the failure code that onError
        // uses.
        response.code = SzError.Error_FB_LOGIN_CANCEL;
        response.msg = "facebook onCancel";
        response.timestamp = (int)SzUtility.getTimestamp();
        if(loginCallBack != null) {
            loginCallBack.onError(response);
        }

        if(bindCallBack != null) {
            bindCallBack.onError(response);
        }
    }

    @Override
    public void onError(FacebookException e) {
        SzResponse response = new SzResponse();
        // The exception text is passed on as the message; the code is Error_FB_LOGIN_FAIL.
        response.msg= e.toString();
        response.code = SzError.Error_FB_LOGIN_FAIL;
        response.timestamp = (int)SzUtility.getTimestamp();
        if(loginCallBack != null) {
            loginCallBack.onError(response);
        }

        if(bindCallBack != null) {
            bindCallBack.onError(response);
        }
    }
}
