/*
 * Shows the bound state of one account security item, chosen by an int extra in the launching
 * intent: email, mobile or security question. Email and mobile values are partly masked. The reset
 * button starts a chain of screens opened for results: a verification-method chooser, then an
 * email or mobile code check or a question check, then either setting a new question or binding a
 * new account, depending on this screen's own mode. onActivityResult routes each step by result
 * code, and back sets result code 33, the same code this screen answers by reopening the chooser.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

/**
 * 账号安全信息信息页面
 */
public class SzSafeBindAct extends SzBaseFragmentActivity implements View.OnClickListener {

    /**
     * Extra key holding one of the three BIND_*_MODE values; wherever it is read here, a missing
     * extra means email mode.
     */
    public static final String BIND_MODE_KEY = "mode_key";
    /**
     * Set as the result when leaving by back. When a child screen returns it, onActivityResult
     * reopens the verification-method chooser.
     */
    public static final int RESULT_START_VER_METNTHOD_ACT = 33;

    public static final int BIND_EMAIL_MODE = 1;
    public static final int BIND_MOBILE_MODE = 2;
    public static final int BIND_QUESTION_MODE = 3;

    private TextView bindNumberTx;
    private TextView bindTipTx;
    private ImageButton navBackBtn;
    private Button resetBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_safe_bind"));
        initView();
    }


    @Override
    public void initView() {
        bindNumberTx = (TextView) findViewById(findViewIdByName("act_safe_bind_number_tx"));
        bindTipTx = (TextView) findViewById(findViewIdByName("act_safe_bind_tip_tx"));
        resetBtn = (Button) findViewById(findViewIdByName("act_safe_bind_btn"));
        resetBtn.setOnClickListener(this);
        navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
        drawView();

    }

    @Override
    public void refreshData() {
        // Requests safety info for the stored user name; on success it redraws from stored
        // settings, and on error it shows the response message.
        SzDraleZaUserApi.getInstance().asynSafeInfo(SzSettingDm.getUserName(this), new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse response) {
                        drawView();
                    }

                    @Override
                    public void onError(SzResponse r) {
                        showFailToast(r.msg);
                    }
                }

        );
    }

    protected void drawView() {
        // The mode is read again from the launching intent on every redraw.
        int mode = getIntent().getIntExtra(BIND_MODE_KEY, BIND_EMAIL_MODE);
        if (mode == BIND_EMAIL_MODE) {
            String email = SzSettingDm.getBindEmail(this);
            if (SzUtility.checkNull(email)) {
                bindNumberTx.setText(getResources().getString(findStringIdByName("unbinded_safe_email")));
                resetBtn.setText(getResources().getString(findStringIdByName("bind_safe_email")));
                bindTipTx.setText(getResources().getString(findStringIdByName("upbind_safe_email_tip")));
            } else {
                int indexEnd = email.indexOf("@");
                if (indexEnd > 2) {
                    String replaceStr = email.substring(2, indexEnd);
                    StringBuilder targeStr = new StringBuilder();
                    int size = replaceStr.length();
                    for (int i = 0; i < size; i++) {
                        targeStr.append("*");
                    }
                    email = email.substring(0, 2) + targeStr + email.substring(indexEnd);
                }
                bindNumberTx.setText(getResources().getString(findStringIdByName("binded_safe_email")) + ":" + email);
                resetBtn.setText(getResources().getString(findStringIdByName("set_safe_email")));
                bindTipTx.setText(getResources().getString(findStringIdByName("bind_safe_email_tip")));
            }
        } else if (mode == BIND_MOBILE_MODE) {

            String mobile = SzSettingDm.getShowMobilel(this);
            if (SzUtility.checkNull(mobile)) {
                bindNumberTx.setText(getResources().getString(findStringIdByName("unbinded_safe_mobile")));
                resetBtn.setText(getResources().getString(findStringIdByName("bind_safe_mobile")));
                bindTipTx.setText(getResources().getString(findStringIdByName("upbind_safe_mobile_tip")));
            } else {
                // For numbers longer than five characters, keeps the first two and last three; for
                // example, '0123456789' becomes '01*****789'. Numbers of five characters or fewer
                // are shown as they are.
                if (mobile.length() > 5) {
                    String replaceStr = mobile.substring(2, mobile.length() - 3);
                    StringBuilder targeStr = new StringBuilder();
                    int size = replaceStr.length();
                    for (int i = 0; i < size; i++) {
                        targeStr.append("*");
                    }
                    mobile = mobile.substring(0, 2) + targeStr + mobile.substring(mobile.length() - 3);
                }

                bindNumberTx.setText(getResources().getString(findStringIdByName("binded_safe_mobile")) + ":" + mobile);
                resetBtn.setText(getResources().getString(findStringIdByName("set_safe_mobile")));
                bindTipTx.setText(getResources().getString(findStringIdByName("bind_safe_mobile_tip")));
            }
        } else if (mode == BIND_QUESTION_MODE) {
            // Question mode has no value to display, only whether a question has been set.
            if (!SzSettingDm.getSafeQuestionFlag(this)) {
                bindNumberTx.setText(getResources().getString(findStringIdByName("unbinded_safe_question")));
                resetBtn.setText(getResources().getString(findStringIdByName("bind_safe_question")));
                bindTipTx.setText(getResources().getString(findStringIdByName("upbind_safe_question_tip")));
            } else {
                bindNumberTx.setText(getResources().getString(findStringIdByName("binded_safe_question")));
                resetBtn.setText(getResources().getString(findStringIdByName("set_safe_question")));
                bindTipTx.setText(getResources().getString(findStringIdByName("bind_safe_question_tip")));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == navBackBtn) {
            // This intent only carries result code 33 back to the caller and holds no extras.
            Intent mIntent = new Intent(this, SzSafeBindAct.class);
            setResult(RESULT_START_VER_METNTHOD_ACT, mIntent);
            finish();
        } else if (v == resetBtn) {
            // The reset path starts by choosing a verification method for the stored user name.
            Intent mIntent = new Intent(this, VerificationMenthodAct.class);
            mIntent.putExtra("user_key", SzSettingDm.getUserName(this));
            startActivityForResult(mIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5: a verification method was chosen
        if (resultCode == VerificationMenthodAct.RESULT_ID) {
            // The chosen method picks the next screen: an email or mobile code check, given the
            // currently bound address or number as bindId, or the question check.
            int mode = data.getIntExtra("mode", 0);
            if (mode == VerificationMenthodAct.VER_EMAIL) {
                Intent mIntent = new Intent(this, SzSafeBindVerCodeAct.class);
                mIntent.putExtra("bindId", SzSettingDm.getBindEmail(this));
                mIntent.putExtra(BIND_MODE_KEY, SzSafeBindVerCodeAct.EMAIL_BIND_MODE);
                startActivityForResult(mIntent, 0);
            } else if (mode == VerificationMenthodAct.VER_MOBILE) {
                Intent mIntent = new Intent(this, SzSafeBindVerCodeAct.class);
                mIntent.putExtra("bindId", SzSettingDm.getShowMobilel(this));
                mIntent.putExtra(BIND_MODE_KEY, SzSafeBindVerCodeAct.MOBILE_BIND_MODE);
                startActivityForResult(mIntent, 0);
            } else if (mode == VerificationMenthodAct.VER_QUESTION) {
                Intent mIntent = new Intent(this, SzSafeQuestionVerAct.class);
                startActivityForResult(mIntent, 0);
            }
        } else if (resultCode == SzSafeBindVerCodeAct.RESULT_ID || resultCode == SzSafeQuestionVerAct.RESULT_ID) {
            // Either verification screen passed
            int mode = getIntent().getIntExtra(BIND_MODE_KEY, BIND_EMAIL_MODE);
            // The step after verification depends on this screen's mode, not on the method used:
            // question mode goes on to setting a new question, while email and mobile go on to
            // binding a new account with the matching mode constant.
            if (mode == BIND_QUESTION_MODE) {
                Intent mIntent = new Intent(this, SzSafeQuestionSetAct.class);
                startActivityForResult(mIntent, 0);
            } else {
                Intent mIntent = new Intent(this, SzSafeBindNewAccountAct.class);
                if (mode == BIND_EMAIL_MODE) {
                    mIntent.putExtra(BIND_MODE_KEY, SzSafeBindNewAccountAct.EMAIL_BIND_MODE);
                } else {
                    mIntent.putExtra(BIND_MODE_KEY, SzSafeBindNewAccountAct.MOBILE_BIND_MODE);
                }
                startActivityForResult(mIntent, 0);
            }
        } else if (resultCode == RESULT_START_VER_METNTHOD_ACT) {
            // Restarts the verification-method choice.
            resetBtn.performClick();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BIND_MODE_KEY, getIntent().getIntExtra(BIND_MODE_KEY, BIND_EMAIL_MODE));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
