/*
 * Lets the user set a new password after a reset started by mobile or email, then logs in again
 * with it. The mode comes from the launching intent under MODE_KEY. After the password changes,
 * login uses the stored account id and the same text field. A failed login sends the user back to
 * the SDK login flow.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

/**
 * 重置密码
 */
public class SzSetNewPwdAct extends SzBaseFragmentActivity implements OnClickListener {
	private ImageButton navBackBtn;
	private EditText newPwdEt;
	private Button sureBtn;
	/**
	 * The intent extra that holds MOBILE_MODE or EMAIL_MODE.
	 */
	public static final String MODE_KEY = "moke_key";
	public static final int MOBILE_MODE = 2;
	public static final int EMAIL_MODE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_set_new_pwd"));
		initView();
	}

	@Override
	public void initView() {
		// 关闭按钮
		navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(this);
		// 新密码输入框
		newPwdEt = (EditText) findViewById(findViewIdByName("act_set_new_pwd_et"));
		// 确定按钮
		sureBtn = (Button) findViewById(findViewIdByName("act_set_new_pwd_sure_btn"));
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void refreshData() {

	}

	@Override
	public void onClick(View v) {
		if (v == navBackBtn) {
			finish();
		} else if (v == sureBtn) {
			Intent intent = getIntent();
			// A missing extra defaults to 1, and any value other than EMAIL_MODE, including 1 and
			// MOBILE_MODE, is sent as "mobile".
			int mode = intent.getIntExtra(MODE_KEY, 1);
			boolean is_email = (mode == EMAIL_MODE);
			String opType = is_email ? "email" : "mobile";
			final String newPwd = newPwdEt.getText().toString();
			if (SzError.checkPwd(szTip, newPwd)) {
				showWaitProgress();
				// The old password is passed as an empty string, because the reset flow verified
				// the user before this screen.
				SzDraleZaUserApi.getInstance().asynModifyPwd("", newPwd, opType, new SzCallBack() {
					@Override
					public void onSuccess(SzResponse response) {
						showSucToast(getString(findStringIdByName("modify_pwd_suc")));
						login();
					}

					@Override
					public void onError(SzResponse response) {
						if (!SzError.checkResponseCode(szTip, response)) {
							showFailToast(getString(findStringIdByName("response_err")), response);
						}
					}
				});
			}
		}
	}

	/**
	 * 自动登陆
	 */
	private void login() {
		showWaitProgress();
		String szId = SzSettingDm.getSzId(this);
		// Reads the field again here, so it must still hold the new password when the change
		// succeeds.
		SzDraleZaUserApi.getInstance().login(szId, newPwdEt.getText().toString(), new SzUserLoginCallBack() {
			@Override
			public void onSuccess(SzResponse response) {
				showSucToast(SzSettingDm.getNickName(SzSetNewPwdAct.this) + "," + getString(findStringIdByName("welcome_back")));
				// 显示浮点
				SzAbsFloatViewLoader szAbsFloatViewLoader = SzModulesManage.getSzAbsFloatViewLoader();
				if (szAbsFloatViewLoader != null) {
					szAbsFloatViewLoader.showFloatView();
				}
				// Closes the other screens in the login flow, then reports the login to the game's
				// callback.
				sendFinishBroad();
				SzCallBackManage.callLoginSuccessful(response);
			}

			@Override
			public void onError(SzResponse response) {
				// checkResponseCode handles known error codes itself; only other errors get the
				// generic toast.
				if (!SzError.checkResponseCode(szTip, response)) {
					showFailToast(getString(findStringIdByName("response_err")), response);
				}
				// 失败就执行登陆逻辑
				SzSDK.login(SzSetNewPwdAct.this);
				finish();
			}
		});
	}
}
