package com.draleza.sdk.core.lifecycle;

import android.content.Context;
import android.os.SystemClock;

import com.draleza.sdk.core.api.SzOpenApi;

/**
 * Starts a new statistics session when the app comes back after a long time in the background.
 */
public class SzBackground {
    /**
     * Time in the background after which the statistics session id is renewed.
     */
    public static final long SESSION_TIMEOUT_MILLIS = 5 * 60 * 1000L;

    private static SzBackground instance;

    private final Context context;
    private final SzOpenApi openApi;
    /**
     * When the app last went to the background; 0 while it has not.
     */
    private long backgroundSince;

    private SzBackground(Context context, SzOpenApi openApi) {
        this.context = context.getApplicationContext();
        this.openApi = openApi;
    }

    public static synchronized SzBackground getInstance(Context context, SzOpenApi openApi) {
        if (instance == null) {
            instance = new SzBackground(context, openApi);
        }
        return instance;
    }

    public void setSessionIdBeForeground() {
        if (backgroundSince != 0
                && SystemClock.elapsedRealtime() - backgroundSince > SESSION_TIMEOUT_MILLIS) {
            openApi.updataSessionId(context);
        }
        backgroundSince = 0;
    }

    public void setSessionIdBeBackground() {
        backgroundSince = SystemClock.elapsedRealtime();
    }
}
