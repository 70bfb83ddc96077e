/*
 * Keeps one shared NotificationHelper that loads notices from the notification server, chooses
 * which to show, and tells the dashboard's Handler when to refresh its notice icon. startLoading
 * stores the Handler and starts NoticeCheckTask, which fetches and parses the list into the shared
 * notices field in the background. Back on the UI thread, the task drops notices already shown
 * enough times and shows the first remaining one in the attached NoticeView. It then posts message
 * 1 with that notice's icon URL after its interval, or message 2 at once when the fetch failed or
 * no notice is left. attachView and startLoading must run first, since showNext and scheduleNotice
 * use the fields they set.
 */
package cn.obtarel.mobage.android.notice;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import cn.obtarel.mobage.android.MobageGlobals;
import cn.obtarel.mobage.android.SessionListener;
import cn.obtarel.mobage.android.util.Logger;
import cn.obtarel.mobage.android.util.MobageStateException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

	/**
	 * Created lazily by getInstance; NoticeWebClient uses the same instance to schedule the next
	 * icon update.
	 */
	static NotificationHelper instance;

	Handler handler;
	NoticeView view;
	/**
	 * Raw list of Notice, written by NoticeCheckTask and trimmed from the front by showNext.
	 */
	List notices;

	SessionListener listener;

	/**
	 * Passed to NoticeView.showNotice with each shown notice; set through setCount.
	 */
	int count = 0;

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * Blocking GET for notices after the last read id; for example, last read 7 gives
	 * .../_get_notice?json=1&notice_id=7&device_type=1. Returns the body only on HTTP 200, and
	 * other codes or a failed body read give null. Network failures are rethrown as
	 * MobageStateException after the client is shut down.
	 */
	String loadNotice(Activity activity) throws MobageStateException {
		int read = ReadCounter.getLastRead(activity, "last_read");
		Logger.logDebug("NotificationHelper", "@last read id:" + read);
		String content = null;
		StringBuilder sb = new StringBuilder();
		sb.append("https://notification.example");
		sb.append("/_get_notice?");
		sb.append("json=" + "1");
		sb.append("&notice_id=" + read);
		sb.append("&device_type=" + 1);

		String url = sb.toString();

		Logger.logDebug("NotificationHelper", "url:" + url);

		HttpParams params = new BasicHttpParams();
		params.setBooleanParameter("http.protocol.handle-redirects", false);

		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);

		HttpClient client = new DefaultHttpClient(params);
		HttpGet getRequest = new HttpGet(url);

		// Sends the same user value and WebView session cookie as MsgGroupHelper.postToServer.
		String userAgent = MobageGlobals.hostContext.getUserId();
		CookieManager cookieManager = CookieManager.getInstance();
		CharSequence host = MobageGlobals.hostContext.getHost();
		String webUrl = host + "/";
		String cookie = cookieManager.getCookie(webUrl);

		getRequest.setHeader("User-Agent", userAgent);
		getRequest.setHeader("Cookie", cookie);

		Logger.logDebug("NotificationHelper", "User-Agent:" + userAgent);

		HttpResponse response;
		HttpEntity entity;
		try {
			response = client.execute(getRequest);
		} catch (ClientProtocolException e) {
			client.getConnectionManager().shutdown();
			throw new MobageStateException("saveFinishData request error", e);
		} catch (IOException e) {
			client.getConnectionManager().shutdown();
			throw new MobageStateException("saveFinishData request error", e);
		}
		StatusLine status = response.getStatusLine();
		int code = status.getStatusCode();
		if (HttpURLConnection.HTTP_OK == code) {
			try {
				entity = response.getEntity();
				content = EntityUtils.toString(entity);
			} catch (ParseException e) {
				// content stays null
			} catch (IOException e) {
				// content stays null
			}
		}
		// Reached on every path that does not throw, so the client is shut down once in either
		// case.
		client.getConnectionManager().shutdown();
		return content;
	}

	/**
	 * A notice counts as unread while the count saved under its notice id is below its show count.
	 * With showCount 3, two saved views means unread and three means read.
	 */
	private boolean isUnread(Notice notice) {
		int save = ReadCounter.getSavedCount(
				MobageGlobals.hostContext.getActivity(), notice.getNoticeId());
		if (save < notice.getShowCount()) {
			Logger.logDebug("NotificationHelper", "@already read :" + save);
			// Have not read.
			return true;
		}
		return false;
	}

	/**
	 * Reads the "List" array of the reply. On a JSON error it returns the notices parsed before
	 * the error, possibly none, and never returns null.
	 */
	List parseNotices(String content) {
		List result = new ArrayList();
		try {
			JSONObject object = new JSONObject(content);
			JSONArray list = (JSONArray) object.get("List");
			for (int i = 0; i < list.length(); i++) {
				JSONObject toFill = (JSONObject) list.get(i);
				result.add(new Notice(toFill));
			}
		} catch (JSONException e) {
			return result;
		}
		return result;
	}

	public void setCount(int c) {
		count = c;
	}

	/**
	 * Raw AsyncTask: doInBackground writes the outer notices field and returns it, so the local
	 * list in onPostExecute is that same object.
	 */
	class NoticeCheckTask extends AsyncTask {

		final NotificationHelper owner;
		Activity activity;

		public NoticeCheckTask(NotificationHelper owner, Activity activity) {
			super();
			this.owner = owner;
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			String content = null;
			try {
				content = loadNotice(activity);
			} catch (MobageStateException e) {
				e.printStackTrace();
			}

			// A failed load returns null without touching the notices field.
			if (content == null) {
				return null;
			}

			notices = parseNotices(content);

			return notices;
		}

		@Override
		protected void onPostExecute(Object result) {
			List notices = (List) result;
			if (notices != null) {
				// drops the notices already read as often as they may be, before the icon is scheduled
				showNext();
			}
			// Checked after showNext because showNext removes read notices from this same list, so
			// an empty list here means every fetched notice was already read.
			if (notices != null && !notices.isEmpty()) {
				Notice first = (Notice) notices.get(0);

				// Update image
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("icon_url", first.getIconUrl());
				msg.setData(data);

				// Example: an interval of 3 seconds gives 3000 ms, which is under the 5000 ms
				// floor, so 30000 ms is used; 12 seconds stays 12000 ms.
				int intv = first.getTimeInterval() * 1000;
				if (intv == 0 || intv < 5 * 1000) {
					intv = 30 * 1000;
				}

				handler.sendMessageDelayed(msg, intv);
			} else {
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Must be called on the UI thread, as AsyncTask requires; the Handler is kept for later
	 * scheduleNotice calls.
	 */
	public void startLoading(Activity mobageDashboardActivity,
			Handler mobageDashboardActivityHandler) {
		handler = mobageDashboardActivityHandler;
		new NoticeCheckTask(this, mobageDashboardActivity).execute();
	}

	/**
	 * Replaces any earlier view. A listener set before the view existed is applied now, and
	 * setListener covers the opposite order.
	 */
	public void attachView(Activity activity, ViewGroup bottom) {
		view = new NoticeView(activity, MobageGlobals.hostContext, bottom);
		if (listener != null) {
			view.setListener(listener);
		}
	}

	public void setListener(SessionListener dialogListener) {
		listener = dialogListener;
		if (view != null) {
			view.setListener(listener);
		}
	}

	/**
	 * With delay true, it posts message 1 again for the first notice, using the same interval
	 * floor as NoticeCheckTask, and then needs a non-empty notices list. With delay false, it
	 * sends message 2 at once.
	 */
	public void scheduleNotice(Boolean delay) {
		if (delay) {
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putString("icon_url", ((Notice) notices.get(0)).getIconUrl());
			msg.setData(data);

			int intv = ((Notice) notices.get(0)).getTimeInterval() * 1000;
			// intervals under 5 seconds fall back to 30 seconds
			if (intv == 0 || intv < 5 * 1000) {
				intv = 30 * 1000;
			}

			handler.sendMessageDelayed(msg, intv);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	public void dismiss() {
		// hide is called only when a view is attached and currently visible.
		if (view != null && view.isVisible()) {
			view.hide();
		}
	}

	/**
	 * Assumes attachView has already run.
	 */
	public void showView() {
		view.show();
	}

	/**
	 * Removes notices from the front, one per recursive call, until one is unread, then shows it
	 * with count; an empty list shows nothing. Example: with [A read, B unread], A is removed and
	 * B is shown.
	 */
	public void showNext() {
		if (notices.size() > 0) {
			Notice notice = (Notice) notices.get(0);
			if (isUnread(notice)) {
				view.showNotice(notice, count);
			} else {
				notices.remove(notice);
				showNext();
			}
		}
	}
}
