package cn.obtarel.mobage.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformStandIn;

/**
 * Starts MobageActivity as the launcher does, with the platform's stand-in answering the
 * start-up check.
 */
@RunWith(RobolectricTestRunner.class)
public class MobageActivityStartTest {

	private PlatformStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = new PlatformStandIn();
		standIn.start();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	/** Launches the activity, waits for its start-up thread, then runs what it posted. */
	private void launch() throws InterruptedException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MobageActivity.class.getName());
		MobageActivity activity = Robolectric.buildActivity(MobageActivity.class, intent).setup().get();
		activity.startupThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pleaseLoginOpensTheLoginDialogOnTheWelcomePage() throws Exception {
		standIn.setLogin(PlatformStandIn.Login.PLEASE_LOGIN);
		launch();

		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String url = shadowOf(dialog.getWebView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://mobage.cn/_welcome_game?sso=begin&"));
	}

	@Test
	public void refusedCheckShowsTheRetryDialog() throws Exception {
		standIn.setLogin(PlatformStandIn.Login.REFUSE);
		launch();

		assertTrue(standIn.requests().toString(), standIn.requests().contains("GET mobage.cn/_sdk_chk?initial"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
