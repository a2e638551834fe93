package com.draleza.sdk.core.api;

import android.os.Handler;
import android.os.Looper;

import com.draleza.sdk.core.request.SzNetTool;
import com.draleza.sdk.core.request.SzResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the API classes: the shared network tool, delivery of results on the main thread, and
 * JSON to the maps and lists that MessagePack writes.
 */
public abstract class SzAbstractApi {
    protected SzNetTool netTool = SzNetTool.getInstance();

    private static Handler mainHandler;

    protected SzAbstractApi() {
    }

    protected void runOnMianThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    protected void callSuccessInMainThread(final SzCallBack callBack, final SzResponse response) {
        if (callBack == null) {
            return;
        }
        runOnMianThread(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(response);
            }
        });
    }

    protected void callErrorInMainThread(final SzCallBack callBack, final SzResponse response) {
        if (callBack == null) {
            return;
        }
        runOnMianThread(new Runnable() {
            @Override
            public void run() {
                callBack.onError(response);
            }
        });
    }

    /**
     * Nested objects become maps, arrays become lists and JSON null becomes null. A null object
     * gives an empty map.
     */
    protected Map<String, Object> JsonToMap(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toPlain(object.opt(key)));
        }
        return map;
    }

    /**
     * Each element as text; a null array gives an empty list.
     */
    protected ArrayList<String> JsonToList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private Object toPlain(Object value) {
        if (value instanceof JSONObject) {
            return JsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.opt(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
