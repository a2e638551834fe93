/*
 * Tracks how many activities are currently started so it can tell when the whole app moves between
 * foreground and background, and reacts to the one configured game activity. The counter rises in
 * onActivityStarted and falls in onActivityStopped. Going from 0 to 1 marks the foreground: the
 * session id is set for the foreground and time zone polling starts. Dropping back to 0 sets the
 * session id for the background. Resume and pause of the game activity show or hide the float view
 * only when the stored login setting and the API's isLoginState flag are both true. Destroying the
 * game activity while the count is zero stops polling and releases SzPay.
 */
package com.draleza.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;
import com.draleza.sdk.modules.dataanalytics.SzAbsTimeZoneSync;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.pay.SzPay;

/**
 * 生命周期监听
 */
public class SzLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero is what
     * isRunningBackground reports as background.
     */
    private int actCountInStack = 0;

    public SzLifeCycleCallback() {
        super();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SzLogger.debug("Created: " + activity.toString());

        // Each creation of the game activity clears isLoginState, so the float view stays hidden
        // on resume until that flag is set true again.
        if (this.isGameActivity(activity))
            SzOpenApi.getInstance().isLoginState = false;
    }

    /**
     * 游戏进入前台
     */
    public void onActivityStarted(Activity activity) {
        // Counted for every activity, not only the game activity. When A opens B, Android starts B
        // (count 2) before stopping A (count 1), so moving between screens never touches zero.
        this.actCountInStack++;

        // Only the 0 to 1 transition counts as entering the foreground; later starts just raise
        // the count.
        if (this.actCountInStack == 1) {
            SzLogger.debug("游戏 进入前台");

            SzBackground.getInstance(activity, SzOpenApi.getInstance())
                    .setSessionIdBeForeground();

            // 打开 AbsSzTimeZone 轮询
            SzAbsDataAnalyticsSDK absSzDataAnalyticsSDK = SzModulesManage
                    .getAbsSzDataAnalyticsSDK();
            // Either module may be absent; the null checks turn polling start into a no-op.
            if (absSzDataAnalyticsSDK != null) {
                SzAbsTimeZoneSync absSzTimeZone = absSzDataAnalyticsSDK
                        .getAbsSzTimeZoneSync();
                if (absSzTimeZone != null)
                    absSzTimeZone.startAsyncTimeZone();
            }
        }
    }

    /**
     * 更新显示前台悬浮球
     */
    public void onActivityResumed(Activity activity) {
        SzLogger.debug("Resumed: " + activity.toString());

        if (this.isGameActivity(activity)) {
            // Both the persisted login setting and the in-memory flag must agree before the float
            // view is shown.
            if (SzSettingDm.isLogin(activity) && SzOpenApi.getInstance().isLoginState) {
                SzAbsFloatViewLoader floatViewLoader = SzModulesManage
                        .getSzAbsFloatViewLoader();

                if (floatViewLoader != null) {
                    // The activity is set before showing so the view is attached to the one just
                    // resumed.
                    floatViewLoader.setActivity(activity);
                    floatViewLoader.showFloatView();
                }
            }
        }

        SzLogger.debug("actCountInStack: " + actCountInStack);
    }

    /**
     * 隐藏悬浮球
     */
    public void onActivityPaused(Activity activity) {
        SzLogger.debug("Paused: " + activity.toString());

        if (this.isGameActivity(activity)) {
            // Same gate as on resume, so hiding is only attempted when showing could have
            // happened.
            if (SzSettingDm.isLogin(activity) && SzOpenApi.getInstance().isLoginState) {
                SzAbsFloatViewLoader floatViewLoader = SzModulesManage
                        .getSzAbsFloatViewLoader();

                if (floatViewLoader != null)
                    floatViewLoader.hideFloatView();
            }
        }
    }

    public void onActivityStopped(Activity activity) {
        SzLogger.debug("Stop: " + activity.toString());
        this.actCountInStack--;

        // Background is detected when the count returns to zero, e.g. a single started activity
        // stopping takes it from 1 to 0.
        if (this.isRunningBackground()) {
            SzLogger.debug("游戏 进入后台");

            SzBackground.getInstance(activity, SzOpenApi.getInstance())
                    .setSessionIdBeBackground();
        }

        SzLogger.debug("actCountInStack: " + actCountInStack);
    }

    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
    }

    /**
     * 游戏退出
     */
    public void onActivityDestroyed(Activity activity) {
        SzLogger.debug("Destroy: " + activity.toString());
        // Cleanup needs both a zero count and the game activity; if another activity is still
        // started, destroying the game activity skips it.
        if (this.isRunningBackground() && this.isGameActivity(activity)) {
            SzLogger.debug("游戏 退出");

            // 关闭 AbsSzTimeZone 轮询
            SzAbsDataAnalyticsSDK absSzDataAnalyticsSDK = SzModulesManage
                    .getAbsSzDataAnalyticsSDK();
            if (absSzDataAnalyticsSDK != null) {
                SzAbsTimeZoneSync absSzTimeZone = absSzDataAnalyticsSDK
                        .getAbsSzTimeZoneSync();
                if (absSzTimeZone != null)
                    absSzTimeZone.stopAsyncTimeZone();
            }

            // Pay Release
            SzPay.release();

        }
    }

    private boolean isGameActivity(Activity activity) {
        // Compares the fully qualified class name, ignoring case, with the configured name, which
        // is read again on every call.
        return activity
                .getClass()
                .getName()
                .equalsIgnoreCase(
                        SzSdkConfigDm.getGameActivityName(SzApplication
                                .getInstance()));
    }

    public boolean isRunningBackground() {
        return this.actCountInStack == 0;
    }
}
