/*
 * Holds the process-wide Application that SDK code uses as its context, set from SzSDK.init, and
 * can start a file-cache check on a background pool thread.
 */
package com.draleza.sdk;

import android.app.Application;

import com.draleza.sdk.core.request.SzFileCaChe;
import com.draleza.sdk.core.utility.SzThreadManage;

public class SzApplication extends Application {
    private static volatile Application selfInstance = null;

    public static Application getInstance() {
        return selfInstance;
    }

    public static void setInstance(Application application) {
        if (SzApplication.selfInstance == application) {
            return;
        }
        SzApplication.selfInstance = application;
    }

    /**
     * SzSDK.init calls this only when the host Application subclasses this class. The cache check
     * runs on a pool thread, not on the caller's thread.
     */
    protected void initCache() {
        SzThreadManage.getSomeThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                SzFileCaChe.checkCacheClean();
            }
        });
    }

}
