/*
 * Fetches group information for the message icon. postToServer sends a form POST carrying the game
 * id along with the WebView session's cookie. parseGroupInfo turns the JSON reply into a
 * two-element array, and iconIds maps an unread count to a bar icon. updateIcon hands this work to
 * MsgIconTask, which runs the request off the UI thread, then stores the group id in the shared
 * static groupId and sets the button image.
 */
package cn.obtarel.mobage.android.msg;

import android.webkit.CookieManager;
import android.widget.ImageButton;

import cn.obtarel.mobage.android.MobageGlobals;
import cn.obtarel.mobage.android.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import game.myandroid.R;

public class MsgGroupHelper {

	/**
	 * Shared by all instances; MsgIconTask overwrites it with the group_id of each reply that
	 * parses.
	 */
	public static String groupId = "";

	/**
	 * Blocking call that MsgIconTask makes from doInBackground. Returns the response body as text,
	 * or the initial value of result if building or executing the request throws, since every
	 * exception is caught here.
	 */
	public static String postToServer(String url) {
		String result="";
		HttpClient client = null;
		try {
			HttpParams params = new BasicHttpParams();
			// Redirects are not followed, so the body of a 3xx reply is returned as is.
			params.setBooleanParameter("http.protocol.handle-redirects", false);

			// Connecting and reading each wait up to 10 seconds.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			client = new DefaultHttpClient(params);
			HttpPost postRequest = new HttpPost(url);
			HttpResponse response;
			HttpEntity entity;

			String userAgent = MobageGlobals.hostContext.getUserId();
			// Reusing the WebView cookie for the host root lets this request carry the same
			// session as the web pages.
			CookieManager cookieManager = CookieManager.getInstance();
			CharSequence host = MobageGlobals.hostContext.getHost();
			String webUrl = host + "/";
			String cookie = cookieManager.getCookie(webUrl);

			postRequest.setHeader("User-Agent", userAgent);
			postRequest.setHeader("Cookie", cookie);

			Logger.logDebug("MsgGroupHelper", "User-Agent:" + userAgent);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			Logger.logDebug("@", "@post gameid:"+MobageGlobals.hostContext.getSdkParams().getGameId());
			// The form body holds the single game_id field.
			nameValuePairs.add(new BasicNameValuePair("game_id",MobageGlobals.hostContext.getSdkParams().getGameId()));
			
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
            response = client.execute(postRequest);  
            entity = response.getEntity();
            result = EntityUtils.toString(entity);
            Logger.logInfo("MsgGroupHelper", "@"+result);
            
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the client's connections whether the
			// request succeeded or failed.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Expects a JSON object with fields group_id and mm_left and returns {group_id, mm_left}.
	 * Returns null when the text is not JSON or either key is missing, because getString throws
	 * JSONException then.
	 */
	public static String[] parseGroupInfo(String retValue) {
		String [] result = null;
		try {
			JSONObject object = new JSONObject(retValue);
			if (object == null) {
				return result;
			}
			String grounpid = object.getString("group_id");
			String msg = object.getString("mm_left");
			Logger.logInfo("@", "@grounpid:"+grounpid);
			Logger.logInfo("@", "@msg:"+msg);
			result = new String[]{grounpid,msg};
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Eleven icons: indexes 0 to 9 stand for those counts and index 10 for anything larger, and
	 * MsgIconTask clamps the count into this range.
	 */
	static final int[] iconIds = {
			R.drawable.mobage_bar_message,
			R.drawable.mobage_bar_message_01,
			R.drawable.mobage_bar_message_02,
			R.drawable.mobage_bar_message_03,
			R.drawable.mobage_bar_message_04,
			R.drawable.mobage_bar_message_05,
			R.drawable.mobage_bar_message_06,
			R.drawable.mobage_bar_message_07,
			R.drawable.mobage_bar_message_08,
			R.drawable.mobage_bar_message_09,
			R.drawable.mobage_bar_message_99 };

	/**
	 * Must be called on the UI thread, as AsyncTask requires; it returns at once and the image
	 * changes later in the task's onPostExecute.
	 */
	public void updateIcon(ImageButton button) {
		new MsgIconTask(this,button).execute("");
	}
}
