/*
 * On click, asks the NotificationHelper singleton to show its view and hides the activity's icon
 * button. It then fires onSessionStart on the activity's callback, skipping that step when the
 * callback is null.
 */
package cn.obtarel.mobage.android;

import android.view.View;

import cn.obtarel.mobage.android.notice.NotificationHelper;

class NoticeCloseListener implements View.OnClickListener {
	final AbstractMobageActivity activity;

	NoticeCloseListener(final AbstractMobageActivity abstractMobageActivity) {
		this.activity = abstractMobageActivity;
	}

	@Override
	public void onClick(View v) {
		NotificationHelper.getInstance().showView();
		activity.iconButton.setVisibility(View.INVISIBLE);

		if (activity.callback != null) {
			activity.callback.onSessionStart();
		}
	}

}
