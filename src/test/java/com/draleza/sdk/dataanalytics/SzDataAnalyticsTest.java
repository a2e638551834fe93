/*
 * Tests the analytics path from the Unity bridge and SzDataAnalyticsSDK to the test server. Each
 * received log carries a message list of events, which events flattens in order. seen starts at
 * the number of events already received, and awaitEvent moves it past each event it returns, so
 * events from earlier tests and ones already checked are skipped. The tests check the player and
 * fields of item, resource and recharge events. They also check that events logged while the
 * server is down go to a fail file and are resent at the next init.
 */
package com.draleza.sdk.dataanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.utility.SzFile;
import com.draleza.stubs.ApiServer;
import com.draleza.utility.szsdk.SZSDKManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SzDataAnalyticsTest {

    /** Every event the server received, oldest first. */
    private static List<Map<?, ?>> events() {
        List<Map<?, ?>> events = new ArrayList<>();
        for (Map<String, Object> contents : TestHost.server().logs()) {
            // Each received log is a map whose message entry is a list of event maps.
            for (Object event : (List<?>) contents.get("message")) {
                events.add((Map<?, ?>) event);
            }
        }
        return events;
    }

    /** Events before this index were received before or were already awaited. */
    private int seen = events().size();

    /**
     * Waits for the next event of this act and for the end of its send: an event logged while a
     * send is in flight waits in the buffer for the next event.
     */
    private Map<?, ?> awaitEvent(String act) {
        // Also waiting for locked to be false makes sure the send that delivered the event has
        // ended, so a later event is not left in the buffer; Boolean.FALSE.equals counts a null as
        // still locked.
        TestHost.waitFor(() -> indexOf(act) >= 0 && Boolean.FALSE.equals(locked()));
        int index = indexOf(act);
        // Moving seen past the match makes the next call look only at later events.
        seen = index + 1;
        return events().get(index);
    }

    private int indexOf(String act) {
        List<Map<?, ?>> events = events();
        // Scans from seen and returns the first event of this act, or -1.
        for (int i = seen; i < events.size(); i++) {
            if (act.equals(events.get(i).get("act"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the private locked field that the SzDataAnalytics singleton has from
     * SzAbstractFileLogger.
     */
    private static Object locked() {
        try {
            Field f = SzAbstractFileLogger.class.getDeclaredField("locked");
            f.setAccessible(true);
            return f.get(SzDataAnalytics.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theBridgesEventsReachTheServerWithTheLoggedInPlayer() {
        String szId = TestHost.startLoggedInGame("events@example.com", "secret1");

        // The JSON text becomes key:value| pairs in tid; here gem:5| is kept and the name entry is
        // not.
        SZSDKManager.logUserItemInfo(100, 20, 3, 2, "{\"gem\":5,\"name\":\"x\"}");
        Map<?, ?> items = awaitEvent("user_item_info");
        SZSDKManager.logResourceInput(100, 20, 3, 2, "{\"gold\":7}", "quest");
        Map<?, ?> input = awaitEvent("resourceinput");
        SZSDKManager.logResourceOutput(100, 20, 3, 2, "not json", "shop");
        Map<?, ?> output = awaitEvent("resourceoutput");

        assertEquals(szId, items.get("uid"));
        assertEquals("gem:5|", items.get("tid"));
        assertEquals(100, ((Number) items.get("coin")).intValue());
        assertEquals("gold:7|", input.get("tid"));
        assertEquals("quest", input.get("item"));
        // Text that is not JSON gives an empty tid.
        assertEquals("", output.get("tid"));
        // Both sides are compared as text, whatever type game_id has in the event.
        assertEquals(String.valueOf(TestHost.GAME_ID), String.valueOf(items.get("game_id")));
    }

    @Test
    public void aRechargeIsLoggedOnceAPlayerIsLoggedIn() throws Exception {
        String szId = TestHost.startLoggedInGame("recharge@example.com", "secret1");
        // Before any level or area is set, the default record has neither.
        JSONObject unset = SzDataAnalyticsVo.initDaVo().toJsonObject();
        assertFalse(unset.has("level") || unset.has("area_id"));

        // Calls SzDataAnalyticsSDK directly; the event's act is FB_Credit and value carries the
        // amount.
        SzDataAnalyticsSDK.logRecharge(1, 2, 3, 4, "order-9", "gem_pack", 4.99);

        Map<?, ?> recharge = awaitEvent("FB_Credit");
        assertEquals(szId, recharge.get("uid"));
        assertEquals(4.99, ((Number) recharge.get("value")).doubleValue(), 0.001);
    }

    @Test
    public void eventsThatFailToSendAreKeptAndResentAtTheNextInit() throws Exception {
        TestHost.startLoggedInGame("offline@example.com", "secret1");
        ApiServer server = TestHost.server();
        int port = URI.create(server.url()).getPort();
        SzFile failFile = new SzFile(RuntimeEnvironment.getApplication().getFilesDir().toString(),
                "dataAnalytics/dataAnalytics_fail.log");

        // With the server down the send fails and the event is written to the fail file;
        // restarting on the same port in finally keeps the shared server's url.
        server.stop();
        try {
            SZSDKManager.logUserItemInfo(1, 1, 1, 1, "{\"offline\":1}");
            TestHost.waitFor(() -> !failFile.read().isEmpty());
        } finally {
            server.start(port);
        }
        // Nothing new reached the server while it was down.
        assertEquals(seen, events().size());

        // A fresh SDK in the same files folder resends the failed event at init, after which the
        // fail file is emptied.
        TestHost.startInitialisedGame();
        Map<?, ?> resent = awaitEvent("user_item_info");
        assertEquals("offline:1|", resent.get("tid"));
        TestHost.waitFor(() -> failFile.read().isEmpty());
    }
}
