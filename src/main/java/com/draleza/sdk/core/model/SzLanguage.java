package com.draleza.sdk.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A language as the server describes it: {"id": 0, "language": "english", "name": "English"}.
 * "language" is the id sent with requests, "name" the text shown to the player.
 */
public class SzLanguage implements Serializable {
    public int id;
    public String language = "";
    public String chinaLanguageName = "";

    public SzLanguage() {
        super();
    }

    /**
     * Never returns null; fields missing from the text stay empty.
     */
    public static SzLanguage getInstance(String json) {
        SzLanguage res = new SzLanguage();
        try {
            JSONObject object = new JSONObject(json);
            res.id = object.optInt("id", 0);
            res.language = object.optString("language", "");
            res.chinaLanguageName = object.optString("name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The inverse of getInstance; "" on failure.
     */
    public String toJsonString() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("language", language);
            object.put("name", chinaLanguageName);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
