package com.draleza.sdk.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draleza.sdk.core.utility.SzResourceManage;

/**
 * An attached picture on the service screen: the thumbnail and a delete button, from the
 * img_up_lay layout of the host package. The caller sets the bitmap, the layout params and the
 * delete listener.
 */
public class SzImgUpLay extends RelativeLayout {
	public ImageView imageView;
	public View closeBtn;

	public SzImgUpLay(Context context) {
		super(context);
		// Inflated straight into this view, so the fields are ready when the constructor returns.
		View.inflate(context, SzResourceManage.findLayoutIdByName("img_up_lay"), this);
		imageView = (ImageView) findViewById(SzResourceManage.findViewIdByName(context, "img_up_lay_imgview"));
		closeBtn = findViewById(SzResourceManage.findViewIdByName(context, "img_up_lay_closeBtn"));
	}
}
