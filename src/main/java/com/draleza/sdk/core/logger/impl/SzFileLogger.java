package com.draleza.sdk.core.logger.impl;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;

/**
 * Informational messages, written to the daily files under the files folder
 * (SzConst.LOG_FILE_PATH + "/info"). The debug and error loggers write the same way to their own
 * folders.
 */
public class SzFileLogger extends SzAbstractFileLogger {
    private static SzFileLogger instance;

    protected SzFileLogger(String folder) {
        this.locked = false;
        this.logName = SzConst.LOG_FILE_PATH + "/" + folder;
    }

    public static synchronized SzFileLogger getInstance() {
        if (instance == null) {
            instance = new SzFileLogger("info");
        }
        return withContext(instance);
    }

    /**
     * The context is taken from the application once it is set; until then messages stay buffered.
     */
    protected static <T extends SzFileLogger> T withContext(T logger) {
        if (logger.context == null) {
            logger.setContext(SzApplication.getInstance());
        }
        return logger;
    }

    @Override
    public void reSendLogFormLogFile() {
        // Local diagnostics only: nothing is sent anywhere.
    }
}
