/*
 * Background check that loads notice data through NotificationHelper, parses it into the helper's
 * notices list, and drops each notice already shown its allowed number of times. If any remain, it
 * calls showNext(). The Boolean result only says whether notices remain, and it is logged on the
 * UI thread.
 */
package cn.obtarel.mobage.android.notice;

import android.app.Activity;
import android.os.AsyncTask;

import cn.obtarel.mobage.android.MobageGlobals;
import cn.obtarel.mobage.android.util.Logger;
import cn.obtarel.mobage.android.util.MobageStateException;

import java.util.Iterator;

class NoticeCheckTask extends AsyncTask<Void, Void, Boolean> {
	Activity activity;
	final NotificationHelper owner;

	NoticeCheckTask(NotificationHelper parent, Activity activity) {
		this.owner = parent;
		this.activity = activity;
	}

	protected Boolean checkNotices(Void[] arg0) {
		String Notice_result = null;
		Boolean show = false;
		try {
			Notice_result = this.owner.loadNotice(this.activity);
			Logger.logDebug("NotificationHelper", "@notice receive:"
					+ Notice_result);
			// Null or empty data means nothing to show, and the helper's existing notice list is
			// left unchanged.
			if ((Notice_result == null) || (Notice_result.equals(""))) {
				show = false;
			} else {
				this.owner.notices = this.owner.parseNotices(Notice_result);
				Logger.logDebug("NotificationHelper",
						"@list size:" + this.owner.notices.size());

				for (Iterator<Notice> it = this.owner.notices.iterator(); it
						.hasNext();) {
					Notice notice = (Notice) it.next();

					int read_count = ReadCounter.getSavedCount(
							MobageGlobals.hostContext.getActivity(),
							notice.getNoticeId());

					// Read counts come from ReadCounter, keyed by notice id; show_count 3 with 3
					// reads removes the notice, so a notice with show_count 0 is never kept.
					if (read_count >= notice.getShowCount()) {
						Logger.logDebug("NotificationHelper",
								"@list remove:" + notice.getNoticeId());
						it.remove();
					}

				}

				if (this.owner.notices.size() > 0) {
					show = true;
					this.owner.showNext();
					Logger.logDebug("NotificationHelper",
							"@list size after remove:"
									+ this.owner.notices.size());
				}

				return show;
			}
		} catch (MobageStateException e) {
			e.printStackTrace();

		}

		return show;
	}

	protected void showResult(Boolean show) {
		Logger.logDebug("NotificationHelper", "@result:" + show
				+ " notice need to be show");

		super.onPostExecute(show);
	}

	protected Boolean doInBackground(Void[] params) {
		return checkNotices(params);
	}

	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
