/*
 * Click handler that makes the activity's web client reload the current page in its web view.
 */
package cn.obtarel.mobage.android;

import android.view.View;

class MobageReloadButtonListener implements View.OnClickListener {
	final MobageActivity activity;

	MobageReloadButtonListener(final MobageActivity mobageActivity) {
		this.activity = mobageActivity;
	}

	@Override
	public void onClick(View v) {
		activity.webClient.onReloadClicked(v);
	}

}
