/*
 * Pauses the game view when the screen turns off and resumes it when it turns on, as registered by
 * MainActivity.setupMenu; other broadcasts are ignored, as are both events while no view exists.
 */
package game.myandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.render.AppUtils;

class ScreenReceiver extends BroadcastReceiver {
	final MainActivity activity;

	ScreenReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			AppUtils.report(activity.TAG, "screen off");
			 if (activity.gameView != null) {
			 activity.gameView.pause();
			 }
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			AppUtils.report(activity.TAG, "screen on");
			if (activity.gameView != null) {
				activity.gameView.resume();
			}
		}
	}

}
