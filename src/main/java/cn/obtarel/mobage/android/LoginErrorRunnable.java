/*
 * Shows a Login Error dialog whose message depends on an HTTP status code read from the activity's
 * pendingValue; Retry and Cancel are wired to RetryClickListener and FinishClickListener.
 */
package cn.obtarel.mobage.android;

import android.app.AlertDialog;
import android.text.TextUtils;

import cn.obtarel.mobage.android.util.Logger;

class LoginErrorRunnable implements Runnable {
	final MobageActivity activity;

	LoginErrorRunnable(MobageActivity parent) {
		this.activity = parent;
	}

	public void run() {
		AlertDialog.Builder builder = null;

		String errorCode = null;
		if (this.activity.pendingValue != null) {
			Logger.logDebug("MobageActivity", "errormsg=" + this.activity.pendingValue);
			// Takes characters 9 to 11 as the status code, so "HTTP/1.1 503 x" gives "503"; a
			// string shorter than 12 chars throws StringIndexOutOfBoundsException.
			String code = this.activity.pendingValue.substring(9, 12);
			Logger.logDebug("MobageActivity", "httpCode=" + code);
			if (TextUtils.isDigitsOnly(code)) {
				int c = Integer.parseInt(code);
				// 5xx asks to retry later, 4xx to relaunch and 3xx to report; codes below 300 and
				// non-digit text fall back to the connection message.
				if (c >= 500) {
					errorCode = "Unable to process the request right now, please try again in a while";
				} else {
					if ((c >= 400) && (c < 500)) {
						errorCode = "Please relaunch the application";
					} else {
						if ((c >= 300) && (c < 400)) {
							errorCode = "Unknown Error occured, please report this issue to the support team";
						}
					}
				}
			}
		}
		if (errorCode == null) {
			errorCode = "Unable to connect to server. Please check your connection before attempting to access again.";
		}

		builder = new AlertDialog.Builder(this.activity);
		builder.setTitle("Login Error");

		builder.setMessage(errorCode);
		builder.setPositiveButton("Retry",
				new RetryClickListener(this));

		builder.setNegativeButton("Cancel",
				new FinishClickListener(this));
		builder.create().show();
	}
}
