/*
 * Checks SzAbstractApi's JSON conversion. JsonToMap turns nested objects and arrays into maps and
 * lists, and a JSON null reads back as null. The result must survive a MessagePack write and read
 * unchanged. JsonToList turns an array into a list of its texts, and null into an empty list.
 */
package com.draleza.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SzAbstractApiTest {
    /**
     * An empty anonymous subclass is enough to get an instance, since the tests call only the
     * inherited converters.
     */
    private final SzAbstractApi api = new SzAbstractApi() {
    };

    @Test
    public void nestedJsonBecomesMapsAndListsThatMessagePackWrites() throws Exception {
        JSONObject json = new JSONObject("{\"level\":5,\"message\":[{\"act\":\"gain\",\"coin\":3}],"
                + "\"user\":{\"name\":\"a\",\"tags\":[1,2]},\"gone\":null}");

        Map<String, Object> map = api.JsonToMap(json);

        Map<?, ?> event = (Map<?, ?>) ((List<?>) map.get("message")).get(0);
        assertEquals("gain", event.get("act"));
        assertEquals(Arrays.asList(1, 2), ((Map<?, ?>) map.get("user")).get("tags"));
        assertNull(map.get("gone"));
        // The server reads what MessagePack writes: the same structure comes back as JSON.
        MessagePack msgpack = new MessagePack();
        // Round trip: write packs the map into bytes and read returns a Value whose toString is
        // parsed as JSON, so every nested map and list must be of a type MessagePack can write.
        Value value = msgpack.read(msgpack.write(map));
        JSONObject back = new JSONObject(value.toString());
        assertEquals("gain", back.getJSONArray("message").getJSONObject(0).getString("act"));
        assertEquals(2, back.getJSONObject("user").getJSONArray("tags").getInt(1));
    }

    @Test
    public void arrayBecomesAListOfTexts() throws Exception {
        assertEquals(Arrays.asList("aGVsbG8=", "d29ybGQ="),
                api.JsonToList(new JSONArray("[\"aGVsbG8=\",\"d29ybGQ=\"]")));
        // A null array yields an empty list rather than failing.
        assertEquals(Collections.emptyList(), api.JsonToList(null));
    }
}
