/*
 * Overlay panel for one notice. The constructor inflates the notification layout, sizes it in dp
 * for the orientation, adds it hidden to the given ViewGroup and sets up its web view. showNotice
 * fills in the title and URL, show makes the panel visible, and hide records a read and ends the
 * listener's session.
 */
package cn.obtarel.mobage.android.notice;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obtarel.mobage.android.MobageCommandHandler;
import cn.obtarel.mobage.android.SessionListener;
import cn.obtarel.mobage.android.util.Logger;

import game.myandroid.R;

public class NoticeView {
	WebView webView;
	Context context;
	LayoutInflater inflater;
	TextView titleView;
	private LinearLayout contentLayout;
	final LinearLayout root;
	Notice notice;
	int displayMode = 0;
	MobageCommandHandler host;
	SessionListener listener;
	static final float[] landscapeSize = { 440.0F, 280.0F };
	static final float[] portraitSize = { 280.0F, 440.0F };
	static final FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
			-1, -1);
	boolean dismissed = false;
	private boolean visible = false;
	/**
	 * Bridge object exposed to the page as jsFun; it only holds a reference back to this view.
	 */
	Object jsBridge = new NoticeViewHolder(this);

	public NoticeView(Context context, MobageCommandHandler host, ViewGroup group) {
		this.context = context;
		this.host = host;
		this.inflater = LayoutInflater.from(this.context);
		this.root = ((LinearLayout) this.inflater.inflate(
				R.layout.notification, null));
		((ImageButton) this.root.findViewById(R.id.btn_login_close))
				.setOnClickListener(new NoticeCloseListener(this));
		this.titleView = ((TextView) this.root.findViewById(R.id.noticetittle));
		this.contentLayout = new LinearLayout(this.context);
		this.contentLayout.setOrientation(1);
		this.root.addView(this.contentLayout);
		// Orientation comes from the host activity's display; width less than height selects
		// portrait, so a square screen counts as landscape.
		Display currentDisplay = host.getActivity().getWindow()
				.getWindowManager().getDefaultDisplay();
		float scale = this.context.getResources().getDisplayMetrics().density;
		Logger.logDebug("MobageDialog", "display scale=" + scale);

		float[] sizes = null;

		if (currentDisplay.getWidth() < currentDisplay.getHeight())
			sizes = portraitSize;
		else {
			sizes = landscapeSize;
		}
		// Converts dp to pixels with rounding; at density 2 in landscape, 440x280 dp gives 880x560
		// px, centred by gravity 17.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (sizes[0] * scale + 0.5F), (int) (sizes[1] * scale + 0.5F));

		params.gravity = 17;

		group.addView(this.root, params);

		this.webView = ((WebView) this.root.findViewById(R.id.webView1));
		ProgressBar progress = (ProgressBar) this.root
				.findViewById(R.id.progressBar1);
		this.webView.setWebViewClient(new NoticeWebClient(this, progress));

		this.webView.setDrawingCacheEnabled(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setPluginsEnabled(true);
		// The JavaScript interface is added only on API level 17 and above.
		if (Build.VERSION.SDK_INT >= 17) {
			this.webView.addJavascriptInterface(this.jsBridge, "jsFun");
		}

		// 8 is View.GONE, so the panel starts hidden and takes no space until show() is called.
		this.root.setVisibility(8);
	}

	public void hide() {
		// Requires an earlier showNotice(); with no notice set, getNoticeId() below throws
		// NullPointerException.
		Notice temp = this.notice;
		this.root.setVisibility(8);

		// Each hide adds one read for this notice id, and NoticeCheckTask compares that count
		// against show_count.
		ReadCounter.incrementLastRead(this.host.getActivity(),
				temp.getNoticeId());

		this.visible = false;
		this.dismissed = false;
		if (this.listener != null)
			this.listener.onSessionEnd();
	}

	/**
	 * Does not make the panel visible; show() must be called separately.
	 */
	public void showNotice(Notice notice, int mode) {
		this.notice = notice;

		this.titleView.setText(this.notice.getTitle());
		String url = this.notice.getNoticeUrl();
		// Mode 2 prefers notice_url2 but falls back to notice_url when it is null, empty or the
		// text "null"; every other mode uses notice_url.
		if (mode == 2) {
			url = this.notice.getNoticeUrl2();
			if ((null == url) || (url.equals("")) || (url.equals("null"))) {
				url = this.notice.getNoticeUrl();
				Logger.logInfo("@", "@:url2 is null set 2 url1 = " + url);
			} else {
				Logger.logInfo("@", "@:url2 not null?" + url);
			}
		}
		// With no usable URL nothing loads, and the web view keeps whatever page it already had.
		if ((url != null) && (!url.equals("")) && (!url.equals("null"))) {
			this.webView.loadUrl(url);
		}
	}

	public void setListener(SessionListener listener) {
		this.listener = listener;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void show() {
		this.root.setVisibility(0);
		this.visible = true;
	}
}
