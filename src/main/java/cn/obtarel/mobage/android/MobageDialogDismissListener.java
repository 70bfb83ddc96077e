/*
 * Dialog button handler that cancels whichever dialog the pressed button belongs to; it also keeps
 * a LoginDialog reference.
 */
package cn.obtarel.mobage.android;

import android.content.DialogInterface;

class MobageDialogDismissListener implements DialogInterface.OnClickListener {
	final LoginDialog owner;

	MobageDialogDismissListener(LoginDialog loginDialog) {
		this.owner = loginDialog;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
