/*
 * Keeps a countdown going across app restarts. saveState stores the remaining seconds and the
 * current wall-clock time in the SharedPreferences file named at construction. checkResume later
 * subtracts the whole seconds that have passed and passes any positive remainder to the listener.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class ResumeCountDownTimerHelp {

	public interface CountDownTimerResumeLis {
		public void surplusSecond(long surplus);
	}

	private String fileName;

	public ResumeCountDownTimerHelp(String fileN) {
		this.fileName = fileN;
	}

	public void saveState(Context context, long cur) {
		saveTime(context, cur);
		saveTick(context, System.currentTimeMillis());
	}

	public void checkResume(Context context, CountDownTimerResumeLis lis) {
		// Elapsed milliseconds are divided by 1000 before the subtraction, so 60 saved seconds
		// with 15,500 ms elapsed give 60 - 15 = 45. With nothing saved, both reads default to 0,
		// the result is not positive and the listener is not called.
		long surplus = restTime(context) - (System.currentTimeMillis() - restTick(context)) / 1000;
		if (surplus > 0) {
			lis.surplusSecond(surplus);
		}
	}

	private void saveTime(Context context, long second) {
		SharedPreferences user = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		user.edit().putLong("second", second).apply();
	}

	private long restTime(Context context) {
		SharedPreferences user = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		long second = user.getLong("second", 0);
		return second;

	}

	private void saveTick(Context context, long tick) {
		SharedPreferences user = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		user.edit().putLong("tick", tick).apply();
	}

	private long restTick(Context context) {
		SharedPreferences user = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		long tick = user.getLong("tick", 0);
		return tick;

	}

}
