/*
 * Edits the user's nickname on a small screen reached from other user screens. The nav bar's
 * standard back button is replaced by a left cancel button and a right confirm button. Confirm
 * validates the name and sends it as a one-field JSON update. The result is reported through
 * SzCallBackManage, and the screen closes only on success.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置昵称 捷径
 */
public class SzSetNickNameAct extends SzBaseFragmentActivity implements OnClickListener {

	private Button navBackBtn;
	private EditText nickNameEt;
	private Button sureBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_nick_name_set"));
		initView();
	}

	@Override
	public void initView() {
		View backBtn = findViewById(SzResourceManage.findViewIdByName(this, "act_sz_nav_back_btn"));
		// The default back button is hidden, and the left nav button is used as cancel instead.
		backBtn.setVisibility(View.INVISIBLE);
		// 关闭按钮
		navBackBtn = (Button) findViewById(findViewIdByName("act_sz_nav_left_btn"));
		navBackBtn.setText(SzResourceManage.findStringByName("cancel"));
		navBackBtn.setVisibility(View.VISIBLE);
		navBackBtn.setOnClickListener(this);
		// 确定按钮
		sureBtn = (Button) findViewById(findViewIdByName("act_sz_nav_right_btn"));
		sureBtn.setText(getString(findStringIdByName("sure")));
		sureBtn.setVisibility(View.VISIBLE);
		sureBtn.setOnClickListener(this);

		// nick et
		nickNameEt = (EditText) findViewById(findViewIdByName("act_nick_name_set_et"));
		nickNameEt.setText(SzSettingDm.getNickName(SzSetNickNameAct.this));
		Editable etext = nickNameEt.getText();
		// Moves the cursor to the end of the pre-filled nickname so the user can keep typing after
		// it.
		Selection.setSelection(etext, etext.length());
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onClick(View v) {
		if (v == sureBtn) {
			String nickName = nickNameEt.getText().toString();
			// An invalid name is reported through szTip and no request is made.
			if (SzError.checkNickName(szTip, nickName)) {
				showWaitProgress();
				// Only the nickname key is sent, so other user info is not part of this request.
				JSONObject info = new JSONObject();
				try {
					info.put("nickname", nickNameEt.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SzDraleZaUserApi.getInstance().asynSetUserInfo(info, new SzCallBack() {
					@Override
					public void onSuccess(SzResponse response) {
						disWaitProgress();
						SzCallBackManage.callModifyUserInfoSuccessful(response);
						finish();
					}

					@Override
					public void onError(SzResponse response) {
						// The screen stays open on error so the user can change the name and try
						// again.
						SzCallBackManage.callModifyUserInfoFail(response);
						if (!SzError.checkResponseCode(szTip, response)) {
							showFailToast(getString(findStringIdByName("response_err")), response);
						}
					}
				});
			}
		} else if (v == navBackBtn) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the typed nickname when the activity is recreated, instead of the stored one
		// initView fills in.
		saveViewSate(nickNameEt, outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreViewState(nickNameEt, savedInstanceState);
	}
}
