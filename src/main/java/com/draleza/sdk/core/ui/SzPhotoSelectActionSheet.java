/*
 * Bottom action sheet shown as a full-screen PopupWindow over an activity's content view, with
 * pick-photo, take-photo and modify-nick buttons that callers wire up through the public fields.
 * Layout and view ids are looked up by resource name at runtime, so the named resources must exist
 * in the host app's package. Tapping the root area or the cancel button dismisses it. showAct
 * fades in the dimmed backdrop and slides the panel up.
 */
package com.draleza.sdk.core.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class SzPhotoSelectActionSheet {
	protected Context mContext;
	protected LayoutInflater inflater;
	
	
	protected PopupWindow mPop;
	/**
	 * These are public so callers attach their own click listeners; the sheet sets none on them.
	 */
	public Button chosePic;
	public Button tackPic;
	public Button modifyNick;
	private View mainView;
	private View backView;
	
	public SzPhotoSelectActionSheet(Context context) {
		this.mContext = context;
		this.inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View popView = inflater.inflate(
				findLayoutIdByName("photo_se_action_sheet"), null, false);

		mainView = popView.findViewById(findViewIdByName("pop_layout"));
		
		chosePic = (Button) popView
				.findViewById(findViewIdByName("action_se_pic"));
		tackPic = (Button) popView
				.findViewById(findViewIdByName("action_tack_pic"));
		modifyNick = (Button) popView
		.findViewById(findViewIdByName("action_modify_nick"));
		

		mPop = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// On older Android, a PopupWindow handles outside-touch and back-key dismissal only when
		// it has a background, hence the empty drawable.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		// 设置popView获取焦点,与onkeydown 配合可以实现返回键
		mPop.setFocusable(true);
		mPop.setAnimationStyle(android.R.style.Animation_Toast);
		
		backView = popView.findViewById(findViewIdByName("photo_se_action_sheet_blackview"));
		backView.setAlpha(0.6f);
		popView.findViewById(findViewIdByName("action_sheet_root"))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						disPop();
					}
				});
		popView.findViewById(findViewIdByName("action_cancel"))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						disPop();
					}
				});

	}

	public boolean isShow() {
		if(mPop!=null){
			return mPop.isShowing();
		}
		return false;
	}

	public void disPop() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * Any open sheet is closed first. The backdrop alpha then animates from 0 to 0.6 over 800 ms,
	 * while the panel slides from 350 px below its place to 0 over 200 ms.
	 */
	public void showAct(Activity act) {
		disPop();
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(backView, "alpha", 0,0.6f);
		anim.setDuration(800);
		anim.start();
		
		mPop.showAtLocation((View) act.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
		
		ObjectAnimator s =  ObjectAnimator.ofFloat(mainView, "translationY", 350,0);
		s.setDuration(200);
		s.start();
	}

	protected int findLayoutIdByName(String fileName) {
		int layoutId = mContext.getResources().getIdentifier(fileName,
				"layout", mContext.getPackageName());
		return layoutId;
	}

	/**
	 * getIdentifier returns 0 when no id of that name exists in the app package, and findViewById
	 * then gives null.
	 */
	protected int findViewIdByName(String key) {
		int viewId = mContext.getResources().getIdentifier(key, "id",
				mContext.getPackageName());
		return viewId;
	}

}
