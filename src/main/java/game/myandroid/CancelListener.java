/*
 * Handles the No button of the quit dialog by closing it and resuming the GameView that
 * MainActivity paused before showing it.
 */
package game.myandroid;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 返回取消按钮点击
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.gameView != null) {
			activity.gameView.resume();
		}
	}
}
