/*
 * Provides the slide-out menu panel shown beside the floating button, as a LinearLayout whose
 * subclass inflates a layout in init(). findView() then looks up the menu strip, its three text
 * entries, the button and the root view by resource name. The panel switches between a collapsed
 * width that shows only the button and an expanded width that also shows the menu, either at once
 * or through a 100 ms width animation. reloadLanguage() picks the entries' text from the current
 * user language each time it is called.
 */
package com.draleza.sdk.floatview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzResourceManage;

/**
 * Fields are protected and the methods package-level, so the loader in this package can attach
 * listeners to the entries and the button and drive opening and closing.
 */
public abstract class SzFloatMenu extends LinearLayout {
    protected View rootView;
    protected View menu;
    protected ImageView menuBtn;
    protected TextView settingTx;
    protected TextView serviceTx;
    protected TextView logOutTx;

    /**
     * Every constructor runs init() before findView(), because findView() searches children that
     * only exist once the subclass has inflated its layout into this view.
     */
    SzFloatMenu(Context context) {
        super(context);
        init();
        findView();
    }

    SzFloatMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        findView();
    }

    SzFloatMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        findView();
    }

    private void findView(){
        settingTx = findViewById(
                getResources().getIdentifier("float_view_setting_tx", "id",
                        getContext().getPackageName()));
        serviceTx = findViewById(
                getResources().getIdentifier("float_view_service_tx", "id",
                        getContext().getPackageName()));
        logOutTx = findViewById(
                getResources().getIdentifier("float_view_logout_tx", "id",
                        getContext().getPackageName()));
        menu = findViewById(getResources()
                .getIdentifier("float_view_menu", "id", getContext().getPackageName()));
        rootView = findViewById(getResources()
                .getIdentifier("rootView", "id", getContext().getPackageName()));
        menuBtn = findViewById(getResources()
                .getIdentifier("float_view_menuBtn", "id", getContext().getPackageName()));
        // The panel starts collapsed: the menu strip stays GONE until showMenu() or
        // showMenuWithAnimation() makes it visible.
        menu.setVisibility(GONE);
    }

    /**
     * Compares the user's language name case-insensitively against five fixed names, and each
     * match selects one suffixed set of string resources. Any other name, for example "German",
     * falls through to the same resources as "english". It writes to the three text fields, so it
     * must run after findView().
     */
    void reloadLanguage(){
        final String lanName = SzLanguageManage.getUserLanguage(getContext()).language;
        if (lanName.equalsIgnoreCase("Traditional Chinese")) {
            settingTx.setText(SzResourceManage.findStringByName("float_menu_setting_RTW"));
            serviceTx.setText(SzResourceManage.findStringByName("float_menu_service_RTW"));
            logOutTx.setText(SzResourceManage.findStringByName("float_menu_logout_RTW"));
        } else if (lanName.equalsIgnoreCase("chinese simple")) {
            settingTx.setText(SzResourceManage.findStringByName("float_menu_setting"));
            serviceTx.setText(SzResourceManage.findStringByName("float_menu_service"));
            logOutTx.setText(SzResourceManage.findStringByName("float_menu_logout"));
        } else if (lanName.equalsIgnoreCase("english")) {
            settingTx.setText(SzResourceManage.findStringByName("float_menu_setting_EN"));
            serviceTx.setText(SzResourceManage.findStringByName("float_menu_service_EN"));
            logOutTx.setText(SzResourceManage.findStringByName("float_menu_logout_EN"));
        } else if (lanName.equalsIgnoreCase("Thai")) {
            settingTx.setText(SzResourceManage.findStringByName("float_menu_setting_RTH"));
            serviceTx.setText(SzResourceManage.findStringByName("float_menu_service_RTH"));
            logOutTx.setText(SzResourceManage.findStringByName("float_menu_logout_RTH"));
        } else if (lanName.equalsIgnoreCase("Russian")) {
            settingTx.setText(SzResourceManage.findStringByName("float_menu_setting_RRU"));
            serviceTx.setText(SzResourceManage.findStringByName("float_menu_service_RRU"));
            logOutTx.setText(SzResourceManage.findStringByName("float_menu_logout_RRU"));
        } else {
            settingTx.setText(SzResourceManage.findStringByName("float_menu_setting_EN"));
            serviceTx.setText(SzResourceManage.findStringByName("float_menu_service_EN"));
            logOutTx.setText(SzResourceManage.findStringByName("float_menu_logout_EN"));
        }
    }

    /**
     * isShown() is true only when the menu and every ancestor are visible and attached to a
     * window, so a panel that is not on screen reports closed even if the menu itself is VISIBLE.
     */
    boolean isMenuOpen(){
        return menu.isShown();
    }

    protected abstract void init();

    /**
     * Toggles at once, using the same isShown() check as isMenuOpen(); showOrHideWithAnimation()
     * is the animated counterpart.
     */
    private void showOrHide() {
        if (menu.isShown()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Collapses to the button alone: the root shrinks to the dp50 dimension and the menu strip
     * becomes GONE. The menu's params are cast to RelativeLayout.LayoutParams, so the inflated
     * layout must place the menu inside a RelativeLayout, or the cast throws ClassCastException.
     */
    void hideMenu() {
        rootView.getLayoutParams().width = SzResourceManage.findDimenHightByName(getContext(), "dp50");
        /**
         * 先把宽度设为0，View不可见后需要width属性来表示尺寸
         */
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) menu.getLayoutParams());
        params.width = 0;
        menu.setLayoutParams(params);
        menu.setVisibility(View.GONE);
    }

    /**
     * Expands at once, with the root and the menu strip both set to the dp240 dimension. The root
     * width is written straight into its params, and the layout request from
     * menu.setLayoutParams() is what gets it applied.
     */
    void showMenu() {
        rootView.getLayoutParams().width =
                SzResourceManage.findDimenHightByName(getContext(), "dp240");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        params.width = SzResourceManage.findDimenHightByName(getContext(), "dp240");
        menu.setLayoutParams(params);
        menu.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the menu width from its current params width down to the button's laid-out width.
     * On the frame where the value equals endW, the menu becomes GONE and the root shrinks to that
     * same width. For example, the value runs from 720 to 150 for a 720-pixel menu and a 150-pixel
     * button. Before layout, getWidth() returns 0, so the target is 0.
     */
    void hideMenuWithAnimation() {
        final int endW = menuBtn.getWidth();
        ValueAnimator animator = ValueAnimator.ofInt(menu.getLayoutParams().width, endW);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                menu.getLayoutParams().width = (int) animation.getAnimatedValue();
                // 设置可视部分所占的尺寸
                menu.requestLayout();
                if ((int) animation.getAnimatedValue() == endW) {
                    // 动画结束的时候将菜单置为GONE
                    menu.setVisibility(View.GONE);
                    rootView.getLayoutParams().width = endW;
                }

            }
        });
        animator.setDuration(100).start();
        animator.start();
    }

    /**
     * Reverses the hide. The menu is made VISIBLE and the root widened to dp240 first, so the
     * strip has room to grow. Then the menu width animates from the button width up to dp240, and
     * the root is set to endW again on the last frame.
     */
    void showMenuWithAnimation() {
        menu.setVisibility(View.VISIBLE);
        rootView.getLayoutParams().width =
                SzResourceManage.findDimenHightByName(getContext(), "dp240");
        final int endW = SzResourceManage.findDimenHightByName(getContext(), "dp240");
        ValueAnimator animator = ValueAnimator.ofInt(menuBtn.getWidth(), endW);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                menu.getLayoutParams().width = (int) animation.getAnimatedValue();
                menu.requestLayout();
                if ((int) animation.getAnimatedValue() == endW) {
                    rootView.getLayoutParams().width = endW;
                }
            }
        });
        animator.setDuration(100).start();
        animator.start();
    }

    /**
     * The direction comes from isMenuOpen(), so a panel that is not attached to a window always
     * animates open.
     */
    void showOrHideWithAnimation() {
        if (isMenuOpen()) {
            hideMenuWithAnimation();
        } else {
            showMenuWithAnimation();
        }
    }
}
