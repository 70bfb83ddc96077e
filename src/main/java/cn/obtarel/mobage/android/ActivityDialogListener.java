/*
 * Dialog button listener that asks the parent activity to check its restart status, whichever
 * dialog or button fired it.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class ActivityDialogListener implements DialogInterface.OnClickListener {
	final MobageActivity activity;

	ActivityDialogListener(MobageActivity parent) {
		this.activity = parent;
	}

	public void onClick(DialogInterface dialogstate, int id) {
		this.activity.checkRestartStatus();
	}
}
