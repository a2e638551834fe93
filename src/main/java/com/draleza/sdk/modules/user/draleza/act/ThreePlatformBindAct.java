/*
 * Shows whether the signed-in account is linked to Facebook and Twitter, and lets the user start
 * linking whichever one is not linked yet. loadData reads the stored nicknames, masks them and
 * sets each row's clickable state, icon and text. It also fetches the two platform modules and
 * hides the row of any module that is absent. A click on an unlinked row runs that module's bind
 * flow; on success the user info cache is cleared and the screen closes. The module fields set in
 * loadData are shared by onClick, onActivityResult and onDestroy.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBookUser;
import com.draleza.sdk.modules.user.twitter.SzAbsTwitterUser;

public class ThreePlatformBindAct extends SzBaseFragmentActivity implements View.OnClickListener {

    /**
     * Row containers for each platform. onClick tells them apart by reference, and loadData makes
     * a row non-clickable once that platform is linked.
     */
    private View faceBookLay;
    private View twitterLay;
    private ImageView twitterImg;
    private ImageView facebookImg;
    private TextView twitterTip;
    private TextView facebookTip;
    private TextView twitterAccount;
    private TextView facebookAccount;

    /**
     * Set in loadData from SzModulesManage. A null module hides its row and is skipped by onClick,
     * onActivityResult and onDestroy.
     */
    private SzAbsFaceBookUser faceBookUser;
    private SzAbsTwitterUser twitterUser;

    private ImageButton navBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_three_platform_bind"));
        initView();
    }

    @Override
    public void initView() {
        navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
        faceBookLay = findViewById(findViewIdByName("act_three_platform_bind_facebook"));
        twitterLay = findViewById(findViewIdByName("act_three_platform_bind_twitter"));
        faceBookLay.setOnClickListener(this);
        twitterLay.setOnClickListener(this);

        twitterImg = (ImageView) findViewById(findViewIdByName("act_three_platform_bind_twitter_img"));
        facebookImg = (ImageView) findViewById(findViewIdByName("act_three_platform_bind_facebook_img"));
        twitterTip = (TextView) findViewById(findViewIdByName("act_three_platform_bind_twitter_tip_tx"));
        facebookTip = (TextView) findViewById(findViewIdByName("act_three_platform_bind_facebook_tip_tx"));

        twitterAccount = (TextView) findViewById(findViewIdByName("act_three_platform_bind_twitter_account_tx"));
        facebookAccount = (TextView) findViewById(findViewIdByName("act_three_platform_bind_facebook_account_tx"));

        // loadData must run after the listeners above are attached, because
        // View.setOnClickListener makes a view clickable again and would undo the
        // setClickable(false) applied to a linked row.
        loadData();
    }

    @Override
    public void refreshData() {

    }

    /**
     * Rebuilds both rows from the stored nicknames; it runs from initView and again after a
     * successful bind.
     */
    private void loadData() {
        String fbNick = SzSettingDm.getBindFacebookNick(this);
        String twNick = SzSettingDm.getBindTwitterNick(this);
        fbNick = numberForm(fbNick);
        twNick = numberForm(twNick);
        // A row counts as linked when SzUtility.checkNull returns false for its masked nickname.
        // The row then shows the "have_bind_account" text with the nickname on a second line,
        // hides the tip and uses the selected icon.
        if (!SzUtility.checkNull(fbNick)) {
            faceBookLay.setClickable(false);
            facebookAccount.setText(getString(findStringIdByName("have_bind_account")) + "\n" + fbNick);
            facebookTip.setVisibility(View.INVISIBLE);
            facebookImg.setBackgroundResource(findDrawableIdByName("setting_sns_icon_facebook_selected"));
        } else {
            // The unlinked branch clears the account text, so a row that was showing a nickname is
            // left with no stale value.
            faceBookLay.setClickable(true);
            facebookAccount.setText("");
            facebookTip.setVisibility(View.VISIBLE);
            facebookTip.setText(getString(findStringIdByName("click_to_bind")));
            facebookImg.setBackgroundResource(findDrawableIdByName("setting_sns_icon_facebook_normal"));
        }
        if (!SzUtility.checkNull(twNick)) {
            twitterLay.setClickable(false);
            twitterAccount.setText(getString(findStringIdByName("have_bind_account")) + "\n" + twNick);
            twitterTip.setVisibility(View.INVISIBLE);
            twitterImg.setBackgroundResource(findDrawableIdByName("setting_sns_icon_twitter_selected"));
        } else {
            twitterLay.setClickable(true);
            twitterAccount.setText("");
            twitterTip.setVisibility(View.VISIBLE);
            twitterTip.setText(getString(findStringIdByName("click_to_bind")));
            twitterImg.setBackgroundResource(findDrawableIdByName("setting_sns_icon_twitter_normal"));
        }

        faceBookUser = SzModulesManage.getSzAbsFaceBookUser();
        twitterUser = SzModulesManage.getSzAbsTwitterUser();

        // Each present module is initialised with this activity here, before onClick can use it.
        if (faceBookUser != null) {
            faceBookUser.initFaceBookLogin(this);
        } else {
            // With the Facebook module absent, its row is removed and the Twitter row's margins
            // are zeroed. The cast requires the row's parent to be a LinearLayout.
            faceBookLay.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) twitterLay.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }
        if (twitterUser != null) {
            twitterUser.initTwitterLogin(this);
        } else {
            twitterLay.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) faceBookLay.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

    }

    /**
     * Strings of five characters or fewer are returned unchanged, and longer ones get one asterisk
     * per hidden character. Example: "abcdefgh" (length 8) has middle substring(2, 5) = "cde",
     * giving "ab***fgh"; "abcdef" gives "ab*def". source must be non-null, since length() is
     * called first.
     */
    private String numberForm(String source) {
        if (source.length() > 5) {
            String replaceStr = source.substring(2, source.length() - 3);
            StringBuilder targeStr = new StringBuilder();
            int size = replaceStr.length();
            for (int i = 0; i < size; i++) {
                targeStr.append("*");
            }
            // mask only the middle part, keeping the first 2 and last 3 characters
            source = source.substring(0, 2) + targeStr.toString() + source.substring(source.length() - 3);
        }

        return source;
    }

    @Override
    public void onClick(View v) {
        // A click on a linked row never reaches here, because loadData made that row
        // non-clickable.
        if (v == navBackBtn) {
            // 返回
            finish();
        } else if (v == faceBookLay) {
            // FaceBook绑定
            if (faceBookUser != null) {
                // Facebook linking takes two steps. The module's bind flow first yields a String
                // in response.dataMod, which is then sent with the stored SzId to the module API's
                // bindSzId.
                faceBookUser.bind(new SzUserLoginCallBack() {

                    @Override
                    public void onSuccess(SzResponse response) {
                        showWaitProgress();
                        faceBookUser.getApi().bindSzId(SzSettingDm.getSzId(ThreePlatformBindAct.this),
                                (String) response.dataMod, new SzUserLoginCallBack() {

                                    @Override
                                    public void onSuccess(SzResponse response) {
                                        // After a successful bind, the user info cache is cleared,
                                        // a toast is shown, the rows are rebuilt from storage and
                                        // the activity closes.
                                        SzBaseApi.cleanUserInfoCache();
                                        szTip.showSucToast(SzResourceManage.findStringByName("facebook_bind_suc"));
                                        loadData();
                                        finish();
                                    }

                                    @Override
                                    public void onError(SzResponse response) {
                                        // SzError.checkResponseCode sees the response first; the
                                        // generic "bind_fail_try_late" toast appears only when it
                                        // returns false.
                                        if (!SzError.checkResponseCode(szTip, response)) {
                                            szTip.showFailToast(SzResourceManage.findStringByName("bind_fail_try_late"));
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(SzResponse response) {
                        if (!SzError.checkResponseCode(szTip, response)) {
                            szTip.showFailToast(SzResourceManage.findStringByName("bind_fail_try_late"));
                        }
                    }
                });
            }
        } else if (v == twitterLay) {
            // Twitter绑定
            if (twitterUser != null) {
                // Twitter linking is a single bindSzId call on the module, with the same success
                // and error handling as the Facebook path.
                twitterUser.bindSzId(new SzUserLoginCallBack() {

                    @Override
                    public void onSuccess(SzResponse response) {
                        SzBaseApi.cleanUserInfoCache();
                        szTip.showSucToast(SzResourceManage.findStringByName("tw_bind_suc"));
                        loadData();
                        finish();
                    }

                    @Override
                    public void onError(SzResponse response) {
                        if (!SzError.checkResponseCode(szTip, response)) {
                            szTip.showFailToast(SzResourceManage.findStringByName("bind_fail_try_late"));
                        }
                    }
                });
            }
        }
    }

    /**
     * Every result goes to both present modules; requestCode is not checked here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (faceBookUser != null) {
            faceBookUser.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterUser != null) {
            twitterUser.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases each present module, pairing the init calls made in loadData.
        if (faceBookUser != null) {
            faceBookUser.release();
        }
        if (twitterUser != null) {
            twitterUser.release();
        }
    }

}
