// Stand-in for the XProgressDialog library (com.apkfuns.xprogressdialog), for runs and tests here;
// a small replacement written from its one caller (SzTip.HockDialog), not the library.
package com.apkfuns.xprogressdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinning progress view and a message. The theme argument picks the
 * progress style of the library (2 = circle), not an Android theme, so it is kept here and not
 * passed to AlertDialog. Subclasses may build their own UI in onCreate without calling super;
 * nothing else in this class depends on onCreate having run.
 */
public class XProgressDialog extends AlertDialog {
    public static final int THEME_HORIZONTAL = 1;
    public static final int THEME_CIRCLE = 2;
    public static final int THEME_SPOT = 3;

    protected TextView message;
    protected String messageText;
    protected View progressBar;
    protected int progressTheme;

    public XProgressDialog(Context context) {
        this(context, null, THEME_CIRCLE);
    }

    public XProgressDialog(Context context, String message) {
        this(context, message, THEME_CIRCLE);
    }

    public XProgressDialog(Context context, int theme) {
        this(context, null, theme);
    }

    public XProgressDialog(Context context, String message, int theme) {
        super(context);
        this.messageText = message;
        this.progressTheme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        String pkg = ctx.getPackageName();
        int layout = ctx.getResources().getIdentifier("view_xprogressdialog_circle_progress", "layout", pkg);
        if (layout != 0) {
            setContentView(layout);
            message = (TextView) findViewById(ctx.getResources().getIdentifier("message", "id", pkg));
            progressBar = findViewById(ctx.getResources().getIdentifier("progress", "id", pkg));
        } else {
            // No layout in the app's resources: build the same two views in code.
            LinearLayout root = new LinearLayout(ctx);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(ctx);
            message = new TextView(ctx);
            message.setGravity(Gravity.CENTER);
            root.addView(progressBar);
            root.addView(message);
            setContentView(root);
        }
        if (message != null) {
            if (TextUtils.isEmpty(messageText)) {
                message.setVisibility(View.GONE);
            } else {
                message.setText(messageText);
            }
        }
    }
}
