/*
 * Dialog button handler that finishes the given MobageActivity when pressed, closing that screen;
 * it also holds the LoginDialog it was built with.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class MobageDialogFinishListener implements DialogInterface.OnClickListener {

	private final MobageActivity activity;
	final LoginDialog owner;

	MobageDialogFinishListener(LoginDialog loginDialog, MobageActivity a) {
		this.owner = loginDialog;
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
