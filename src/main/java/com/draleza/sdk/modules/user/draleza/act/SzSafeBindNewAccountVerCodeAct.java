/*
 * Runs the two-step check for binding a new phone or email: request a code, then submit it. A
 * request starts a 60-second MyCount timer that disables the request button and counts down on it;
 * a failed request resets and stops the timer at once. For email, the request's success response
 * supplies a timestamp and secret key that the later confirm call sends back, so a code request
 * has to succeed before confirming. The remaining seconds are saved in onPause and a fresh timer
 * is rebuilt from them in onResume. The email values are kept across recreation through the
 * instance state bundle, and a confirmed bind opens SzSettingAct.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.ResumeCountDownTimerHelp;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class SzSafeBindNewAccountVerCodeAct extends SzBaseFragmentActivity implements
        View.OnClickListener {

    private EditText verCodeEt;
    private Button requestCodeBtn, verCodeBtn;
    private ImageButton navBackBtn;

    /**
     * Saves and restores the countdown's remaining seconds, keyed by this class's simple name as
     * passed in initView.
     */
    private ResumeCountDownTimerHelp resumeCountDownTimerHelp;

    /**
     * Both values arrive only in the email request's success response and stay null until then;
     * the email confirm call sends them back unchanged.
     */
    private String send_timestamp;
    private String secret_key;
    /**
     * Current countdown, replaced on each code request and on each resume with saved seconds, and
     * read by onPause.
     */
    private MyCount mc;

    public static final int MOBILE_BIND_MODE = 2;
    public static final int EMAIL_BIND_MODE = 3;

    public static final String BIND_MODE_KEY = "mode_key";
    public static final String BIND_ID = "bindId";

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
        resumeCountDownTimerHelp = new ResumeCountDownTimerHelp(getClass()
                .getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCountDownTimerHelp.checkResume(SzSafeBindNewAccountVerCodeAct.this,
                new ResumeCountDownTimerHelp.CountDownTimerResumeLis() {
                    @Override
                    public void surplusSecond(long second) {
                        // Rebuilds the countdown from whole seconds, e.g. 42 saved seconds becomes
                        // a 42000 ms timer ticking each second, so the button's disabled state
                        // survives leaving and returning.
                        mc = new MyCount(SzSafeBindNewAccountVerCodeAct.this, second * 1000,
                                1000);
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
            // The timer starts before the request is sent, so repeated taps are blocked once the
            // first tick disables the button.
            mc = new MyCount(SzSafeBindNewAccountVerCodeAct.this, 60000, 1000);
            mc.start();
            int mode = getIntent().getIntExtra(BIND_MODE_KEY, 1);
            // Email requests send the address as typed; any other mode is treated as a phone
            // number and prefixed with the country code from SzSettingDm.
            if (mode == EMAIL_BIND_MODE) {
                SzDraleZaUserApi.getInstance()
                        .asynRequestBindEmailVerCode(getIntent().getStringExtra(BIND_ID),
                                new SzCallBack() {
                                    @Override
                                    public void onSuccess(SzResponse response) {
                                        SzSafeBindNewAccountVerCodeAct.this
                                                .showSucToast(getString(findStringIdByName("ver_code_sended")));
                                        try {
                                            // If reading a key throws, the error is logged; a
                                            // field assigned before the failure keeps its new
                                            // value and the other keeps its earlier one, e.g. null
                                            // on a first request.
                                            send_timestamp = response.response
                                                    .getString("timestamp");
                                            secret_key = response.response
                                                    .getString("secret_key");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            SzException.saveLog("SzSafeBindVerCodeAct::asynRequestBindEmailVerCode:"+e.toString());
                                        }
                                    }

                                    @Override
                                    public void onError(SzResponse r) {
                                        // The generic failure toast is shown only when
                                        // SzError.checkResponseCode returns false.
                                        if (!SzError.checkResponseCode(
                                                szTip, r)) {
                                            szTip.showFailToast(SzResourceManage
                                                    .findStringByName("ver_code_send_fail_try_late"));
                                        }
                                        // onFinish restores the button at once and cancel stops
                                        // further ticks; without cancel, the next onTick would
                                        // disable the button again.
                                        mc.onFinish();
                                        mc.cancel();
                                    }
                                });
            } else {
                SzDraleZaUserApi.getInstance()
                        .asynRequestBindMoblieVerCode(SzSettingDm.getCountryCode(this)
                                + getIntent().getStringExtra(BIND_ID), new SzCallBack() {
                            @Override
                            public void onSuccess(SzResponse response) {
                                SzSafeBindNewAccountVerCodeAct.this
                                        .showSucToast(getString(findStringIdByName("ver_code_sended")));
                            }

                            @Override
                            public void onError(SzResponse r) {
                                if (!SzError.checkResponseCode(
                                        szTip, r)) {
                                    szTip.showFailToast(SzResourceManage
                                            .findStringByName("ver_code_send_fail_try_late"));
                                }
                                mc.onFinish();
                                mc.cancel();
                            }
                        });
            }
        } else if (v == verCodeBtn) {
            String verCode = verCodeEt.getText().toString();
            if (SzError.checkVerCode(szTip, verCode)) {
                showWaitProgress();
                String countryCode = SzSettingDm.getCountryCode(this);
                String bindId = getIntent().getStringExtra(BIND_ID);
                // The prefix is added only when the extra is exactly 2; this check defaults to 0
                // while the branch below defaults to 1, so a missing extra reaches the phone
                // confirm call without a prefix.
                if (getIntent().getIntExtra(BIND_MODE_KEY, 0) == MOBILE_BIND_MODE) {
                    bindId = countryCode + bindId;
                }
                int mode = getIntent().getIntExtra(BIND_MODE_KEY, 1);
                if (mode == EMAIL_BIND_MODE) {
                    // Uses the timestamp and secret key captured by the email code request;
                    // confirming without a successful request sends null for both.
                    SzDraleZaUserApi.getInstance()
                            .asynSureBindEmailVerCode(bindId, send_timestamp, verCode,
                                    secret_key, new SzCallBack() {
                                        @Override
                                        public void onSuccess(SzResponse response) {
                                            showSucToast(getString(findStringIdByName("safe_email_bind_suc")));
                                            Intent mIntent = new Intent(SzSafeBindNewAccountVerCodeAct.this, SzSettingAct.class);
                                            startActivity(mIntent);
                                        }

                                        @Override
                                        public void onError(SzResponse r) {
                                            if (!SzError.checkResponseCode(szTip, r)) {
                                                // Unlike the request-side toasts, this one also
                                                // receives the response r.
                                                showFailToast(getString(findStringIdByName("ver_code_wrong")), r);
                                            }
                                        }
                                    });
                } else {
                    // The phone confirm needs only the prefixed number and the code, with no
                    // timestamp or key.
                    SzDraleZaUserApi.getInstance()
                            .asynSureBindMoblieVerCode(bindId, verCodeEt.getText().toString(),
                                    new SzCallBack() {
                                        @Override
                                        public void onSuccess(SzResponse response) {
                                            showSucToast(getString(findStringIdByName("safe_mobile_bind_suc")));
                                            Intent mIntent = new Intent(SzSafeBindNewAccountVerCodeAct.this, SzSettingAct.class);
                                            startActivity(mIntent);
                                        }

                                        @Override
                                        public void onError(SzResponse r) {
                                            if (!SzError.checkResponseCode(szTip, r)) {
                                                showFailToast(getString(findStringIdByName("ver_code_wrong")), r);
                                            }
                                        }
                                    });
                }
            }
        }
    }

    // 倒计时监听器
    static class MyCount extends CountDownTimer {

        /**
         * Whole seconds left; onFinish sets it to 0, and onPause saves it for the next resume.
         */
        public long cur;
        /**
         * A static nested class holding the activity only weakly, so a running countdown does not
         * keep a closed activity reachable; ticks after the activity is collected change nothing.
         */
        private WeakReference<SzSafeBindNewAccountVerCodeAct> ref;

        public MyCount(SzSafeBindNewAccountVerCodeAct act,
                       long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // With a null activity, ref stays null and the callbacks only update cur.
            if (act != null) {
                ref = new WeakReference<SzSafeBindNewAccountVerCodeAct>(act);
            }
        }

        @Override
        public void onFinish() {
            cur = 0;
            if (ref != null) {
                SzSafeBindNewAccountVerCodeAct act = ref.get();
                if (act != null) {
                    act.requestCodeBtn.setEnabled(true);
                    act.requestCodeBtn.setText(act
                            .findStringIdByName("request_ver_code"));
                    act.requestCodeBtn.setTextColor(Color.WHITE);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms left gives 45 and the label shows "45s".
            cur = millisUntilFinished / 1000;
            if (ref != null) {
                SzSafeBindNewAccountVerCodeAct act = ref.get();
                if (act != null) {
                    act.requestCodeBtn.setEnabled(false);
                    act.requestCodeBtn.setText(cur + "s");
                    // 0x40ffffff is white at about a quarter opacity, marking the button as
                    // disabled; onFinish restores solid white.
                    act.requestCodeBtn.setTextColor(0x40ffffff);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // mc is null until a code is requested or a saved countdown is resumed, and in that case
        // nothing is saved.
        if (mc != null) {
            resumeCountDownTimerHelp.saveState(this, mc.cur);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveViewSate(verCodeEt, outState);
        // Mode and bind id are written here, but onRestoreInstanceState reads back only the field
        // text and the two email values; mode and id are still taken from the intent.
        outState.putInt(BIND_MODE_KEY, getIntent().getIntExtra(BIND_MODE_KEY, 0));
        outState.putString(BIND_ID, getIntent().getStringExtra(BIND_ID));
        outState.putString("send_timestamp", send_timestamp);
        outState.putString("secret_key", secret_key);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreViewState(verCodeEt, savedInstanceState);
        // Restoring these lets an email confirm after recreation still send the values from the
        // earlier request.
        send_timestamp = savedInstanceState.getString("send_timestamp");
        secret_key = savedInstanceState.getString("secret_key");
    }

}
