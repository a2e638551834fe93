/*
 * Backs the security-question picker: it lists questions, leaving out any whose key matches an
 * entry in unShowAbleList. Every update path (setUnShowAbleList, changeData, addData) runs
 * removeSame before redrawing, so the shown list holds no excluded key. Tapping a row stores it in
 * selectedQuestion, returns it to the hosting Activity as RESULT_OK under the extra key
 * "SzSafeQuestionSelecteAct", and finishes that Activity.
 */
package com.draleza.sdk.modules.user.draleza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleza.sdk.core.model.SzSafeQuestion;

import java.util.ArrayList;

public class SzQuestionSelecteListAdapter extends SzBaseAdapter {
	/**
	 * Typed as Activity because the row click calls setResult and finish on it.
	 */
	private Activity mContext;
	private ArrayList<SzSafeQuestion> dataArray = new ArrayList<SzSafeQuestion>();
	public SzSafeQuestion selectedQuestion;
	private ArrayList<SzSafeQuestion> unShowAbleList;

	static class ViewHolder {
		TextView questionTx;
	}

	/**
	 * Field initializers run before this body, so dataArray already exists when setUnShowAbleList
	 * filters it. Here it is still empty, so the call only stores the exclusion list.
	 */
	public SzQuestionSelecteListAdapter(Activity mContext, ArrayList<SzSafeQuestion> unShowAbleList) {
		super(mContext);
		this.mContext = mContext;
		setUnShowAbleList(unShowAbleList);
	}

	/**
	 * A null argument is ignored and the previous exclusion list is kept. Otherwise the stored
	 * list is refilled from data and applied to the current items; questions removed earlier are
	 * not brought back if the new list is shorter.
	 */
	public void setUnShowAbleList(ArrayList<SzSafeQuestion> data) {
		if (data != null) {
			if (unShowAbleList == null) {
				unShowAbleList = new ArrayList<SzSafeQuestion>();
			} else {
				unShowAbleList.clear();
			}
			unShowAbleList.addAll(data);
			removeSame(dataArray, unShowAbleList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies the items into its own list rather than keeping the caller's, then filters it.
	 */
	public void changeData(ArrayList<SzSafeQuestion> data) {
		dataArray.clear();
		dataArray.addAll(data);
		removeSame(dataArray, unShowAbleList);
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 */
	public void addData(ArrayList<SzSafeQuestion> data) {
		// Appends, then drops excluded questions as changeData does.
		dataArray.addAll(data);
		removeSame(dataArray, unShowAbleList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, findLayoutIdByName("cell_safe_question"), null);
			viewHolder.questionTx = (TextView) convertView.findViewById(findViewIdByName("cell_safe_question_name_tx"));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getView resets the row id to the position on each call, so it indexes
					// dataArray correctly after recycling.
					int index = v.getId();
					selectedQuestion = dataArray.get(index);
					notifyDataSetChanged();
					Intent intent = new Intent().putExtra("SzSafeQuestionSelecteAct", selectedQuestion);
					mContext.setResult(Activity.RESULT_OK, intent);
					mContext.finish();
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SzSafeQuestion item = dataArray.get(position);
		viewHolder.questionTx.setText(item.question);
		convertView.setId(position);
		// A row is highlighted when its key equals the selected question's key by ==; the else
		// branch resets recycled rows.
		if (selectedQuestion != null && item.key == (selectedQuestion.key)) {
			convertView.setBackgroundColor(0xffb3b3b3);
		} else {
			convertView.setBackgroundResource(findColorIdByName("clean"));
		}
		return convertView;
	}

	@Override
	public SzSafeQuestion getItem(int position) {
		return dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Removes from parent every item whose key equals the key of any item in children, and returns
	 * true if anything was removed. For example, parent keys 1, 2, 3 with child key 2 leave parent
	 * keys 1, 3.
	 */
	private boolean removeSame(ArrayList<SzSafeQuestion> parent, ArrayList<SzSafeQuestion> children) {
		// 未设置排除列表时无需移除
		if (children == null) {
			return false;
		}
		ArrayList<SzSafeQuestion> same = new ArrayList<SzSafeQuestion>();
		for (SzSafeQuestion oneItem : parent) {
			for (SzSafeQuestion towItem : children) {
				if (oneItem.key == towItem.key) {
					same.add(oneItem);
				}
			}
		}
		return parent.removeAll(same);
	}

}
