/*
 * Checks the platform pages and menus the game opens while it runs, starting Host from the
 * launcher or jumping straight to a scene. openedPage() takes the next Intent Host recorded,
 * builds that activity with Robolectric, and reads the URL its WebView last loaded, so each call
 * uses up one started activity. Tests that need particular platform answers set them on
 * host.standIn before host.start(). Every test assigns host so that stop() can shut it down.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.obtarel.mobage.android.MobageActivity;
import game.code.GameCanvas;
import game.code.Hero;
import game.myandroid.R;

/** The platform's jobs inside the running game, from the program's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformInGameTest {

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Builds the MobageActivity the game started, as the system would, and returns the page it loads. */
	private String openedPage() throws Exception {
		Intent intent = host.nextStarted();
		assertEquals(MobageActivity.class.getName(), intent.getComponent().getClassName());
		MobageActivity page = Robolectric.buildActivity(MobageActivity.class, intent).setup().get();
		// Waits at most 10 seconds for the page's startupThread, then idles the host before the
		// URL is read.
		ReflectionHelpers.<Thread>getField(page, "startupThread").join(10000);
		host.idle();
		return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	/** From the launcher past the sound prompt and the start-up loading to the scene given. */
	private void startAt(int scene) throws Exception {
		host = Host.launchWithSound();
		// Scene 6 must come within 5 seconds before goTo jumps to the requested scene.
		assertTrue(host.runUntil(6, 5000));
		host.goTo(scene);
		assertTrue(host.runUntil(scene, 3000));
	}

	@Test
	public void mainMenuOpensRankingAndMoreGames() throws Exception {
		startAt(9);
		// Reaching the main menu opens the game top page on its own, and that is the first Intent
		// taken here.
		host.run(500);
		assertEquals("http://mobage.cn/_game_top?_from=lagecy&game_id=YOUR_APP_ID", openedPage());

		host.run(1000);
		// Picking and confirming the main-menu row at y 290 opens the ranking page.
		host.tap(180, 290);
		host.tap(180, 290);
		assertEquals("http://mobage.cn/_ranking?g=YOUR_APP_ID&ranking_id=1&_from=api", openedPage());

		// The top-left tap at (40, 40) opens the game top page again.
		host.tap(40, 40);
		host.run(300);
		assertEquals("http://mobage.cn/_game_top?_from=lagecy&game_id=YOUR_APP_ID", openedPage());
	}

	@Test
	public void scoreUploadOpensTheScorePageOrShowsTheFailure() throws Exception {
		startAt(13);
		host.run(1000);
		// Scene 17 is reached by goTo; the tap at (180, 300) must lead on to scene 21, where the
		// bottom-right tap sends the score.
		host.goTo(17);
		assertTrue(host.runUntil(17, 3000));
		host.run(1500);
		host.tap(180, 300);
		assertTrue(host.runUntil(21, 3000));
		host.run(1000);
		host.tap(320, 620);
		host.run(1000);
		// The expected page carries Hero.depth twice, as score and score_str; for a depth of 120
		// the query ends score=120&score_str=120&_from=api.
		String score = String.valueOf(Hero.depth);
		assertEquals("http://mobage.cn/_score_reg_done_sdk?&_CODE=%E3%81%82&game_id=YOUR_APP_ID&score=" + score
				+ "&score_str=" + score + "&_from=api", openedPage());

		// With host.standIn stopped, the second upload must fail and show a toast instead of
		// opening a page.
		host.standIn.stop();
		host.tap(320, 620);
		host.run(1000);
		assertEquals("\u79ef\u5206\u4e0a\u4f20\u5931\u8d25", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformMenuOverTheMainMenu() throws Exception {
		startAt(9);
		// Takes the page the main menu opens, so it is not read by the loop below.
		host.nextStarted();
		View button = host.gameActivity.findViewById(R.id.btn_mobageicon);
		View menu = (View) button.getParent();
		View toolbar = host.gameActivity.findViewById(R.id.includemenu);
		host.run(200);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The bar's back button hides the toolbar and shows the floating icon; clicking the icon
		// reverses both.
		host.gameActivity.findViewById(R.id.btn_bar_back).performClick();
		host.run(500);
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		host.run(500);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertEquals(View.INVISIBLE, button.getVisibility());

		String[] pages = {"http://mobage.cn/_mm_list?_from=lagecy&game_id=YOUR_APP_ID",
				"http://mobage.cn/_grp_detail?g=1&_from=lagecy&game_id=YOUR_APP_ID",
				"http://mobage.cn/_ranking?g=YOUR_APP_ID&ranking_id=1&_from=api",
				"http://mobage.cn/_game_top?_from=lagecy&game_id=YOUR_APP_ID"};
		// pages and buttons are paired by index, and each click's page is read before the next
		// click.
		int[] buttons = {R.id.btn_bar_message, R.id.btn_bar_group, R.id.btn_bar_rank, R.id.btn_bar_moregame};
		for (int i = 0; i < buttons.length; i++) {
			host.gameActivity.findViewById(buttons[i]).performClick();
			assertEquals(pages[i], openedPage());
		}

		// After goTo(25) the menu container must be hidden again.
		host.goTo(25);
		assertTrue(host.runUntil(25, 3000));
		host.run(200);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void messageBadgeShowsTheCount() throws Exception {
		host = new Host();
		// With three messages set, the message button must be drawn from the 03 drawable.
		host.standIn.setMessages(3);
		host.start();
		host.startGame(host.nextStarted());
		host.run(500);
		ImageButton message = (ImageButton) host.gameActivity.findViewById(R.id.btn_bar_message);
		assertEquals(R.drawable.mobage_bar_message_03, shadowOf(message.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noticeIconOpensItsPageAndPausesTheGame() throws Exception {
		View icon = startWithNotice();
		assertEquals(View.VISIBLE, icon.getVisibility());

		icon.performClick();
		WebView page = (WebView) host.gameActivity.findViewById(R.id.webView1);
		// Clicking the icon must show webView1 with the notice URL and set GameCanvas.interrupted.
		assertTrue(page.isShown());
		assertEquals("http://notification.example/notice.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(ReflectionHelpers.<Boolean>getField(GameCanvas.instance, "interrupted"));

		// Sending the dismiss URL through the WebViewClient closes the page, clears interrupted
		// and stores 1 under key "1" in the "preference" shared preferences.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ngcore:///notice_dismissdialog");
		assertFalse(page.isShown());
		assertFalse(ReflectionHelpers.<Boolean>getField(GameCanvas.instance, "interrupted"));
		assertEquals(1, host.gameActivity.getSharedPreferences("preference", 0).getInt("1", 0));

		// The first host is stopped before startWithNotice builds a second one, whose icon must
		// not be visible because the notice has already been read.
		host.stop();
		assertNotEquals("a notice read as often as it may be shows no icon", View.VISIBLE, startWithNotice().getVisibility());
	}

	/** Starts with the stand-in giving one notice, and lets the notice's delay pass; the notice icon. */
	private View startWithNotice() throws Exception {
		host = new Host();
		host.standIn.setOneNotice(true);
		host.start();
		host.startGame(host.nextStarted());
		host.run(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		host.run(500);
		return ReflectionHelpers.getField(host.gameActivity, "iconButton");
	}

	@Test
	public void endingTheGameEndsThePlatformActivity() throws Exception {
		host = Host.launch();
		host.run(500);
		// Pressing back and answering yes in the dialog must end the process and finish the
		// launcher activity.
		host.key(KeyEvent.KEYCODE_BACK);
		host.answer(true);
		assertTrue(Host.processEnded);
		assertTrue(host.launcher.isFinishing());
	}
}
