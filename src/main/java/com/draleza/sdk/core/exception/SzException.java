package com.draleza.sdk.core.exception;

import com.draleza.sdk.core.logger.SzLogger;

public class SzException extends Exception {

    /**
     * Writes the message to Logcat (when logging is on) and to the error log file. Never throws.
     */
    public static void saveLog(String message) {
        try {
            SzLogger.error(message, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
