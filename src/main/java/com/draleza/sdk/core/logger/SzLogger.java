/*
 * Static front for logging. Each public level method forwards to log, which can first hand the
 * message to a file logger picked by level: info, debug and error each have their own singleton.
 * It then writes to Logcat when SzConst.LOG_OPEN is set. The one-argument methods never log to
 * file.
 */
package com.draleza.sdk.core.logger;

import android.util.Log;

import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.impl.SzDebugLogger;
import com.draleza.sdk.core.logger.impl.SzErrorLogger;
import com.draleza.sdk.core.logger.impl.SzFileLogger;

/**
 * 各类型日志管理器，輸出至Logcat
 */
public class SzLogger {
	static String LOG_TAG = "SzLogger";

	private SzLogger() {
	}

	public static void info(String message) {
		SzLogger.log(Log.INFO, message, false);
	}

	public static void info(String message, Boolean isFileLog) {
		SzLogger.log(Log.INFO, message, isFileLog);
	}

	public static void debug(String message) {
		SzLogger.log(Log.DEBUG, message, false);
	}

	public static void debug(String message, Boolean isFileLog) {
		SzLogger.log(Log.DEBUG, message, isFileLog);
	}

	public static void error(String message) {
		SzLogger.log(Log.ERROR, message, false);
	}

	public static void error(String message, Boolean isFileLog) {
		SzLogger.log(Log.ERROR, message, isFileLog);
	}

	protected static void log(int level, String message, Boolean isFileLog) {
		// A null message is dropped before any file or Logcat output.
		if (message == null)
			return;

		if (isFileLog) {
			// Only the three levels passed by the public methods are matched; any other level
			// skips file logging.
			switch (level) {
			case Log.INFO:
				SzFileLogger.getInstance().log(message);
				break;
			case Log.DEBUG:
				SzDebugLogger.getInstance().log(message);
				break;
			case Log.ERROR:
				SzErrorLogger.getInstance().log(message);
				break;
			}
		}

		if (SzConst.LOG_OPEN) {
			// Every level is written with Log.i, so Logcat shows all messages at info priority
			// under one tag.
			Log.i(LOG_TAG, message);
		}
	}
}
