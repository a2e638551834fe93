/*
 * Runs a single ten-second idle countdown on a java.util.Timer. When it fires, the work is posted
 * to the main thread, which dismisses the loader's popup, switches the button image and clears the
 * timer. Starting while a countdown is running does nothing.
 */
package com.draleza.sdk.floatview;

import android.os.Handler;
import android.os.Looper;

import com.draleza.sdk.core.utility.SzResourceManage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用来计算悬浮窗的时间，超过10S没有操作悬浮窗，就会Hide掉
 */
public enum SzFloatViewTime{
    INSTANCE;
    private Timer timer;
    private TimerTask task;

    private boolean isRuning;
    private Handler mHander;

    public static SzFloatViewTime getInstance() {
        return INSTANCE;
    }

    void startAsyncTime() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == task) {
            task = new TimerTask() {
                @Override
                public void run() {
                    doAction();
                }
            };
        }
        // A cancelled Timer or TimerTask cannot be scheduled again, which is why stopAsyncTime()
        // nulls both and this method recreates them.
        if (!isRuning) {
            isRuning = true;
            timer.schedule(task, 10 * 1000);
        }
    }

    void stopAsyncTime() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isRuning = false;
    }

    private void doAction() {
        // The Handler is bound to the main looper because view changes must not run on the timer
        // thread.
        if(mHander == null){
            mHander = new Handler(Looper.getMainLooper());
        }

        mHander.post(new Runnable() {
            @Override
            public void run() {
                SzFloatViewLoader loader = SzFloatViewLoader.getInstance();
                if (loader.getmPopupWindow() != null) {
                    loader.getmPopupWindow().dismiss();
                }
                if (loader.getMenuView() != null) {
                    loader.getMenuView().setImageResource(SzResourceManage.findDrawableIdByName(
                            "tabbox_s"));
                }
                stopAsyncTime();
            }
        });
    }

}
