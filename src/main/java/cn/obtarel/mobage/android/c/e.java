package cn.obtarel.mobage.android.c;

import android.util.Log;

/**
 * Only the Throwable overload of a and method e reach Log.e; the other methods drop their message.
 */
public class e {

	public static void a(String tag, String message) {
	}

	public static void a(String tag, String message, Throwable tr) {
		Log.e(tag, message, tr);
	}

	public static void b(String tag, String message) {
	}

	public static void c(String tag, String message) {
	}

	public static void d(String tag, String message) {
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
