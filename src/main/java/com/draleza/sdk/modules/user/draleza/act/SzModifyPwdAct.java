/*
 * Change-password screen: the user types the current and a new password, each with a show/hide
 * checkbox, and the sure button sends both to the user API. On success the new password is written
 * to the stored settings and the screen closes. The forget button opens the reset-password screen
 * and also closes this one. Typed values survive recreation through the base class view-state
 * helpers.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

/**
 * 修改密码
 * 
 */
public class SzModifyPwdAct extends SzBaseFragmentActivity implements View.OnClickListener,
		OnCheckedChangeListener {

	private ImageButton navBackBtn;
	private EditText oldPwdEt;
	private EditText newPwdEt;
	private Button sureBtn, forgetBtn;
	/**
	 * Both checkboxes share onCheckedChanged, which tells them apart by identity.
	 */
	private CheckBox oldPwdShowSwitchBtn, newPwdShowSwitchBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_modify_pwd"));
		initView();
	}

	@Override
	public void initView() {
		navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(this);

		oldPwdEt = (EditText) findViewById(findViewIdByName("act_modify_old_pwd_et"));
		newPwdEt = (EditText) findViewById(findViewIdByName("act_modify_new_pwd_et"));
		sureBtn = (Button) findViewById(findViewIdByName("act_modify_sureBtn"));
		forgetBtn = (Button) findViewById(findViewIdByName("act_modify_forget_btn"));
		sureBtn.setOnClickListener(this);
		forgetBtn.setOnClickListener(this);

		oldPwdShowSwitchBtn = (CheckBox) findViewById(findViewIdByName("act_modify_old_pwd_box"));
		newPwdShowSwitchBtn = (CheckBox) findViewById(findViewIdByName("act_modify_new_pwd_box"));

		oldPwdShowSwitchBtn.setOnCheckedChangeListener(this);
		newPwdShowSwitchBtn.setOnCheckedChangeListener(this);

		// Both fields start masked until their checkbox is ticked.
		newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	public void refreshData() {

	}

	@Override
	public void onClick(View v) {
		if (v == navBackBtn) {
			finish();
		} else if (v == sureBtn) {
			final String oldPwd = oldPwdEt.getText().toString();
			final String newPwd = newPwdEt.getText().toString();
			// Empty checks run old first, then new, and each stops with its own toast. Only the
			// new password goes through checkPwd, while the old one is sent as typed.
			if (SzUtility.checkNull(oldPwd)) {
				showFailToast(getString(findStringIdByName("old_pwd_empty")));
				return;
			}
			if (SzUtility.checkNull(newPwd)) {
				showFailToast(getString(findStringIdByName("new_pwd_empty")));
				return;
			}
			if (SzError.checkPwd(szTip, newPwd)) {
				showWaitProgress();

				// The third argument is passed as written. On success the stored password in
				// settings is replaced with the new one before the toast and finish.
				SzDraleZaUserApi.getInstance().asynModifyPwd(oldPwd, newPwd, "no", new SzCallBack() {
							@Override
							public void onSuccess(SzResponse response) {
								SzSettingDm.setPwd(SzModifyPwdAct.this, newPwd);
								showSucToast(getString(findStringIdByName("modify_pwd_suc")));
								finish();
							}

							@Override
							public void onError(SzResponse response) {
								// The generic error toast, which carries the response, appears
								// only when checkResponseCode returns false.
								if (!SzError.checkResponseCode(szTip, response)) {
									showFailToast(getString(findStringIdByName("response_err")), response);
								}
							}
						});
			}
		} else if (v == forgetBtn) {
			Intent mIntent = new Intent(this, SzForgetPwdAct.class);
			startActivity(mIntent);
			// This screen closes after starting the reset screen, so it is not left below it in
			// the back stack.
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == oldPwdShowSwitchBtn) {
			if (isChecked) {
				oldPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			Editable etext = oldPwdEt.getText();
			// Puts the cursor at the end of the text once the transformation has changed. The new
			// password branch below does the same.
			Selection.setSelection(etext, etext.length());
		} else if (buttonView == newPwdShowSwitchBtn) {
			if (isChecked) {
				newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			Editable etext = newPwdEt.getText();
			Selection.setSelection(etext, etext.length());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both password fields are saved here and restored in the same order in
		// onRestoreInstanceState.
		saveViewSate(oldPwdEt, outState);
		saveViewSate(newPwdEt, outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreViewState(oldPwdEt, savedInstanceState);
		restoreViewState(newPwdEt, savedInstanceState);
	}
}
