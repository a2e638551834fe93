package com.draleza.sdk.core.interfaces;

/**
 * Receives the JSON text {timestamp, msg, code} that SzCallBackManage builds for this flow.
 */
public interface SzRegisterCallBack {
    void onCallBack(String json);
}
