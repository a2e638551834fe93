/*
 * Shows a text message as a non-touchable overlay added directly to the WindowManager at the top
 * centre of the screen, then removes it after two or three seconds. One lazily created instance
 * holds a single reused view, its window params and the current Timer. show picks the duration,
 * wraps long text, removes any message still showing and then adds the new one. When the timer
 * expires, it posts the removal back to the view's thread.
 */
package com.draleza.sdk.core.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.utility.SzDevice;

import java.util.Timer;
import java.util.TimerTask;

public class SzToast {
	private static volatile SzToast instance;
	private WindowManager wdm;
	private View mView;

	private WindowManager.LayoutParams params;
	private Timer timer;
	private double time;
	/**
	 * The window manager comes from SzApplication rather than the passed context. The params are
	 * built once, offset 10 dp from the top, and reused for every message.
	 */
	private SzToast(Context context) {
		if (wdm == null) {
			synchronized (SzToast.class) {
				if (wdm == null) {
					wdm = ((WindowManager) SzApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));
					params = new WindowManager.LayoutParams();
					params.height = LayoutParams.WRAP_CONTENT;
					params.width = LayoutParams.WRAP_CONTENT;
					params.format = PixelFormat.TRANSLUCENT;
					params.type = LayoutParams.TYPE_TOAST;
					params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					params.y = SzDevice.dip2px(10);
				}
			}
		}
	}
	
	private static SzToast getInstance(Context context){
		if (instance == null) {
			synchronized (SzToast.class) {
				if (instance == null) {
					instance = new SzToast(context);
				}
			}
		}
		return instance;
	}
	
	public static void show(Context context,String tvString){
		// The weighted length counts each character in the basic CJK range as 2 and every other
		// character as 1. For example, two CJK characters plus "ok" give 6, so the toast lasts 2
		// s; above 20 it lasts 3 s.
		int value_length = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < tvString.length(); i++) {
            String temp = tvString.substring(i, i + 1);
            if (temp.matches(chinese)) {
            	value_length += 2;
            } else {
            	value_length += 1;
            }
        }
        int showTime = 2;
        if(value_length>20){
        	showTime = 3;
        }else{
        	showTime = 2;
        }
        // Text over 50 characters gets one line break after the 50th character; later text is not
        // broken again.
        if(tvString.length()>50){
        	StringBuilder sb=new StringBuilder(tvString);
        	sb.insert(50, "\n");
        	tvString = sb.toString();
        }
		SzToast toast = getInstance(context);
		toast.time = showTime;
		toast.cancel();
		toast.showMsg(context, tvString);
	}
	
	
	
	private void showMsg(Context c, String text){
		   mView = getToastView(c, text);
		   timer = new Timer();
		
		   if ((mView != null) && (mView.getParent() == null)){
			     wdm.addView(mView, params);
		   }
		
		   // Timer runs its task on a background thread, so the removal is handed to the view via
		   // post instead of touching the window here.
		   timer.schedule(new TimerTask(){
		           public void run(){
		        	   cancelInMain();
		           }
		     }, (long)(time * 1000.0D));
	}
	
	private void cancelInMain(){
		if (mView != null){
		     mView.post(new Runnable(){
		           public void run(){
		             try{
		            	 wdm.removeView(mView);
		             }catch (Exception e){
		                    e.printStackTrace();
		             }
		             if (timer != null){
		                    timer.cancel();
		             }
		           }
		     });
		   }
	}
	
	/**
	 * Removes the view at once only when it is attached, so calling this with nothing shown does
	 * nothing.
	 */
	private void cancel(){
		if ((mView != null) && (mView.getParent() != null))
		   {
		     wdm.removeView(mView);
		     if (timer != null) {
		       timer.cancel();
		     }
		   }
	}
	
	private View getToastView(Context mContext, String text){
	   if (mView == null){
	     mView = View.inflate(mContext, mContext.getResources().getIdentifier("sz_toast","layout", mContext.getPackageName()), null);
	   }
	   TextView tv = (TextView)mView.findViewById(mContext.getResources().getIdentifier("sz_toast_tx","id", mContext.getPackageName()));
	   tv.setText(text);
	   return mView;
	}
}
