package com.draleza.sdk.core.logger.impl;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;

/**
 * Error messages, written to the daily files under the files folder (SzConst.LOG_FILE_PATH + "/error").
 */
public class SzErrorLogger extends SzAbstractFileLogger {
    private static SzErrorLogger instance;

    private SzErrorLogger() {
        this.locked = false;
        this.logName = SzConst.LOG_FILE_PATH + "/error";
    }

    /**
     * The context is taken from the application once it is set; until then messages stay buffered.
     */
    public static synchronized SzErrorLogger getInstance() {
        if (instance == null) {
            instance = new SzErrorLogger();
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
