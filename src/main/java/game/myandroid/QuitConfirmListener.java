/*
 * Handles the Yes button of the quit dialog by closing it and shutting the app down through
 * MainActivity.exitApp.
 */
package game.myandroid;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	QuitConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 返回确认按钮点击
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.exitApp();
	}
}
