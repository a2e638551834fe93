/*
 * Lets the user request a one-time code for an email or phone binding and then submit it for
 * verification. Tapping the request button starts a 60-second MyCount that disables the button and
 * shows the seconds left; a failed request ends the countdown early. A successful request stores
 * the server's timestamp and secret key, and the verify step sends both back with the typed code.
 * The countdown's remaining seconds are carried across recreation in the saved-state bundle and
 * across pausing through ResumeCountDownTimerHelp. A successful verification finishes the activity
 * with RESULT_ID.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Intent;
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
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 绑定验证码填写
 */
public class SzSafeBindVerCodeAct extends SzBaseFragmentActivity implements
		View.OnClickListener {
	private EditText verCodeEt;
	private Button requestCodeBtn;
	private Button verCodeBtn;
	private ImageButton navBackBtn;
	// 模式key
	public static final String BIND_MODE_KEY = "mode_key";
	// 绑定id
	public static final String BIND_ID = "bindId";
	public static final String BIND_ID_COUNTRY = "bindId_country";
	// 忘记密码
	public static final String IS_FORGET_PWD = "forget_pwd";
	// 手机绑定模式
	public static final int MOBILE_BIND_MODE = 2;
	// 邮箱绑定模式
	public static final int EMAIL_BIND_MODE = 3;
	// 验证成功时的返回码
	public static final int RESULT_ID = 8;
	/**
	 * Prefix joined directly in front of the phone number when the code is sent and when it is
	 * verified.
	 */
	private String countryCode;// 国家区号
	/**
	 * Filled from the send response and passed unchanged, together with secret_key, to the verify
	 * call; both stay null until a send succeeds.
	 */
	private String send_timestamp;
	private String secret_key;
	/**
	 * The current countdown; replaced whenever a new timer starts, and read for its remaining
	 * seconds when pausing or saving state.
	 */
	private MyCount mc;
	private ResumeCountDownTimerHelp resumeCountDownTimerHelp;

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
		countryCode = getIntent().getStringExtra(BIND_ID_COUNTRY);
		// If the intent carries no usable country code, the one stored in settings is used
		// instead.
		if (SzUtility.checkNull(countryCode)) {
			countryCode = SzSettingDm.getCountryCode(this);
		}
		// Keyed by the class's simple name, so the saved countdown state belongs to this screen.
		resumeCountDownTimerHelp = new ResumeCountDownTimerHelp(this.getClass()
				.getSimpleName());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// If a countdown was saved on pause, it continues from the reported seconds; for example,
		// 42 becomes a 42000 ms timer ticking every second.
		resumeCountDownTimerHelp
				.checkResume(this, new ResumeCountDownTimerHelp.CountDownTimerResumeLis() {
					@Override
					public void surplusSecond(long second) {
						mc = new MyCount(SzSafeBindVerCodeAct.this, second
								* 1000L,
								1000L);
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
			// Back reports RESULT_START_VER_METNTHOD_ACT instead of RESULT_ID, so this exit can be
			// told apart from a successful verification.
			Intent mIntent = new Intent(this, SzSafeBindAct.class);
			setResult(SzSafeBindAct.RESULT_START_VER_METNTHOD_ACT, mIntent);
			finish();
		} else if (v == requestCodeBtn) {// 请求验证码
			// The countdown starts before the request is sent, so the button is locked for 60
			// seconds and further taps cannot send again while waiting.
			mc = new MyCount(this, 60000L,
					1000L);
			mc.start();
			// Any mode other than EMAIL_BIND_MODE takes the SMS path, including the default 1 used
			// when no extra is set.
			int mode = getIntent().getIntExtra(BIND_MODE_KEY,
					1);

			if (mode == EMAIL_BIND_MODE) {// 邮箱验证码
				String active;
				// The forgot-password flow asks for a reset code; otherwise an authentication code
				// is requested.
				if (getIntent().getBooleanExtra(IS_FORGET_PWD, false)) {
					active = "reset";
				} else {
					active = "authentication";
				}
				SzDraleZaUserApi.getInstance().asynRequestEmailVerCode(
						active,
						getIntent().getStringExtra(BIND_ID),
						new SzCallBack() {
							@Override
							public void onSuccess(SzResponse response) {
								showSucToast(getString(findStringIdByName("ver_code_sended")));
								try {
									// Both values are kept for the later verify call; if a key is
									// missing, the exception is logged and that field and any
									// after it keep their previous values.
									send_timestamp = response.response.getString("timestamp");
									secret_key = response.response.getString("secret_key");
								} catch (JSONException e) {
									e.printStackTrace();
									SzException.saveLog("SzSafeBindVerCodeAct::asynRequestEmailVerCode:" + e.toString());
								}

							}

							@Override
							public void onError(SzResponse errorResponse) {
								// The generic failure toast appears only when checkResponseCode
								// returns false.
								if (!SzError.checkResponseCode(szTip,
										errorResponse)) {
									szTip.showFailToast(SzResourceManage
											.findStringByName("ver_code_send_fail_try_late"));
								}
								// Calling onFinish re-enables and relabels the button at once, and
								// cancel stops further ticks that would disable it again.
								mc.onFinish();
								mc.cancel();
							}

						});
			} else {// 手机验证码,区号+手机号
				// The phone target is the country code joined directly to the number; for example,
				// code "1" and number "5550100" give "15550100".
				SzDraleZaUserApi.getInstance().asynRequestSmsMoblieVerCode(
						countryCode
								+ getIntent().getStringExtra(BIND_ID),
						new SzCallBack() {
							@Override
							public void onSuccess(SzResponse response) {
								showSucToast(getString(findStringIdByName("ver_code_sended")));
								try {
									send_timestamp = response.response.getString("timestamp");
									secret_key = response.response.getString("secret_key");
								} catch (JSONException e) {
									e.printStackTrace();
									SzException.saveLog("SzSafeBindVerCodeAct::asynRequestSmsMoblieVerCode:" + e.toString());
								}

							}

							@Override
							public void onError(SzResponse errorResponse) {
								if (!SzError.checkResponseCode(szTip,
										errorResponse)) {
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
			// 判断验证码输入正确性
			if (SzError.checkVerCode(szTip, verCode)) {
				showWaitProgress();
				String bindId = getIntent().getStringExtra(BIND_ID);
				// Phone bindings get the same country prefix used when the code was requested, so
				// the verify target matches the send target.
				if (getIntent().getIntExtra(BIND_MODE_KEY, 0) == MOBILE_BIND_MODE) {
					bindId = countryCode + bindId;
				}
				int mode = getIntent().getIntExtra(BIND_MODE_KEY,
						1);
				if (mode == EMAIL_BIND_MODE) {// 绑定邮箱验证
					SzDraleZaUserApi.getInstance().asynVerEmailCode(
							bindId,
							verCode,secret_key,send_timestamp,
							new SzCallBack() {
								@Override
								public void onSuccess(SzResponse response) {
									showSucToast(getString(findStringIdByName("ver_suc")));
									// RESULT_ID marks a successful verification for the caller.
									setResult(RESULT_ID);
									finish();
								}

								@Override
								public void onError(SzResponse errorResponse) {
									if (!SzError.checkResponseCode(szTip,
											errorResponse)) {
										showFailToast(
												getString(findStringIdByName("ver_code_wrong")),
												errorResponse);
									}
								}

							});
				} else
				{// 绑定手机号验证
					SzDraleZaUserApi.getInstance().asynVerMobileCode(
							bindId,
							verCodeEt.getText().toString(),secret_key,send_timestamp,
							new SzCallBack() {

								@Override
								public void onSuccess(SzResponse response) {
									showSucToast(getString(findStringIdByName("ver_suc")));
									setResult(RESULT_ID);
									finish();
								}

								@Override
								public void onError(SzResponse errorResponse) {
									if (!SzError.checkResponseCode(szTip,
											errorResponse)) {
										showFailToast(
												getString(findStringIdByName("ver_code_wrong")),
												errorResponse);
									}
								}

							});

				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveViewSate(verCodeEt, outState);
		// 请求验证码倒计时自动切换记录
		if (mc != null && (mc.cur > 1)) {
			outState.putLong("MyCount", mc.cur);
		}
		outState.putInt(BIND_MODE_KEY,
				getIntent().getIntExtra(BIND_MODE_KEY, 0));
		outState.putString(BIND_ID, getIntent().getStringExtra(BIND_ID));
		outState.putString(BIND_ID_COUNTRY,
				getIntent().getStringExtra(BIND_ID_COUNTRY));
		outState.putBoolean(IS_FORGET_PWD,
				getIntent().getBooleanExtra(IS_FORGET_PWD, false));
		// Keeping the send response here lets verification still work after the activity is
		// recreated.
		outState.putString("send_timestamp",send_timestamp);
		outState.putString("secret_key",secret_key);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreViewState(verCodeEt, savedInstanceState);
		// getLong returns 0 when nothing was saved, so no timer restarts in that case.
		long cur = savedInstanceState.getLong("MyCount");
		if (cur > 1) {
			mc = new MyCount(this, cur * 1000L,
					1000L);
			mc.start();
		}
		send_timestamp=savedInstanceState.getString("send_timestamp");
		secret_key=savedInstanceState.getString("secret_key");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mc != null) {
			// The remaining seconds go to ResumeCountDownTimerHelp so that onResume can restart
			// the countdown.
			resumeCountDownTimerHelp.saveState(this, mc.cur);
		}
	}

	// 用于请求验证码自动切换的倒数timer
	static class MyCount extends CountDownTimer {
		// 引用为弱引用，防止造成内存泄漏
		private WeakReference<SzSafeBindVerCodeAct> ref;
		// 倒数秒数
		public long cur;

		/**
		 * A null activity leaves ref null, so onTick and onFinish then only update cur.
		 */
		public MyCount(SzSafeBindVerCodeAct act, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			if (act != null) {
				ref = new WeakReference<SzSafeBindVerCodeAct>(act);
			}

		}

		@Override
		public void onFinish() {
			// Resetting cur to 0 marks the countdown as done, so onSaveInstanceState skips saving
			// it.
			cur = 0;
			if (ref != null) {
				SzSafeBindVerCodeAct act = ref.get();
				if (act != null) {
					act.requestCodeBtn.setEnabled(true);
					act.requestCodeBtn.setText(act
							.findStringIdByName("request_ver_code"));
					act.requestCodeBtn.setTextColor(0xFFffffff);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, rounded down; for example, 59500 ms gives 59.
			cur = millisUntilFinished / 1000L;
			if (ref != null) {
				SzSafeBindVerCodeAct act = ref.get();
				if (act != null) {
					act.requestCodeBtn.setEnabled(false);
					act.requestCodeBtn.setText(cur + "s");
					// Translucent white while the button is disabled, and opaque white once
					// onFinish re-enables it.
					act.requestCodeBtn.setTextColor(0x40ffffff);
				}
			}
		}
	}

}
