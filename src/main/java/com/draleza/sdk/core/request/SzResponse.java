package com.draleza.sdk.core.request;

import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzUtility;

import org.json.JSONObject;

/**
 * One server reply: code, msg and timestamp, the whole reply as JSON in response, the raw text in
 * sourseStr, and whatever a caller parsed from it in dataMod.
 */
public class SzResponse {
    public int code;
    public String msg;
    public int timestamp;
    /**
     * The whole reply, {"code", "msg", "timestamp", ...}.
     */
    public JSONObject response;
    public Object dataMod;
    public String sourseStr;
    public Exception failException;
    private boolean fromCache;

    public SzResponse() {
    }

    /**
     * Parses reply text the way SzNetTool.checkData does: code and msg are required, timestamp is
     * optional; empty or unreadable text gives code 990 and an empty response.
     */
    public SzResponse(String json) {
        this.sourseStr = json;
        try {
            if (SzUtility.checkNull(json)) {
                throw new IllegalArgumentException("SzResponse input null");
            }
            response = new JSONObject(json);
            code = response.getInt("code");
            msg = response.getString("msg");
            if (response.has("timestamp")) {
                timestamp = response.getInt("timestamp");
            }
        } catch (Exception e) {
            response = new JSONObject();
            code = SzError.Error_JSON;
            msg = e.toString();
        }
    }

    public SzResponse(int code, String msg, boolean fromCache, JSONObject response) {
        this.code = code;
        this.msg = msg;
        this.fromCache = fromCache;
        this.response = response;
        if (response != null) {
            this.sourseStr = response.toString();
        }
    }

    /**
     * The config_version of this reply, "" when it has none.
     */
    public String getConfig_version() {
        if (response == null) {
            return "";
        }
        return response.optString("config_version", "");
    }
}
