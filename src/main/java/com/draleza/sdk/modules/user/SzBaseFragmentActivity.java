/*
 * Serves as a base FragmentActivity for the SDK's user screens. onCreate re-points the shared
 * SzApplication instance and device info, applies the user's language, creates the SzTip used by
 * the progress and toast helpers, and registers a receiver that finishes the activity on the life
 * broadcast. Any code can call sendFinishBroad to close every live subclass at once, and onDestroy
 * dismisses the progress and unregisters that receiver. Resources are looked up by name in the
 * app's package rather than through R fields. A failed storage permission request with code 100
 * can show an explanation dialog.
 */
package com.draleza.sdk.modules.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzTip;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

/**
 * Activity的基类,工具类
 */
public abstract class SzBaseFragmentActivity extends FragmentActivity {
    /**
     * Created in onCreate, so the progress and toast helpers, and onDestroy, need onCreate to have
     * run first.
     */
    protected SzTip szTip;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private LifeBroadCastReceiver receive;

    public abstract void initView();

    public abstract void refreshData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first so the shared application instance and device data are set before the rest of
        // this setup; sendFinishBroad also sends through the application instance set here.
        reInit(this);
        upDataLanguage();
        szTip = new SzTip();
        /**
         * 注册广播接收者,不论哪一个psw/new/bind 的acti什么时候需要finish自己
         */
        receive = new LifeBroadCastReceiver();
        // Only the life action passes this filter, so each activity of this type that is still
        // registered finishes when sendFinishBroad is called.
        IntentFilter intentFilter = new IntentFilter(LifeBroadCastReceiver.ACT_LIFE_ACTION);
        registerReceiver(receive, intentFilter);
    }

    /**
     * 重新设置 SzApplication 实例并初始化设备信息
     */
    public static void reInit(Activity activity) {
        Application app = activity.getApplication();
        SzApplication.setInstance(app);
        SzDevice.init(activity);
    }

    /**
     * An inner, non-static class, so finish() closes the enclosing activity; each activity creates
     * and owns its own instance.
     */
    public class LifeBroadCastReceiver extends BroadcastReceiver {

        public static final String ACT_LIFE_ACTION = "com.draleza.sdk.act_safe_bind_new_account.life";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's action check, ignoring case; any other action is ignored.
            if (intent.getAction().equalsIgnoreCase(ACT_LIFE_ACTION)) {
                finish();
            }
        }
    }


    /**
     * Takes the language from SzLanguageManage.getUserLanguage and sets it as the app language;
     * runs in onCreate after reInit.
     */
    public void upDataLanguage() {
        //获取当前手机的首选语言
        SzLanguageManage.setAppLanguagId(this, SzLanguageManage.getUserLanguage(this).language);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 记录配置变化日志
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SzLogger.debug(getClass().getName() + "  onConfigurationChanged" + newConfig.toString());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress this activity left showing before the receiver is removed.
        disWaitProgress();
        unregisterReceiver(receive);
    }

    /**
     * Sends through the application context, so every activity of this type with a registered
     * receiver finishes, not just the caller; it needs the SzApplication instance that reInit
     * sets.
     */
    public static void sendFinishBroad() {
        Intent intent = new Intent();
        intent.setAction(LifeBroadCastReceiver.ACT_LIFE_ACTION);
        SzApplication.getInstance().sendBroadcast(intent);
    }

    protected int findLayoutIdByName(String str) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package,
        // and this and the other lookups return that 0 unchecked.
        int layoutid = getResources().getIdentifier(str, "layout", getPackageName());
        return layoutid;
    }

    protected int findDrawableIdByName(String str) {
        int drawableid = getResources().getIdentifier(str, "drawable", getPackageName());
        return drawableid;
    }

    protected String findStringByName(final String str) {
        // An unknown name yields id 0, and getString(0) throws Resources.NotFoundException.
        return getString(findStringIdByName(str));
    }

    public int findStringIdByName(final String str) {
        int stringid = getResources().getIdentifier(str, "string", getPackageName());
        return stringid;
    }

    protected View findViewByName(String str) {
        return findViewById(findViewIdByName(str));
    }

    protected int findViewIdByName(final String str) {
        int viewid = getResources().getIdentifier(str, "id", getPackageName());
        return viewid;
    }

    protected int findColorIdByName(final String str) {
        int colorid = getResources().getIdentifier(str, "color", getPackageName());
        return colorid;
    }

    public void showWaitProgress() {
        szTip.showWaitProgress(this);
    }

    public void disWaitProgress() {
        szTip.disWaitProgress();
    }

    public void showSucToast(String s) {
        szTip.showSucToast(s);
    }

    public void showSucToast(int textId) {
        szTip.showSucToast(textId);
    }

    public void showFailToast(String s) {
        szTip.showFailToast(s);
    }

    public void showFailToast(String currentModule, SzResponse szResponse) {
        szTip.showFailToast(currentModule, szResponse);
    }

    public void showFailToast(int textId) {
        szTip.showFailToast(textId);
    }


    protected void saveViewSate(TextView view, Bundle outState) {
        Parcelable p = view.onSaveInstanceState();
        // Keys the saved state by the view's id as a string, so two views with the same id share
        // one entry; restoreViewState must read with the same key.
        outState.putParcelable("" + view.getId(), p);
    }

    protected void restoreViewState(TextView view, Bundle savedInstanceState) {
        // Relies on saveViewSate having stored this view's id earlier; a missing key gives null
        // here.
        Parcelable p = savedInstanceState.getParcelable("" + view.getId());
        view.onRestoreInstanceState(p);
    }

    /**
     * 如果权限失败，在Sdk_Config里面设置下 permission_die 决定是否要弹窗提示
     */
    private PermissionListener listener = new PermissionListener() {
        // Granted requests need no action.
        @Override
        public void onSucceed(int requestCode) {
        }

        @Override
        public void onFailed(int requestCode) {
            // Only request code 100 is handled; failures for any other code are ignored.
            switch (requestCode) {
                case 100:
                    // Goes on only when no rationale should be shown for storage write access,
                    // which after a denial usually means the user chose not to be asked again.
                    if (!AndPermission.getShouldShowRationalePermissions(SzBaseFragmentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The stored permission_die flag gates the dialog and is set to true right
                        // after it is shown, so later failures skip the dialog while the flag
                        // stays set.
                        if (!SzSdkConfigDm.getPermissionDie(SzBaseFragmentActivity.this)) {
                            final SzTwoBtnDia upGradeDia = new SzTwoBtnDia(SzBaseFragmentActivity.this);
                            // Both buttons only close the dialog and the close button is hidden,
                            // so neither choice changes any setting.
                            upGradeDia.leftBtn.setText(getString(findStringIdByName("sure")));
                            upGradeDia.rightBtn.setText(getString(findStringIdByName("cancel")));
                            upGradeDia.tipsTx.setText(getString(findStringIdByName("permission_die_tip")));
                            upGradeDia.leftBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upGradeDia.cancel();
                                }
                            });
                            upGradeDia.rightBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upGradeDia.cancel();
                                }
                            });
                            upGradeDia.closeBtn.setVisibility(View.INVISIBLE);
                            upGradeDia.show();
                            SzSdkConfigDm.setPermissionDie(SzBaseFragmentActivity.this, true);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to AndPermission, which reports it to listener's onSucceed or onFailed
        // with the request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

}
