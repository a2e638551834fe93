/*
 * Backs a country-code list: each row shows "+" and the country code beside a flag image loaded
 * asynchronously from the item's countryImg. The selection is held in selectedCountryCode and
 * matched case-insensitively against each item's countryImg. The matching row gets the
 * bg_cell_country background, and its position is recorded in selectedIndex while it is drawn.
 * Tapping a row stores that row's countryImg as the selection and redraws the list.
 */
package com.draleza.sdk.modules.user.draleza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleza.sdk.R;
import com.draleza.sdk.core.model.SzCountryItem;
import com.draleza.sdk.core.request.SzImageLoader;

import java.util.ArrayList;

public class SzCountrySelecteListAdapter extends SzBaseAdapter {
	/**
	 * Holds the same context that is passed to the base class.
	 */
	private Context mContext;
	/**
	 * Updated only inside getView when the selected row is drawn, so it stays 0 until that row is
	 * rendered.
	 */
	private int selectedIndex = 0;
	private String selectedCountryCode = "";
	private ArrayList<SzCountryItem> bufData = new ArrayList<SzCountryItem>();
	SzImageLoader loader = new SzImageLoader();

	static class ViewHolder {
		TextView countryCodeTx;
		ImageView countryImg;
	}

	public SzCountrySelecteListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself, so later addData calls append to that same list.
	 */
	public void changeData(ArrayList<SzCountryItem> data) {
		bufData = null;
		bufData = data;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list; the highlight changes on the next redraw.
	 */
	public void setSelectedCountryCode(String countryCode) {
		this.selectedCountryCode = countryCode;
	}

	public String getSelectedCountryCode() {
		return selectedCountryCode;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void addData(ArrayList<SzCountryItem> data) {
		bufData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bufData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, findLayoutIdByName("cell_country"), null);
			viewHolder.countryCodeTx = (TextView) convertView.findViewById(findViewIdByName("cell_country_name_tx"));
			viewHolder.countryImg = (ImageView) convertView.findViewById(findViewIdByName("cell_country_img"));
			// The listener is attached once per inflated row. Because getView resets the row id to
			// its current position, v.getId() gives the right index into bufData even after the
			// row is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = v.getId();
					selectedCountryCode = bufData.get(index).countryImg;
					notifyDataSetChanged();
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SzCountryItem item = bufData.get(position);
		// Loads the flag into the reused ImageView; on failure the default drawable is set
		// explicitly.
		loader.asynDownloadImg(item.countryImg, viewHolder.countryImg, "country_img_default", new SzImageLoader.SzImageLoaderLis() {
			@Override
			public void onFailure(ImageView imgView, String requestUrl) {
				imgView.setImageResource(findDrawableIdByName("country_img_default"));
			}

			@Override
			public void onSuccess(ImageView imgView, Bitmap bimMap, String requestUrl) {
				imgView.setImageBitmap(bimMap);
			}
		});
		viewHolder.countryCodeTx.setText("+" + item.countryCode);
		convertView.setId(position);
		// Both branches set the background, so a recycled row does not keep an old highlight.
		if (!selectedCountryCode.equalsIgnoreCase(item.countryImg)) {
			convertView.setBackgroundResource(findColorIdByName("clean"));
		} else {
			selectedIndex = position;
			convertView.setBackgroundResource(R.drawable.bg_cell_country);
		}
		return convertView;
	}

	@Override
	public SzCountryItem getItem(int position) {
		return bufData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports item id 0.
		return 0;
	}

}
