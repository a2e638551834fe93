/*
 * Lets the player pick how to log in. initView gets the optional guest, Facebook and Twitter
 * modules from SzModulesManage, hides the button of each missing one and initializes each present
 * one with this activity. Account login and registration open their own screens. Facebook and
 * Twitter end in loginCallBack, which reports to the game through SzCallBackManage. The activity
 * forwards activity results to the social modules and releases them when it is destroyed.
 */
package com.draleza.sdk.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.draleza.act.SzLoginAct;
import com.draleza.sdk.modules.user.draleza.act.SzRegisterAct;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBookUser;
import com.draleza.sdk.modules.user.guest.SzAbsGuestUser;
import com.draleza.sdk.modules.user.twitter.SzAbsTwitterUser;

/**
 * 登录方式选择: guest, account, new account, Facebook and Twitter. A platform whose module is
 * not integrated has its button hidden.
 */
public class LoginAct extends SzBaseFragmentActivity implements OnClickListener {

	private Button guestBtn, szLoginBtn, szRegisterBtn, faceBookBtn, twitterBtn;
	private SzAbsGuestUser guestUser;
	private SzAbsFaceBookUser faceBookUser;
	private SzAbsTwitterUser twitterUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_login"));
		initView();
	}

	@Override
	public void initView() {
		// Each of these is null when its module is absent; the null checks below and in
		// onActivityResult and onDestroy rely on that.
		guestUser = SzModulesManage.getSzAbsGuestUser();
		faceBookUser = SzModulesManage.getSzAbsFaceBookUser();
		twitterUser = SzModulesManage.getSzAbsTwitterUser();

		guestBtn = (Button) findViewById(findViewIdByName("act_login_guest_login_btn"));
		szLoginBtn = (Button) findViewById(findViewIdByName("act_login_sz_login_btn"));
		szRegisterBtn = (Button) findViewById(findViewIdByName("act_login_sz_register_btn"));
		faceBookBtn = (Button) findViewById(findViewIdByName("act_login_facebook_login_btn"));
		twitterBtn = (Button) findViewById(findViewIdByName("act_login_twitter_login_btn"));
		guestBtn.setOnClickListener(this);
		szLoginBtn.setOnClickListener(this);
		szRegisterBtn.setOnClickListener(this);
		faceBookBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);

		// A hidden button cannot be clicked, so onClick never calls a null module.
		if (guestUser == null) {
			guestBtn.setVisibility(View.GONE);
		}
		if (faceBookUser == null) {
			faceBookBtn.setVisibility(View.GONE);
		} else {
			// Set up at creation, before any click can reach showLoginUi.
			faceBookUser.initFaceBookLogin(this);
		}
		if (twitterUser == null) {
			twitterBtn.setVisibility(View.GONE);
		} else {
			twitterUser.initTwitterLogin(this);
		}
	}

	/**
	 * This screen has no data of its own to refresh.
	 */
	@Override
	public void refreshData() {

	}

	@Override
	public void onClick(View v) {
		if (v == guestBtn) {
			// The guest module shows its own progress and answers the game itself.
			guestUser.login(this);
			// The picker closes at once, without waiting for the guest result.
			finish();
		} else if (v == szLoginBtn) {
			// This screen stays open beneath the account screens, unlike on the guest path.
			startActivity(new Intent(this, SzLoginAct.class));
		} else if (v == szRegisterBtn) {
			startActivity(new Intent(this, SzRegisterAct.class));
		} else if (v == faceBookBtn) {
			faceBookUser.showLoginUi(this, new SzUserLoginCallBack() {
				@Override
				public void onSuccess(SzResponse response) {
					// The cast requires the Facebook module to put a String in dataMod. The
					// check's result goes to loginCallBack.
					faceBookUser.checkGuestAccountState(szTip, (String) response.dataMod, null, loginCallBack);
				}

				@Override
				public void onError(SzResponse response) {
					// A Facebook error skips the guest-account check and fails the login directly.
					loginCallBack.onError(response);
				}
			});
		} else if (v == twitterBtn) {
			// Twitter hands loginCallBack straight to its module, with no guest-account check.
			twitterUser.showLoginUi(this, loginCallBack);
		}
	}

	/**
	 * Ends a Facebook or Twitter login as the account login does: float ball, welcome, the game's
	 * login callback, and every SDK screen closed.
	 */
	private final SzUserLoginCallBack loginCallBack = new SzUserLoginCallBack() {
		@Override
		public void onSuccess(SzResponse response) {
			// The welcome text uses the nickname saved in SzSettingDm.
			showSucToast(SzSettingDm.getNickName(LoginAct.this) + ","
					+ SzResourceManage.findDefaultLocStringByName("welcome_back"));
			SzAbsFloatViewLoader floatViewLoader = SzModulesManage.getSzAbsFloatViewLoader();
			if (floatViewLoader != null) {
				floatViewLoader.showFloatView();
			}
			// The game is told first; sendFinishBroad then closes every SDK screen, this one
			// included.
			SzCallBackManage.callLoginSuccessful(response);
			sendFinishBroad();
		}

		@Override
		public void onError(SzResponse response) {
			// The generic failure toast appears only when checkResponseCode returns false. The
			// game hears of the failure either way.
			if (!SzError.checkResponseCode(szTip, response)) {
				showFailToast(SzResourceManage.findStringByName("login_fail_try_late"));
			}
			SzCallBackManage.callLoginFail(response);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to each present module, which sorts out its own request codes.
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
		// Matches the initialization in initView, so each module is set up and released exactly
		// once per screen.
		if (faceBookUser != null) {
			faceBookUser.release();
		}
		if (twitterUser != null) {
			twitterUser.release();
		}
	}
}
