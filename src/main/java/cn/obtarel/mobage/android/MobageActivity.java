/*
 * Hosts the portal in a WebView and routes in-app requests to its pages. onCreate builds the
 * layout, reads manifest metadata and intent extras, and creates the MobageCommandHandler, which
 * it stores in MobageGlobals.hostContext. It then adds the splash and black-screen views and
 * starts InitializeThread. Each later onResume either finishes an SSO login from a "uri" extra or
 * handles a "MOBAGE_API_CALL" bundle through dispatchApiCall, whose open methods build an http URL
 * on mobageSdk's host and pass it to webClient. Cookies, dialogs and server checks all read
 * mobageSdk, so they rely on onCreate having run first.
 */
package cn.obtarel.mobage.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.obtarel.mobage.android.notice.NotificationHelper;
import cn.obtarel.mobage.android.ui.BlackScreenView;
import cn.obtarel.mobage.android.ui.SplashView;
import cn.obtarel.mobage.android.util.Logger;
import cn.obtarel.mobage.android.util.MobageStateException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import game.myandroid.R;

/**
 * The main activity hosting the Mobage portal in a WebView.
 */
public class MobageActivity extends Activity {

	/**
	 * Constructor. (no arguments)
	 */
	public MobageActivity() {
		// Fixed names for the private preferences file, the login status key and the stored login
		// value.
		prefName = "mobagePrivatePref";
		loginStatusKey = "loginStatus";
		loginValue = "login";
	}

	/**
	 * URL-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". A null value becomes the
	 * text "null" through String.valueOf, so openUser(null) requests "_u?u=null".
	 */
	static String encodeParam(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			// UTF-8 is a charset every Java platform must support, so the empty-string fallback is
			// not expected to be reached.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Splits a raw query on "&" and each pair on "=", mapping a key to its value, or to "" when no
	 * value follows. For example "token=abc&x" gives {token=abc, x=""}. For "k=a=b" only "a" is
	 * kept. A later duplicate key replaces the earlier one, and values are not URL-decoded. A null
	 * query throws NullPointerException, which onResume's catch logs.
	 */
	public static Map parseQuery(String query){
		
		
		String[] strParam = query.split("&");
		Map result = new HashMap();
		
		
		for(String temp : strParam){
			
			String key = temp.split("=")[0];
			String value = "";
			if(temp.split("=").length>1){
				value = temp.split("=")[1];
			}	
			result.put(key, value);
		}
		
		return result;
	}
	
	
	/** The custom handler. */
	final Handler handler = new Handler();
	
	/** Show the dialog for user to confirm and resume the activity. */
	final void showConnectError() {
		// Builds a fresh dialog and replaces offlineDialog, so onPause dismisses the one currently
		// shown; its retry button hands control to ActivityResumeClickListener.
		AlertDialog.Builder mobageBuilder = new AlertDialog.Builder(this);
		TextView warn = new TextView(this);
		warn.setText("无法连接服务器。\n请重试。");
		warn.setGravity(Gravity.CENTER_HORIZONTAL);
		mobageBuilder.setView(warn);
		mobageBuilder.setPositiveButton("重试", new ActivityResumeClickListener(this));
		offlineDialog = mobageBuilder.create();
		offlineDialog.show();
	}

	/** Show the dialog for user to confirm and resume the activity. */
	final void showRetryError() {
		// Replaces retryDialog the same way, with ActivityDialogListener on the retry button.
		AlertDialog.Builder retryBuilder = new AlertDialog.Builder(this);
		TextView warn = new TextView(this);
		warn.setText("无法连接服务器。\n请重试。");
		warn.setGravity(Gravity.CENTER_HORIZONTAL);
		retryBuilder.setView(warn);
		retryBuilder.setPositiveButton("重试",
				new ActivityDialogListener(this));
		retryDialog = retryBuilder.create();
		retryDialog.show();
	}

	/** Set some initial cookies for WebView. */
	final void setCookies() {
		// The device ID is sent only as its SHA-1 hex digest.
		String sha1 = Utils
				.sha1Hex(mobageSdk.getSdkParams().getDeviceId());
		String carrier = "";
		try {
			// URL-encoding keeps spaces or semicolons in the carrier name from breaking the cookie
			// string.
			carrier = URLEncoder.encode(mobageSdk.getSdkParams().getCarrierName(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		
		String installedBy = "";
		try {
			// The referrer saved by InstallReferrerReceiver is encoded here; a missing one leaves
			// the cookie value empty.
			String referrer = InstallReferrerReceiver.getReferrer(this);
			
			if(referrer != null)
			{				
				installedBy = URLEncoder.encode(referrer,"UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		
		// Cookies are set for the host's root URL with a leading-dot domain; host "example.com"
		// gives domain ".example.com".
		String urlPrefix = "http://" + mobageSdk.getHost() + "/";
		String domainName = "." + mobageSdk.getHost();

		CookieManager cookieMan = CookieManager.getInstance();
		cookieMan.setCookie(urlPrefix, "SP_SDK_AGGREGATED=false;domain=" + domainName);
		cookieMan.setCookie(urlPrefix, "SP_SDK_DEVICE_ID=" + sha1 + ";domain=" + domainName);
		cookieMan.setCookie(urlPrefix, "SP_SDK_TYPE=Android;domain=" + domainName);
		cookieMan.setCookie(urlPrefix, "SP_SDK_VERSION=" + mobageSdk.getSdkParams().getSdkVersion() + ";domain=" + domainName);
		cookieMan.setCookie(urlPrefix, "SP_SDK_GAME_ID=" + mobageSdk.getSdkParams().getGameId() + ";domain=" + domainName);
		cookieMan.setCookie(urlPrefix, "SP_SDK_CARRIER=" + carrier + ";domain=" + domainName);
		cookieMan.setCookie(urlPrefix, "SP_SDK_ANDROID_PACKAGE=" + getComponentName().getPackageName() + ";domain=" + domainName);
		cookieMan.setCookie(urlPrefix, "SP_SDK_ANDROID_INSTALL_REFERRER=" + installedBy + ";domain=" + domainName);
		
		// The affiliate cookie is added only when affiliateTracker exists.
		if(affiliateTracker != null)
		{
			cookieMan.setCookie(urlPrefix, "SP_AF=" + affiliateTracker.getAffCodeTrimmed() + ";domain=" + domainName);
		}
		
	}

	/**
	 * Inits the WebView.
	 */
	final void setupWebView() {
		// Needs the layout from onCreate, so that R.id.web_view is found, and an existing
		// mobageSdk, which the new MobageWebViewClient wraps. All open methods load pages through
		// that webClient.
		webView = (WebView) findViewById(R.id.web_view);
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webClient = new MobageWebViewClient(mobageSdk, webView);
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(new WebChromeClient());
		// The WebView's user-agent string is stored through setUserId and read back by getUserId
		// in the log below.
		mobageSdk.setUserId(webView.getSettings().getUserAgentString());

		Logger.logDebug("MobageActivity", "mMobage.getUserAgent()=" + mobageSdk.getUserId());
	}

	/** Setup the overlay with logo and progress bar. */
	private void setupOverlay() {
		// splashSkip comes from the manifest metadata, so onCreate reads it before calling this.
		if (!splashSkip) {
			overlay = new SplashView(this, false);
		} else {
			overlay = new SplashView(this, true);
		}
		addContentView(overlay, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Progress advances in steps of 10; onCreate adds further steps after this one.
		overlay.addProgress(10);
	}

	/** Read the intent extras. */
	private void readIntentExtras() {
		// get launch parameters
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				affiliateTracker.setSid(bundle
						.getString("session_id"));
				affiliateTracker.setUid(bundle
						.getString("user_id"));
				affiliateTracker.setGameId(bundle
						.getString("game_id"));
			}
		}
	}

	/**
	 * Dispatch an API call bundle to the matching page.
	 * 
	 * @param b
	 *            the API call bundle
	 */
	void dispatchApiCall(Bundle b) {
		// getInt returns 0 when "OPEN_URL" is absent, so no case matches and nothing opens. Codes
		// 33, 44 and 55 are the legacy variants of 3, 4 and 5; for example 4 opens the ranking
		// named by "RANKING_ID".
		int call = b.getInt("OPEN_URL");
		switch (call) {
		case 1:
			openHome();
			break;
		case 2:
			openGameTop(b.getString("GAME_ID"));
			break;
		case 3:
			openTopGames();
			break;
		case 4:
			openRanking(b.getString("RANKING_ID"));
			break;
		case 5:
			openMessageList();
			break;
		case 6:
			openUser(b.getString("USER_ID"));
			break;
		case 8:
			openScoreRegistration(b
					.getString("SCORE"), b
					.getString("SCORE_STR"));
			break;
		case 33:
			openTopGamesLegacy();
			break;
		case 44:
			openLegacyRanking(b.getString("RANKING_ID"));
			break;
		case 55:
			openMessageListLegacy();
			break;
		case 100:
			// Code 100 opens home only while the splash is still pending, that is for the first
			// dispatched call; later it calls the empty clearPending.
			if (splashPending) {
				openHome();
			} else {
				clearPending();
			}
			break;
		case 111:
			// The group ID is read under the key "GROUNP_ID" exactly, so senders must use that
			// spelling.
			openGroup(b.getString("GROUNP_ID"));
			break;
		case 1000:
			openLaunchUrl(b.getString("launch_url"));
			break;
		default:
			break;
		}
		// Any dispatched call, including an unknown code, ends the splash-pending state.
		if (splashPending) {
			splashPending = false;
		}
	}
	
	/**
	 * Opens the launch url in the webclient
	 * 
	 * @param callId
	 */
	void openLaunchUrl(String callId) {
		String url = "http://" + mobageSdk.getHost() + "/" + callId;
		webClient.loadUrl(url);
	}

	/**
	 * Open the score registration page.
	 * 
	 * @param score
	 *            the score
	 */
	void openScoreRegistration(String score, String scoreStr) {
		// Only score goes through encodeParam, so a null score is sent as "null". A null scoreStr
		// makes URLEncoder.encode throw NullPointerException. The "dummy" value stays only if
		// UTF-8 encoding fails.
		String url = "dummy";
		String code = "あ";
		try {
			url = "http://" + mobageSdk.getHost() + "/_score_reg_done_sdk?"
					+ "&_CODE=" + URLEncoder.encode(code, "UTF-8")
					+ "&game_id=" + mobageSdk.getSdkParams().getGameId() + "&score="
					+ encodeParam(score) + "&score_str=" + URLEncoder.encode(scoreStr, "UTF-8") +"&_from=api";
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		webClient.loadUrl(url);
	}

	/**
	 * Checks if is no_sso is set in AndroidManifest.
	 * 
	 * @return true, if is no_sso
	 */
	boolean isNoSso() {
		// Reflects the "no_sso" metadata flag read in onCreate; it stays false when the flag is
		// absent or the metadata could not be read.
		return noSso;
	}

	/** Open the given game's topic page. */
	void openGameTop(String game_id) {
		String url = "http://" + mobageSdk.getHost() + "/_game_top?game_id="
				+ encodeParam(game_id)+"&_from=api";
		webClient.loadUrl(url);
	}

	/** Checks if is resumed. */
	boolean isMobageActivityRunning() {
		// True only between onResume and onPause.
		return resumed;
	}


	/** Gets the overlay. */
	SplashView getOverlay() {
		return overlay;
	}

	/** Open the given ranking page. */
	void openRanking(String ranking_id) {
		// The SDK's game ID is sent as "g" without encoding, while the ranking ID goes through
		// encodeParam.
		String url = "http://" + mobageSdk.getHost() + "/_ranking?g="
				+ mobageSdk.getSdkParams().getGameId() + "&ranking_id=" + encodeParam(ranking_id)+"&_from=api";
		webClient.loadUrl(url);
	}

	/**
	 * Check the initial status of the user with the server.
	 */
	void checkInitialStatus() {
		// The server's answer to "/_sdk_chk?initial" arrives through ActivityUrlCallback; if
		// fetchRedirectUrl throws MobageStateException, the connection-error dialog is shown
		// instead.
		ActivityUrlCallback cb = new ActivityUrlCallback(MobageActivity.this);
		try {
			mobageSdk.getSdkParams().fetchRedirectUrl(this, getApplicationContext(), "/_sdk_chk?initial", cb);
		} catch (MobageStateException e) {
			showConnectError();
		}
	}

	/** Open the given ranking page for Legacy. */
	void openLegacyRanking(String ranking_id) {
		// Same as openRanking, but with the "lagecy" source marker and the game ID repeated as
		// game_id.
		String url = "http://" + mobageSdk.getHost() + "/_ranking?g="
				+ mobageSdk.getSdkParams().getGameId() + "&ranking_id=" + encodeParam(ranking_id)
				+ "&_from=lagecy&game_id=" + mobageSdk.getSdkParams().getGameId();
		webClient.loadUrl(url);
	}

	/** The keydown actions to override. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is consumed. It steps back in webClient history, or calls
		// mobageSdk.startGame when there is no history. Back always returns true, even when
		// webClient is still null, so back never reaches the default handling. All other keys and
		// actions do.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// get keyCode
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (webClient != null) {
					if (webClient.canGoBack()) {
						webClient.goBack();
					} else {
						mobageSdk.startGame();
					}
				}
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/** Check the restart status of the user with the server. */
	void checkRestartStatus() {
		// Uses the simpler callback, and a state error shows the retry dialog rather than the
		// connect dialog.
		ActivityUrlCallbackSimple cb = new ActivityUrlCallbackSimple(MobageActivity.this);
		try {
			mobageSdk.getSdkParams().fetchRedirectUrl(this, getApplicationContext(), "/_sdk_chk?restart", cb);
		} catch (MobageStateException e) {
			showRetryError();
		}
	}

	/** Open the group page, or the group top page when no id is given. */
	void openGroup(String gid) {
		String url = "http://" + mobageSdk.getHost() + "/_grp_detail?g=" + encodeParam(gid)
				+ "&_from=lagecy&game_id=" + mobageSdk.getSdkParams().getGameId();
		// A null or empty gid swaps the detail URL for the group top page; gid "" loads
		// "/_grp_top_new?_from=lagecy&game_id=...".
		if (gid == null || gid.equals("")) {
			url = "http://" + mobageSdk.getHost() + "/_grp_top_new"
					+ "?_from=lagecy&game_id=" + mobageSdk.getSdkParams().getGameId();
			Logger.logInfo("@", "@ group id is null ");
		}
		Logger.logInfo("@", "group----------load:" + url);
		webClient.loadUrl(url);

	}

	/**
	 * Clear the pending state for the activity. Does nothing.
	 */
	void clearPending() {
	}

	/** Open the given user by ID and its page. */
	void openUser(String userId) {
		String url = "http://" + mobageSdk.getHost() + "/_u?u=" + encodeParam(userId)+"&_from=api";
		webClient.loadUrl(url);
	}

	/** Open home page. */
	void openHome() {
		String url = "http://" + mobageSdk.getHost() + "/?_from=api";
		webClient.loadUrl(url);
	}
	/** Open home page from the global header. */
	void openGlobalHeader() {
		String url = "http://" + mobageSdk.getHost() + "/?_from=globalheader_sdk";
		webClient.loadUrl(url);
	}

	/** Open the page of the current user's own profile. */
	void openOwnProfile() {
		// The user ID from the SDK params is appended without encodeParam.
		String url = "http://" + mobageSdk.getHost() + "/_u?u="
				+ mobageSdk.getSdkParams().getUserId();
		webClient.loadUrl(url);
	}

	/** Open Mobage's new games' top page. */
	public void openTopGames() {
		String url = "http://" + mobageSdk.getHost() + "/_game_top?_from=api";
		webClient.loadUrl(url);
	}

	/** Open Mobage's new games' top page (Legacy). */
	public void openTopGamesLegacy() {
		String url = "http://" + mobageSdk.getHost()
				+ "/_game_top?_from=lagecy&game_id="+mobageSdk.getSdkParams().getGameId();
		webClient.loadUrl(url);
	}

	/** Open the list of new messages(My0). */
	public void openMessageList() {
		// The "_from" marker is "my0" here rather than "api".
		String url = "http://" + mobageSdk.getHost() + "/_mm_list"+"?_from=my0";
		webClient.loadUrl(url);
	}

	/** Open the list of new messages(My0) for Legacy. */
	public void openMessageListLegacy() {
		String url = "http://" + mobageSdk.getHost() + "/_mm_list"+"?_from=lagecy&game_id="+mobageSdk.getSdkParams().getGameId();
		webClient.loadUrl(url);
	}

	/** Open Mobage's new games' top page from the global footer. */
	void openFooterGames() {
		String url = "http://" + mobageSdk.getHost() + "/_game_top?_from=globalfooter_sdk";
		webClient.loadUrl(url);
	}

	/** Store the login status if none is saved yet. */
	void saveLoginStatus() {
		// Writes "login" only when no status exists yet, so a saved value is never overwritten.
		SharedPreferences prefs = getSharedPreferences("mobagePrivatePref", 0);
		if (prefs.getString("loginStatus", null) == null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("loginStatus", "login");
			editor.commit();
		}
	}

	/** Indicates we're initialized once. */
	boolean initialized = true;

	/** Whether skip the splash screen. */
	boolean splashSkip = false;

	/** Record if the activity is stopped. */
	private boolean stopped = false;

	/** Whether it requires no SSO. */
	private boolean noSso = false;

	/** Whether it is the first onResume event after onCreate(). */
	private boolean firstResume = true;

	/** Whether currently waits for the splash screen. */
	private boolean splashPending = true;

	/** Whether onStart ran since the last onResume. */
	private boolean started = true;

	/** Whether currently in the resumed status. */
	private boolean resumed = false;

	/** The only one WebView in the activity. */
	private WebView webView;

	/** The customized WebViewClient for web page routines. */
	MobageWebViewClient webClient;

	/** The overlay layer for splash. */
	private SplashView overlay;

	/** The black screen cover image view. */
	private BlackScreenView splashView;

	/** The pending call and string arguments. */
	Bundle pendingCall;

	/** The pending url string for redirection. */
	String pendingValue;

	/** The offline dialog. */
	private AlertDialog offlineDialog;

	/** The retry error dialog. */
	private AlertDialog retryDialog;

	/**
	 * Created with the field initializers, so each holds this activity from construction onward.
	 */
	final Runnable loginRunnable = new ActivityCallbackRunnable(MobageActivity.this);

	/**
	 * Started only at the end of onCreate, once mobageSdk and the views exist.
	 */
	Thread startupThread = new InitializeThread(MobageActivity.this);
	final Runnable reconnectRunnable = new LoginErrorRunnable(MobageActivity.this);

	/** The mobage sdk object. */
	MobageCommandHandler mobageSdk;

	private final String prefName;

	private final String loginStatusKey;

	private final String loginValue;

	/**
	 * Created in onCreate before readIntentExtras; setCookies and onResume check it for null.
	 */
	public MarketConfig affiliateTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logDebug("MobageActivity", "MobageActivity.onCreate()");

		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below and before overlays are added
		// on top of it.
		setContentView(R.layout.mobage);
		// get Affiliate Tracker
		affiliateTracker = new MarketConfig(this);
		
		// get parameters
		readIntentExtras();
		Logger.logInfo("MobageActivity", "version:"
				+ affiliateTracker.getVersion() + "affcode:"
				+ affiliateTracker.getAffCode() + "gameid:"
				+ affiliateTracker.getGameId());

		// initialize the intent
		Intent rcvIntent;
		// Reset to true here; onResume runs its deferred dispatch and restart check only when this
		// is false.
		initialized = true;
		firstResume = true;
		rcvIntent = getIntent();

		Logger.logDebug("MobageActivity", "onCreate() intent=" + rcvIntent);
		// An API call bundle in the launching intent is kept in pendingCall rather than dispatched
		// now.
		Bundle bundle = rcvIntent.getBundleExtra("MOBAGE_API_CALL");
		if (bundle != null) {
			pendingCall = bundle;
			Logger.logDebug("MobageActivity", "onCreate() bundle=" + bundle);
		} else {
			Logger.logDebug("MobageActivity","onCreate() bundle=null");
		 }
		
		
		// the game's package name
		MobageGlobals.pendingUrl = getComponentName().getPackageName();
		// read the activity metadata
		try {
			// Reads this activity's manifest entry. A missing entry or a null metaData bundle
			// throws, which is only logged and leaves splashSkip and noSso false.
			ActivityInfo ai = getPackageManager().getActivityInfo(
					getComponentName(), PackageManager.GET_META_DATA);
			ai.metaData.getInt("navibar_bg_color", -12698050);
			splashSkip = ai.metaData.getBoolean(
					"splash_skip", false);
			noSso = ai.metaData.getBoolean("no_sso",
					false);
		} catch (Exception e) {
			Logger.logWithThrowable("MobageActivity", "error", e);
		}

		// Must follow the metadata read, because it depends on splashSkip.
		setupOverlay();
		overlay.addProgress(10);

		Button btntemp;
		// Each toolbar button gets its own listener class holding this activity.
		btntemp = (Button) this.findViewById(R.id.home_button);
		btntemp.setOnClickListener(new ActivityHelpClickListener(this));

		btntemp = (Button) this.findViewById(R.id.mypage_button);
		btntemp.setOnClickListener(new ActivityClickListener(this));

		btntemp = (Button) this.findViewById(R.id.game_button);
		btntemp.setOnClickListener(new MobageMenuButtonListener(this));

		btntemp = (Button) this.findViewById(R.id.back_button);
		btntemp.setOnClickListener(new MobageCloseButtonListener(this));

		btntemp = (Button) this.findViewById(R.id.reload_button);
		btntemp.setOnClickListener(new MobageReloadButtonListener(this));

		btntemp = (Button) this.findViewById(R.id.close_button);
		btntemp.setOnClickListener(new MobageGameButtonListener(this));

		
		
		TextView warn = new TextView(this);
		warn.setText("无法连接服务器。\n请重试。");
		warn.setGravity(Gravity.CENTER_HORIZONTAL);
		// Both dialogs exist from onCreate on, so onPause can dismiss them even if no error was
		// shown.
		offlineDialog = (new AlertDialog.Builder(this)).setView(warn)
				.setPositiveButton("重试", new MobageDialogActionListener(this)).create();
		retryDialog = (new AlertDialog.Builder(this)).setView(warn)
				.setPositiveButton("重试", new MobageDialogRetryListener(this)).create();

		// Sets up cookie syncing before MobageCommandHandler is built.
		CookieSyncManager.createInstance(this);
		try {
			// A MobageStateException is rethrown unchecked, so the activity fails to start rather
			// than run without mobageSdk.
			mobageSdk = new MobageCommandHandler(this);
		} catch (MobageStateException e1) {
			throw new IllegalStateException(e1);
		}
		MobageGlobals.hostContext = mobageSdk;

		// The black screen starts hidden; onResume shows it only while an API call bundle is
		// handled.
		splashView = new BlackScreenView(this);
		splashView.setVisibility(View.INVISIBLE);
		addContentView(splashView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		overlay.addProgress(10);
		// Started last, after mobageSdk, the overlay and the black screen are in place.
		startupThread.start();
		Logger.logDebug("MobageActivity", "MobageActivity.onCreate() done");
	
	}

	@Override
	public void onDestroy() {
		Logger.logDebug("MobageActivity", "MobageActivity.onDestroy()");

		super.onDestroy();

		// mobageSdk is null only if onCreate stopped before building it.
		if (mobageSdk != null) {
			mobageSdk.dismissLoginDialog();
		}
		Logger.logDebug("MobageActivity", "MobageActivity.onDestroy() done");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logger.logDebug("MobageActivity", "MobageActivity.onNewIntent()");
		Logger.logDebug("MobageActivity", "MobageActivity.onNewIntent() before getIntent()=" + getIntent());
		Logger.logDebug("MobageActivity", "MobageActivity.onNewIntent() after intent =" + intent);
		Logger.logDebug("MobageActivity", "MobageActivity.onNewIntent() intentExtra=" + intent.getExtras());

		super.onNewIntent(intent);

		// setIntent lets the following onResume read this intent's extras through getIntent.
		setIntent(intent);

		Logger.logDebug("MobageActivity", "MobageActivity.onNewIntent() done");
	}

	@Override
	public void onPause() {
		Logger.logDebug("MobageActivity", "MobageActivity.onPause()");
		resumed = false;
		super.onPause();
		MobageGlobals.isShowing = false;
		// Both dialogs and the notice are dismissed on every pause.
		offlineDialog.dismiss();
		retryDialog.dismiss();
		NotificationHelper.getInstance().dismiss();
		Logger.logDebug("MobageActivity", "MobageActivity.onPause() done");

	}

	@Override
	public void onResume() {
		Logger.logDebug("MobageActivity", "MobageActivity.onResume()");

		super.onResume();
		resumed = true;
		MobageGlobals.isShowing = true;

		// Clears the first-resume and started flags that onCreate and onStart set.
		firstResume = false;
		started = false;
		Intent rcvIntent = getIntent();
		Logger.logDebug("MobageActivity", "onResume() intent=" + rcvIntent);
		Logger.logDebug("MobageActivity", "onResume() data="
				+ rcvIntent.getDataString());
		Bundle extras = rcvIntent.getExtras();
		// if a login uri is given, finish the SSO login with its token
		if (extras != null) {
			Logger.logDebug("MobageActivity", "onResume() has uri="
					+ (extras.getString("uri") != null));
			try {
				if (extras.getString("uri") != null) {
					rcvIntent.removeExtra("uri");
					URI uri = new URI(extras.getString("uri"));
					Map query = parseQuery(uri.getQuery());

					String tmpTokenUrl = "https://" + mobageSdk.getHost()
							+ "/_welcome_game?sso=end&" + "token" + "="
							+ encodeParam((String) query.get("token"));
					tmpTokenUrl = affiliateTracker == null? tmpTokenUrl:affiliateTracker.appendParams(tmpTokenUrl);
					Logger
							.logDebug("MobageActivity", "loginURL"
									+ "https://" + mobageSdk.getHost() + "/_welcome_game");
					mobageSdk.getLoginDialog().getWebView().loadUrl(tmpTokenUrl);
					return;
				}
			} catch (Exception e) {
				// Any failure, including a URI without a query, is logged, and the method goes on
				// to API-call handling.
				Logger.logWithThrowable("MobageActivity",
						"failed to get token", e);
			}
		}

		Bundle bundle = rcvIntent.getBundleExtra("MOBAGE_API_CALL");
		// The bundle is dispatched only when initialized is false, but it is removed from the
		// intent either way, so it is handled at most once.
		if (bundle != null) {
			splashView.setVisibility(View.VISIBLE);
			overlay.setVisibility(View.INVISIBLE);

			if (!initialized) { // deferred call.
				dispatchApiCall(bundle);
			}

			getIntent().removeExtra("MOBAGE_API_CALL");

		} else {
			if (!initialized) {
				checkRestartStatus();
			}
		}

		// At the end of every resume, the black screen is animated out and hidden.
		Animation fadeOutQuickly = AnimationUtils.loadAnimation(this,
				R.anim.mn_fade_out_quickly);
		splashView.startAnimation(fadeOutQuickly);

		splashView.setVisibility(View.INVISIBLE);
		Logger.logDebug("MobageActivity", "MobageActivity.onResume() done");

	}

	@Override
	public void onStart() {
		Logger.logDebug("MobageActivity", "MobageActivity.onStart()");

		super.onStart();
		started = true;
		// Registers this activity in MobageGlobals.mainActivity each time it starts.
		MobageGlobals.mainActivity = this;
		Logger.logDebug("MobageActivity", "MobageActivity.onStart() done");

	}
	

	@Override
	public void onStop() {
		Logger.logDebug("MobageActivity", "MobageActivity.onStop()");

		super.onStop();
		// Set once the activity is stopped and never cleared in the code shown.
		stopped = true;
		Logger.logDebug("MobageActivity", "MobageActivity.onStop() done");

	}
	
}
