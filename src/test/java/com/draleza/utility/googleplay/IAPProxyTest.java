/*
 * Exercises IAPProxy's Unity entry points and reads each result from the matching Unity callback.
 * Before each test the proxy's static helper, availability flag and inventory are cleared and the
 * game is started. After each test IabHelper.store is replaced with a fresh default. Tests change
 * billing behaviour by installing a Store subclass that overrides setUp or pay. A purchase opens a
 * store screen for a result, which storeScreenCloses completes by handing RESULT_OK back to the
 * game activity.
 */
package com.draleza.utility.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.TestHost;
import com.draleza.utility.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The four billing calls as Unity makes them, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IAPProxyTest {
    /**
     * The activity that starts the store screen and receives its result.
     */
    private MainActivity game;

    @Before
    public void startTheGame() {
        // Static state left by an earlier test would let calls act as if already initialized;
        // clearing it makes every test start uninitialized.
        IAPProxy.mHelper = null;
        IAPProxy.mAvailable = false;
        IAPProxy.mInventory = null;
        game = TestHost.startGame();
    }

    @After
    public void unpaidStoreAgain() {
        // Tests that swapped the store leave a subclass behind; a fresh default keeps later tests
        // on the unpaid behaviour.
        IabHelper.store = new IabHelper.Store();
    }

    /**
     * n counts answers to that method. For example, the second init answer is read with n equal to
     * 2.
     */
    private static JSONObject answer(String method, int n) throws Exception {
        return new JSONObject(TestHost.awaitUnity(method, n));
    }

    private void initialize() throws Exception {
        IAPProxy.Initialize("{}");
        assertEquals(0, answer("initializeCallback", 1).getInt("result"));
    }

    /** Android hands the store screen's result back to the game activity. */
    private void storeScreenCloses(int requestCode) {
        // Waits until a started-for-result intent is queued, then takes it and checks its request
        // code before answering.
        TestHost.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, store.requestCode);
        // The empty result intent carries no purchase data, so the outcome depends on what the
        // store returns.
        shadowOf(game).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        TestHost.waitFor(() -> true);
    }

    @Test
    public void beforeInitializeEveryCallAnswersMinusOne() throws Exception {
        // None of these calls is preceded by Initialize, so all three answer -1.
        IAPProxy.QueryInventory();
        IAPProxy.Purchase("gem_pack", "p");
        IAPProxy.Consume("gem_pack");

        assertEquals(-1, answer("queryInventoryCallback", 1).getInt("result"));
        assertEquals(-1, answer("purchaseCallback", 1).getInt("result"));
        assertEquals(-1, answer("consumeCallback", 1).getInt("result"));
    }

    @Test
    public void initializeRegistersForPurchaseUpdatesAndAFailedSetupAnswersMinusOne() throws Exception {
        initialize();
        // Sending the purchase-update broadcast after Initialize yields an inventory answer with
        // an empty list, which shows that Initialize registered the receiver.
        game.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        assertEquals("[]", answer("queryInventoryCallback", 1).getString("info"));

        // A store whose setUp returns 3 makes the next Initialize answer -1. Queries then answer
        // -1 as they do before any Initialize.
        IabHelper.store = new IabHelper.Store() {
            @Override
            int setUp() {
                return 3;
            }
        };
        IAPProxy.Initialize("{}");
        assertEquals(-1, answer("initializeCallback", 2).getInt("result"));
        IAPProxy.QueryInventory();
        assertEquals(-1, answer("queryInventoryCallback", 2).getInt("result"));
    }

    @Test
    public void theUnpaidStoreBuysNothingAndABusyHelperAnswersMinusTen() throws Exception {
        initialize();
        IAPProxy.QueryInventory();
        JSONObject inventory = answer("queryInventoryCallback", 1);
        assertEquals(0, inventory.getInt("result"));
        assertEquals("[]", inventory.getString("info"));

        IAPProxy.Purchase("gem_pack", "order-1");
        // Waiting for the first store screen keeps the first purchase in flight, so the second
        // purchase meets a busy helper and answers -10.
        TestHost.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        IAPProxy.Purchase("gem_pack", "order-2");
        assertEquals(-10, answer("purchaseCallback", 1).getInt("result"));
        // A result that is not the store's passes through MainActivity unclaimed.
        shadowOf(game).callOnActivityResult(42, Activity.RESULT_OK, null);
        assertEquals(1, TestHost.unity("purchaseCallback").size());

        storeScreenCloses(IAPProxy.RC_REQUEST);
        JSONObject purchase = answer("purchaseCallback", 2);
        // With the default store the closed screen yields a failed purchase: result -1 and empty
        // info.
        assertEquals(-1, purchase.getInt("result"));
        assertEquals("", purchase.getString("info"));

        IAPProxy.Consume("gem_pack");
        // Nothing is owned after the failed purchase, so the consume answers -2.
        assertEquals(-2, answer("consumeCallback", 1).getInt("result"));
    }

    @Test
    public void aPaidPurchaseReachesUnityAndIsConsumedAfterAQuery() throws Exception {
        // pay echoes the requested sku and payload, so the productId and developerPayload that
        // reach Unity are the ones passed to Purchase.
        IabHelper.store = new IabHelper.Store() {
            @Override
            Purchase pay(String sku, String payload) {
                return new Purchase(IabHelper.ITEM_TYPE_INAPP, "GPA.1234", "com.draleza.sdk", sku,
                        1700000000000L, 0, payload, "token-1", "signature-1");
            }
        };
        initialize();

        IAPProxy.Purchase("gem_pack", "order-7");
        storeScreenCloses(IAPProxy.RC_REQUEST);
        JSONObject purchase = answer("purchaseCallback", 1);
        assertEquals(0, purchase.getInt("result"));
        JSONObject info = new JSONObject(purchase.getString("info"));
        assertEquals("gem_pack", info.getString("productId"));
        assertEquals("order-7", info.getString("developerPayload"));
        assertEquals("GPA.1234", info.getString("orderId"));

        // The query lists the paid item with the token the store returned; after the consume the
        // store owns nothing.
        IAPProxy.QueryInventory();
        JSONArray owned = new JSONArray(answer("queryInventoryCallback", 1).getString("info"));
        assertEquals("token-1", new JSONObject(owned.getString(0)).getString("token"));
        IAPProxy.Consume("gem_pack");
        assertEquals(0, answer("consumeCallback", 1).getInt("result"));
        assertTrue(IabHelper.store.owned.isEmpty());
    }
}
