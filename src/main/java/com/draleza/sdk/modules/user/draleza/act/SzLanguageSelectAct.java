/*
 * Shows server-provided languages and applies the user's pick when Done is pressed. It reuses the
 * safe-question selection layout and its list id. Tapping a row only marks it in the adapter. Done
 * compares the marked language with the current one by case-insensitive name, and only a real
 * change is saved, clears the cached user info and returns LAN_CHANGE_RESULT so the caller can
 * refresh.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.draleza.adapter.SzLanguageSelecteListAdapter;

import java.util.ArrayList;

public class SzLanguageSelectAct extends SzBaseFragmentActivity implements View.OnClickListener{

	
	private ImageButton navBackBtn;
	private Button doneBtn;
	private ListView lv;
	private SzLanguageSelecteListAdapter adapter;
	private ArrayList<SzLanguage>dataArray;
	/**
	 * Used directly as the result code, in place of RESULT_OK, so callers must test for this
	 * value.
	 */
	public final static int LAN_CHANGE_RESULT =87;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_safe_question_selecte"));
        initView();
        refreshData();
    }
	
	@Override
	public void initView() {
		(navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn")))
				.setOnClickListener(this);
		
		doneBtn = (Button) findViewById(findViewIdByName("act_sz_nav_right_btn"));
		
		doneBtn.setOnClickListener(this);
		// The shared navigation bar's right button is hidden by default here, so it is relabelled
		// and made visible to serve as Done.
		doneBtn.setText(getString(findStringIdByName("sure")));
		doneBtn.setVisibility(View.VISIBLE);
				
		dataArray = new ArrayList<SzLanguage>();
		lv = (ListView)findViewById(findViewIdByName("act_safe_question_selecte_lv"));
		adapter = new SzLanguageSelecteListAdapter(this);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SzLanguage selecteLan = adapter.getItem(position);
				adapter.setSelectedLanguage(selecteLan);
			}
		});
	}

	@Override
	public void refreshData() {
		showWaitProgress();
		SzDraleZaUserApi.getInstance().asynGetLanguageList(new SzCallBack(){
			public void onSuccess(SzResponse response) {
				disWaitProgress();
				// Replaces the empty list created in initView with the server's list, and the
				// adapter takes the same list.
				dataArray = (ArrayList<SzLanguage>) response.dataMod;
				adapter.changeData(dataArray);
			}
			@Override
			public void onError(SzResponse r) {
				if (!SzError.checkResponseCode(szTip,r)) {
					showFailToast(getString(findStringIdByName("response_err")),r);
				}
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		if (v == navBackBtn) {
			finish();
		}else if (v==doneBtn) {
			SzLanguage selecteLan = adapter.getSelectedLanguage();
			String currentLanName = SzLanguageManage.getUserLanguage(this).language;
			
			// Comparing ignores case, so "EN" and "en" count as the same language and nothing is
			// saved. Without a change the screen finishes with no result set.
			if  (!selecteLan.language.equalsIgnoreCase(currentLanName)){
				SzLanguageManage.setUserLanguage(this,selecteLan);
				SzLanguageManage.setAppLanguagId(this,selecteLan.language);
				// Cached user info is dropped so it is fetched again after the language change.
				SzBaseApi.cleanUserInfoCache();
				setResult(LAN_CHANGE_RESULT,getIntent());
			}
			finish();
		}
	}
}
