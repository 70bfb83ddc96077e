/*
 * Dialog button listener that finishes the activity of its LoginErrorRunnable; it is the Cancel
 * button of the login error dialog.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final LoginErrorRunnable owner;

	FinishClickListener(LoginErrorRunnable parent) {
		this.owner = parent;
	}

	public void onClick(DialogInterface dialogstate, int id) {
		this.owner.activity.finish();
	}
}
