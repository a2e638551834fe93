package com.draleza.sdk.core.logger.impl;

/**
 * Error messages, written like SzFileLogger's under the files folder (SzConst.LOG_FILE_PATH + "/error").
 */
public class SzErrorLogger extends SzFileLogger {
    private static SzErrorLogger instance;

    private SzErrorLogger() {
        super("error");
    }

    public static synchronized SzErrorLogger getInstance() {
        if (instance == null) {
            instance = new SzErrorLogger();
        }
        return withContext(instance);
    }
}
