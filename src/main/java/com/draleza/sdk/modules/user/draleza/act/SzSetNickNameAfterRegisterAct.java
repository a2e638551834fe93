/*
 * Shows a post-registration screen where the user either submits a nickname or skips. Submitting
 * validates the text, shows a progress indicator and sends it as the "nickname" field through
 * SzDraleZaUserApi.asynSetUserInfo. On success the screen reports to SzCallBackManage and calls
 * doneAction with the typed name. Skipping or pressing back calls doneAction with the nickname
 * stored in SzSettingDm.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册后，设置角色名
 */

public class SzSetNickNameAfterRegisterAct extends SzBaseFragmentActivity  implements View.OnClickListener{

    private Button sureBtn;
    private Button jumpBtn;
    private EditText nickNameEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after setContentView so the views it looks up by name exist in the
        // inflated layout.
        setContentView( findLayoutIdByName("act_nick_name_set_after_register"));
        initView();
    }

    @Override
    public void initView() {
        sureBtn = (Button)findViewById(findViewIdByName("act_nick_name_set_after_register_sure_btn"));
        sureBtn.setOnClickListener(this);
        jumpBtn = (Button)findViewById(findViewIdByName("act_nick_name_set_after_register_jump_btn"));
        jumpBtn.setOnClickListener(this);
        nickNameEt = (EditText)findViewById(findViewIdByName("act_nick_name_set_after_register_et"));
    }


    @Override
    public void refreshData() {
    }

    @Override
    public void onClick(View v) {
        if(v == sureBtn){
            final String nickName = nickNameEt.getText().toString();
            // When checkNickName returns false, no progress indicator is shown and no request is
            // sent.
            if(SzError.checkNickName(szTip,nickName)){
                showWaitProgress();
                JSONObject info = new JSONObject();

                // If put throws, the exception is only printed and the request still goes out.
                try {
                    info.put("nickname", nickName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SzDraleZaUserApi.getInstance().asynSetUserInfo(info,new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse szResponse) {
                        disWaitProgress();
                        SzCallBackManage.callModifyUserInfoSuccessful(szResponse);
                        // Passing the typed name rather than the stored one makes the welcome
                        // toast show the new nickname.
                        doneAction(nickName);
                    }

                    @Override
                    public void onError(SzResponse szResponse) {
                        // The failure is reported first; the generic response_err toast appears
                        // only when checkResponseCode returns false, and the screen stays open for
                        // a retry or skip.
                        SzCallBackManage.callModifyUserInfoFail(szResponse);
                        if(!SzError.checkResponseCode(szTip,szResponse)){
                            showFailToast(getString(findStringIdByName("response_err")),szResponse);
                        }
                    }
                });
            }

        }else if(v == jumpBtn){
            //跳过设置角色名，采用账号已保存的角色名
            doneAction(SzSettingDm.getNickName(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like skip and does not call super.onBackPressed, so the screen closes through
        // sendFinishBroad.
        doneAction(SzSettingDm.getNickName(this));

    }

    public void doneAction(String nickName){
        final SzAbsFloatViewLoader loader = SzModulesManage.getSzAbsFloatViewLoader();
        if (loader != null) {
            loader.showFloatView();
        }
        // For the nickname "Ann" the toast reads "Ann," followed by the welcome_back string.
        showSucToast(nickName+","+getString(findStringIdByName("welcome_back")));
        sendFinishBroad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The typed text is saved here and put back in onRestoreInstanceState, so it survives
        // activity recreation.
        saveViewSate(nickNameEt, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreViewState(nickNameEt, savedInstanceState);
    }

}
