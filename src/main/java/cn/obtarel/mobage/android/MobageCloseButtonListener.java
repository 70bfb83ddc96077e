/*
 * Click handler that makes the activity's web client step its web view back one page, if there is
 * history.
 */
package cn.obtarel.mobage.android;

import android.view.View;

class MobageCloseButtonListener implements View.OnClickListener {
	final MobageActivity activity;

	MobageCloseButtonListener(final MobageActivity mobageActivity) {
		this.activity = mobageActivity;
	}

	@Override
	public void onClick(View v) {
		activity.webClient.onBackClicked(v);
	}

}
