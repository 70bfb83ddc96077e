package cn.obtarel.mobage.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import cn.obtarel.mobage.android.util.MobageStateException;
import cn.obtarel.mobage.android.util.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SdkParams implements Serializable {

	private String gameId;
	private String checksum;
	private String appKey;
	private String deviceId;
	private String carrierName;
	private String extraParam;
	private String userId;
	private String host;

	/**
	 * Runs on the calling thread; network failures become MobageStateException, while an
	 * unexpected status or redirect gives false.
	 */
	final boolean saveFinishData(Activity activity, Context context,
			HashMap hashParams) throws MobageStateException {
		Logger.logDebug("SDK", "finishData:" + hashParams);
		// score goes into the URL unencoded while score_str is URL-encoded; both map values are
		// cast to String, so other value types throw ClassCastException.
		String score = (String) hashParams.get("score");
		String scoreStr = (String) hashParams.get("score_str");
		String hash = Utils.computeScoreHash(this, score);
		Logger.logDebug("SDK", "SDK hashString:" + hash);

		String url = null;
		try {
			url = "http://" + host + "/_score_reg_sdk" + "?_CODE="
					+ URLEncoder.encode("あ", "UTF-8") + "&game_id=" + gameId
					+ "&score=" + score + "&score_str="
					+ URLEncoder.encode(scoreStr, "UTF-8") + "&chk=" + checksum
					+ "&hash=" + hash;

		} catch (UnsupportedEncodingException e) {
		}

		// NO REDIRECT
		HttpParams httpParameters = new BasicHttpParams();
		// Redirects are not followed, so the Location header itself can be read as the server's
		// reply.
		httpParameters.setBooleanParameter("http.protocol.handle-redirects", false);

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpGet getReq = new HttpGet(url);

		String ua = MobageGlobals.hostContext.getUserId();
		// Sends the cookies the web views hold for the host, so this request carries the same
		// cookies as the pages.
		String cookie = CookieManager.getInstance().getCookie(
				MobageGlobals.hostContext.getHost() + "/");
		getReq.setHeader("User-Agent", ua);
		getReq.setHeader("Cookie", cookie);
		Logger.logDebug("SDK", "User-Agent:" + ua);
		Logger.logDebug("SDK", "Cookie:" + (cookie != null ? "<set>" : "null"));
		HttpResponse res = null;
		try {
			res = httpClient.execute(getReq);
		} catch (ClientProtocolException e) {
			throw new MobageStateException("saveFinishData request error", e);
		} catch (IOException e) {
			throw new MobageStateException("saveFinishData request error", e);
		} finally {
			// Runs on every path, including when execute throws.
			httpClient.getConnectionManager().shutdown();
		}
		StatusLine statusLine = res.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		// Only 301, 302 and 307 are treated as replies; any other status, 200 included, returns
		// false.
		if (302 == statusCode
				|| 301 == statusCode
				|| 307 == statusCode) {
			String header = "";
			Header locationHeader = res.getFirstHeader("location");
			if (locationHeader != null) {
				header = locationHeader.getValue();
			}
			Logger.logDebug("SDK", "response header=" + header);

			if (header != null && header.startsWith("ngcore://")) {

				if (header.startsWith("ngcore:///send_score")) {
					Bundle urlBundle = Utils.parseCommandUrl(header);
					Logger.logDebug("SDK", "urlBundle=" + urlBundle);
					if (urlBundle.containsKey("send_complete")) {
						// 登録完了
						return true;
					}
				} else {
					Logger.logWarn("SDK", "invalid command=" + header);
					ActivityLauncher.openDashboard(activity, context);
				}
			}

		} else {
			Logger.logWarn("SDK", "invalid http status code="
					+ statusLine.getStatusCode());
		}
		return false;
	}

	public String getSdkVersion() {
		return "8";
	}

  /**
   * Returns at once; the callback runs later on the worker thread, not on the caller's thread.
   */
  public void saveFinishDataAsync(Activity activity, Context context, HashMap hashParams, ResultCallback asyncCallback)
  {
   new FinishDataThread(this, activity, context, hashParams, asyncCallback).start();
  }

	void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * Requests the given path on the host and passes the ngcore:// redirect to the callback.
	 *
	 * @param url
	 *
	 * @return boolean (success)
	 */
	boolean fetchRedirectUrl(Activity activity, Context context, String url, RedirectCallback asyncCallback) throws MobageStateException {
		Logger.logDebug("SDK", "url:" + url);

		url = "http://" + host + url;

		// NO REDIRECT
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setBooleanParameter(
				"http.protocol.handle-redirects", false);

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpGet getReq = new HttpGet(url);

		String ua = MobageGlobals.hostContext.getUserId();
		String cookie = CookieManager.getInstance().getCookie(
				MobageGlobals.hostContext.getHost() + "/");
		getReq.setHeader("User-Agent", ua);
		getReq.setHeader("Cookie", cookie);
		Logger.logDebug("SDK", "User-Agent:" + ua);
		Logger.logDebug("SDK", "Cookie:" + (cookie != null ? "<set>" : "null"));
		HttpResponse res = null;
		try {
			res = httpClient.execute(getReq);
		} catch (ClientProtocolException e) {
			throw new MobageStateException("saveFinishData request error", e);
		} catch (IOException e) {
			throw new MobageStateException("saveFinishData request error", e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}


		StatusLine statusLine = res.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		if (302 == statusCode
				|| 301 == statusCode
				|| 307 == statusCode) {
			String header = "";
			Header locationHeader = res.getFirstHeader("location");
			if (locationHeader != null) {
				header = locationHeader.getValue();
			}
			Logger.logDebug("SDK", "response header=" + header);

			// Returns true only after onRedirect; every other response goes to onError and returns
			// false, while network errors throw without calling either.
			if (header != null && header.startsWith("ngcore://")) {
				asyncCallback.onRedirect(header);
				return true;
			}
			else{
				asyncCallback.onError("invalid url=" + header);
			}
		} else {
			asyncCallback.onError("invalid http status code="
					+ statusLine.getStatusCode());
		}
		return false;
	}

	public final String getGameId() {

		return gameId;
	}

	void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public final String getChecksum() {

		return checksum;
	}

	void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final String getAppKey() {

		return appKey;
	}

	void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	void setCarrierName(final String carrierName) {
		this.carrierName = carrierName;
	}

	public final String getCarrierName() {
		return carrierName;
	}

	void setExtraParam(final String extraParam) {
		this.extraParam = extraParam;
	}

	public String getUserId() {
		return userId;
	}

	void setHost(String host) {
		this.host = host;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}

}
