/*
 * Dialog button listener that reruns the parent activity's checkInitialStatus(), whichever dialog
 * or button fired it.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class ActivityResumeClickListener implements DialogInterface.OnClickListener {
	final MobageActivity activity;

	ActivityResumeClickListener(MobageActivity parent) {
		this.activity = parent;
	}

	public void onClick(DialogInterface dialogstate, int id) {
		this.activity.checkInitialStatus();
	}
}
