// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here), for runs and tests;
// written from its one caller, SzFaceBookUser. Not the Facebook SDK.
package com.facebook;

import android.content.Context;

/** Keeps the application context; nothing else needs initialising here. */
public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
