/*
 * Login screen where a user signs in with an email address or a phone number plus a password. A
 * checkbox switches the mode. Its listener swaps the icon, hint, input type and country picker,
 * and keeps the typed name for each mode in a private preferences file. Pressing login checks the
 * name for the current mode and then the password. If needed, it asks the user to confirm that
 * guest account data will be cleared, then calls the user module's login. On success the name is
 * saved for that mode, the float view is shown, the SDK callback manager is told, and a finish
 * broadcast goes out through the base activity.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.model.SzCountryItem;
import com.draleza.sdk.core.request.SzImageLoader;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.RoundAngleImageView;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;

/**
 * 登录
 * 
 */
public class SzLoginAct extends SzBaseFragmentActivity implements OnClickListener {

	private ImageButton navBackBtn;
	private CheckBox switchLoginModeBtn;
	private EditText userNameEt;
	private EditText pwdEt;
	private TextView loginModeTx;
	private Button loginBtn, regBtn, forgetBtn;
	private TextView loginStateTx;
	private ImageView loginStateImg;
	/**
	 * Fetched from the module manager on each login attempt, so it stays null until the first
	 * attempt.
	 */
	private SzAbsUser szUser;

	private CheckBox pwdShowSwitchBtn;

	/**
	 * Country code picker, shown only in phone mode. A click opens the country selection screen
	 * for a result.
	 */
	private View countryLay;
	private TextView countryCode;
	private RoundAngleImageView countryImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_sz_login"));
		initView();
	}

	@Override
	public void initView() {
		navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(this);
		loginModeTx = (TextView) findViewById(findViewIdByName("act_sz_login_mode_tx"));

		switchLoginModeBtn = (CheckBox) findViewById(findViewIdByName("act_sz_login_switch_mode_box"));

		pwdShowSwitchBtn = (CheckBox) findViewById(findViewIdByName("act_sz_login_pwd_checkbox"));

		loginBtn = (Button) findViewById(findViewIdByName("act_sz_login_login_btn"));
		userNameEt = (EditText) findViewById(findViewIdByName("act_sz_login_user_et"));
		pwdEt = (EditText) findViewById(findViewIdByName("act_sz_login_pwd_et"));
		regBtn = (Button) findViewById(findViewIdByName("act_sz_login_reg_btn"));
		forgetBtn = (Button) findViewById(findViewIdByName("act_sz_login_forget_btn"));

		countryLay = findViewById(findViewIdByName("act_sz_login_country_btn"));
		countryLay.setVisibility(View.INVISIBLE);
		countryLay.setOnClickListener(this);
		countryCode = (TextView) findViewById(findViewIdByName("view_country_tx"));
		countryImg = (RoundAngleImageView) countryLay.findViewById(findViewIdByName("view_country_img"));
		countryImg.setRoundHeight(SzDevice.dip2px(2));
		countryImg.setRoundWidth(SzDevice.dip2px(2));

		// When checkNull reports either the stored code or the flag URL, the SDK default code and
		// bundled image are used and nothing is downloaded.
		String countryId = SzSettingDm.getCountryCode(this);
		String countryImgUrl = SzSettingDm.getCountryImg(this);

		if (SzUtility.checkNull(countryImgUrl) || SzUtility.checkNull(countryId)) {
			countryCode.setText("+" + SzSdkConfigDm.getDefaultCountryId());
			countryImg.setImageResource(SzSdkConfigDm.getDefaultCountryImg());
		} else {
			countryCode.setText("+" + countryId);
			downloadCountryImg(countryImgUrl);
		}

		loginStateTx = (TextView) findViewById(findViewIdByName("act_sz_login_state_tx"));
		loginStateImg = (ImageView) findViewById(findViewIdByName("act_sz_login_state_img"));

		// The password starts masked, and the checkbox below switches it between masked and plain
		// text.
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdShowSwitchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				Editable etext = pwdEt.getText();
				// Moves the cursor after the last character once the transformation has changed.
				Selection.setSelection(etext, etext.length());
			}
		});

		switchLoginModeBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecked means email mode and checked means phone mode. The login button and
				// onActivityResult rely on the same meaning. The name typed in the previous mode
				// is stored under its key before the field is cleared.
				saveUiState(SzLoginAct.this, isChecked, userNameEt.getText().toString());
				if (!isChecked) {
					loginStateImg.setImageResource(findDrawableIdByName("icon_mail"));
					loginStateTx.setText(getString(findStringIdByName("email_login")));
					userNameEt.setText("");
					pwdEt.setText("");
					userNameEt.setInputType(InputType.TYPE_CLASS_TEXT);
					countryLay.setVisibility(View.INVISIBLE);
					userNameEt.setHint(findStringIdByName("type_in_user_email"));
					loginModeTx.setText(findStringIdByName("user_phone_number_login"));
					loginBtn.setText(SzResourceManage.findStringByName("email_login"));
					// Email mode uses 15 raw pixels of padding on each side, while phone mode
					// below uses 83dp on each side while the country picker is visible.
					userNameEt.setPadding(15, 0, 15, 0);
				} else {
					loginStateImg.setImageResource(findDrawableIdByName("icon_phone"));
					loginStateTx.setText(getString(findStringIdByName("phone_number_login")));
					userNameEt.setText("");
					pwdEt.setText("");
					userNameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
					countryLay.setVisibility(View.VISIBLE);
					userNameEt.setHint(findStringIdByName("type_in_user_phone_number"));
					loginModeTx.setText(findStringIdByName("user_email_login"));
					loginBtn.setText(SzResourceManage.findStringByName("phone_login"));
					userNameEt.setPadding(SzDevice.dip2px(83), 0, SzDevice.dip2px(83), 0);
				}
				// Runs after both fields were cleared, so the name last saved for the new mode
				// fills the field again. For example, switching to phone mode loads the value
				// under login_phone.
				restUiState(isChecked);
			}
		});
		// The checked-change listener does the mode switch, and this click only plays the flip
		// animation.
		switchLoginModeBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		forgetBtn.setOnClickListener(this);
		// The first fill reads the email key, which matches the unchecked meaning.
		restUiState(false);
	}

	@Override
	public void refreshData() {

	}

	/**
	 * The flag names the mode being left, not the one in use: true writes to login_mail and false
	 * writes to login_phone. After a phone login, onSuccess passes !isChecked, which is false, so
	 * the number is stored under login_phone.
	 */
	public static void saveUiState(Context context, boolean isPhoneLoginState, String userNameTypeIn) {
		SharedPreferences user = context.getSharedPreferences("SzLoginAct", MODE_PRIVATE);
		if (isPhoneLoginState) {
			user.edit().putString("login_mail", userNameTypeIn).apply();
		} else {
			user.edit().putString("login_phone", userNameTypeIn).apply();
		}
	}

	/**
	 * Reads the opposite way from saveUiState: true loads login_phone and false loads login_mail.
	 * It gives an empty string when nothing was stored.
	 */
	private void restUiState(boolean isPhoneLoginState) {
		SharedPreferences user = getSharedPreferences("SzLoginAct", MODE_PRIVATE);
		if (isPhoneLoginState) {
			String userName = user.getString("login_phone", "");
			userNameEt.setText(userName);
		} else {
			String userName = user.getString("login_mail", "");
			userNameEt.setText(userName);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == navBackBtn) {
			finish();
		} else if (v == switchLoginModeBtn) {
			// Flips the checkbox about its vertical axis over 300ms. measure(0,0) asks for the
			// unconstrained size, and the pivot is half of it, so a 40x40 view turns about
			// (20,20).
			Rotate3d rotate = new Rotate3d();
			rotate.setDuration(300);
			switchLoginModeBtn.measure(0, 0);
			rotate.setCenter(switchLoginModeBtn.getMeasuredWidth() / 2,
					switchLoginModeBtn.getMeasuredHeight() / 2);
			switchLoginModeBtn.startAnimation(rotate);
		} else if (v == loginBtn) {
			String userName = userNameEt.getText().toString().toLowerCase();
			String pwd = pwdEt.getText().toString();
			if (SzUtility.checkNull(userName)) {
				szTip.showFailToast(SzResourceManage.findStringByName("user_name_null"));
				return;
			}
			// The mode picks the validator. Because of short-circuiting, checkPwd runs only after
			// the name passes.
			boolean addressTruth = false;
			if (!switchLoginModeBtn.isChecked()) {
				addressTruth = SzError.checkMial(szTip, userName);
			} else {
				addressTruth = SzError.checkMobile(szTip, userName);
			}
			if (!addressTruth || !SzError.checkPwd(szTip, pwd)) {
				return;
			}

			checkGuestAccountState(userName, pwd);

		} else if (v == regBtn) {
			Intent mIntent = new Intent(this, SzRegisterAct.class);
			startActivity(mIntent);
		} else if (v == forgetBtn) {
			Intent mIntent = new Intent(this, SzForgetPwdAct.class);
			startActivity(mIntent);
			finish();
		} else if (v == countryLay) {
			Intent mIntent = new Intent(this, SzCountrySelectAct.class);
			startActivityForResult(mIntent, 0);
		}
	}

	/**
	 * When the guest-account flag in settings is set, login waits for confirmation in a two-button
	 * dialog. Its close button is hidden, so only continue or cancel remain, and cancel only
	 * dismisses it.
	 */
	private void checkGuestAccountState(String userName, String pwd) {
		if (SzSettingDm.getGuestAccountLogOutBogus(SzLoginAct.this)) {
			final SzTwoBtnDia dia = new SzTwoBtnDia(this);
			dia.leftBtn.setText(SzResourceManage.findStringByName("continue_next"));
			dia.rightBtn.setText(SzResourceManage.findStringByName("cancel"));
			dia.tipsTx.setText(SzResourceManage.findStringByName("will_clean_guest_account_info"));
			dia.leftBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dia.cancel();
					login(userName, pwd);
				}
			});

			dia.rightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dia.cancel();
				}
			});
			dia.closeBtn.setVisibility(View.INVISIBLE);
			dia.show();
		} else {
			login(userName, pwd);
		}
	}

	/**
	 * Shows the wait progress, then hands off to whatever user module the manager returns. If that
	 * is null, no request is made. Results are reported both on this screen and to the SDK
	 * callback manager.
	 */
	private void login(final String userName, final String pwd) {
		showWaitProgress();
		szUser = SzModulesManage.getSzAbsUser();
		if (szUser != null) {
			szUser.login(userName, pwd, new SzUserLoginCallBack() {

				@Override
				public void onSuccess(SzResponse response) {
					// 保存账号
					saveUiState(SzLoginAct.this, !switchLoginModeBtn.isChecked(), userName);

					showSucToast(SzSettingDm.getNickName(SzLoginAct.this)
							+ "," + getString(findStringIdByName("welcome_back")));
					// 显示FloatView
					SzAbsFloatViewLoader szAbsFloatViewLoader = SzModulesManage
							.getSzAbsFloatViewLoader();
					if (szAbsFloatViewLoader != null) {
						szAbsFloatViewLoader.showFloatView();
					}

					SzCallBackManage.callLoginSuccessful(response);
					SzBaseFragmentActivity.sendFinishBroad();
				}

				@Override
				public void onError(SzResponse r) {
					// The generic retry toast appears only when checkResponseCode returns false,
					// while the failure callback fires in both cases.
					if (!SzError.checkResponseCode(szTip, r)) {
						showFailToast(SzResourceManage.findStringByName("login_fail_try_late"));
					}
					SzCallBackManage.callLoginFail(r);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is ever started, so the code is not checked. A cancelled picker
		// leaves the shown code and flag as they were.
		if (resultCode == RESULT_OK) {
			SzCountryItem item = (SzCountryItem) data
					.getSerializableExtra("SzCountrySelectAct");
			countryCode.setText("+" + item.countryCode);
			downloadCountryImg(item.countryImg);
		}
	}

	/**
	 * Loads the flag into countryImg asynchronously and sets the country_img_default drawable if
	 * the download fails.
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
		// Typed name and password survive activity recreation through the base class helpers.
		saveViewSate(userNameEt, outState);
		saveViewSate(pwdEt, outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreViewState(userNameEt, savedInstanceState);
		restoreViewState(pwdEt, savedInstanceState);
	}

	/**
	 * Y-axis rotation whose angle grows linearly from 0 to 180 degrees with interpolated time, so
	 * at 0.5 the view is edge-on at 90 degrees. A new Camera is built for each frame, and save and
	 * restore bracket the rotation.
	 */
	private static class Rotate3d extends Animation {
		private float mCenterX = 0.0f;
		private float mCenterY = 0.0f;

		public void setCenter(float centerX, float centerY) {
			mCenterX = centerX;
			mCenterY = centerY;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			Matrix matrix = t.getMatrix();
			Camera camera = new Camera();
			camera.save();
			camera.rotateY(180 * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			// Shifting by minus the centre before and back after makes the turn happen about
			// (mCenterX, mCenterY). Without this, the pivot would be the view's left edge.
			matrix.preTranslate(-mCenterX, -mCenterY);
			matrix.postTranslate(mCenterX, mCenterY);
		}
	}
}
