/*
 * Dialog button handler that asks the MobageActivity to run checkRestartStatus each time its
 * button is pressed.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class MobageDialogRetryListener implements DialogInterface.OnClickListener {

	final MobageActivity activity;

	MobageDialogRetryListener(final MobageActivity mobageActivity) {
		this.activity = mobageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkRestartStatus();
	}

}
