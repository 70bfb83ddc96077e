/*
 * Dialog button handler that makes the MobageActivity run its checkInitialStatus routine whenever
 * the button is pressed.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class MobageDialogActionListener implements DialogInterface.OnClickListener {

	final MobageActivity activity;

	MobageDialogActionListener(final MobageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkInitialStatus();
	}

}
