package com.draleza.sdk.core.logger.impl;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;

/**
 * Debug messages, written to the daily files under the files folder (SzConst.LOG_FILE_PATH + "/debug").
 */
public class SzDebugLogger extends SzAbstractFileLogger {
    private static SzDebugLogger instance;

    private SzDebugLogger() {
        this.locked = false;
        this.logName = SzConst.LOG_FILE_PATH + "/debug";
    }

    /**
     * The context is taken from the application once it is set; until then messages stay buffered.
     */
    public static synchronized SzDebugLogger getInstance() {
        if (instance == null) {
            instance = new SzDebugLogger();
        }
        if (instance.context == null) {
            instance.setContext(SzApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void reSendLogFormLogFile() {
        // Local diagnostics only: nothing is sent anywhere.
    }
}
