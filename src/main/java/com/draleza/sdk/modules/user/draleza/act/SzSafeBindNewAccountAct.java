/*
 * Collects the new phone number or email address a user wants to bind, checks its format, and
 * passes it to the verification-code screen. The intent's mode extra decides the screen's
 * behaviour. Mode 3 hides the country row and takes free text. Any other value, including the
 * default 1 used when the extra is missing, shows the country row and takes digits. The country
 * row is first filled from stored settings or SDK defaults, and the country picker can change it;
 * the picker's result updates the label and flag. Cancel ends the screen with a result code for
 * the caller instead of moving forward.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.model.SzCountryItem;
import com.draleza.sdk.core.request.SzImageLoader;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

public class SzSafeBindNewAccountAct extends SzBaseFragmentActivity implements
        View.OnClickListener {

    /**
     * The key string and the values 2 and 3 match those declared in
     * SzSafeBindNewAccountVerCodeAct, so the mode put into the next intent is read there the same
     * way.
     */
    public static final String BIND_MODE_KEY = "mode_key";
    public static final int MOBILE_BIND_MODE = 2;
    public static final int EMAIL_BIND_MODE = 3;

    private EditText accountEt;

    private Button nextBtn;
    private Button doneBtn;
    private ImageView countryImg;
    private TextView countryTx;

    /**
     * Clickable country row; countryTx and countryImg are looked up inside it, so it must be
     * assigned before them.
     */
    private View countryLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_safe_bind_new_account"));
        initView();
    }

    @Override
    public void initView() {
        ImageButton backBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
        // The back arrow is hidden, leaving the right-hand cancel button as the only exit handled
        // in onClick.
        backBtn.setVisibility(View.INVISIBLE);
        doneBtn = (Button) findViewById(findViewIdByName("act_sz_nav_right_btn"));
        doneBtn.setText(getString(findStringIdByName("cancel")));
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setOnClickListener(this);

        accountEt = (EditText) findViewById(findViewIdByName("act_safe_bind_new_account_et"));

        nextBtn = (Button) findViewById(findViewIdByName("act_safe_bind_new_account_next_btn"));
        nextBtn.setOnClickListener(this);

        countryLay = findViewById(findViewIdByName("act_safe_bind_new_account_country_btn"));
        countryLay.setOnClickListener(this);
        countryTx = (TextView) countryLay.findViewById(findViewIdByName("view_country_tx"));
        countryImg = (ImageView) countryLay.findViewById(findViewIdByName("view_country_img"));

        String countryId = SzSettingDm.getCountryCode(this);
        String countryImgUrl = SzSettingDm.getCountryImg(this);
        // If either the stored country code or the stored flag URL fails SzUtility.checkNull, both
        // label and flag fall back to the SDK defaults, so the two never come from different
        // sources.
        if (SzUtility.checkNull(countryImgUrl)
                || SzUtility.checkNull(countryId)) {
            countryTx.setText("+" + SzSdkConfigDm.getDefaultCountryId());
            countryImg.setImageResource(SzSdkConfigDm.getDefaultCountryImg());
        } else {
            countryTx.setText("+" + countryId);
            downloadCountryImg(countryImgUrl);
        }

        // A missing extra gives 1, which is neither 3 nor 2, so it takes the phone branch.
        int mode = getIntent().getIntExtra(BIND_MODE_KEY, 1);
        if (mode == EMAIL_BIND_MODE) {
            countryLay.setVisibility(View.GONE);
            accountEt
                    .setHint(getString(findStringIdByName("type_in_email_need_to_bind")));
            accountEt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        } else {
            countryLay.setVisibility(View.VISIBLE);
            accountEt
                    .setHint(getString(findStringIdByName("type_in_phone_need_to_bind")));
            accountEt.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onClick(View v) {
        if (v == doneBtn) {
            Intent mIntent = new Intent(SzSafeBindNewAccountAct.this,
                    SzSafeBindAct.class);
            // Hands the RESULT_START_VER_METNTHOD_ACT code back to the activity that started this
            // one for a result; the intent only carries SzSafeBindAct as its component.
            setResult(SzSafeBindAct.RESULT_START_VER_METNTHOD_ACT, mIntent);
            finish();
        } else if (v == nextBtn) {
            int mode = getIntent().getIntExtra(BIND_MODE_KEY, 1);
            String account = accountEt.getText().toString();
            boolean is_correct = false;
            if (mode == EMAIL_BIND_MODE) {
                // The format check alone decides whether the screen moves on; szTip is passed in
                // so SzError can report a rejected value.
                is_correct = SzError.checkMial(szTip, account);
            } else {
                is_correct = SzError.checkMobile(szTip, account);
            }
            if (is_correct) {
                Intent mIntent = new Intent(SzSafeBindNewAccountAct.this,
                        SzSafeBindNewAccountVerCodeAct.class);
                // The account goes on as typed, without a country prefix; for phone numbers the
                // next screen adds the code stored in SzSettingDm.
                if (mode == EMAIL_BIND_MODE) {
                    mIntent.putExtra(SzSafeBindNewAccountVerCodeAct.BIND_ID,
                            account);
                    mIntent.putExtra(SzSafeBindNewAccountVerCodeAct.BIND_MODE_KEY,
                            EMAIL_BIND_MODE);
                } else {
                    mIntent.putExtra(SzSafeBindNewAccountVerCodeAct.BIND_ID,
                            account);
                    mIntent.putExtra(SzSafeBindNewAccountVerCodeAct.BIND_MODE_KEY,
                            MOBILE_BIND_MODE);
                }
                startActivity(mIntent);
            }
        } else if (v == countryLay) {
            Intent mIntent = new Intent(SzSafeBindNewAccountAct.this, SzCountrySelectAct.class);
            // Request code 0 is not checked in onActivityResult, so any RESULT_OK return is read
            // as a country pick.
            startActivityForResult(mIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked SzCountryItem is stored under SzCountrySelectAct's simple class name;
            // this code only changes the label and flag and writes nothing to SzSettingDm.
            SzCountryItem item = (SzCountryItem) data.getSerializableExtra(SzCountrySelectAct.class.getSimpleName());
            countryTx.setText("+" + item.countryCode);
            downloadCountryImg(item.countryImg);
        }
    }


    private void downloadCountryImg(String imgUrl) {
        SzImageLoader loader = new SzImageLoader();
        // A new loader is made per call; the default flag name is given as the placeholder and
        // reused in onFailure, so a failed download still shows a flag.
        loader.asynDownloadImg(imgUrl, countryImg, "country_img_default", new SzImageLoader.SzImageLoaderLis() {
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
        saveViewSate(accountEt, outState);
        // Only the field text is read back in onRestoreInstanceState; the mode keeps coming from
        // the intent.
        outState.putInt(BIND_MODE_KEY, getIntent().getIntExtra(BIND_MODE_KEY, 1));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreViewState(accountEt, savedInstanceState);
    }
}
