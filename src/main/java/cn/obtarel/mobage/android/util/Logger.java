package cn.obtarel.mobage.android.util;

import android.util.Log;

/**
 * Only logWithThrowable and logError reach Log.e; the other methods drop their message.
 */
public class Logger {

	public static void logDebug(String tag, String message) {
	}

	public static void logWithThrowable(String tag, String message, Throwable tr) {
		Log.e(tag, message, tr);
	}

	public static void logInfo(String tag, String message) {
	}

	public static void logWarn(String tag, String message) {
	}

	public static void logVerbose(String tag, String message) {
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}
}
