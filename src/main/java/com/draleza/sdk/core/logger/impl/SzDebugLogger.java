package com.draleza.sdk.core.logger.impl;

/**
 * Debug messages, written like SzFileLogger's under the files folder (SzConst.LOG_FILE_PATH + "/debug").
 */
public class SzDebugLogger extends SzFileLogger {
    private static SzDebugLogger instance;

    private SzDebugLogger() {
        super("debug");
    }

    public static synchronized SzDebugLogger getInstance() {
        if (instance == null) {
            instance = new SzDebugLogger();
        }
        return withContext(instance);
    }
}
