package app.render;

import android.content.Context;
import android.os.Vibrator;

import java.io.InputStream;

import game.myandroid.MainActivity;

/**
 * Asset and device helpers.
 */
public class AppUtils {

	/**
	 * Opens the specified file in the application assets and returns an
	 * InputStream to read from it, or null if it cannot be opened.
	 */
	public static InputStream openAsset(String file) {
		InputStream in = null;

		if (file != null) {
			// Collapse doubled slashes
			file = file.replace("//", "/");

			// A leading slash is stripped because asset paths are relative to the assets root; a
			// path without one gets a slash added and recurses exactly once.
			if (file.startsWith("/")) {
				try {
					// Any open failure is only printed, so the caller gets null.
					in= MainActivity.getActivity().getAssets().open(file.substring(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				in = openAsset("/" + file);
			}
		}

		return in;
	}

	/**
	 * Does nothing on this platform.
	 */
	public static void report(String tag, String message) {
	}

	/**
	 * Vibrate device for duration.
	 */
	public static void vibrate(int magnitude, int duration) {
		Vibrator vibe = (Vibrator) MainActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// Duration is in milliseconds; magnitude is not used.
		vibe.vibrate(duration);
	}
}
