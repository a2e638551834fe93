/*
 * Implements the draggable floating button, an ImageView shown in its own window through the
 * WindowManager and layout params passed in; the constructor fills in those params directly.
 * onTouch() drives the behaviour. A press swaps the image, tells the down listener and stops the
 * idle timer. A move past a 10-pixel threshold drags the window. A release either reports a click
 * or snaps the button to the nearer screen edge with a short animation, and then restarts the idle
 * timer. Other views can use this instance as their touch listener, and their events then move
 * this window.
 */
package com.draleza.sdk.floatview;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draleza.sdk.core.utility.SzResourceManage;

public class SzFloatView extends ImageView implements View.OnTouchListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;

    /**
     * isMove is set once a move passes the 10-pixel threshold, and on release it decides whether
     * the gesture was a drag or a click.
     */
    private boolean isMove;
    /**
     * mTouchX/mTouchY hold the finger offset inside the view at press time, downX/downY hold the
     * raw press point used for the threshold, and moveX/moveY hold the latest raw point.
     */
    private float mTouchX;
    private float mTouchY;
    private float moveX;
    private float moveY;
    private float downX;
    private float downY;
    private View.OnClickListener onDownClickLis;
    private View.OnClickListener onClickLis;
    private View.OnClickListener onUpClickLis;
    private int screenWidth;
    /**
     * isUp is true only while updateViewPosition() runs from ACTION_UP, which selects the
     * edge-snap animation instead of direct dragging.
     */
    private boolean isUp;
    /**
     * Records the edge the button last snapped to; the loader opens the left panel while this is
     * false.
     */
    public boolean isRight = false;

    public SzFloatView(Context context, WindowManager.LayoutParams windowManagerParams,
                       WindowManager windowManager) {
        super(context);
        this.isMove = false;
        this.windowManager = windowManager;
        this.windowManagerParams = windowManagerParams;
        // The screen width is read once here, so edge snapping uses the width from construction
        // time.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        windowManagerParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the activity, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the button reach the windows behind it.
        windowManagerParams.flags = windowManagerParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // LEFT|TOP gravity makes x and y offsets from the top-left corner; the window starts at
        // (0,0) as a dp50 square.
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;
        windowManagerParams.width = SzResourceManage.findDimenHightByName(context, "dp50");
        windowManagerParams.height = SzResourceManage.findDimenHightByName(context, "dp50");
        setImageResource(SzResourceManage.findDrawableIdByName(
                "tabbox"));
        this.setOnTouchListener(this);
    }

    public void setOnDownClickListener(View.OnClickListener l) {
        this.onDownClickLis = l;
    }

    public void setOnUpClickListener(View.OnClickListener l) {
        this.onUpClickLis = l;
    }

    public void setOnClickLis(View.OnClickListener onClickLis) {
        this.onClickLis = onClickLis;
    }

    /**
     * 相应touch事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // isUp is cleared on every event, so only the ACTION_UP path can start the snap animation;
        // moveX and moveY always hold the current raw point.
        isUp = false;
        moveX = event.getRawX();
        moveY = event.getRawY();
        switch (event.getAction()) {
            // 手指按下时
            case MotionEvent.ACTION_DOWN:
                this.setImageResource(SzResourceManage.findDrawableIdByName(
                        "tabbox_s"));

                // The loader's down listener hides the content of an open popup while the button
                // is held.
                onDownClickLis.onClick(v);
                this.isMove = false;
                // getX/getY are relative to the touched view, so later placing the window at the
                // raw point minus this offset keeps it under the finger.
                mTouchX = event.getX();
                mTouchY = event.getY();
                downX = event.getRawX();
                downY = event.getRawY();
                // Stopping the idle timer here keeps the popup from being dismissed in the middle
                // of a gesture.
                SzFloatViewTime.getInstance().stopAsyncTime();
                break;

            // 手指移动时
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the press point, not from the last move. A drag begins
                // once either axis exceeds 10 pixels: 8 right and 12 down counts as a move.
                // Smaller offsets leave the window in place.
                int xMove = Math.abs((int) (event.getRawX() - downX));
                int yMove = Math.abs((int) (event.getRawY() - downY));
                if (xMove > 10 || yMove > 10) {
                    this.isMove = true;
                } else {
                    this.isMove = false;
                    break;
                }
                updateViewPosition();
                break;

            // 手指离开时
            case MotionEvent.ACTION_UP:
                this.setImageResource(SzResourceManage.findDrawableIdByName(
                        "tabbox"));

                // Snapping picks the nearer half of the screen. On a 1080-pixel screen, a release
                // at raw x 540 goes left to 0, while one at 541 goes right to 1080, which
                // updateViewPosition() then offsets by the view width.
                int halfScreen = screenWidth / 2;
                if (isMove) {
                    isUp = true;
                    this.isMove = false;
                    if (moveX <= halfScreen) {
                        moveX = 0;
                        isRight = false;
                    } else {
                        moveX = screenWidth;
                        isRight = true;
                    }
                    updateViewPosition();
                } else {
                    // A gesture without a drag is a tap, and the loader's click listener toggles
                    // the menu.
                    onClickLis.onClick(v);
                }
                mTouchX = 0f;
                mTouchY = 0f;
                // Every release restarts the ten-second idle timer.
                SzFloatViewTime.getInstance().startAsyncTime();
                break;
        }
        // Returning true consumes the event, so a menu button that shares this listener does not
        // also fire its own click and toggle the menu a second time.
        return true;
    }

    /**
     * Reads the status bar dimension through reflection on the platform's internal resource class.
     * Any exception is printed and -1 is returned.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 更新位置
     */
    private void updateViewPosition() {
        // On release, the target x is the chosen edge: 0 on the left, or screen width minus view
        // width on the right. When the move is longer than 200 pixels, the keyframes overshoot by
        // bouncing 50 pixels back inward. For example, going from 700 to 0 runs 700, 0, 50, 0.
        // Only x is animated; y is unchanged.
        if (isUp) {
            final int oldPosX = windowManagerParams.x;
            int newPosX;
            if (isRight) {
                newPosX = (int) (moveX - this.getWidth());
            } else {
                newPosX = (int) moveX;
            }
            int jumpPosX = newPosX;
            if (Math.abs(oldPosX - newPosX) > 200) {
                if (newPosX <= 0) {
                    jumpPosX = newPosX + 50;
                } else {
                    jumpPosX = newPosX - 50;
                }
            }
            PropertyValuesHolder pvh_left = PropertyValuesHolder.ofInt(
                    "left", oldPosX, newPosX,
                    jumpPosX, newPosX
            );
            ValueAnimator ani = ValueAnimator
                    .ofPropertyValuesHolder(pvh_left)
                    .setDuration(200);
            ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int left = (int) valueAnimator.getAnimatedValue("left");
                    // Each frame writes x into the shared window params and pushes them with
                    // updateViewLayout().
                    windowManagerParams.x = left;
                    windowManager.updateViewLayout(SzFloatView.this, windowManagerParams);
                }
            });
            ani.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                // Both end and cancel call the up listener with a null view, which the loader uses
                // to dismiss the popup once the snap finishes.
                @Override
                public void onAnimationEnd(Animator animator) {
                    onUpClickLis.onClick(null);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    onUpClickLis.onClick(null);

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            ani.start();
        } else {
            // While dragging, the window's top-left is the raw finger point minus the press
            // offset. Pressing at (20,30) inside the button and moving to raw (400,600) puts the
            // window at (380,570).
            windowManagerParams.x = (int) (moveX - mTouchX);
            windowManagerParams.y = (int) (moveY - mTouchY);
            windowManager.updateViewLayout(SzFloatView.this, windowManagerParams);
        }

    }


}
