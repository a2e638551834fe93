/*
 * Runs the verification-code step of registration or guest upgrade, with the mode taken from
 * intent extras. The request button starts a sixty-second MyCount countdown and asks the server
 * for an email or SMS code. The timestamp and secret key from a successful reply are kept in
 * fields and sent back with the typed code when the verify button is pressed. Verification either
 * upgrades a guest account, or registers, logs in with the same name and password and opens the
 * nickname screen. The countdown and both fields survive recreation through the saved-state
 * bundle, and the remaining seconds also pass through ResumeCountDownTimerHelp on pause and
 * resume.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.ResumeCountDownTimerHelp;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class VerCodeAct extends SzBaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys; onSaveInstanceState reuses them as bundle keys.
     */
    public static final String IS_UPGRADE_KEY = "upgrade";
    public static final String USER_NAME_KEY = "user_name";
    public static final String USER_PWD_KEY = "user_pwd";
    public static final String EMAIL_REG_MODE = "email_reg";

    private EditText verCodeEt;
    private Button requestCodeBtn;
    private Button verCodeBtn;

    /**
     * Drives the request button's label and enabled state. It holds the activity through a
     * WeakReference so a running timer does not keep a closed activity reachable, and each
     * callback skips the UI update once the reference is cleared.
     */
    static class MyCount extends CountDownTimer {

        /**
         * Remaining whole seconds, read by onSaveInstanceState and onPause; it is 0 after
         * onFinish.
         */
        public long cur;
        private WeakReference<VerCodeAct> ref;

        public MyCount(VerCodeAct act, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            if (act != null) {
                ref = new WeakReference<VerCodeAct>(act);
            }
        }

        @Override
        public void onFinish() {
            // Resetting cur means onSaveInstanceState (which needs more than 1) and onPause see no
            // time left. The button is then re-enabled with its normal label and opaque white
            // text.
            cur = 0;
            if (ref != null) {
                VerCodeAct act = ref.get();
                if (act != null) {
                    act.requestCodeBtn.setEnabled(true);
                    act.requestCodeBtn.setText(act.findStringIdByName("request_ver_code"));
                    act.requestCodeBtn.setTextColor(0xFFFFFFFF);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: a tick with 59400 ms left gives cur 59 and the label
            // "59s". The colour 0x40FFFFFF is white with alpha 0x40, about a quarter opaque, while
            // the button stays disabled.
            cur = millisUntilFinished / 1000;
            if (ref != null) {
                VerCodeAct act = ref.get();
                if (act != null) {
                    act.requestCodeBtn.setEnabled(false);
                    act.requestCodeBtn.setText(cur + "s");
                    act.requestCodeBtn.setTextColor(0x40FFFFFF);
                }
            }
        }
    }

    private MyCount mc;
    /**
     * These stay null until a code request succeeds or the bundle restores them. They are sent
     * unchanged with the entered code to the upgrade or register call.
     */
    private String secret_key;
    private String send_timestamp;

    private ImageButton navBackBtn;

    private ResumeCountDownTimerHelp resumeCountDownTimerHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_ver_code"));
        initView();
    }

    @Override
    public void initView() {
        verCodeEt = (EditText) findViewById(findViewIdByName("act_ver_code_et"));
        requestCodeBtn = (Button) findViewById(findViewIdByName("act_ver_code_request_code_btn"));
        verCodeBtn = (Button) findViewById(findViewIdByName("act_ver_code_ver_code_btn"));
        requestCodeBtn.setOnClickListener(this);
        verCodeBtn.setOnClickListener(this);

        navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);

        resumeCountDownTimerHelp = new ResumeCountDownTimerHelp(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the helper reports remaining seconds through surplusSecond, a new countdown starts
        // from them; for example, 42 becomes 42000 ms with 1000 ms ticks.
        resumeCountDownTimerHelp.checkResume(this, new ResumeCountDownTimerHelp.CountDownTimerResumeLis() {

            @Override
            public void surplusSecond(long second) {
                mc = new MyCount(VerCodeAct.this, second * 1000, 1000);
                mc.start();
            }
        });
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onClick(View v) {
        if (v == navBackBtn) {
            finish();
        } else if (v == requestCodeBtn) {
            // The countdown starts before the request is sent, so its ticks keep the button
            // disabled while the request runs.
            mc = new MyCount(VerCodeAct.this, 60000, 1000);
            mc.start();
            // EMAIL_REG_MODE selects an email code requested for "register" with the user name;
            // otherwise an SMS code is requested.
            if (getIntent().getBooleanExtra(EMAIL_REG_MODE, false)) {
                SzDraleZaUserApi.getInstance().asynRequestEmailVerCode("register",
                        getIntent().getStringExtra(USER_NAME_KEY), new SzCallBack() {

                            @Override
                            public void onSuccess(SzResponse response) {
                                VerCodeAct.this.showSucToast(getString(findStringIdByName("ver_code_sended")));
                                try {
                                    // If either key is missing, the JSONException is printed and
                                    // logged and the fields keep their earlier values.
                                    // send_timestamp may already be updated when reading
                                    // secret_key fails.
                                    send_timestamp = response.response.getString("timestamp");
                                    secret_key = response.response.getString("secret_key");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    SzException.saveLog("VerCodeAct::asynRequestEmailVerCode:" + e.toString());
                                }
                            }

                            @Override
                            public void onError(SzResponse r) {
                                if (!SzError.checkResponseCode(szTip, r)) {
                                    szTip.showFailToast(SzResourceManage.findStringByName("ver_code_send_fail_try_late"));
                                }
                                // On failure, onFinish is called directly to restore the button,
                                // then cancel stops further ticks that would disable it again.
                                mc.onFinish();
                                mc.cancel();
                            }
                        });
            } else {
                // The stored country code is prefixed directly onto the user name, with no
                // separator.
                SzDraleZaUserApi.getInstance().asynRequestSmsMoblieVerCode(
                        SzSettingDm.getCountryCode(VerCodeAct.this) + getIntent().getStringExtra(USER_NAME_KEY),
                        new SzCallBack() {

                            @Override
                            public void onSuccess(SzResponse response) {
                                VerCodeAct.this.showSucToast(getString(findStringIdByName("ver_code_sended")));
                                try {
                                    send_timestamp = response.response.getString("timestamp");
                                    secret_key = response.response.getString("secret_key");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    SzException.saveLog("VerCodeAct::asynRequestSmsMoblieVerCode:" + e.toString());
                                }
                            }

                            @Override
                            public void onError(SzResponse r) {
                                if (!SzError.checkResponseCode(szTip, r)) {
                                    szTip.showFailToast(SzResourceManage.findStringByName("ver_code_send_fail_try_late"));
                                }
                                mc.onFinish();
                                mc.cancel();
                            }
                        });
            }
        } else if (v == verCodeBtn) {
            // The name and password come from the launching intent; only the code is typed on this
            // screen.
            String countryCode = SzSettingDm.getCountryCode(this);
            String userName = getIntent().getStringExtra(USER_NAME_KEY);
            final String pwd = getIntent().getStringExtra(USER_PWD_KEY);
            String verCode = verCodeEt.getText().toString();
            // Nothing is sent unless SzError.checkVerCode returns true for the entered code.
            if (SzError.checkVerCode(szTip, verCode)) {
                // IS_UPGRADE_KEY selects the guest upgrade call, which also receives the
                // email-mode flag; otherwise the user module registers the account.
                if (getIntent().getBooleanExtra(IS_UPGRADE_KEY, false)) {
                    showWaitProgress();
                    SzDraleZaUserApi.getInstance().asynGuestUpGrade(
                            getIntent().getBooleanExtra(EMAIL_REG_MODE, false), countryCode, userName, pwd,
                            send_timestamp, verCode, secret_key, new SzCallBack() {

                                @Override
                                public void onSuccess(SzResponse response) {

                                    // After an upgrade, the relogin platform is stored as
                                    // "Draleza" along with the new password. The float view is
                                    // shown if that module exists, then the finish broadcast is
                                    // sent and the modify-user-info callback reports success.
                                    SzSettingDm.setReloginPlatform(VerCodeAct.this, "Draleza");
                                    SzSettingDm
                                            .setPwd(VerCodeAct.this, pwd);

                                    VerCodeAct.this.showSucToast(getString(findStringIdByName("upgrade_suc")));

                                    SzAbsFloatViewLoader szAbsFloatViewLoader = SzModulesManage
                                            .getSzAbsFloatViewLoader();
                                    if (szAbsFloatViewLoader != null) {
                                        szAbsFloatViewLoader.showFloatView();
                                    }
                                    sendFinishBroad();
                                    SzCallBackManage.callModifyUserInfoSuccessful(response);
                                }

                                @Override
                                public void onError(SzResponse response) {
                                    // The external callback hears of the failure first;
                                    // "ver_code_wrong" is shown only when checkResponseCode
                                    // returns false.
                                    SzCallBackManage.callModifyUserInfoFail(response);
                                    if (!SzError.checkResponseCode(szTip, response)) {
                                        VerCodeAct.this.showFailToast(getString(findStringIdByName("ver_code_wrong")));
                                    }
                                }
                            });
                } else {
                    showWaitProgress();
                    SzAbsUser szUser = SzModulesManage.getSzAbsUser();
                    if (szUser != null) {
                        szUser.register(countryCode, userName, pwd, send_timestamp, verCodeEt.getText().toString(),
                                secret_key, new SzCallBack() {

                                    @Override
                                    public void onSuccess(SzResponse response) {
                                        VerCodeAct.this.showSucToast(getString(findStringIdByName("register_suc")));

                                        // Registration success is reported, then login() signs in
                                        // with the same credentials.
                                        SzCallBackManage.callRegisterSuccessful(response);

                                        login();
                                    }

                                    @Override
                                    public void onError(SzResponse r) {

                                        SzCallBackManage.callRegisterFail(r);

                                        if (!SzError.checkResponseCode(szTip, r)) {
                                            VerCodeAct.this.showFailToast(getString(findStringIdByName("ver_code_wrong")));
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Logs in with the intent's user name and password, without adding the country code. On
     * success it dismisses the wait progress, opens SzSetNickNameAfterRegisterAct and reports
     * success. On failure it shows the generic toast only if checkResponseCode returns false, then
     * reports the failure.
     */
    private void login() {
        final String userName = getIntent().getStringExtra(USER_NAME_KEY);
        final String pwd = getIntent().getStringExtra(USER_PWD_KEY);
        SzAbsUser szUser = SzModulesManage.getSzAbsUser();
        if (szUser != null) {
            showWaitProgress();
            szUser.login(userName, pwd, new SzUserLoginCallBack() {

                @Override
                public void onSuccess(SzResponse response) {
                    disWaitProgress();
                    startActivity(new Intent(VerCodeAct.this, SzSetNickNameAfterRegisterAct.class));
                    SzCallBackManage.callLoginSuccessful(response);
                }

                @Override
                public void onError(SzResponse r) {
                    if (!SzError.checkResponseCode(szTip, r)) {
                        showFailToast(getString(findStringIdByName("login_fail_try_late")));
                    }
                    SzCallBackManage.callLoginFail(r);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveViewSate(verCodeEt, outState);
        // Seconds are saved only when above 1, so a countdown on its last second or already
        // finished is not resumed.
        if (mc != null && mc.cur > 1) {
            outState.putLong("MyCount", mc.cur);
        }
        outState.putBoolean(VerCodeAct.EMAIL_REG_MODE,
                getIntent().getBooleanExtra(VerCodeAct.EMAIL_REG_MODE, false));
        outState.putBoolean(VerCodeAct.IS_UPGRADE_KEY,
                getIntent().getBooleanExtra(VerCodeAct.IS_UPGRADE_KEY, false));
        outState.putString(VerCodeAct.USER_NAME_KEY, getIntent().getStringExtra(VerCodeAct.USER_NAME_KEY));
        outState.putString(VerCodeAct.USER_PWD_KEY, getIntent().getStringExtra(VerCodeAct.USER_PWD_KEY));
        outState.putString("send_timestamp", send_timestamp);
        outState.putString("secret_key", secret_key);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreViewState(verCodeEt, savedInstanceState);
        // getLong returns 0 for a missing key, which fails the > 1 test and starts nothing; a
        // saved 37 restarts a 37000 ms countdown.
        long cur = savedInstanceState.getLong("MyCount");
        if (cur > 1) {
            mc = new MyCount(VerCodeAct.this, cur * 1000, 1000);
            mc.start();
        }
        send_timestamp = savedInstanceState.getString("send_timestamp");
        secret_key = savedInstanceState.getString("secret_key");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper receives the current seconds, which are 0 once the countdown has finished;
        // nothing is saved if no countdown was ever started.
        if (mc != null) {
            resumeCountDownTimerHelp.saveState(this, mc.cur);
        }
    }

}
