/*
 * Asks one stored security question and checks the typed answer with the server. refreshData
 * parses the questions saved through SzSettingDm into dataArray, then drawView picks one at random
 * into current. verBtn sends that question's key and the answer, and a success returns RESULT_ID
 * to the caller. A wrong answer opens a reusable dialog whose right button draws a question again,
 * while the typed answer survives recreation through the base class's save and restore helpers.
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
import com.draleza.sdk.core.model.SzSafeQuestion;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class SzSafeQuestionVerAct extends SzBaseFragmentActivity implements View.OnClickListener {
    /**
     * Returned to the caller only on successful verification.
     */
    public static final int RESULT_ID = 8;
    private ImageButton navBackBtn;
    private TextView questionTx;
    private EditText answerEt;
    private Button verBtn;
    private SzTwoBtnDia tipDia;
    /**
     * Filled once in refreshData; current indexes into it.
     */
    private ArrayList<SzSafeQuestion> dataArray = new ArrayList<SzSafeQuestion>();
    /**
     * 大于3次就重新回到开始
     *
     */
    private int current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_safe_question_ver"));
        initView();
        refreshData();
    }

    @Override
    public void initView() {
        questionTx = (TextView) findViewById(findViewIdByName("act_safe_question_ver_questionTx"));
        answerEt = (EditText) findViewById(findViewIdByName("act_safe_question_ver_et"));
        verBtn = (Button) findViewById(findViewIdByName("act_safe_question_verBtn"));
        verBtn.setOnClickListener(this);
        navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
    }

    @Override
    public void refreshData() {
        try {
            // A JSON error stops parsing at that point; questions parsed before it are kept and
            // drawView still runs.
            JSONArray array = new JSONArray(SzSettingDm.getSafeQuestion(this));
            int size = array.length();
            for (int i = 0; i < size; i++) {
                SzSafeQuestion item = SzSafeQuestion.getInstanceWithJson(array.getJSONObject(i));
                // Entries that getInstanceWithJson cannot build are skipped.
                if (item != null) {
                    dataArray.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        drawView();
    }

    /**
     * 画出
     *
     */
    protected void drawView() {
        // 随机问题
        current = new Random().nextInt(3);
        // nextInt(3) gives 0..2, so the negative branch is not reached from here; a pick past the
        // list's end falls back to 0, e.g. 2 questions and a draw of 2 show question 0.
        if (current < 0) {
            current = dataArray.size() - 1;
        } else if (current > dataArray.size() - 1) {
            current = 0;
        }
        SzSafeQuestion data = dataArray.get(current);
        questionTx.setText(data.question);
        // Clears any earlier answer whenever the question changes.
        answerEt.setText("");
    }

    @Override
    public void onClick(View v) {
        // Back returns the same result code as the set screen's cancel button.
        if (v == navBackBtn) {// 点击返回
            Intent mIntent = new Intent(this, SzSafeBindAct.class);
            setResult(SzSafeBindAct.RESULT_START_VER_METNTHOD_ACT, mIntent);
            finish();
        } else if (v == verBtn) {
            // 重新验证
            String answer = answerEt.getText().toString();
            if (SzUtility.checkNull(answer)) {
                showFailToast(getString(findStringIdByName("type_in_question_answer")));
            } else {
                showWaitProgress();
                // Checks against the question now displayed; current is changed only by drawView.
                SzSafeQuestion item = dataArray.get(current);
                SzDraleZaUserApi.getInstance().asynVerSafeQuestion(item.key, answer,
                        new SzCallBack() {

                            @Override
                            public void onSuccess(SzResponse response) {
                                disWaitProgress();
                                // 通知上一个界面验证成功
                                setResult(RESULT_ID);
                                finish();
                            }

                            @Override
                            public void onError(SzResponse response) {
                                if (!SzError.checkResponseCode(szTip, response)) {
                                    showFailToast(getString(findStringIdByName("response_err")),response);
                                }
                                // A wrong answer offers another question.
                                if (response.code == SzError.Error_VER_QUESTION_ERR) {
                                    changeQuestion();
                                }
                            }
                        });
            }
        }
    }

    protected void changeQuestion() {
        // The dialog is built once and reused for later wrong answers.
        if (tipDia == null) {
            tipDia = new SzTwoBtnDia(SzSafeQuestionVerAct.this);
            tipDia.leftBtn.setText(getString(findStringIdByName("cancel")));
            tipDia.rightBtn.setText(getString(findStringIdByName("change_question")));
            tipDia.tipsTx.setText(getString(findStringIdByName("anawer_wrong")));
            tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tipDia.cancel();
                }
            });
            tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // drawView overwrites current with a new random pick, so the same question can
                    // come back.
                    current++;
                    drawView();
                    tipDia.cancel();
                }
            });
            // Hides the dialog's close button, leaving the cancel and change question buttons.
            tipDia.closeBtn.setVisibility(View.INVISIBLE);
        }
        tipDia.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the typed answer across recreation; the question itself is drawn again in
        // onCreate.
        saveViewSate(answerEt, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreViewState(answerEt, savedInstanceState);
    }
}
