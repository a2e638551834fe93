package com.draleza.sdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draleza.sdk.core.utility.SzResourceManage;

/**
 * A message with two buttons and a close button, on layout two_btn_dia_main. The views are ready
 * as soon as the dialog is built, so callers set texts and listeners before show(). The close
 * button cancels the dialog unless a caller sets another listener.
 */
public class SzTwoBtnDia extends Dialog {
    public Button leftBtn;
    public Button rightBtn;
    public TextView tipsTx;
    public View closeBtn;
    public View line;

    public SzTwoBtnDia(Context context) {
        super(context, context.getResources().getIdentifier("myDialogTheme", "style", context.getPackageName()));
        setContentView(SzResourceManage.findLayoutIdByName("two_btn_dia_main"));
        leftBtn = (Button) findViewById(SzResourceManage.findViewIdByName(context, "dia_leftBtn"));
        rightBtn = (Button) findViewById(SzResourceManage.findViewIdByName(context, "dia_rightBtn"));
        tipsTx = (TextView) findViewById(SzResourceManage.findViewIdByName(context, "dialg_msg_tx"));
        closeBtn = findViewById(SzResourceManage.findViewIdByName(context, "dia_close_btn"));
        line = findViewById(SzResourceManage.findViewIdByName(context, "two_dia_line"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }
}
