/*
 * Lets the user pick how to verify an account: by phone, by email or by security question.
 * onCreate binds the four buttons, then refreshData reads the user name from the launching intent
 * and calls asynSafeInfo. On success, loadData fills each button from values stored in
 * SzSettingDm, masks the phone and email, and disables any method that is not set up. Choosing an
 * enabled method returns result code RESULT_ID with VER_MODE set to VER_MOBILE, VER_EMAIL or
 * VER_QUESTION, then closes the screen; the back button closes it with no result.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

/**
 * 验证方式选择
 */
public class VerificationMenthodAct extends SzBaseFragmentActivity implements View.OnClickListener {

	/**
	 * Result code passed to setResult for every method choice; the caller reads the chosen method
	 * from the VER_MODE int extra (1 mobile, 2 email, 3 question).
	 */
	public static final int RESULT_ID = 5;
	/**
	 * Intent extra key holding the user name sent to asynSafeInfo; onSaveInstanceState also stores
	 * the name under this key.
	 */
	public static final String USER_ID_KEY = "user_key";
	public static final String VER_MODE = "mode";
	public static final int VER_MOBILE = 1;
	public static final int VER_EMAIL = 2;
	public static final int VER_QUESTION = 3;
	private ImageButton navBackBtn;
	private Button mobileVerBtn;
	private Button emailVerBtn;
	private Button questionVerBtn;
	private String userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_ver_menthod"));
		initView();
		refreshData();
	}

	@Override
	public void initView() {
		navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(this);
		mobileVerBtn = (Button) findViewById(findViewIdByName("act_ver_menthod_mobile_btn"));
		mobileVerBtn.setOnClickListener(this);
		emailVerBtn = (Button) findViewById(findViewIdByName("act_ver_menthod_email_btn"));
		emailVerBtn.setOnClickListener(this);
		questionVerBtn = (Button) findViewById(findViewIdByName("act_ver_menthod_question_btn"));
		questionVerBtn.setOnClickListener(this);
	}

	@Override
	public void refreshData() {
		// The user name must arrive in the launching intent; it is passed to the safe-info request
		// as it is, including when the extra is absent and the value is null.
		userName = getIntent().getStringExtra(USER_ID_KEY);
		showWaitProgress();
		SzDraleZaUserApi.getInstance().asynSafeInfo(userName, new SzCallBack() {

			@Override
			public void onSuccess(SzResponse response) {
				// The wait dialog is dismissed only on this path; loadData then reads the stored
				// settings rather than the response object.
				disWaitProgress();
				loadData();
			}

			@Override
			public void onError(SzResponse response) {
				// The toast and finish run only when SzError.checkResponseCode returns false for
				// this response; otherwise the screen stays open.
				if (!SzError.checkResponseCode(szTip, response)) {
					showFailToast(getString(findStringIdByName("response_err")), response);
					finish();
				}
			}
		});
	}

	/**
	 * Each of the three buttons is made visible, then either enabled with white text or disabled
	 * with the white_40 color and an unavailable label. A disabled button receives no clicks, so
	 * onClick never returns a method that is not set up.
	 */
	private void loadData() {
		mobileVerBtn.setVisibility(android.view.View.VISIBLE);
		emailVerBtn.setVisibility(android.view.View.VISIBLE);
		questionVerBtn.setVisibility(android.view.View.VISIBLE);
		// 绑定的手机号
		String bindMobile = SzSettingDm.getShowMobilel(this);
		if (!SzUtility.checkNull(bindMobile)) {
			// 如果绑定的手机号长度大于5
			if (bindMobile.length() > 5) {
				// Keeps the first two and last three characters and stars the middle. For example,
				// "12345678901" (11 characters) has substring(2, 8), "345678", replaced, giving
				// "12******901". A 6-character value becomes "12*456", and values of 5 or fewer
				// characters are shown unmasked.
				String replaceStr = bindMobile.substring(2, bindMobile.length() - 3);
				StringBuilder targeStr = new StringBuilder();
				int size = replaceStr.length();
				for (int i = 0; i < size; i++) {
					targeStr.append("*");
				}
				bindMobile = bindMobile.substring(0, 2) + targeStr + bindMobile.substring(bindMobile.length() - 3);
			}
			mobileVerBtn.setText(getString(findStringIdByName("safe_mobile_ver")) + " " + bindMobile);
			mobileVerBtn.setTextColor(getResources().getColor(findColorIdByName("white")));
			mobileVerBtn.setEnabled(true);
		} else {
			mobileVerBtn.setText(getString(findStringIdByName("safe_mobile_ver")) + " (" + getString(findStringIdByName("ver_unavilable")) + ")");
			mobileVerBtn.setTextColor(getResources().getColor(findColorIdByName("white_40")));
			mobileVerBtn.setEnabled(false);
		}

		// 绑定的邮箱名称
		String bindEmail = SzSettingDm.getBindEmail(this);
		if (!SzUtility.checkNull(bindEmail)) {
			// With no "@", indexOf gives -1, so the address is shown unmasked.
			int indexEnd = bindEmail.indexOf("@");
			// 本地部分不足两位时不做掩码
			if (indexEnd > 2) {
				String replaceStr = bindEmail.substring(2, indexEnd);
				StringBuilder targeStr = new StringBuilder();
				int size = replaceStr.length();
				for (int i = 0; i < size; i++) {
					targeStr.append("*");
				}
				bindEmail = bindEmail.substring(0, 2) + targeStr + bindEmail.substring(indexEnd);
			}
			emailVerBtn.setText(getString(findStringIdByName("safe_email_ver")) + " " + bindEmail);
			emailVerBtn.setTextColor(getResources().getColor(findColorIdByName("white")));
			emailVerBtn.setEnabled(true);
		} else {
			emailVerBtn.setText(getString(findStringIdByName("safe_email_ver")) + " (" + getString(findStringIdByName("ver_unavilable")) + ")");
			emailVerBtn.setTextColor(getResources().getColor(findColorIdByName("white_40")));
			emailVerBtn.setEnabled(false);
		}
		// The question option depends only on a stored flag, so no question text is shown here.
		if (SzSettingDm.getSafeQuestionFlag(this)) {
			questionVerBtn.setText(getString(findStringIdByName("safe_question_ver")) + "(" + getString(findStringIdByName("safe_question_avliable")) + ")");
			questionVerBtn.setTextColor(getResources().getColor(findColorIdByName("white")));
			questionVerBtn.setEnabled(true);
		} else {
			questionVerBtn.setText(getString(findStringIdByName("safe_question_ver")) + getString(findStringIdByName("un_setting")));
			questionVerBtn.setTextColor(getResources().getColor(findColorIdByName("white_40")));
			questionVerBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without calling setResult, so the caller gets the default
		// canceled result.
		if (v == navBackBtn) {
			finish();

		} else if (v == mobileVerBtn) {
			Intent mIntent = new Intent();
			mIntent.putExtra(VER_MODE, VER_MOBILE);
			setResult(RESULT_ID, mIntent);
			finish();
		} else if (v == emailVerBtn) {
			Intent mIntent = new Intent();
			mIntent.putExtra(VER_MODE, VER_EMAIL);
			setResult(RESULT_ID, mIntent);
			finish();
		} else if (v == questionVerBtn) {
			Intent mIntent = new Intent();
			mIntent.putExtra(VER_MODE, VER_QUESTION);
			setResult(RESULT_ID, mIntent);
			finish();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only userName is saved here; on recreation, refreshData reads it again from the
		// launching intent.
		outState.putString(USER_ID_KEY, userName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
