/*
 * Click listener that sends taps on its view to the parent activity's openGlobalHeader(), whatever
 * view was tapped.
 */
package cn.obtarel.mobage.android;

import android.view.View;

class ActivityHelpClickListener implements View.OnClickListener {
	final MobageActivity activity;

	ActivityHelpClickListener(MobageActivity parent) {
		this.activity = parent;
	}

	public void onClick(View currentView) {
		this.activity.openGlobalHeader();
	}
}
