/*
 * Close-button listener that asks the NotificationHelper singleton to show the next notice, then
 * hides this notice view, which records one read.
 */
package cn.obtarel.mobage.android.notice;

import android.view.View;

import cn.obtarel.mobage.android.util.Logger;

class NoticeCloseListener implements View.OnClickListener {
	final NoticeView owner;

	NoticeCloseListener(NoticeView parent) {
		this.owner = parent;
	}

	public void onClick(View arg0) {
		NotificationHelper.getInstance().showNext();
		Logger.logInfo("@", "@not show notice btn");
		this.owner.hide();
	}
}
