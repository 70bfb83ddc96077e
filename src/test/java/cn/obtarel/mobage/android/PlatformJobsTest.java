/*
 * Drives MobageActivity under Robolectric against PlatformStandIn, which each test starts, sets a
 * login answer on, and queries for the requests and cookies it received. The launch helper builds
 * the activity, waits up to ten seconds for its start-up thread and runs the main looper. Tests
 * then check which activity was started next, which dialog is showing and what the WebView loaded.
 * The cases cover sign-in, retry after a refused check, the install referrer cookie, and the
 * portal bar with the back key.
 */
package cn.obtarel.mobage.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import game.myandroid.MainActivity;
import game.myandroid.R;
import standin.PlatformStandIn;

/** The platform's jobs that run inside MobageActivity, from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

	/**
	 * Recreated for each test, so login settings and recorded requests never carry over.
	 */
	private PlatformStandIn standIn;
	/**
	 * Kept so signInAtStart can pause, stop, restart and resume the very activity that launch
	 * built.
	 */
	private ActivityController<MobageActivity> launcher;

	@Before
	public void startStandIn() throws Exception {
		standIn = new PlatformStandIn();
		standIn.start();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	/** Launches MobageActivity as the launcher does and runs its start-up check. */
	private MobageActivity launch(Intent intent) throws InterruptedException {
		launcher = Robolectric.buildActivity(MobageActivity.class, intent).setup();
		// join returns after ten seconds even if the thread is still running, so a slow start-up
		// shows up as a failed assertion instead of a hang.
		launcher.get().startupThread.join(10000);
		// Runs whatever the main looper has queued, so UI work posted during start-up is done
		// before the test looks.
		idle();
		return launcher.get();
	}

	private MobageActivity launch() throws InterruptedException {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MobageActivity.class.getName()));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent nextStarted() {
		// Each call removes the returned intent from the queue, so two assertGameStarted calls
		// need two separate starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertGameStarted() {
		Intent intent = nextStarted();
		assertNotNull("nothing started", intent);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PlatformStandIn.USER_ID, ((SdkParams) intent.getSerializableExtra("sdk")).getUserId());
	}

	@Test
	public void signInAtStart() throws Exception {
		standIn.setLogin(PlatformStandIn.Login.PLEASE_LOGIN);
		launch();
		// With PLEASE_LOGIN nothing is started yet, and the newest dialog is a LoginDialog holding
		// the sign-in page.
		assertNull(nextStarted());
		WebView page = ((LoginDialog) ShadowDialog.getLatestDialog()).getWebView();
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://mobage.cn/_welcome_game?sso=begin&"));
		// the sign-in app hands its token back: the page that ends the sign-in is loaded over HTTPS
		launcher.pause().newIntent(new Intent().putExtra("uri", "sso://done?token=t1")).resume();
		url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://mobage.cn/_welcome_game?sso=end&token=t1&"));
		// Finishing the page load and then the session callback URL make the page report a
		// completed login for PlatformStandIn.USER_ID.
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"ngcore:///session_callback?login_complete&user_id=" + PlatformStandIn.USER_ID);
		idle();
		assertGameStarted();

		// The same activity is stopped and restarted with ALREADY_LOGIN, and it must send a
		// restart check and start the game again.
		launcher.pause().stop();
		standIn.setLogin(PlatformStandIn.Login.ALREADY_LOGIN);
		launcher.restart().resume();
		idle();
		assertTrue(standIn.requests().toString(), standIn.requests().contains("GET mobage.cn/_sdk_chk?restart"));
		assertGameStarted();
	}

	@Test
	public void refusedCheckRetries() throws Exception {
		standIn.setLogin(PlatformStandIn.Login.REFUSE);
		launch();
		// A refused check starts nothing and leaves an alert whose positive button is clicked to
		// retry.
		assertNull(nextStarted());
		standIn.setLogin(PlatformStandIn.Login.ALREADY_LOGIN);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The count of 2 is the refused check plus the single retry.
		assertEquals(2, standIn.requests().size());
		assertGameStarted();
	}

	@Test
	public void installReferrerGoesWithTheStartUpCookies() throws Exception {
		// The referrer broadcast is sent and handled before launch, so its value exists for the
		// initial check.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dshop%26utm_medium%3Dbanner"));
		idle();
		launch();
		String cookie = standIn.cookieOf("GET mobage.cn/_sdk_chk?initial");
		// The referrer reaches the cookie still URL-encoded, exactly as it was broadcast.
		assertTrue(cookie, cookie.contains("SP_SDK_ANDROID_INSTALL_REFERRER=utm_source%3Dshop%26utm_medium%3Dbanner"));
	}

	@Test
	public void portalBarAndBackKey() throws Exception {
		MobageActivity activity = launch();
		assertGameStarted();
		WebView page = (WebView) activity.findViewById(R.id.web_view);
		String[] pages = {"http://mobage.cn/?_from=globalheader_sdk", "http://mobage.cn/_u?u=" + PlatformStandIn.USER_ID,
				"http://mobage.cn/_game_top?_from=globalfooter_sdk"};
		int[] buttons = {R.id.home_button, R.id.mypage_button, R.id.game_button};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
			// Pushing each page gives the shadow WebView a history, so back has entries to go
			// through.
			shadowOf(page).pushEntryToHistory(pages[i]);
		}
		activity.findViewById(R.id.back_button).performClick();
		activity.findViewById(R.id.reload_button).performClick();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// One goBack comes from the back button and one from the back key while history remained.
		// The reload button gives the single reload.
		assertEquals(2, shadowOf(page).getGoBackInvocations());
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertNull(nextStarted());

		// This back key press starts the game instead of calling goBack again.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertGameStarted();
		// The close button also starts the game.
		activity.findViewById(R.id.close_button).performClick();
		assertGameStarted();

		// a relative out link and a file link that no app opens are taken and open nothing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checks on, starting an intent that nothing resolves would throw. The true
		// results and the null below show both links were consumed without starting anything.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ngcore:///out?url=game%2Ftop"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///sdcard/game.apk"));
		assertNull(nextStarted());
	}
}
