package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.obtarel.mobage.android.MobageActivity;
import game.code.GameCanvas;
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
		ReflectionHelpers.<Thread>getField(page, "startupThread").join(10000);
		host.idle();
		return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	/** From the launcher past the sound prompt to the scene given. */
	private void startAt(int scene) throws Exception {
		host = Host.launch();
		host.run(3000);
		host.tap(40, 620);
		GameCanvas.changeScene((byte) scene, true);
		assertTrue(host.runUntil(scene, 3000));
	}

	@Test
	public void mainMenuOpensRankingAndMoreGames() throws Exception {
		startAt(9);
		host.run(500);
		assertEquals("http://mobage.cn/_game_top?_from=lagecy&game_id=YOUR_APP_ID", openedPage());

		host.run(1000);
		host.tap(180, 290);
		host.tap(180, 290);
		assertEquals("http://mobage.cn/_ranking?g=YOUR_APP_ID&ranking_id=1&_from=api", openedPage());

		host.tap(40, 40);
		host.run(300);
		assertEquals("http://mobage.cn/_game_top?_from=lagecy&game_id=YOUR_APP_ID", openedPage());
	}
}
