/*
 * Parses reply texts with SzResponse. A full reply fills code, msg, timestamp, config version and
 * the parsed object, and keeps the raw text. A missing timestamp gives 0 and a missing config
 * version gives an empty text.
 */
package com.draleza.sdk.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SzResponseTest {

    @Test
    public void readsAGoodReplyWholeAndKeepsItsText() throws Exception {
        String text = "{\"code\":1000,\"msg\":\"ok\",\"timestamp\":1700000000,\"config_version\":\"3\","
                + "\"data\":{\"ApiServer\":\"http://x/\"}}";
        SzResponse r = new SzResponse(text);

        assertEquals(1000, r.code);
        assertEquals("ok", r.msg);
        assertEquals(1700000000, r.timestamp);
        assertEquals("http://x/", r.response.getJSONObject("data").getString("ApiServer"));
        assertEquals(text, r.sourseStr);
        assertEquals("3", r.getConfig_version());
    }

    @Test
    public void timestampAndConfigVersionAreOptional() {
        SzResponse r = new SzResponse("{\"code\":-103,\"msg\":\"wrong\"}");

        assertEquals(-103, r.code);
        assertEquals(0, r.timestamp);
        assertEquals("", r.getConfig_version());
    }

    @Test
    public void badOrIncompleteTextBecomesCode990WithAnEmptyReply() {
        // Null, empty, non-JSON text and an object without a code all become code 990 with an
        // empty JSON object as the response.
        for (String text : new String[]{null, "", "not json", "{\"msg\":\"no code\"}"}) {
            SzResponse r = new SzResponse(text);
            assertEquals(990, r.code);
            assertEquals(0, r.response.length());
            assertFalse(r.response.has("code"));
        }
    }
}
