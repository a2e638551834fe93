/*
 * Sends a signed contact message through SzRequestManager.postApi for a logged-in player. The test
 * then checks on the test server that the request also carried the session id and the language
 * english.
 */
package com.draleza.sdk.core.request;

import static org.junit.Assert.assertEquals;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SzRequestManagerTest {

    @Test
    public void postApiSendsTheParamsWithTheSessionAndTheLanguage() throws Exception {
        TestHost.startLoggedInGame("pia@example.com", "secret1");
        String timestamp = String.valueOf(SzUtility.getTimestamp());
        Map<String, Object> params = new HashMap<>();
        params.put("cp_id", TestHost.CP_ID);
        params.put("game_id", String.valueOf(TestHost.GAME_ID));
        params.put("message", "Sent the old way.");
        params.put("timestamp", timestamp);
        // The sign is built from the CP id, the game id, this timestamp and the CP key.
        params.put("sign", SzUtility.getSign(TestHost.CP_ID, String.valueOf(TestHost.GAME_ID), timestamp, TestHost.CP_KEY));

        // run is called directly and the server's contacts are read right after, so the send must
        // complete within run.
        SzRequestManager.postApi(new SzRequest(new String[]{"cs", "contact_cs"}, params), new TestHost.Reply()).run();

        List<Map<String, Object>> contacts = TestHost.server().contacts();
        Map<String, Object> sent = contacts.get(contacts.size() - 1);
        assertEquals("Sent the old way.", sent.get("message"));
        // Neither session_id nor language is in params; postApi adds both.
        assertEquals(SzSettingDm.getSessionId(RuntimeEnvironment.getApplication()), sent.get("session_id"));
        assertEquals("english", sent.get("language"));
    }
}
