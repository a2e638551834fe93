package com.draleza.sdk.core.api;

import com.draleza.sdk.core.request.SzResponse;

/**
 * Result of an asynchronous SDK call: codes 0, 1000 and -180 arrive in onSuccess, every other
 * code in onError.
 */
public interface SzCallBack {
    void onSuccess(SzResponse response);

    void onError(SzResponse response);
}
