/*
 * Drives the forgotten-password flow as a chain of child screens. The entered user name is first
 * checked against the server's security info. The user then picks a verification method in
 * VerificationMenthodAct, proves ownership through SzSafeBindVerCodeAct or SzSafeQuestionVerAct,
 * and is finally sent to SzSetNewPwdAct. onActivityResult moves between these steps by result code
 * only, not by request code, and countryCode carries the phone prefix from the first step to the
 * mobile step.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

import org.json.JSONException;

public class SzForgetPwdAct extends SzBaseFragmentActivity implements
		View.OnClickListener {
	private ImageButton navBackBtn;
	private EditText userNameEt;
	private Button nextBtn;
	private String countryCode;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_forget_pwd")); 
		initView();
	}

	@Override
	public void initView() {
		(navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"))) 
		.setOnClickListener(this);
		userNameEt = (EditText) findViewById(findViewIdByName("act_forget_pwd_et")); 
		(nextBtn = (Button) findViewById(findViewIdByName("act_forget_next_btn"))) 
		.setOnClickListener(this);
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onClick(View v) {
		if (v == navBackBtn) { // 返回
			finish();
		} else if (v == nextBtn) { // 下一步
			String userName = userNameEt.getText().toString();
			// An empty name stops here with a toast and no request is sent.
			if(SzUtility.checkNull(userName)){
				showFailToast(getString(findStringIdByName("user_name_null"))); 
			}else{				
				showWaitProgress();
				SzDraleZaUserApi.getInstance().asynSafeInfo(userName,
						new SzCallBack() {
							public void onSuccess(SzResponse response) {
								disWaitProgress();
								try {
									String mobile_bind = response.response.getJSONObject(
											"security").getString( 
											"mobile_bind"); 
									String show_mobile = response.response.getJSONObject(
											"security").getString( 
											"show_mobile"); 
									// The prefix is whatever remains of mobile_bind after removing
									// show_mobile, e.g. "861234" minus "1234" leaves "86". On a
									// JSONException, countryCode keeps its earlier value and the
									// flow still moves to the method screen.
									countryCode = mobile_bind.replace(show_mobile, "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Intent mIntent = new Intent(SzForgetPwdAct.this, VerificationMenthodAct.class);
								mIntent.putExtra("user_key",userName);
								startActivityForResult(mIntent, 2);
							}
							public void onError(SzResponse response) {
								if (!SzError.checkResponseCode(szTip, response)) {
									showFailToast(getString(findStringIdByName("response_err")), 
											response);
								}
							}
						});
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart only by resultCode. The verification-method screen reports the
		// chosen mode, and a mode matching none of the three constants starts nothing.
		if (resultCode == VerificationMenthodAct.RESULT_ID) {
			int mode = data.getIntExtra("mode", 0);
			if (mode==VerificationMenthodAct.VER_EMAIL) {//邮箱
				Intent mIntent = new Intent(this, SzSafeBindVerCodeAct.class);
				// The email and phone targets come from SzSettingDm rather than from this
				// response. The forget_pwd flag marks the verification screen as part of password
				// recovery.
				mIntent.putExtra("bindId",SzSettingDm.getBindEmail(this));
				mIntent.putExtra("mode_key", SzSafeBindVerCodeAct.EMAIL_BIND_MODE);
				mIntent.putExtra("forget_pwd", true);
				startActivityForResult(mIntent, 0);
			}else if (mode==VerificationMenthodAct.VER_MOBILE) {//手机
				Intent mIntent = new Intent(this,
						SzSafeBindVerCodeAct.class);
				mIntent.putExtra("bindId",SzSettingDm.getShowMobilel(this));
				mIntent.putExtra("bindId_country", countryCode);
				mIntent.putExtra("mode_key", SzSafeBindVerCodeAct.MOBILE_BIND_MODE);
				mIntent.putExtra("forget_pwd", true);
				startActivityForResult(mIntent, 0);
			}else if (mode==VerificationMenthodAct.VER_QUESTION) {//问题
				Intent mIntent = new Intent(this,
						SzSafeQuestionVerAct.class);
				startActivityForResult(mIntent, 0);
			}
		}else if (resultCode == SzSafeBindVerCodeAct.RESULT_ID||resultCode == SzSafeQuestionVerAct.RESULT_ID){//验证成功
			String userName = userNameEt.getText().toString();
			Intent mIntent = new Intent(this, SzSetNewPwdAct.class);
			if (SzUtility.isEmail(userName)) {
				mIntent.putExtra("moke_key", SzSetNewPwdAct.EMAIL_MODE);
			}else {
				mIntent.putExtra("moke_key", SzSetNewPwdAct.MOBILE_MODE);
			}
			startActivity(mIntent);
			finish();
		}
	}
	@Override
	protected void saveViewSate(TextView view, Bundle outState) {
		super.saveViewSate(view, outState);
		// Saves userNameEt alongside whatever view the base class passes in, so the typed name
		// survives recreation. restoreViewState mirrors this.
		super.saveViewSate(userNameEt, outState);
	}
	@Override
	protected void restoreViewState(TextView view, Bundle savedInstanceState) {
		super.restoreViewState(view, savedInstanceState);
		super.restoreViewState(userNameEt, savedInstanceState);
	}
}
