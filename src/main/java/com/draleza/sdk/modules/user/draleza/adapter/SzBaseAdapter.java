/*
 * Base for the list adapters here: it stores the Context and looks up layout, drawable, string,
 * view-id and color resources by name. Each lookup calls getIdentifier on the application's
 * Resources with the context's package name. Subclasses call these helpers instead of using
 * generated R fields, and a name that does not exist yields 0.
 */
package com.draleza.sdk.modules.user.draleza.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.draleza.sdk.SzApplication;

public abstract  class SzBaseAdapter extends  BaseAdapter{

	/**
	 * Supplies the package name for the lookups and is used by subclasses to inflate rows.
	 */
	protected Context mContext;
	protected SzBaseAdapter(Context context) {
		super();
		mContext = context;
	}
	protected int findLayoutIdByName(String fileName) {
		int layoutId = SzApplication.getInstance().getResources().getIdentifier(fileName, "layout", mContext.getPackageName());
		return layoutId;
	}

	protected int findDrawableIdByName(String fileName) {
		int drawableId = SzApplication.getInstance().getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());
		return drawableId;
	}
	protected int findStringIdByName(String key) {
		int strId = SzApplication.getInstance().getResources().getIdentifier(key, "string", mContext.getPackageName());
		return strId;
	}
	protected int findViewIdByName(String key) {
		int viewId = SzApplication.getInstance().getResources().getIdentifier(key, "id", mContext.getPackageName());
		return viewId;
	}
	protected int findColorIdByName(String key) {
		int colorId = SzApplication.getInstance().getResources().getIdentifier(key, "color", mContext.getPackageName());
		return colorId;
	}
	

}
