/*
 * Value holder for one notice, parsed from a JSON object with the keys notice_id, title,
 * show_count, priority, icon_url, notice_url, notice_url2 and time_interval, with getters for
 * every field except priority.
 */
package cn.obtarel.mobage.android.notice;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice {
	private String noticeId;
	private String title;
	private int showCount;
	private int priority;
	private String iconUrl;
	private String noticeUrl;
	private String noticeUrl2;
	private int timeInterval;

	public Notice() {
		this.noticeId = null;
		this.title = null;
		this.showCount = 0;
		this.priority = 0;
		this.iconUrl = null;
		this.noticeUrl = null;
		this.noticeUrl2 = null;
		this.timeInterval = 0;
	}

	public Notice(JSONObject obj) {
		this.noticeId = null;
		this.title = null;
		this.showCount = 0;
		this.priority = 0;
		this.iconUrl = null;
		this.noticeUrl = null;
		this.noticeUrl2 = null;
		this.timeInterval = 0;
		// Keys are read in order, and a missing or mistyped key stops parsing silently: fields
		// read before it keep their values and the rest stay null or 0. A null object leaves every
		// default.
		if (obj != null)
			try {
				this.noticeId = obj.getString("notice_id");
				this.title = obj.getString("title");
				this.showCount = obj.getInt("show_count");
				this.priority = obj.getInt("priority");
				this.iconUrl = obj.getString("icon_url");
				this.noticeUrl = obj.getString("notice_url");
				this.noticeUrl2 = obj.getString("notice_url2");
				this.timeInterval = obj.getInt("time_interval");
			} catch (JSONException e) {
			}
	}

	public int getTimeInterval() {
		return this.timeInterval;
	}

	public String getNoticeId() {
		return this.noticeId;
	}

	public String getTitle() {
		return this.title;
	}

	public int getShowCount() {
		return this.showCount;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public String getNoticeUrl() {
		return this.noticeUrl;
	}

	public String getNoticeUrl2() {
		return this.noticeUrl2;
	}
}
