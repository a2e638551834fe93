package com.draleza.sdk.core.logger.impl;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;

/**
 * Informational messages, written to the daily files under the files folder (SzConst.LOG_FILE_PATH + "/info").
 */
public class SzFileLogger extends SzAbstractFileLogger {
    private static SzFileLogger instance;

    private SzFileLogger() {
        this.locked = false;
        this.logName = SzConst.LOG_FILE_PATH + "/info";
    }

    /**
     * The context is taken from the application once it is set; until then messages stay buffered.
     */
    public static synchronized SzFileLogger getInstance() {
        if (instance == null) {
            instance = new SzFileLogger();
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
