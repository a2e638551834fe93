/*
 * Drives account registration by email or by phone number. A checkbox switches between the two
 * modes and reshapes the name field, hint, country picker and labels. The name typed in each mode
 * is kept in a private preferences file, so switching back restores it. The register button
 * validates the name and password for the current mode and asks the server whether the name can
 * register; on success it passes the name, password, mode and upgrade flag to the
 * verification-code screen. A country picker opened for a result updates the dialing code and flag
 * image, and a terms button opens a localized web page.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.model.SzCountryItem;
import com.draleza.sdk.core.request.SzImageLoader;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.RoundAngleImageView;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

/**
 * активити регистрации
 */
public class SzRegisterAct extends SzBaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Key for the upgrade flag in the launching intent and in saved state; the same key carries
     * the flag on to the verification-code screen.
     */
    public static final String IS_UPGRADE_KEY = "upgrade";

    private EditText userNameEt;
    private EditText pwdEt;
    private ImageButton navBackBtn;
    private TextView loginModeTx;
    private CheckBox switchLoginModeBtn;
    private View countryLay;
    private TextView countryCode;
    private RoundAngleImageView countryImg;
    private TextView registerStateTx;
    private ImageView registerStateImg;
    private Button registerBtn;
    private Button lawBtn;

    private CheckBox pwdShowSwitchBtn;
    /**
     * Set from the launching intent. It changes only the message shown when the name is already
     * taken, and it is forwarded on success.
     */
    private boolean isUpGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_register"));
        initView();
    }


    /**
     * 初始化View
     */
    @Override
    public void initView() {
        // Defaults to false when the launching intent has no such extra.
        isUpGrade = getIntent().getBooleanExtra(IS_UPGRADE_KEY, false);
        navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
        loginModeTx = (TextView) findViewById(findViewIdByName("act_register_mode_tx"));
        switchLoginModeBtn = (CheckBox) findViewById(findViewIdByName("act_register_switch_mode_box"));
        pwdShowSwitchBtn = (CheckBox) findViewById(findViewIdByName("act_register_pwd_checkbox"));
        registerBtn = (Button) findViewById(findViewIdByName("act_register_login_btn"));
        registerBtn.setOnClickListener(this);
        userNameEt = (EditText) findViewById(findViewIdByName("act_register_user_et"));
        pwdEt = (EditText) findViewById(findViewIdByName("act_register_pwd_et"));
        lawBtn = (Button) findViewById(findViewIdByName("act_register_law_btn"));
        lawBtn.setOnClickListener(this);
        countryLay = findViewById(findViewIdByName("act_register_country_btn"));
        countryLay.setOnClickListener(this);
        // Hidden at start because the screen opens in email mode; only phone mode shows the
        // country picker.
        countryLay.setVisibility(View.INVISIBLE);
        countryCode = (TextView) countryLay.findViewById(findViewIdByName("view_country_tx"));
        countryImg = (RoundAngleImageView) countryLay.findViewById(findViewIdByName("view_country_img"));
        countryImg.setRoundHeight(SzDevice.dip2px(2));
        countryImg.setRoundWidth(SzDevice.dip2px(2));
        // A stored country is shown only when both its code and image URL are non-empty; otherwise
        // the configured default code and bundled image are used, so a partly stored country is
        // never mixed with the default.
        String countryId = SzSettingDm.getCountryCode(this);
        String countryImgUrl = SzSettingDm.getCountryImg(this);
        if (!SzUtility.checkNull(countryImgUrl) && !SzUtility.checkNull(countryId)) {
            countryCode.setText("+" + countryId);
            downloadCountryImg(countryImgUrl);
        } else {
            countryCode.setText("+" + SzSdkConfigDm.getDefaultCountryId());
            countryImg.setImageResource(SzSdkConfigDm.getDefaultCountryImg());
        }

        registerStateTx = (TextView) findViewById(findViewIdByName("act_sz_register_state_tx"));
        registerStateImg = (ImageView) findViewById(findViewIdByName("act_sz_register_state_img"));
        switchLoginModeBtn.setOnClickListener(this);

        // The password starts masked; the show-password checkbox swaps between masked and plain
        // text.
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdShowSwitchBtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor back at the end of the text after each toggle, so typing
                // continues at the end.
                Editable etext = pwdEt.getText();
                Selection.setSelection(etext, etext.length());
            }
        });

        switchLoginModeBtn
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Unchecked means email mode: text input, hidden country picker and 15px
                        // side padding. Checked means phone mode: numeric input, visible country
                        // picker and 83dp side padding. The password is cleared on every switch,
                        // but the name is not cleared here.
                        if (isChecked == false) {
                            registerStateImg.setImageResource(findDrawableIdByName("icon_mail"));
                            registerStateTx.setText(getString(findStringIdByName("email_register")));
                            pwdEt.setText("");
                            userNameEt.setInputType(InputType.TYPE_CLASS_TEXT);
                            countryLay.setVisibility(View.INVISIBLE);
                            userNameEt.setHint(findStringIdByName("type_in_user_email"));
                            loginModeTx.setText(findStringIdByName("user_phone_number_register"));
                            registerBtn.setText(SzResourceManage.findStringByName("email_register"));
                            userNameEt.setPadding(15, 0, 15, 0);
                        } else {
                            registerStateImg.setImageResource(findDrawableIdByName("icon_phone"));
                            registerStateTx.setText(getString(findStringIdByName("phone_number_register")));
                            pwdEt.setText("");
                            userNameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                            countryLay.setVisibility(View.VISIBLE);
                            userNameEt.setHint(findStringIdByName("type_in_user_phone_number"));
                            loginModeTx.setText(findStringIdByName("user_email_register"));
                            registerBtn.setText(SzResourceManage.findStringByName("phone_register"));
                            userNameEt.setPadding(SzDevice.dip2px(83), 0, SzDevice.dip2px(83), 0);
                        }
                        saveUiState(isChecked);
                        restUiState(isChecked);
                    }
                });
        // The screen starts in email mode, so the field is filled from login_mail, or with an
        // empty string when nothing was saved.
        restUiState(false);
    }

    @Override
    public void refreshData() {
    }

    /**
     * The flag names the mode being entered, so the text is saved under the opposite mode's key:
     * entering phone mode saves to login_mail, and entering email mode saves to login_phone. apply
     * writes asynchronously.
     */
    private void saveUiState(boolean isPhoneLoginState) {
        SharedPreferences user = getSharedPreferences("SzRegisterAct", Context.MODE_PRIVATE);
        String userNameTypeIn = userNameEt.getText().toString();
        if (isPhoneLoginState) {
            user.edit().putString("login_mail", userNameTypeIn)
                    .apply();
        } else {
            user.edit().putString("login_phone", userNameTypeIn)
                    .apply();
        }
    }

    /**
     * Fills the name field with the name last saved for the mode being entered, or leaves it empty
     * when none is stored.
     */
    private void restUiState(boolean isPhoneLoginState) {
        SharedPreferences user = getSharedPreferences("SzRegisterAct", Context.MODE_PRIVATE);
        if (isPhoneLoginState) {
            String userName = user.getString("login_phone", "");
            userNameEt.setText(userName);
        } else {
            String userName = user.getString("login_mail", "");
            userNameEt.setText(userName);
        }
    }

    /**
     * Wipes both saved names, so they last only as long as this activity instance.
     */
    private void cleanUIState() {
        SharedPreferences user = getSharedPreferences("SzRegisterAct", Context.MODE_PRIVATE);
        user.edit().clear().apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUIState();
    }

    @Override
    public void onClick(View v) {
        if (v == navBackBtn) {
            finish();
        } else if (v == switchLoginModeBtn) {
            // This click only plays the flip animation. The mode change itself is done by the
            // checked-change listener, which the checkbox fires as its state toggles on click.
            Rotate3d rotate = new Rotate3d();
            rotate.setDuration(300);
            // Measures with unspecified specs to get the box's own size, so the flip pivots on its
            // centre; for example, a 40x40 box pivots at (20,20).
            switchLoginModeBtn.measure(0, 0);
            rotate.setCenter(switchLoginModeBtn.getMeasuredWidth() / 2,
                    switchLoginModeBtn.getMeasuredHeight() / 2);
            switchLoginModeBtn.startAnimation(rotate);
        } else if (v == registerBtn) {
            // The name is lowercased before it is validated, sent and forwarded; the password is
            // kept exactly as typed.
            final String userName = userNameEt.getText().toString().toLowerCase();
            final String pwd = pwdEt.getText().toString();
            if (SzUtility.checkNull(userName)) {
                szTip.showFailToast(SzResourceManage.findStringByName("user_name_null"));
            } else {
                // Uses the phone rule when checked and the email rule otherwise. Because &&
                // short-circuits, the password is checked only after the name passes.
                if ((switchLoginModeBtn.isChecked() ? SzError.checkMobile(szTip, userName)
                        : SzError.checkMial(szTip, userName))
                        && SzError.checkPwd(szTip, pwd)) {
                    showWaitProgress();
                    // A wait indicator shows until the server answers; success means the name may
                    // register, and the flow moves on to code verification.
                    SzDraleZaUserApi.getInstance().asynCheckUserRegisterState(
                            userName, new SzCallBack() {

                                @Override
                                public void onSuccess(SzResponse response) {
                                    disWaitProgress();
                                    Intent mIntent = new Intent(SzRegisterAct.this, VerCodeAct.class);
                                    mIntent.putExtra(IS_UPGRADE_KEY, isUpGrade);
                                    mIntent.putExtra("user_name", userName);
                                    mIntent.putExtra("user_pwd", pwd);
                                    // email_reg is the inverse of the checkbox, so it is true in
                                    // email mode.
                                    mIntent.putExtra("email_reg", !switchLoginModeBtn.isChecked());
                                    startActivity(mIntent);
                                }

                                @Override
                                public void onError(SzResponse response) {
                                    // A message is shown only when checkResponseCode returns
                                    // false. In an upgrade, a taken name is reported as already
                                    // bound to email or phone, by mode; otherwise a generic
                                    // response error is shown together with the response.
                                    if (!SzError.checkResponseCode(szTip, response)) {
                                        if (isUpGrade) {
                                            if (!switchLoginModeBtn.isChecked()) {
                                                szTip.showFailToast(SzResourceManage.findStringByName("email_bind_already"));
                                            } else {
                                                szTip.showFailToast(SzResourceManage.findStringByName("phone_bind_already"));
                                            }
                                        } else {
                                            showFailToast(getString(findStringIdByName("response_err")), response);
                                        }
                                    }
                                }

                            });
                }
            }

        } else if (v == lawBtn) {
            Intent intent = new Intent(this, WebFragmentAct.class);
            intent.putExtra("WebAct2", getString(findStringIdByName("web_law_act_title")));
            // The terms URL is the configured web base, then register/, then the user's language
            // with spaces removed, then .html; for example, a language value of 'zh cn' gives
            // <base>register/zhcn.html.
            String url = SzSdkConfigDm.getWebUrl(this) + "register/";
            url += SzLanguageManage.getUserLanguage(this).language.replace(" ", "") + ".html";
            intent.putExtra("WebAct", url);
            startActivity(intent);
        } else if (v == countryLay) { //go to country select act
            Intent mIntent = new Intent(this, SzCountrySelectAct.class);
            // Uses request code 0; the result is told apart in onActivityResult by result code
            // alone.
            startActivityForResult(mIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates the country. The chosen item is read from the SzCountrySelectAct
        // extra, and its code and image replace the current ones.
        if (resultCode == RESULT_OK) {
            SzCountryItem item = (SzCountryItem) data.getSerializableExtra("SzCountrySelectAct");
            countryCode.setText("+" + item.countryCode);
            downloadCountryImg(item.countryImg);
        }
    }

    /**
     * Loads a flag into countryImg asynchronously with a new loader on each call; if loading
     * fails, the bundled default flag is set instead.
     */
    private void downloadCountryImg(String imgUrl) {
        SzImageLoader loader = new SzImageLoader();
        loader.asynDownloadImg(imgUrl, countryImg, "country_img_default",
                new SzImageLoader.SzImageLoaderLis() {
                    @Override
                    public void onFailure(ImageView imgView, String requestUrl) {
                        imgView.setImageResource(findDrawableIdByName("country_img_default"));
                    }

                    @Override
                    public void onSuccess(ImageView imgView, Bitmap bimMap, String requestUrl) {
                        imgView.setImageBitmap(bimMap);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The name text, password text and upgrade flag survive recreation through the bundle, and
        // the restore step reapplies them in the same order.
        saveViewSate(userNameEt, outState);
        saveViewSate(pwdEt, outState);
        outState.putBoolean(IS_UPGRADE_KEY, isUpGrade);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreViewState(userNameEt, savedInstanceState);
        restoreViewState(pwdEt, savedInstanceState);
        isUpGrade = savedInstanceState.getBoolean(IS_UPGRADE_KEY, false);
    }

    /**
     * Flips a view around its vertical axis. At interpolated time t the view turns 180*t degrees,
     * so at t = 0.5 it is edge-on at 90 degrees and at the end it is mirrored.
     */
    private static class Rotate3d extends Animation {
        private float mCenterX = 0;
        private float mCenterY = 0;

        public void setCenter(float centerX, float centerY) {
            this.mCenterX = centerX;
            this.mCenterY = centerY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final Matrix matrix = t.getMatrix();
            // A new Camera is made for each frame; save and restore bracket the rotation so it is
            // written once into the frame's matrix.
            Camera camera = new Camera();
            camera.save();
            camera.rotateY(180 * interpolatedTime);
            camera.getMatrix(matrix);
            camera.restore();
            // Translating by the centre before and after the rotation makes it pivot on the centre
            // set by setCenter instead of the top-left corner; with the default (0,0) it pivots on
            // the corner.
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
        }
    }
}
