// Stand-in for the Google Play billing helper (IabHelper) and, behind it, the Play store, for runs
// and tests here. It answers unpaid: setup succeeds, the inventory holds no purchase, and a
// purchase flow ends in a failure result, so nothing is ever bought. Only test code in this
// package can replace the store (IabHelper.store). Not Google's code.
package com.draleza.utility.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Threads: setup, inventory and consume results are posted to the main looper (as if a billing
 * service answered); a purchase result is given inside handleActivityResult, on the thread that
 * calls it (the main thread, from Activity.onActivityResult). One asynchronous operation runs at
 * a time: queryInventoryAsync, launchPurchaseFlow and consumeAsync throw
 * IabAsyncInProgressException while another is running. A purchase flow runs from
 * launchPurchaseFlow until handleActivityResult receives its request code.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    /** The helper's own failures (not set up, store screen could not start). */
    static final int HELPER_ERROR = -1000;

    public static final String ITEM_TYPE_INAPP = "inapp";
    /** The store screen the purchase flow asks Android to start. */
    public static final String ACTION_STORE_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_ITEM_TYPE = "itemType";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The billing service and its account, as the helper sees it. This one answers: setup OK, and
     * every purchase unpaid (pay returns null). Test code in this package may put a subclass in
     * {@link #store} whose pay returns a Purchase. What the store owns lives in {@link #owned}:
     * a paid purchase is added, a query lists it, a consume removes it; a new store owns nothing.
     */
    static class Store {
        final List<Purchase> owned = new CopyOnWriteArrayList<Purchase>();

        /** Billing response code of setup; 0 = OK. */
        int setUp() {
            return BILLING_RESPONSE_RESULT_OK;
        }

        /** The store's answer to a purchase: the bought item, or null for unpaid. */
        Purchase pay(String sku, String developerPayload) {
            return null;
        }
    }

    /** The store every helper talks to. Only test code changes it. */
    static volatile Store store = new Store();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean debugLog;
    private volatile boolean setupStarted;
    private volatile boolean setupDone;

    private String asyncOperation;          // guarded by this; null when idle
    private int pendingRequestCode;         // guarded by this
    private String pendingSku;
    private String pendingPayload;
    private Store pendingStore;
    private OnIabPurchaseFinishedListener pendingListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The stand-in needs neither the context nor the key: it verifies no signature.
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /** Connects to the store; the listener hears the result later on the main thread. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupStarted) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        setupStarted = true;
        final Store s = store;
        mainHandler.post(new Runnable() {
            public void run() {
                int code = s.setUp();
                setupDone = code == BILLING_RESPONSE_RESULT_OK;
                debug("setup finished with " + code);
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(code,
                            setupDone ? "Setup successful." : "Error checking for billing support."));
                }
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        final Store s = store;
        mainHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                Inventory inventory = null;
                if (!setupDone) {
                    result = notSetUp();
                } else {
                    inventory = new Inventory(s.owned);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                }
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            }
        });
    }

    /**
     * Starts the store screen with act.startActivityForResult(intent, requestCode). The flow ends
     * when handleActivityResult gets that request code back.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        if (!setupDone) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(notSetUp(), null);
            }
            return;
        }
        Intent intent = new Intent(ACTION_STORE_PURCHASE);
        intent.setPackage(STORE_PACKAGE);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_ITEM_TYPE, ITEM_TYPE_INAPP);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, extraData);
        synchronized (this) {
            pendingRequestCode = requestCode;
            pendingSku = sku;
            pendingPayload = extraData;
            pendingStore = store;
            pendingListener = listener;
        }
        debug("starting the store for " + sku + ", request code " + requestCode);
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            synchronized (this) {
                pendingListener = null;
                pendingStore = null;
            }
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(HELPER_ERROR, "Could not start the store: " + e), null);
            }
        }
    }

    /**
     * Returns false for any request code but the pending purchase's. For that one the store's
     * answer decides (the returning screen's result code and data are not read); the listener is
     * called before this returns, and true is returned.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        String sku;
        String payload;
        Store s;
        OnIabPurchaseFinishedListener listener;
        synchronized (this) {
            if (pendingStore == null || requestCode != pendingRequestCode) {
                return false;
            }
            sku = pendingSku;
            payload = pendingPayload;
            s = pendingStore;
            listener = pendingListener;
            pendingStore = null;
            pendingListener = null;
        }
        debug("store answered request " + requestCode + " (result code " + resultCode + ")");
        IabResult result;
        Purchase purchase = null;
        if (ownedPurchase(s, sku) != null) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
        } else {
            purchase = s.pay(sku, payload);
            if (purchase == null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid: " + sku);
            } else {
                s.owned.add(purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            }
        }
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        final Store s = store;
        mainHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                if (!setupDone) {
                    result = notSetUp();
                } else if (purchase == null || !ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Only in-app items can be consumed.");
                } else if (s.owned.remove(purchase) || removeByToken(s, purchase.getToken())) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } else {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
                }
                flagEndAsync();
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    private static Purchase ownedPurchase(Store s, String sku) {
        for (Purchase p : s.owned) {
            if (p.getSku() != null && p.getSku().equals(sku)) {
                return p;
            }
        }
        return null;
    }

    private static boolean removeByToken(Store s, String token) {
        for (Purchase p : s.owned) {
            if (p.getToken() != null && p.getToken().equals(token)) {
                return s.owned.remove(p);
            }
        }
        return false;
    }

    private static IabResult notSetUp() {
        return new IabResult(HELPER_ERROR, "IAB helper is not set up.");
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        debug("starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        debug("ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    private void debug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
