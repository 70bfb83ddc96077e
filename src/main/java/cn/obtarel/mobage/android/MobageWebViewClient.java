package cn.obtarel.mobage.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.obtarel.mobage.android.ui.LoadingView;
import cn.obtarel.mobage.android.util.Logger;

import org.json.JSONObject;

import game.myandroid.R;

public class MobageWebViewClient extends WebViewClient {

	private static String connectionFailedTitle = "Server connection failed.";

	private static String connectionFailedMessage = "Unable to connect to server. Please check your connection before attempting to access again.";

	LoadingView progressDialog;

	private Button closeButton;

	private final String baseUrl;

	private String userAgent;

	private MobageCommandHandler mobageContext;

	private final String host;
	private WebView webView;

	private JSONObject authRequestParams = null;

	public MobageWebViewClient(MobageCommandHandler mobageCommandHandler, WebView webView) {
		super();

		this.mobageContext = mobageCommandHandler;
		this.webView = webView;

		// host and baseUrl are fixed here, so a later change to the handler's host is not seen by
		// this client.
		host = mobageContext.getHost();

		baseUrl = "http://" + host;

		// The user agent is read once and only logged.
		userAgent = this.webView.getSettings().getUserAgentString();

		Logger.logVerbose("MobageWebViewClient", "userAgent=" + userAgent);

		Activity context = mobageCommandHandler.getActivity();
		progressDialog = new LoadingView(context);

		closeButton = (Button) context.findViewById(R.id.close_button);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
	 * java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logVerbose("MobageWebViewClient", "webView.loadUrl=" + url);
		CookieManager cookieManager = CookieManager.getInstance();
		Logger.logVerbose("MobageWebViewClient", "CookieManager.getCookie(baseUrl + \"/\")="
				+ cookieManager.getCookie(this.host + "/"));
		Logger.logVerbose("MobageWebViewClient", "CookieManager.hasCookies()=" + cookieManager.hasCookies());

		// Returning true stops the web view from loading the URL itself; ngcore command URLs are
		// handled entirely by the command handler, which also receives this client.
		if (url != null && url.startsWith("ngcore://")) {
			mobageContext.handleCommand(url, this);
			Logger.logVerbose("MobageWebViewClient", "shouldOverrideUrlLoading return true" + url);
			return true;
		} else if (url == null) {
			return false;
		} else {

			Logger.logDebug("MobageWebViewClient", "URL ==> " + url);
			if (url.contains("file:") && url.indexOf("file:") == 0) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				String downloadUrl = url.substring(url.indexOf("file://") + "file://".length());
				Logger.logDebug("MobageWebViewClient", "Download URL ==> " + url);
				intent.setData(Uri.parse(downloadUrl));
				// A device with no app for the intent only logs the error; true is still returned,
				// so the web view never loads the file: URL either way.
				try {
					mobageContext.getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.logWithThrowable("MobageWebViewClient", "No activity for " + downloadUrl, e);
				}
				return true;
			}
		}

		// Ordinary http and other URLs fall through here and the web view loads them itself.
		return false;

	}

	void showProgressDialog() {
		Logger.logVerbose("TAG", "showProgressDialog()");
		progressDialog.show();
	}

	void onBackClicked(View v) {
		goBack();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		// The loading view shown here stays up until onPageFinished hides it.
		showProgressDialog();

		super.onPageStarted(view, url, favicon);

	}

	public void loadUrl(String url) {
		// Only exceptions thrown synchronously by loadUrl reach this catch and raise the alert;
		// network errors that arrive later go to onReceivedError, which only logs them.
		try {
			Logger.logDebug("MobageWebViewClient", "urlConnection.url=" + url);
			webView.loadUrl(url);
		} catch (Exception e) {
			Logger.logWithThrowable("MobageWebViewClient", "Error", e);
			hideProgressDialog();
			showErrorDialog();
		}
	}

	protected void hideProgressDialog() {
		Logger.logVerbose("TAG", "disableProgressDialog()");
		progressDialog.hide();
	}

	void onReloadClicked(View v) {
		webView.reload();
	}

	/**
	 * Built on the handler's activity; the OK button has no listener, so pressing it only
	 * dismisses the alert.
	 */
	protected void showErrorDialog() {
		new AlertDialog.Builder(mobageContext.getActivity()).setTitle(connectionFailedTitle)
				.setMessage(connectionFailedMessage).setPositiveButton("OK", null).show();
	}

	void goBack() {
		// On the first page of the history this does nothing, so a back click leaves the page in
		// place.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	boolean canGoBack() {
		return webView.canGoBack();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Flushes cookies set by the loaded page from memory to storage;
		// CookieSyncManager.createInstance must have been called earlier, or getInstance throws
		// IllegalStateException.
		CookieSyncManager.getInstance().sync();
		Logger.logVerbose("MobageWebViewClient", "onPageFinished.url=" + url);

		hideProgressDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.logDebug("MobageWebViewClient", "onReceivedError" + errorCode + ":" + description + ":" + failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		Logger.logDebug("MobageWebViewClient", "onReceivedHttpAuthRequest" + host + realm);
		// Uses credentials saved for this host and realm when present. When none are saved, the
		// request is cancelled, and host and realm are recorded into authRequestParams only if
		// that object is set.
		String[] up = view.getHttpAuthUsernamePassword(host, realm);
		if (up == null) {
			Logger.logInfo("MobageWebViewClient", "Http Auth is required");

			if (authRequestParams != null) {
				try {
					authRequestParams.put("host", host);
					authRequestParams.put("realm", realm);
				} catch (Exception e) {
					Logger.logError("MobageWebViewClient", e.getMessage());
				}

			}

			// Cancel the authentication request
			handler.cancel();

		} else {
			// up[0] is the username and up[1] the password, in the order
			// getHttpAuthUsernamePassword returns them.
			handler.proceed(up[0], up[1]);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Do not load pages whose certificate failed verification
		handler.cancel();
	}

}
