/*
 * Buffers log lines in memory and appends them in batches to a per-day file under the app's files
 * directory, inside the folder held in logName. log adds a message and then tries a flush. A flush
 * writes only once the buffer holds FLUSH_COUNT_LIMIT entries and locked is false. File names are
 * the date as yyyyMMdd plus ".log", and read and clear take that same date string. Every file
 * operation does nothing, or returns an empty list, until a context is set. Subclasses decide how
 * stored logs are resent.
 */
package com.draleza.sdk.core.logger;

import android.content.Context;

import com.draleza.sdk.core.utility.SzFile;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.ArrayList;

public abstract class SzAbstractFileLogger {
	/**
	 * With a limit of 5, the fifth buffered message triggers a write of all five.
	 */
	protected static final int FLUSH_COUNT_LIMIT = 5;
	protected static final int FLUSH_TIME_LIMIT = 30;

	protected static final String LOG_NAME = "/logger";

	protected ArrayList<String> buffer = new ArrayList<String>();
	protected Context context;
	protected String logName;
	protected Boolean locked;

	protected void log(String logMessage) {
		this.addBuffer(logMessage);
		this.flushBuffer();
	}

	protected void setContext(Context Context) {
		this.context = Context;
	}

	protected void setBuffer(ArrayList<String> Buffer) {
		this.buffer = Buffer;
	}

	protected void addBuffer(String logMessage) {
		this.buffer.add(logMessage);
	}

	protected void flushBuffer() {
		if (context == null)
			return;

		// locked blocks a second flush from starting while one is still writing.
		if (!locked && this.buffer.size() >= FLUSH_COUNT_LIMIT) {
			locked = true;

			// The buffer is copied and replaced before writing, so messages added during the write
			// land in the new list.
			ArrayList<String> bufLog = new ArrayList<String>();
			bufLog.addAll(this.buffer);
			this.setBuffer(new ArrayList<String>());
			this.saveLoggerFile(bufLog);

			locked = false;
		}
	}

	protected void saveLoggerFile(ArrayList buffer) {
		if (context == null)
			return;

		// The file is chosen by the current date, so each day's entries go to their own file.
		SzFile logFile = new SzFile(this.context.getFilesDir().toString()
				+ this.logName,
				SzUtility.getFormatDate(SzUtility.getTimestampInMillis(),
						"yyyyMMdd") + ".log");
		String LoggerLog = "";

		int bufferSize = buffer.size();
		for (int i = 0; i < bufferSize; i++) {
			// Newlines inside a message become "###" so each entry stays one line, e.g. "a\nb" is
			// stored as "a###b".
			LoggerLog += buffer.get(i).toString().replace("\n", "###") + "\n";
		}

		logFile.write(LoggerLog, true);
	}

	protected ArrayList<String> readLoggerFile(String logDateAsString) {
		if (context == null) {
			return new ArrayList<String>();
		}

		// Same folder and naming as saveLoggerFile, so passing a yyyyMMdd string reads that day's
		// file.
		SzFile logFile = new SzFile(
				this.context.getFilesDir().toString() + this.logName,
				logDateAsString + ".log");

		ArrayList<String> logList = logFile.read();

		return logList;
	}

	protected void clearLoggerFile(String filename) {
		if (context == null)
			return;

		SzFile logFile = new SzFile(this.context.getFilesDir().toString()
				+ this.logName, filename + ".log");
		logFile.delete();
	}

	abstract public void reSendLogFormLogFile();
}
