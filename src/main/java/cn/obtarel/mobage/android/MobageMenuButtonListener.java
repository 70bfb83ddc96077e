/*
 * Click handler that calls the activity's openFooterGames whenever the view it is attached to is
 * clicked.
 */
package cn.obtarel.mobage.android;

import android.view.View;

class MobageMenuButtonListener implements View.OnClickListener {
	final MobageActivity activity;

	MobageMenuButtonListener(final MobageActivity mobageActivity) {
		this.activity = mobageActivity;
	}

	@Override
	public void onClick(View v) {
		activity.openFooterGames();
	}

}
