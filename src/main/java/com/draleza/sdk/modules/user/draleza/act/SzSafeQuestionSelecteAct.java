/*
 * Shows a list of security questions to choose from. The adapter is built with the already
 * selected questions from the TAG extra and then given the full list from the ALL_DATA extra.
 * onCreate must call initView before refreshData, because refreshData passes its data to the
 * adapter that initView creates. The back button simply finishes without setting a result.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.draleza.sdk.core.model.SzSafeQuestion;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.draleza.adapter.SzQuestionSelecteListAdapter;

import java.util.ArrayList;

/**
 * 密保问题选择类
 */
public class SzSafeQuestionSelecteAct extends SzBaseFragmentActivity implements
		View.OnClickListener {
	private ListView lv;
	private SzQuestionSelecteListAdapter adapter;
	/**
	 * The empty list set in initView holds only until refreshData replaces it with the ALL_DATA
	 * extra.
	 */
	private ArrayList<SzSafeQuestion> dataArray;
	private ImageButton navBackBtn;
	public static final String TAG = "SzSafeQuestionSelecteAct";
	public static final String ALL_DATA = "all_data";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_safe_question_selecte"));
		initView();
		refreshData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(this);
		dataArray = new ArrayList<SzSafeQuestion>();
		lv = (ListView) findViewById(findViewIdByName("act_safe_question_selecte_lv"));
		ArrayList<SzSafeQuestion> selectedQuestions = (ArrayList<SzSafeQuestion>) getIntent()
				.getSerializableExtra(TAG);
		// The selected list is passed when the adapter is built, before changeData supplies the
		// full question list.
		adapter = new SzQuestionSelecteListAdapter(this, selectedQuestions);
		lv.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshData() {
		dataArray = (ArrayList<SzSafeQuestion>) getIntent()
				.getSerializableExtra(ALL_DATA);
		adapter.changeData(dataArray);
	}

	@Override
	public void onClick(View v) {
		if (v == navBackBtn) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both lists are written to the bundle under the same keys used for the intent extras.
		super.onSaveInstanceState(outState);
		// 保存所有密保问题数据
		outState.putSerializable(ALL_DATA, dataArray);
		// 已经选择的密保问题
		outState.putSerializable(TAG, getIntent().getSerializableExtra(TAG));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
