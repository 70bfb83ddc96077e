/*
 * Holds the market parameters read from the market XML resource (affcode, version, gameid) with
 * the device subscriber id and device id, and turns them into a query string appended to URLs. The
 * constructor loads the resource at once, while sid and uid arrive only through setters.
 * buildQueryString recomputes the encoded session on every call, so setting sid or uid later
 * changes the next URL built.
 */
package cn.obtarel.mobage.android;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import game.myandroid.R;

public class MarketConfig {
	private String affCode = null;
	private String version = null;
	private String sid = null;
	private String uid = null;
	private String gameId = null;

	private String str = null;
	private String imsi = null;
	private String imei = null;

	public MarketConfig(Context context) {
		loadMarketConfig(context);
	}

	/**
	 * Example: sid "a" and uid "b" give the Base64 of "sid=a&uid=b"; a null or blank affCode
	 * yields "" whatever sid and uid hold.
	 */
	public String encodedSession() {
		String result = "";
		if (affCode != null && !"".equals(affCode.trim())) {
			String plainSession = "";
			plainSession += "sid=";
			plainSession += Utils.trimOrEmpty(sid);
			plainSession += "&uid=";
			plainSession += Utils.trimOrEmpty(uid);

			try {
				result = Base64Codec.encodeToString(plainSession.getBytes("utf-8"), 0);
			} catch (UnsupportedEncodingException e) {

			}
		}
		return result;
	}

	public String appendParams(String url) {
		if (url.indexOf("?") == -1) {
			url += "?" + buildQueryString();
		} else {
			url += "&" + buildQueryString();
		}
		return url;

	}

	public void loadMarketConfig(Context context) {
		Resources res = context.getResources();
		XmlResourceParser xpp = res.getXml(R.xml.market);
		try {
			// Walks events until the first market start tag and reads its attributes there; if no
			// such tag exists the three fields stay null. Parse and IO errors are caught, keeping
			// whatever was read so far, and the parser is closed either way.
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("market")) {
					affCode = xpp.getAttributeValue(null, "affcode");
					version = xpp.getAttributeValue(null, "version");

					gameId = xpp.getAttributeValue(null, "gameid");

					break;
				}
				xpp.next();
			}
		} catch (XmlPullParserException e) {

		} catch (IOException ioe) {

		} finally {
			xpp.close();
		}

		imsi = Utils.getSubscriberId(context);
		imei = Utils.getDeviceId(context);

	}

	public String buildQueryString() {
		// Only str goes through MobageActivity.encodeParam; the other values are inserted as
		// trimmed raw text.
		str = encodedSession();
		String ret = "";
		ret += "str=";
		ret += MobageActivity.encodeParam(Utils.trimOrEmpty(str));
		ret += "&imsi=";
		ret += Utils.trimOrEmpty(imsi);
		ret += "&imei=";
		ret += Utils.trimOrEmpty(imei);
		ret += "&aff_code=";
		ret += Utils.trimOrEmpty(affCode);
		ret += "&ver=";
		ret += Utils.trimOrEmpty(version);
		ret += "&gameid=";
		ret += Utils.trimOrEmpty(gameId);

		return ret;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAffCode() {
		return affCode;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAffCodeTrimmed() {
		return this.affCode == null ? "" : this.affCode.trim();
	}

	public void setGameId(String gameid) {
		this.gameId = gameid;
	}

	public String getVersion() {
		return version;
	}

	public String getGameId() {
		return gameId;
	}

}
