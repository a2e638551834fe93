package com.draleza.sdk.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleza.sdk.R;
import com.draleza.sdk.core.utility.SzResourceManage;

/**
 * One row of the settings screen: an icon and a name, given by the XML attributes funtionDrawable
 * and funtionName (R.styleable.SettingFuntionView). The content is the view_setting_funtion layout
 * of the host package; the caller only sets a click listener on the row.
 */
public class SettingFuntionView extends LinearLayout {
	private ImageView funtionImg;
	private TextView funtionTx;

	public SettingFuntionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout and its ids are found by name, like the rest of the SDK. A missing name
		// resolves to 0, which fails the inflate.
		View.inflate(context, SzResourceManage.findLayoutIdByName("view_setting_funtion"), this);
		funtionImg = (ImageView) findViewById(SzResourceManage.findViewIdByName(context, "view_setting_funtion_img"));
		funtionTx = (TextView) findViewById(SzResourceManage.findViewIdByName(context, "view_setting_funtion_tx"));

		// The attribute ids are R.java's, pinned to the same values in res/values/public.xml.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingFuntionView);
		Drawable icon = a.getDrawable(R.styleable.SettingFuntionView_funtionDrawable);
		CharSequence name = a.getText(R.styleable.SettingFuntionView_funtionName);
		a.recycle();
		if (icon != null) {
			funtionImg.setImageDrawable(icon);
		}
		if (name != null) {
			funtionTx.setText(name);
		}
	}
}
