/*
 * Lets the user pick a country from a list loaded from the server and stores the choice for later
 * phone-based forms. The adapter's selection is seeded from SzSettingDm before the data arrives.
 * Confirming writes the chosen code and image back to SzSettingDm and returns the item to the
 * caller under the extra key "SzCountrySelectAct". The selected code survives recreation through
 * the saved-instance bundle.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.model.SzCountryItem;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;
import com.draleza.sdk.modules.user.draleza.adapter.SzCountrySelecteListAdapter;

import java.util.ArrayList;

public class SzCountrySelectAct extends SzBaseFragmentActivity implements
		View.OnClickListener {
	public static final String TAG = "SzCountrySelectAct";

	private Button cancelBtn;
	private Button sureBtn;
	private ListView listView;

	private SzCountrySelecteListAdapter adapter;

	private  SzDraleZaUserApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_country_selecte"));
		initView();
		refreshData();
	}

	@Override
	public void initView() {
		sureBtn = (Button) findViewById(findViewIdByName("act_country_selecte_nav_sure_btn")); 
		sureBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(findViewIdByName("act_country_selecte_nav_cancel_btn")); 
		cancelBtn.setOnClickListener(this);

		api = SzDraleZaUserApi.getInstance();

		listView = (ListView)findViewById(findViewIdByName("act_country_selecte_lv")); 
		adapter = new SzCountrySelecteListAdapter(this);
		adapter.setSelectedCountryCode(SzSettingDm
				.getCountryImg(this));
		listView.setAdapter(adapter);
	}

	@Override
	public void refreshData() {
		showWaitProgress();
		// The list stays empty until this callback replaces the adapter data. An error shows a
		// toast only when SzError.checkResponseCode has not already handled the code.
		api.asynGetCountryData(new SzCallBack() {
			public void onSuccess(SzResponse response) {
				disWaitProgress();
				ArrayList<SzCountryItem> array = (ArrayList<SzCountryItem>) response.dataMod;
				adapter.changeData(array);
			}

			@Override
			public void onError(SzResponse r) {
				if (!SzError.checkResponseCode(szTip, r)) {
					showFailToast(getString(findStringIdByName("response_err")), r);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == cancelBtn) {
			finish();
		}else if (v == sureBtn) {
			//确定按钮
			if (adapter.getCount() != 0) {
				// Reached only when the adapter holds at least one row. With an empty list the
				// screen just finishes without setting RESULT_OK.
				SzCountryItem item = adapter.getItem(adapter.getSelectedIndex());
				SzSettingDm.setCountryCode(this, item.countryCode);
				SzSettingDm.setCountryImg(this, item.countryImg);
				setResult(RESULT_OK,getIntent().putExtra("SzCountrySelectAct", item));
			}
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "adapter" must match the one read in onRestoreInstanceState.
		outState.putString("adapter", adapter.getSelectedCountryCode());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so initView has already built the adapter that
		// receives the code.
		String data = savedInstanceState.getString("adapter");
		adapter.setSelectedCountryCode(data);
		adapter.notifyDataSetChanged();
	};
}
