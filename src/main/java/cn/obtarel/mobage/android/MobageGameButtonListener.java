/*
 * Click handler that asks the activity's mobageSdk to start the game whenever its view is clicked.
 */
package cn.obtarel.mobage.android;

import android.view.View;

class MobageGameButtonListener implements View.OnClickListener {
	final MobageActivity activity;

	MobageGameButtonListener(final MobageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mobageSdk.startGame();
	}

}
