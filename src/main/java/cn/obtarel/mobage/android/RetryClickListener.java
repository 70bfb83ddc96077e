/*
 * Retry button listener that calls run() on the activity's startupThread, so the work runs on the
 * clicking thread and no new thread is started.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final LoginErrorRunnable owner;

	RetryClickListener(LoginErrorRunnable parent) {
		this.owner = parent;
	}

	public void onClick(DialogInterface dialogstate, int id) {
		this.owner.activity.startupThread.run();
	}
}
