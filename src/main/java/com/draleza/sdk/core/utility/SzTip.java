/*
 * Shows and hides one loading dialog per SzTip instance and displays toasts, dismissing the dialog
 * before any toast appears. showWaitProgress reuses the held dialog while it is showing and
 * otherwise builds a new HockDialog for the given activity. HockDialog inflates its layout by
 * resource name and makes its window undimmed, transparent and non-cancellable.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzToast;

public class SzTip {
    /**
     * The dialog this instance controls; it is replaced when not showing, so disWaitProgress acts
     * on the most recent one.
     */
    private HockDialog proDialog;

    public void showWaitProgress(Activity activity) {
        // A new dialog is created whenever the old one is not showing, so it is bound to the
        // activity of the latest call; the "loading" string must exist or findStringByName throws.
        if (proDialog == null || !proDialog.isShowing()) {
            proDialog = new HockDialog(activity, SzResourceManage.findStringByName("loading"), 2);
        }
        proDialog.setCancelable(false);
        if (!proDialog.isShowing()) {
            proDialog.show();
            proDialog.setCancelable(false);
        }
    }

    public void disWaitProgress() {
        if (proDialog != null && proDialog.isShowing()) {
            // Exceptions from dismiss are printed and swallowed, so the toast methods that call
            // this still go on to show their toast.
            try {
                proDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showSucToast(String str) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), str);
    }

    public void showSucToast(int strId) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), SzApplication.getInstance().getString(strId));
    }

    public void showFailToast(String str) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), str);
    }

    public void showFailToast(String str, SzResponse errResponse) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), str);
    }
    public void showFailToast(int strId) {
        disWaitProgress();
        SzToast.show(SzApplication.getInstance(), SzApplication.getInstance().getString(strId));
    }

    class HockDialog extends XProgressDialog {

        public HockDialog(Context context) {
            super(context);
        }

        public HockDialog(Context context, String message) {
            super(context, message);
        }

        public HockDialog(Context context, int theme) {
            super(context, theme);
        }

        public HockDialog(Context context, String message, int theme) {
            super(context, message, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Views are found by name, so the layout view_xprogressdialog_circle_progress must
            // contain ids message and progress; the text is set only when both the view and the
            // text exist.
            setContentView(SzResourceManage.findLayoutIdByName("view_xprogressdialog_circle_progress"));
            message = (TextView) findViewById(SzResourceManage.findViewIdByName(getContext(),"message"));
            progressBar = findViewById(SzResourceManage.findViewIdByName(getContext(),"progress"));
            if (message != null && !TextUtils.isEmpty(messageText)) {
                message.setText(messageText);
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // A dimAmount of 0 leaves the screen behind the dialog undimmed, and the transparent
            // color replaces the window's default background.
            lp.dimAmount = 0f;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(SzResourceManage.findColorIdByName("transparent"));

            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

}
