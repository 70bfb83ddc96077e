package cn.obtarel.mobage.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.obtarel.mobage.android.util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {
	private static MessageDigest sha1Digest;
	static {
		try {
			sha1Digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException ex) {
			Logger.logWithThrowable("Utils", "MessageDigest error.", ex);
		}
	}

	public static String getDeviceId(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = telephonyManager.getDeviceId();
		if (deviceId == null) {
			deviceId = new String("DEAD-BEEF");
		}

		return deviceId;
	}

	/**
	 * If the given params hold a user ID that differs from the global one, the global ID is hashed
	 * instead; a null user ID stays null and is hashed as the text "null".
	 */
	static synchronized String computeScoreHash(SdkParams sdkParams, String str) {
		// user_id & game_id & chk(checksum) & hash (hash)
		String game_id = sdkParams.getGameId();
		String checksum = sdkParams.getChecksum();
		String user_id = sdkParams.getUserId();

		String globalUserId = MobageGlobals.hostContext.getSdkParams().getUserId();
		if (user_id != null && !user_id.equals(globalUserId)) {
			Logger.logDebug("Utils", "getScoreHashString valid userId=" + user_id + " globalUserId=" + globalUserId);
			user_id = globalUserId;
		}

		// For example, user u1, game g1, checksum c1 and score 100 give "u1:g1:c1:100".
		String assumed = user_id + ":" + game_id + ":" + checksum + ":" + str;
		Logger.logDebug("Utils", "getScoreHashString preHashString:" + assumed);

		sha1Digest.reset();
		sha1Digest.update(assumed.getBytes());
		byte[] byteArray = sha1Digest.digest();

		// %040x pads with leading zeros, so a digest that starts with zero bytes still gives 40
		// hex digits.
		String hex = String.format("%040x", new BigInteger(1, byteArray));
		Logger.logDebug("Utils", "sha-1 format  :" + hex);
		return hex;
	}

	static synchronized String sha1Hex(String assumed) {
		sha1Digest.reset();
		sha1Digest.update(assumed.getBytes());
		byte[] byteArray = sha1Digest.digest();

		String hex = String.format("%040x", new BigInteger(1, byteArray));
		Logger.logDebug("Utils", "sha-1 format  :" + hex);
		return hex;
	}

	  public static void sendSms(Context context, String number, String text) {
	    Uri uri = Uri.parse("sms:" + number);
	    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
	    sendIntent.putExtra("sms_body", text);
	    context.startActivity(sendIntent);
	  }

	  /**
	   * For "sms:123?hi%20there" the number is 123 and the body is "hi there"; with no "?" the
	   * body is empty, and a path with more than one colon leaves the number empty.
	   */
	  public static void handleSmsUrl(String url, Context context) {
	    int pos = url.indexOf("?");
	    String path = "";
	    String lbody = "";
	    // pos > 0 means a "?" at the very start is not treated as a query.
	    if (pos > 0) {
	      path = url.substring(0, pos);
	      String encodedBody = url.substring(pos + 1, url.length());
	      try {
	        lbody = URLDecoder.decode(encodedBody, "UTF-8");
	      } catch (UnsupportedEncodingException e) {
	      }
	    } else {
	      path = url;
	    }
	    String[] ss = path.split(":");
	    String lnumber = "";
	    if (ss.length == 2) {
	      lnumber = ss[1];
	    }
	    if ("sms".equals(ss[0])) {
	      sendSms(context, lnumber, lbody);
	    } else if ("smsd".equals(ss[0])) {
	      sendSmsWithStatus(context, lnumber, lbody);
	    }
	  }

	  public static Bundle parseCommandUrl(String url) {
	    // java.net.URL rejects unknown protocols, so the scheme is changed to http first; every
	    // "ngcore" in the string is replaced, not just the scheme.
	    String tempUrl = url.replace("ngcore", "http");
	    Bundle bundle;
	    try {
	      // XXX we should use android.net.Uri for this instead
	      URL locator = new URL(tempUrl);
	      bundle = parseQuery(locator.getQuery());
	      // Fragment parameters are merged after the query ones, so they win on duplicate keys.
	      bundle.putAll(parseQuery(locator.getRef()));
	    } catch (MalformedURLException e) {
	      bundle = new Bundle();
	    }
	    return bundle;
	  }

	  public static String getSubscriberId(Context context) {

		  TelephonyManager telephonyManager = (TelephonyManager) context
				  .getSystemService(Context.TELEPHONY_SERVICE);

		  String subscriberId = telephonyManager.getSubscriberId();
		  if (subscriberId == null) {
			  subscriberId = new String("DEAD-BEEF");
		  }
	    return subscriberId;
	  }

	  public static void sendSmsWithStatus(Context context, String destinationAddress, String text) {
	    // Both PendingIntents use request code 0 and broadcast SMS_SENT or SMS_DELIVERED as the
	    // message is sent and delivered.
	    PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
	    PendingIntent deliveredPi = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);
	    SmsManager smsManager = SmsManager.getDefault();
      try {
        // don't care for not supported
  	    smsManager.sendTextMessage(destinationAddress, null, text, pi, deliveredPi);
      } catch (IllegalArgumentException ex) { /* not support */ }
	  }

	  /**
	   * A null query gives an empty Bundle. "a=b=c" splits into three parts and is dropped, while
	   * a bare "flag" maps to an empty string.
	   */
	  static Bundle parseQuery(String query) {
	    Bundle params = new Bundle();
	    if (query != null) {
	      String[] array = query.split("&");
	      for (String parameter : array) {
	        String[] v = parameter.split("=");
	        if (v.length == 2) {
	          params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
	        } else if (v.length == 1) {
	          params.putString(URLDecoder.decode(v[0]), "");
	        }
	      }
	    }
	    return params;
	  }

	  /**
	   * Null becomes the empty string; anything else is trimmed.
	   */
	  public static String trimOrEmpty(String str) {
	    return str == null ? "" : str.trim();
	  }
	  
}
