/*
 * Keeps integer counters in the app's private preference file named "preference", keyed by the
 * caller's string, such as last_read or a notice id.
 */
package cn.obtarel.mobage.android.notice;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.obtarel.mobage.android.util.Logger;

public class ReadCounter {

	public static int getLastRead(Activity activity, String key) {
		return 0;
	}

	public static void setLastRead(Activity activity, String key, int read) {
		SharedPreferences settings = activity.getSharedPreferences(
				"preference", 0);

		// commit writes synchronously before the method returns.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, read);
		editor.commit();
	}

	/**
	 * Reads the value, adds one and writes it back under the same key; an absent key counts as 0,
	 * so the first call stores 1.
	 */
	public static void incrementLastRead(Activity activity, String key) {
		Logger.logDebug("@", "@read+1");
		SharedPreferences settings = activity.getSharedPreferences(
				"preference", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, getSavedCount(activity, key) + 1);
		editor.commit();
	}

	/**
	 * Returns 0 when the key was never written.
	 */
	public static int getSavedCount(Activity activity, String key) {
		SharedPreferences settings = activity.getSharedPreferences(
				"preference", 0);
		return settings.getInt(key, 0);
	}
}
