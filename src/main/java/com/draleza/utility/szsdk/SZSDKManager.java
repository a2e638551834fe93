/*
 * Bridges a Unity game to the SzSDK account SDK and its data analytics module. Init stores the
 * activity and registers three SDK callbacks. SDKInit, Login, LoginWithAccount and Logout queue
 * SDK calls on the main looper. Each callback reads the "code" field of the JSON reply, logs the
 * outcome and forwards the raw reply to a Unity method through UnitySendMessage on the UI thread.
 * Init must run first, because the queued SDK calls and the callback forwarding use the stored
 * activity. The log methods turn a JSON object of item counts into a map before handing it to the
 * analytics module.
 */
package com.draleza.utility.szsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.interfaces.SzLoginCallBack;
import com.draleza.sdk.core.interfaces.SzLogoutCallBack;
import com.draleza.sdk.core.interfaces.SzSdkInitCallBack;
import com.draleza.sdk.dataanalytics.SzDataAnalyticsSDK;
import com.draleza.utility.googleplay.IAPProxy;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SZSDKManager {
	static final String TAG = "SZSDKManager";
	static final String NativeObjectName = "SZSDKManager";

	/**
	 * SDK calls are posted here, so they run on the main thread whichever thread Unity calls from.
	 */
	static Handler mMainLooperHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set true only by the init callback when the reply's code is 0, and it gates Login and
	 * LoginWithAccount.
	 */
	public static boolean Initialized = false;
	/**
	 * Stored by SDKInit but passed to the SDK only after a successful init.
	 */
	public static boolean LogEnable = true;

	protected static Activity mActivity = null;

	/**
	 * Names of Unity methods on the NativeObjectName object that receive each raw SDK reply.
	 */
	static final String mInitCallbackName = "initCallback";
	static final String mLoginCallbackName = "loginCallback";
	static final String mLogoutCallbackName = "logoutCallback";

	static SzSdkInitCallBack mInitCallback = new SzSdkInitCallBack() {
		@Override
		public void onCallBack(String respone) {
			Log.i(TAG, "SzSdkInitCallBack - Respone:" + respone);

			// Cleared first, so a failed or unparsable reply leaves the SDK marked uninitialized.
			Initialized = false;

			try {
				JSONObject json = new JSONObject(respone);
				int code = json.getInt("code");

				if (code == 0) {
					Log.i(TAG, "SzSdkInitCallBack success!");
					Initialized = true;
					SzSDK.setLanguage(mActivity, SzSDK.LanguageType.English);
					SzSDK.setLogState(LogEnable);
				} else {
					Log.i(TAG, "SzSdkInitCallBack fail!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Forwarded whatever the outcome, including replies that failed to parse.
			ProcessCallbackOnUIThread(mInitCallbackName, respone);
		}
	};

	static SzLoginCallBack mLoginCallback = new SzLoginCallBack() {
		@Override
		public void onCallBack(String respone) {
			// Only the first 10 characters are logged; Math.min keeps substring in range, so a
			// 4-character reply is logged whole.
			Log.i(TAG, "SzLoginCallBack - Respone:" + respone.substring(0, Math.min(10, respone.length())));

			try {
				JSONObject json = new JSONObject(respone);
				int code = json.getInt("code");

				if (code == 0) {
					String szId = json.getString("sz_id");

					Log.i(TAG, "SzLoginCallBack success! SZ_ID = " + szId);
				} else {
					Log.i(TAG, "SzLoginCallBack fail!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ProcessCallbackOnUIThread(mLoginCallbackName, respone);
		}
	};

	static SzLogoutCallBack mLogoutCallback = new SzLogoutCallBack() {
		@Override
		public void onCallBack(String respone) {
			try {
				JSONObject json = new JSONObject(respone);
				int code = json.getInt("code");

				if (code == 0) {
					Log.i(TAG, "SzLogoutCallBack success!");
				} else {
					Log.i(TAG, "SzLogoutCallBack fail!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ProcessCallbackOnUIThread(mLogoutCallbackName, respone);
		}
	};

	public static void Init(Activity activity) {
		mActivity = activity;

		IAPProxy.OnCreate(activity);
		SzSDK.addSdkInitCallBack(mInitCallback);
		SzSDK.addLoginCallBack(mLoginCallback);
		SzSDK.addLogOutCallBack(mLogoutCallback);

		Initialized = false;
	}

	public static void SDKInit(final String cpId, final String cpKey, final int gameId, boolean log) {
		Log.i(TAG, "Init called!");

		// A repeated init is not run again; Unity's initCallback receives an empty string instead
		// of an SDK reply.
		if (Initialized == true) {
			Log.e(TAG, "SZSDK.init already done, do nothing and return.");
			ProcessCallbackOnUIThread(mInitCallbackName, "");
			return;
		}

		Log.i(TAG, "cpId = " + cpId + ",gameId = " + gameId
				+ ",log = " + log);

		mMainLooperHandler.post(new Runnable() {
			public void run() {
				SzSDK.init(mActivity, cpId, cpKey, gameId);
			}
		});

		// post only queues the init, so this value is set before the init runs and before its
		// callback applies it.
		LogEnable = log;
	}

	public static void Login() {
		Log.i(TAG, "Login called!");

		// Rejected without any Unity callback, so the Unity side gets no reply.
		if (Initialized == false) {
			Log.i(TAG, "Login Error!SDK is not initialized!");
			return;
		}

		mMainLooperHandler.post(new Runnable() {
			public void run() {
				SzSDK.login(mActivity);
			}
		});
	}

	public static void LoginWithAccount(final String userId, final String pwd) {
		Log.i(TAG, "LoginEx called!");

		if (Initialized == false) {
			Log.i(TAG, "LoginEx Error!SDK is not initialized!");
			return;
		}

		mMainLooperHandler.post(new Runnable() {
			public void run() {
				SzSDK.loginWithAccount(mActivity, userId, pwd);
			}
		});
	}

	/**
	 * Unlike Login, logout is not gated on Initialized.
	 */
	public static void Logout() {
		Log.i(TAG, "Init called!");

		mMainLooperHandler.post(new Runnable() {
			public void run() {
				SzSDK.logOut();
			}
		});
	}

	public static void SetLogoutCallback(String funcName) {
		// Not Implemented...
	}
	
	static void ProcessCallbackOnUIThread(final String funcName, final String arg) {
		Log.i(TAG, "Callback Called name = " + funcName);

		// Returns before forwarding when the target object name or method name is null or empty.
		if (IsNullOrEmpty(NativeObjectName) == true) {
			Log.e(TAG, "Error:NativeObjectName is not setted!");
			return;
		}

		if (IsNullOrEmpty(funcName) == true) {
			return;
		}

		// UnitySendMessage is called from the activity's UI thread, not from the SDK's callback
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				UnityPlayer.UnitySendMessage(NativeObjectName, funcName, arg);
			}
		});
	}

	static boolean IsNullOrEmpty(String str) {
    	return str == null || str.isEmpty();
    }

	public static void logUserItemInfo(int coin, int cash, int level, int areaId, String jsonItemDict) {
		HashMap<String, Integer> itemDict = jsonToHashmap(jsonItemDict);

		SzDataAnalyticsSDK.logUserItemInfo(coin, cash, level, areaId, itemDict);
	}
	
	public static void logResourceInput(int coin, int cash, int level, int areaId, String jsonItemDict, String channel) {
		HashMap<String, Integer> itemDict = jsonToHashmap(jsonItemDict);
		
		SzDataAnalyticsSDK.logResourceInput(coin, cash, level, areaId, itemDict, channel);
	}
	
	public static void logResourceOutput(int coin, int cash, int level, int areaId, String jsonItemDict, String channel) {
		HashMap<String, Integer> itemDict = jsonToHashmap(jsonItemDict);
		
		SzDataAnalyticsSDK.logResourceOutput(coin, cash, level, areaId, itemDict, channel);
	}
	
	/**
	 * Reads every key of a JSON object as an int, turning {"gem":5,"tag":"x"} into {gem=5}: keys
	 * whose values getInt rejects are skipped one by one, and an unparsable string yields an empty
	 * map.
	 */
	static HashMap<String, Integer> jsonToHashmap(String jsonStr) {
		JSONObject jsonObject = null;
		HashMap<String, Integer> result = new HashMap<String, Integer>();

		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (jsonObject != null) {
			Iterator<String> keysIter = jsonObject.keys();
			
			while (keysIter.hasNext()) {
				String key = keysIter.next();
				
				try {
					Integer value = jsonObject.getInt(key);
					result.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	} 
}
