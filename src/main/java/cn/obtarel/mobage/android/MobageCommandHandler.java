package cn.obtarel.mobage.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.obtarel.mobage.android.config.ServiceConfig;
import cn.obtarel.mobage.android.util.Logger;
import cn.obtarel.mobage.android.util.MobageLoadException;
import cn.obtarel.mobage.android.util.MobageNetworkException;
import cn.obtarel.mobage.android.util.MobageStateException;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MobageCommandHandler {

	// MobageActivityのクラス名
	private String activityClassName;
	private MobageActivity activity;
	/**
	 * Most recently created login dialog; null until the first showLoginDialog, then replaced on
	 * each call.
	 */
	private LoginDialog loginDialog;
	// SDKパラメータ
	private SdkParams sdkParams;
	private ServiceConfig settings;

	// ユーザーID
	private String userId;

	// サーバー
	private ServerStatus session;

	/**
	 * Set by initialize from the app key and used as the host of the login URLs.
	 */
	private String host;

	@SuppressWarnings("unused")
	private String primaryHost;
	@SuppressWarnings("unused")
	private String secondaryHost;
	@SuppressWarnings("unused")
	private String tertiaryHost;

	/**
	 * A missing activity, or a settings class that cannot be loaded or instantiated, is rethrown
	 * as MobageStateException.
	 */
	@SuppressWarnings("unchecked")
	MobageCommandHandler(MobageActivity activity) throws MobageStateException {

		this.activity = activity;

		try {
			PackageManager pm = activity.getPackageManager();

			ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
			// Names the activity class that startGame later loads by reflection.
			activityClassName = ai.metaData.getString("activity_class");
			// settings_class must name a ServiceConfig with an accessible no-argument constructor,
			// since newInstance uses it.
			Class cls = Class.forName(ai.metaData.getString("settings_class"));
			settings = (ServiceConfig) cls.newInstance();

			// gameIdとしてサービス名をセットする。
			sdkParams = new SdkParams();
			sdkParams.setGameId(settings.a());
			sdkParams.setChecksum(settings.b());

			sdkParams.setAppKey(settings.c());
		} catch (ClassNotFoundException e) {
			throw new MobageStateException("new () error.", e);
		} catch (PackageManager.NameNotFoundException e) {
			throw new MobageStateException("new () error.", e);
		} catch (IllegalAccessException e) {
			throw new MobageStateException("new () error.", e);
		} catch (InstantiationException e) {
			throw new MobageStateException("new () error.", e);
		}

		// デバイスIDをセットする。
		sdkParams.setDeviceId(resolveDeviceId(activity));

		// 通信業者名をセットする。
		sdkParams.setCarrierName(getCarrierName(activity));
	}

	/**
	 * Tries the telephony device ID, then the Wi-Fi MAC address, then the fixed string
	 * "DEAD-BEEF", so the shown paths never return null.
	 */
	private String resolveDeviceId(MobageActivity activity) {
		// Try getting a Telephony-based id.
		Object obj = activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = ((TelephonyManager) obj).getDeviceId();

		// If it fails, try using the WiFi driver mac address.
		if (deviceId == null) {
			obj = activity.getSystemService(Context.WIFI_SERVICE);
			deviceId = ((WifiManager) obj).getConnectionInfo().getMacAddress();

			// Log an error if neither works.
			if (deviceId == null) {
				Logger.logError("Mobage", "device has no Telephony or Wifi id");
				deviceId = "DEAD-BEEF";
			}
		}

		return deviceId;
	}

	private String getCarrierName(MobageActivity activity) {
		Object obj = activity.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = ((TelephonyManager) obj).getNetworkOperatorName();
		// A null or empty operator name becomes "unknown".
		if (carrierName == null || carrierName.length() <= 0) {
			carrierName = "unknown";
		}
		return carrierName;
	}

	LoginDialog getLoginDialog() {
		return loginDialog;
	}

	/**
	 * With no saved API call the game activity is started; otherwise the bundle is given back to
	 * the activity to dispatch.
	 */
	void resumeGame(Bundle bundle) {
		if (bundle == null)
		{
			 startGame();
		}
		else
		{
			activity.dispatchApiCall(bundle);
		}
	}

	void setUserId(String userId) {
		this.userId = userId;
	}

	public void handleCommand(String url, MobageWebViewClient client) {
		dispatchCommand(url, client, null);
	}

	/**
	 * Commands are matched by prefix in the order below; a URL matching none is only logged. args
	 * carries a pending API call that is passed to resumeGame once login finishes.
	 */
	public void dispatchCommand(String url, MobageWebViewClient client, Bundle args) {

		Logger.logDebug("Mobage", "ngcore:// command=" + url);
		if (url.startsWith("ngcore:///session_callback")) {
			Bundle urlBundle = Utils.parseCommandUrl(url);
			Logger.logDebug("Mobage", "urlBundle=" + urlBundle);

			// please_login opens the dialog on the host's welcome page, with the SSO start query
			// unless the activity turns SSO off.
			if (urlBundle.containsKey("please_login")) {
				String loginUrl = null;
				if (activity.isNoSso()) {
					loginUrl = "https://" + getHost() + "/_welcome_game"
							+ "?require_sdk_login_from=1";
				} else {
					loginUrl = "https://" + getHost() + "/_welcome_game"
							+ "?sso=begin";
				}

				// ● アフィリエイト対応　start
				if (activity.affiliateTracker != null) {
					loginUrl = activity.affiliateTracker.appendParams(loginUrl);
				}
				// ▲ アフィリエイト対応　end
				Logger.logDebug("Mobage", "loginUrl=" + loginUrl);

				// ログイン画面を表示
				showLoginDialog(loginUrl);
			} else if (urlBundle.containsKey("login_complete")) {
				// login_complete also saves the login status before resuming; already_login below
				// skips that step.
				String userId = urlBundle.getString("user_id");
				Logger.logDebug("Mobage", "login_compleate: user_id=[" + userId+ "]");
				sdkParams.setUserId(userId);
				activity.saveLoginStatus();

				// ログイン画面を解除
				dismissLoginDialog();

				resumeGame(args);
			} else if (urlBundle.containsKey("already_login")) {
				String userId = urlBundle.getString("user_id");
				Logger.logDebug("Mobage", "already_login: user_id=[" + userId + "]");

				sdkParams.setUserId(userId);

				// ログイン画面を解除
				dismissLoginDialog();

				resumeGame(args);
			}
		} else if (url.startsWith("ngcore:///out")) {
			Bundle urlBundle = Utils.parseCommandUrl(url);
			Logger.logDebug("Mobage", "urlBundle=" + urlBundle);

			if (urlBundle.containsKey("url")) {
				String originalUrl = urlBundle.getString("url");
				// The url value is decoded a second time here, on top of parseQuery's decoding;
				// can_launch does not do this.
				originalUrl = URLDecoder.decode(originalUrl);
				Uri uri = Uri.parse(originalUrl);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				// A link back into this game starts the game instead
				String startGameScheme = "mobage-cn-" + sdkParams.getGameId();
				// For example, with game ID 123 a link with scheme mobage-cn-123 starts the game
				// instead of opening another app.
				if(startGameScheme.equals(intent.getScheme()))
				{
					startGame();
				}
				else {
						if("mobage-cn".equals(intent.getScheme()))
						{
							//add packageName
							originalUrl += "&packageName="+this.getActivity().getComponentName().getPackageName();
							uri = Uri.parse(originalUrl);
							intent = new Intent(Intent.ACTION_VIEW, uri);
						}

						Logger.logDebug("Mobage", "handleNgcoreCommand out uri=" + uri);
						Logger.logDebug("Mobage", "handleNgcoreCommand out intent=" + intent);

						// Installed activities that can handle the intent; only their package
						// names decide whether anything is launched.
						List<ResolveInfo> installAppList = this.getActivity().getPackageManager().queryIntentActivities(intent, 0);
						Logger.logDebug("Mobage", "installAppList"+installAppList);

						// copy to List<String>
						List<String> packageNameList = new ArrayList<String>();
						for (ResolveInfo info : installAppList) {
							packageNameList.add(info.activityInfo.packageName);
							Logger.logDebug("Mobage", " packageNameList.add("+info.activityInfo.packageName);
						}
						String[] packages = null;
						if (urlBundle.containsKey("packages")) {
							String value = urlBundle.getString("packages");
							// format 'com.package1:com.package2:'
							if (value != null && value.length() > 0) {
								// split drops trailing empty strings, so "a:b:" gives [a, b] with
								// no empty entry.
								packages = value.split(":");
							}
						}
						// Without a packages list any matching app is launched; with one, only the
						// first listed package that is installed, pinned on the intent. With no
						// matching app nothing is launched.
						if (packages == null) {
							if (packageNameList.size() > 0) {
								this.getActivity().startActivity(intent);
							}
						} else {
							for (int i = 0; i < packages.length; i++) {
								Logger.logDebug("Mobage" ,"startActivity packageName=" + packages[i]);
								if (packageNameList.contains(packages[i])) {
									Logger.logDebug("Mobage" ,"startActivity packageName found");
									intent.setPackage(packages[i]);
									this.getActivity().startActivity(intent);
									break;
								}
							}
						}
				}

			}
		} else if (url.startsWith("ngcore:///can_launch")) {
			Bundle urlBundle = Utils.parseCommandUrl(url);
			Logger.logDebug("Mobage", "urlBundle=" + urlBundle);

			if (urlBundle.containsKey("url")) {
				String originalUrl = urlBundle.getString("url");
				Uri uri = Uri.parse(originalUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				List<ResolveInfo> installAppList = this.getActivity().getPackageManager().queryIntentActivities(intent, 0);
				Logger.logDebug("Mobage", "installAppList"+installAppList);


				// copy to List<String>
				List<String> packageNameList = new ArrayList<String>();
				for (ResolveInfo info : installAppList) {
					packageNameList.add(info.activityInfo.packageName);
				}
				String[] packages = null;
				if (urlBundle.containsKey("packages")) {
					String value = urlBundle.getString("packages");
					// format 'com.package1:com.package2:'
					if (value != null && value.length() > 0) {
						packages = value.split(":");
					}
				}

				// 1-based index of the first installed package, or 0 if none
				int result = 0;
				// For packages "a:b:" with only b installed, result is 2; with no packages list it
				// is 1 when any handler exists.
				if (packages != null) {
					for (int i = 0; i < packages.length; i++) {
						Logger.logDebug("Mobage", "packageName=" + packages[i]);
						if (packageNameList.contains(packages[i])) {
							result = i + 1;
							break;
						}
					}
				} else {
					if (packageNameList.size() > 0) {
						result = 1;

					}
				}

				client.loadUrl("javascript:can_launch(" + result + ");");
			} else if (urlBundle.containsKey("action")) {
				String flag = urlBundle.getString("action");
				Intent intent = new Intent(flag);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				ResolveInfo result = this.getActivity().getPackageManager().resolveActivity(intent, 0);
				String resultFlag = result != null ? "1" : "0";
				client.loadUrl("javascript:can_launch(" + resultFlag + ");");
			}
		} else if (url.startsWith("ngcore:///game_launch")) {
			Bundle urlBundle = Utils.parseCommandUrl(url);

			if (urlBundle.containsKey("action")) {
				// Only the action is set on the intent, with no data URI or package.
				String action = urlBundle.getString("action");
				Intent intent = new Intent(action);
				try {
					this.getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no activity handles the action; ignored
				}
			}
		}
	}

	public SdkParams getSdkParams() {
		return sdkParams;
	}

	/**
	 * Synchronized with dismissLoginDialog so the field is not replaced during a check; a visible
	 * old dialog is dismissed first so it is not left on screen under the new one.
	 */
	synchronized void showLoginDialog(String url) {
		Logger.logDebug("Mobage", "showLoginDialog");
		if (loginDialog != null) {


			if (loginDialog.isShowing()) {
				Logger.logDebug("Mobage", "showLoginDialog != null  dissmiss");
				Logger.logDebug("Mobage", "showLoginDialog mobageDialog.isShowing()" + loginDialog.isShowing());
				loginDialog.dismiss();
			}
		}
		loginDialog = new LoginDialog(activity, url, this);

		loginDialog.show();
	}

	ServerStatus getSession() {
		return session;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getHost() {
		return host;
	}
	public String getUserId()
	{
		return userId;
	}

	/**
	 * Without a user ID the activity finishes instead of launching. The game class comes from the
	 * activity_class meta-data; if it cannot be loaded the method only logs and returns. The
	 * SdkParams go to the game as the serializable "sdk" extra.
	 */
	public void startGame() {
		Logger.logDebug("Mobage", "startGame() start");

		if (sdkParams.getUserId() == null
				|| sdkParams.getUserId().length() == 0) {
			Logger.logWarn("Mobage", "startGame() invalid user_id");
			activity.finish();
		} else {
			Class clazz = null;
			try {
				clazz = Class.forName(activityClassName);
			} catch (ClassNotFoundException e) {
				Logger.logWithThrowable("Mobage", "startGame() error.", e);
				return;
			}

			Intent intent = new Intent(activity, clazz);
			// sdkのセット
			intent.putExtra("sdk", sdkParams);

			Logger.logDebug("Mobage", "startGame() isMobageActivityRunninng()");
			// The game is started only while the activity reports it is running; otherwise the
			// call ends after the log.
			if (!activity.isMobageActivityRunning()) {
				Logger.logDebug("Mobage", "startGame() isMobageActivityRunninng() == false");
			} else {
				activity.startActivity(intent);
				Logger.logDebug("Mobage", "startGame() done");
			}
		}
	}

	public synchronized void dismissLoginDialog() {

		// ログイン画面を解除
		if (loginDialog != null) {
			if (loginDialog.isShowing()) {
				loginDialog.dismiss();
			}
		}
	}

	/**
	 * Sets host from the app key and creates a new ServerStatus, moving the overlay progress
	 * forward by 10 twice.
	 */
	void initialize() throws NoSuchAlgorithmException, IOException, JSONException, MobageStateException, MobageLoadException, MobageNetworkException {
		activity.getOverlay().addProgress(10);

		host = sdkParams.getAppKey();
		primaryHost = host;
		secondaryHost = host;
		tertiaryHost = host;

		// SdkParams keeps its own host copy, which its request methods put into their URLs.
		sdkParams.setHost(this.host);

		session = new ServerStatus();

		activity.getOverlay().addProgress(10);

		sdkParams.setExtraParam("XXXXXX");
		Logger.logDebug("Mobage", "initialize.session=" + getSession());

	}

}
