/*
 * Owns the floating button and its menu for one activity at a time, as a lazily created singleton.
 * setActivity() tears down the previous set and builds a left panel, a right panel and the
 * draggable button, routing their clicks back here. showFloatView() and hideFloatView() add and
 * remove the button window. A tap on the button opens a PopupWindow holding the panel on the side
 * matching the button's edge. The menu entries start the settings or service screens or log out.
 * The idle timer reaches back through getmPopupWindow() and getMenuView() to dismiss the popup and
 * change the button image.
 */
package com.draleza.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.draleza.act.SzServiceAct;
import com.draleza.sdk.modules.user.draleza.act.SzSettingAct;

public class SzFloatViewLoader extends SzAbsFloatViewLoader implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * 持有activity，并在release时置null
     */
    private Activity activity;
    /**
     * The double-checked lock in getInstance() depends on volatile, so other threads see a fully
     * constructed instance.
     */
    private static volatile SzFloatViewLoader floatViewLoader;
    /**
     * hove menu view
     */
    private PopupWindow mPopupWindow;
    private SzFloatingLeftView floatingLeftView;
    private SzFloatingRightView floatingRightView;
    private SzFloatView floatView;
    /**
     * Tracks whether floatView is currently added to the window manager, so each add and each
     * remove happens only once.
     */
    private boolean isDisplay;

    private SzFloatViewLoader() {

    }

    public static SzFloatViewLoader getInstance() {
        if (floatViewLoader == null) {
            synchronized (SzFloatViewLoader.class) {
                if (floatViewLoader == null) {
                    floatViewLoader = new SzFloatViewLoader();
                }
            }
        }
        return floatViewLoader;
    }

    /**
     * 设置Activity
     */
    @Override
    public void setActivity(Activity activity) {
        // Rebuilds only when the activity changes; passing the same activity again keeps the
        // existing views, window and popup.
        if (this.activity == null || this.activity != activity) {
            release();
            this.activity = activity;
            init();
        }
    }

    private void init() {
        floatingLeftView = new SzFloatingLeftView(activity);
        // Every menu entry and both menu buttons route to onClick(), which tells them apart by
        // identity.
        floatingLeftView.logOutTx.setOnClickListener(SzFloatViewLoader.this);
        floatingLeftView.serviceTx.setOnClickListener(SzFloatViewLoader.this);
        floatingLeftView.settingTx.setOnClickListener(SzFloatViewLoader.this);

        floatingRightView = new SzFloatingRightView(activity);
        floatingRightView.logOutTx.setOnClickListener(SzFloatViewLoader.this);
        floatingRightView.serviceTx.setOnClickListener(SzFloatViewLoader.this);
        floatingRightView.settingTx.setOnClickListener(SzFloatViewLoader.this);

        floatingLeftView.menuBtn.setOnClickListener(SzFloatViewLoader.this);
        floatingRightView.menuBtn.setOnClickListener(SzFloatViewLoader.this);


        // Both panels start collapsed before any popup shows them.
        floatingLeftView.hideMenu();
        floatingRightView.hideMenu();

        windowParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getSystemService(
                Context.WINDOW_SERVICE);

        // The button's constructor fills in type, flags, gravity and size on windowParams, which
        // showFloatView() then hands to addView().
        floatView = new SzFloatView(activity, windowParams, windowManager);
        // A press hides the popup content without dismissing it, so the menu disappears during a
        // drag; the up listener dismisses the popup after an edge snap.
        floatView.setOnDownClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.getContentView().setVisibility(View.INVISIBLE);
                }
            }
        });
        floatView.setOnClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curryFloatViewShowOrHide();

            }
        });
        floatView.setOnUpClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // The menu buttons forward their touches to floatView, so dragging a panel's button moves
        // the floating window. Because floatView's onTouch consumes every event, taps on these
        // buttons reach the loader through floatView's click listener.
        floatingLeftView.menuBtn.setOnTouchListener(floatView);
        floatingRightView.menuBtn.setOnTouchListener(floatView);
        // A freshly built button is not yet added to any window.
        isDisplay = false;
        reloadLanguage();
    }

    /**
     * 隐藏悬浮窗
     */
    @Override
    public void hideFloatView() {
        // Dismisses the popup even when the button is not shown; the isDisplay check ensures the
        // window is removed only once.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (floatView != null && isDisplay) {
            SzLogger.debug("hideFloatView");
            windowManager.removeView(floatView);
            isDisplay = false;
        }
    }

    /**
     * 显示悬浮窗
     */
    @Override
    public void showFloatView() {
        // Does nothing until setActivity() has built floatView.
        if (!isDisplay && floatView != null) {
            SzLogger.debug("showFloatView");
            windowManager.addView(floatView, windowParams);
            isDisplay = true;
        }
    }

    @Override
    public void reloadLanguage() {
        floatingLeftView.reloadLanguage();
        floatingRightView.reloadLanguage();
    }

    /**
     * Package-level accessor for the idle timer; it returns null before the first open and after
     * release().
     */
    PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Returns null after release(), which the idle timer checks before changing the image.
     */
    SzFloatView getMenuView() {
        return floatView;
    }

    /**
     * 切换悬浮菜单的显示状态
     */
    private void curryFloatViewShowOrHide() {
        // An open popup is dismissed. Otherwise the menu opens, using the left panel while isRight
        // is false and the right panel while it is true.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            showMore(floatView, !floatView.isRight);
        }

    }

    @Override
    public void onClick(View v) {
        // Settings and service first toggle the popup closed, then start their activity with
        // FLAG_ACTIVITY_NEW_TASK; logout calls the SDK without toggling here.
        if (v == floatingLeftView.settingTx || v == floatingRightView.settingTx) {
            curryFloatViewShowOrHide();
            Intent mIntent =
                    new Intent(activity, SzSettingAct.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mIntent);
        } else if (v == floatingLeftView.serviceTx || v == floatingRightView.serviceTx) {
            curryFloatViewShowOrHide();
            Intent mIntent =
                    new Intent(activity, SzServiceAct.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mIntent);
        } else if (v == floatingLeftView.logOutTx || v == floatingRightView.logOutTx) {
            SzSDK.logOut();
        }else if(v == floatingLeftView.menuBtn || v == floatingRightView.menuBtn){
            curryFloatViewShowOrHide();
        }
    }

    /**
     * Returns true when the point lies within the view's on-screen bounds, edges included, and
     * false for a null view. A 100×50 view at (20,40) contains (120,90) but not (121,90).
     */
    private boolean checkDownPointInView(View view, float downX, float downY) {
        boolean isContainer = false;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (downX >= location[0] && downX <= location[0] + view.getWidth()
                    && downY >= location[1] && downY <= location[1] + view.getHeight()) {
                isContainer = true;
            }
        }
        return isContainer;
    }


    private int getScreenWidth() {
        DisplayMetrics dm = SzApplication.getInstance().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * Subtracts the content view's top offset unless the device utility reports the activity as
     * full screen.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = SzApplication.getInstance().getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        if (!SzDevice.isFullScreen(activity)) {
            screenHeight -= getTitleViewHeight();
        }
        return screenHeight;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name, giving 0 when the resource id
     * is absent.
     */
    private int getStatusHeight() {
        int statusBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Returns the content view's top position within its parent, or 0 when no activity is held.
     */
    private int getTitleViewHeight() {
        int contentTop;
        if (activity == null) {
            contentTop = 0;
        } else {
            contentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

        }
        return contentTop;
    }

    private void showMore(View menuBtn, Boolean leftSide) {
        // The popup is created once per setActivity() cycle, sized dp240 by dp50. A background
        // drawable is set together with outside-touchable so that a touch outside can dismiss it,
        // and animation style 0 turns off window animations.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(SzResourceManage.findDimenHightByName(activity,
                    "dp240"),
                    SzResourceManage.findDimenHightByName(activity, "dp50"));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setAnimationStyle(0);
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            SzFloatMenu content;
            // The text is refreshed on every open, so a changed language shows without rebuilding
            // the panels.
            if (leftSide) {
                floatingLeftView.reloadLanguage();
                content = floatingLeftView;
            } else {
                floatingRightView.reloadLanguage();
                content = floatingRightView;
            }

            /**
             * 注意要先测量,否则宽高取不到值
             */
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            /**
             * - PopupWindow的宽度
             */
            int mPopWidth = content.getMeasuredWidth();
            content.getMeasuredHeight();

            mPopupWindow.setContentView(content);
            content.setVisibility(View.VISIBLE);

            // 左侧菜单贴左边，右侧菜单贴右边
            View rootView = activity.findViewById(Window.ID_ANDROID_CONTENT);
            // The left panel sits at x 0. The right panel is shifted so its right edge meets the
            // content view's right edge: a 720-pixel panel in a 1080-pixel content view is placed
            // at 360. The popup's y follows the button window's y.
            int xOff = leftSide ? 0 : -mPopWidth + rootView.getWidth();
            mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY,
                    xOff,
                    windowParams.y);

            //show menu with animation
            content.showMenuWithAnimation();
            // Opening restarts the idle timer, so an untouched menu is dismissed after ten
            // seconds.
            SzFloatViewTime.getInstance().startAsyncTime();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Removes the window and drops these references; the panels and windowManager are kept
        // until the next init() replaces them.
        hideFloatView();
        activity = null;
        floatView = null;
        mPopupWindow = null;
        windowParams = null;
    }
}
