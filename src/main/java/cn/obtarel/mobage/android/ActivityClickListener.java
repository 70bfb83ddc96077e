/*
 * Click listener that sends every tap on its view to the parent activity's openOwnProfile().
 */
package cn.obtarel.mobage.android;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
	final MobageActivity activity;

	ActivityClickListener(MobageActivity parent) {
		this.activity = parent;
	}

	public void onClick(View currentView) {
		this.activity.openOwnProfile();
	}
}
