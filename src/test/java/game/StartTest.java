/*
 * Follows the program's start from the launcher. Host.start records an Intent for MainActivity
 * that must carry the "sdk" extra, and startGame runs the game from it. Taps at (40, 620) and
 * (180, 400) must then lead from scene 0 through 8 to the main menu (9), each within its time
 * limit.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.myandroid.MainActivity;

/** The program's start: from the launcher through the platform's check to the game's main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void launcherStartsTheGameWhichReachesTheMainMenu() throws Exception {
		host = new Host().start();
		Intent intent = host.nextStarted();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertNotNull(intent.getSerializableExtra("sdk"));
		host.startGame(intent);

		assertTrue(host.runUntil(0, 3000));
		host.run(3000);
		host.tap(40, 620);
		assertTrue(host.runUntil(8, 15000));
		host.tap(180, 400);
		assertTrue(host.runUntil(9, 3000));
	}
}
