/*
 * Serializable security question holding a numeric key, the question text and an answer. It can be
 * built directly or from a JSON object, where the answer starts empty.
 */
package com.draleza.sdk.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SzSafeQuestion implements Serializable {
    /**
     * 問題的$id$號碼
     */
    public int key;

    /**
     * 問題描述
     */
    public String question;

    /**
     * 答案
     */
    public String anawer;

    /**
     * Private so instances come only from the public constructors or the JSON factory.
     */
    private SzSafeQuestion() {
        super();
    }

    public SzSafeQuestion(int key, String question, String anawer) {
        super();
        this.key = key;
        this.question = question;
        this.anawer = anawer;
    }

    public SzSafeQuestion(int key, String question) {
        super();
        this.key = key;
        this.question = question;
        // The answer starts as an empty string rather than null.
        this.anawer = "";
    }

    /**
     * Reads "key" as an int and "question" as a string. A missing field, a wrong type or a null
     * json is caught, and the method returns null instead of throwing.
     */
    public static SzSafeQuestion getInstanceWithJson(JSONObject json) {
        try {
            int key = json.getInt("key");
            String question = json.getString("question");
            SzSafeQuestion res = new SzSafeQuestion(key, question, "");

            return res;
        } catch (Exception e) {
            return null;
        }
    }
}
