/*
 * Backs a language list that reuses the safe-question cell layout. The selection starts as
 * SzLanguageManage.getUserLanguage for the given context and can be replaced with
 * setSelectedLanguage, which redraws the list. In getView, a row counts as selected when its
 * chinaLanguageName equals the selection's, ignoring case. The selected row is drawn grey with
 * white text, and every other row white with black text.
 */
package com.draleza.sdk.modules.user.draleza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.utility.SzLanguageManage;

import java.util.ArrayList;

/**
 * Lists languages by chinaLanguageName and highlights the current one. The rows have no click
 * handler, so selection is set through setSelectedLanguage.
 */
public class SzLanguageSelecteListAdapter extends SzBaseAdapter {

	private ArrayList<SzLanguage> bufData = new ArrayList<SzLanguage>();
	/**
	 * May be null, in which case no row is highlighted.
	 */
	private SzLanguage selectedLanguage ;
	static class ViewHolder {
		TextView	languageTx;
	}

	public SzLanguageSelecteListAdapter(Context context) {
		super(context);
		this.selectedLanguage = SzLanguageManage.getUserLanguage(context);
	}

	public void setSelectedLanguage(SzLanguage selectedLanguage) {
		this.selectedLanguage = selectedLanguage;
		notifyDataSetChanged();
	}

	public SzLanguage getSelectedLanguage() {
		return selectedLanguage;
	}

	/**
	 * Keeps the caller's list itself; addData then appends to that same list.
	 */
	public void changeData(ArrayList<SzLanguage> data) {
		bufData = null;
		bufData = data;
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 */
	public void addData(ArrayList<SzLanguage> data) {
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
			convertView = View.inflate(mContext, findLayoutIdByName("cell_safe_question"), null);
			viewHolder.languageTx = (TextView) convertView.findViewById(findViewIdByName("cell_safe_question_name_tx"));
			convertView.setBackgroundResource(findDrawableIdByName("clean"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SzLanguage  item = bufData.get(position);
		viewHolder.languageTx.setText(item.chinaLanguageName);
		convertView.setId(position);
		// Both branches set background and text color, so a recycled row never keeps a previous
		// row's highlight.
		if (null!=selectedLanguage && item.chinaLanguageName.equalsIgnoreCase(selectedLanguage.chinaLanguageName)) {
			  convertView.setBackgroundColor(0xffb3b3b3); 
			  viewHolder.languageTx.setTextColor(0xffffffff);
		} else {
			convertView.setBackgroundResource(findColorIdByName("white"));
			viewHolder.languageTx.setTextColor(0xff000000);
		}
		return convertView;
	}

	@Override
	public SzLanguage getItem(int position) {
		return bufData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
