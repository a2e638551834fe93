/*
 * Bridges a Unity game to Google Play in-app billing through one IabHelper held in static fields.
 * Unity calls Initialize once, then QueryInventory, Purchase and Consume; each checks that setup
 * succeeded, starts the helper's asynchronous operation on the UI thread and returns at once. The
 * helper's listeners and the guard branches report back through the four callback methods, which
 * pack an integer result and an info string into JSON and send it to IAPProxyGameObject by
 * UnitySendMessage. Result codes are 0 for success, -1 for unavailable or failed, -2 for a product
 * missing from the cached inventory and -10 when another helper operation is running.
 */
package com.draleza.utility.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPProxy {
    private static final String TAG = "IAPProxy";

    // google play
    static final int RC_REQUEST = 10001; // activity request code

    /**
     * Null until Initialize runs; handleActivityResult and every operation check it first, and the
     * listeners return without reporting when it is null.
     */
    static IabHelper mHelper;
    /**
     * Only the setup listener sets this, to true after a successful setup, so calls made before
     * setup finishes get result -1 at once.
     */
    static boolean mAvailable;
    /**
     * Must be set through OnCreate before Initialize or any callback, since they call its methods
     * without a null check.
     */
    static Activity mActivity;
    /**
     * Replaced by each successful inventory query; Consume looks purchases up here, and the
     * purchase listener does not update it.
     */
    static Inventory mInventory;
    static IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Name of the Unity GameObject that receives every callback message.
     */
    static final String NativeObjectName = "IAPProxyGameObject";
    static final String NativeFuncNameInit          = "initializeCallback";

    public static void OnCreate(Activity a) {
        mActivity = a;
    }

    /**
     * Returns true only when the helper exists and claims the result, so the host activity handles
     * everything else; before Initialize it always returns false.
     */
    public static boolean handleActivityResult (int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "handleActivityResult(" + requestCode + "," + resultCode + "," + data);

        boolean ret = false;
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            ret = true;
        }

        return ret;
    }

    /**
     * The json argument is not read. Setup completes asynchronously, so the outcome reaches Unity
     * only through initializeCallback: -1 on failure, or 0 once the purchases-updated receiver is
     * registered.
     */
    public static void Initialize(String json)
    {
        Log.v(TAG, "Initialize called");

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

        // debug logging (for a production application, this should be false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure no receiver is registered and mAvailable stays false, so later
                // operations answer -1 without touching the helper.
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    mAvailable = false;
                    complain("IAP mAvailable = false");
                    initializeCallback(-1);
                    return;
                } else {
                    mAvailable = true;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                // The receiver must be registered after IabHelper is set up.
                IabBroadcastReceiver.IabBroadcastListener listener = new IabBroadcastReceiver.IabBroadcastListener() {
                    public void receivedBroadcast() {
                        // Received a broadcast notification that the inventory of items has changed
                        Log.d(TAG, "Received broadcast notification. Querying inventory.");
                        try {
                            // This query's result goes through mQueryInventoryListener, so Unity
                            // receives a queryInventoryCallback it did not request whenever Play
                            // broadcasts changed purchases.
                            mHelper.queryInventoryAsync(mQueryInventoryListener);
                        }
                        catch (IabHelper.IabAsyncInProgressException e) {
                            complain("Error querying inventory. Another async operation in progress.");
                        }
                    }
                };

                // Registered on mActivity; initializeCallback(0) is sent only after this step.
                mBroadcastReceiver = new IabBroadcastReceiver(listener);
                final IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                initializeCallback(0);
            }
        });
    }

    public static void QueryInventory()
    {
        Log.v(TAG, "QueryInventory called");

        // Answers -1 synchronously when setup has not succeeded; otherwise the outcome arrives
        // later through the query listener.
        if (mHelper == null
                || mAvailable == false)
        {
            queryInventoryCallback(-1, null);
            return ;
        }
        
        mActivity.runOnUiThread(new Runnable () {
            public void run () {
                try {
                    mHelper.queryInventoryAsync(mQueryInventoryListener);
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                    // -10 separates a busy helper from a billing failure, which is -1.
                    queryInventoryCallback(-10, null);

                }
            }
        });
    }

    public static void Purchase(final String productId, final String payLoad)
    {
        Log.v(TAG, "Purchase called: pid = " + productId + ",payLoad = " + payLoad);
        if (mHelper == null
                || mAvailable == false)
        {
            purchaseCallback(-1, null);
            return ;
        }
        
        mActivity.runOnUiThread(new Runnable () {
            public void run () {
                try {
                    // RC_REQUEST tags the Play purchase screen; its result comes back through the
                    // activity's onActivityResult and handleActivityResult, which must be
                    // forwarded for the purchase listener to run. payLoad is passed as the
                    // developer payload and returns in the purchase JSON.
                    mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST, mPurchaseFinishedListener, payLoad);
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error launching purchase flow. Another async operation in progress.");
                    purchaseCallback(-10, null);
                }
            }
        });
    }

    public static void Consume(final String productId)
    {
        Log.v(TAG, "Consume called: pid = " + productId);

        // Consume needs a prior successful QueryInventory, because only that fills mInventory.
        if (mHelper == null
                || mInventory == null
                || mAvailable == false)
        {
            consumeCallback(-1);
            return ;
        }

        // Lookup uses the inventory from the last successful query; -2 means no purchase for
        // productId was found there.
        final Purchase p = mInventory.getPurchase(productId);
        if (p == null) {
            consumeCallback(-2);
            return ;
        }

        mActivity.runOnUiThread(new Runnable () {
            public void run () {
                try {
                    mHelper.consumeAsync(p, mConsumeFinishedListener);
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                    consumeCallback(-10);
                }
            }
        });
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                queryInventoryCallback(-1, null);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Caching the inventory here is what lets Consume find purchases.
            mInventory = inventory;

            // list all the items
            List<Purchase> plist = inventory.getAllPurchases();
            queryInventoryCallback(0, plist);
        }
    };

    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A null purchase becomes an empty info string through MakePurchaseJson.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                purchaseCallback(-1, purchase);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            purchaseCallback(0, purchase);
        }
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only the result code is reported, so Unity gets no product id back for the consumption.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                consumeCallback(0);
            }
            else {
                complain("Error while consuming: " + result);
                consumeCallback(-1);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    ////////// use json for interact with unity

    public static String MakeResponeJson(int result, String info) {
        // Builds {"result":r,"info":s}; a JSONException is only logged, and the object built so
        // far is still returned.
        JSONObject obj = new JSONObject();

        try {
            obj.put("result", result);
            obj.put("info", info);
        }
        catch (JSONException e)
        {
            Log.v(TAG,e.getMessage());
        }

        return obj.toString();
    }

    /**
     * Returns an empty string for null, so failed purchases still yield valid response JSON with
     * empty info. Field names follow the Purchase getters, except that getSku is sent as
     * productId.
     */
    public static String MakePurchaseJson(Purchase p) {

        if (p == null)
            return "";

        JSONObject obj = new JSONObject();
        try {
            obj.put("itemType",p.getItemType());
            obj.put("signature",p.getSignature());
            obj.put("orderId",p.getOrderId());
            obj.put("packageName",p.getPackageName());
            obj.put("productId",p.getSku());
            obj.put("purchaseTime",p.getPurchaseTime());
            obj.put("purchaseState",p.getPurchaseState());
            obj.put("developerPayload",p.getDeveloperPayload());
            obj.put("token",p.getToken());
            obj.put("autoRenewing",p.isAutoRenewing());
        }
        catch (JSONException e)
        {
            Log.v(TAG,e.getMessage());
        }

        return obj.toString();
    }

    /////////////// unity callbacks ===========================================

    public static void initializeCallback(int result) {

        Log.v(TAG, "initializeCallback: result = " + result);

        // Unlike the other callbacks, the Unity method name here comes from NativeFuncNameInit.
        final String json = MakeResponeJson(result, "");
        // The message is posted to the UI thread, as in every other callback here.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(TAG, "initializeCallback: json = " + json);
                UnityPlayer.UnitySendMessage(NativeObjectName, NativeFuncNameInit, json);
            }
        });
    }

    public static void queryInventoryCallback(int result, List<Purchase> plist) {
        Log.v(TAG, "queryInventoryCallback: result = " + result);

        String jsonPurchases = "";
        // A null list gives info "", an empty list gives "[]". Each purchase is added as a JSON
        // string, not an object, so Unity decodes twice: info into an array of strings, then each
        // string into a purchase object.
        if (plist != null) {
            JSONArray array = new JSONArray();
            for (int i = 0;i < plist.size();i++) {
                Purchase p = plist.get(i);
                String strP = MakePurchaseJson(p);
                array.put(strP);
            }

            jsonPurchases = array.toString();
        }

        final String json = MakeResponeJson(result, jsonPurchases);

        mActivity.runOnUiThread(new Runnable () {
                public void run () {
                UnityPlayer.UnitySendMessage(NativeObjectName, "queryInventoryCallback",json);
            }
        });
    }

    public static void purchaseCallback(int result, Purchase p) {
        Log.v(TAG, "purchaseCallback: result = " + result);

        // The purchase JSON becomes a string value in info, so it arrives escaped inside the
        // response.
        String jsonPurchase = MakePurchaseJson(p);
        final String json = MakeResponeJson(result, jsonPurchase);

        mActivity.runOnUiThread(new Runnable () {
            public void run () {
                UnityPlayer.UnitySendMessage(NativeObjectName, "purchaseCallback",json);
            }
        });
    }

    public static void consumeCallback(int result) {
        Log.v(TAG, "consumeCallback: result = " + result);

        // Info is always empty here.
        final String json = MakeResponeJson(result, "");

        mActivity.runOnUiThread(new Runnable () {
            public void run () {
                UnityPlayer.UnitySendMessage(NativeObjectName, "consumeCallback",json);
            }
        });
    }



    ///////////////////////////////////////////////////


    static void complain(String message) {
        // Only logs at error level; callers send their own result codes to Unity.
        Log.e(TAG, "**** IAP Helper Error: " + message);
    }

}
