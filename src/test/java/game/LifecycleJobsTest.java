/*
 * Checks leaving the game and coming back to it, with Robolectric standing in for the device
 * through Host. Each test starts from MenuJobsTest.at or Host.launch and keeps that Host in a
 * field, and the @After method stops it. Stopping resets the game's static state, so each test
 * starts as a fresh process would. Scenes are checked by their numbers through Host.scene. The
 * process ending is seen through Host.processEnded, because Host's security manager turns
 * System.exit into an exception instead of ending the JVM.
 */
package game;

import static game.MenuJobsTest.at;
import static game.MenuJobsTest.keys;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import game.code.GameCanvas;
import game.code.GameConfig;
import game.code.Hero;
import game.myandroid.MainActivity;

/** Leaving the program, coming back to it, and what it keeps for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleJobsTest {

	private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			OK = KeyEvent.KEYCODE_DPAD_CENTER;

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/**
	 * Polls up to 50 times, 20 ms of run each, for the blocked exit. After that, both the launcher
	 * and the game activity must also be finishing.
	 */
	private void assertEnded() throws Exception {
		for (int i = 0; i < 50 && !Host.processEnded; i++) {
			host.run(20);
		}
		assertTrue(Host.processEnded);
		assertTrue(host.launcher.isFinishing());
		assertTrue(host.gameActivity.isFinishing());
	}

	@Test
	public void exitNoReturnsToTheMenuYesEndsThroughThePlatformsFinish() throws Exception {
		// OK on scene 33 goes back to the main menu (9) without ending anything. The 900 ms runs
		// let each panel slide in before keys are read. From the menu, UP, OK opens 33 again, and
		// there UP, OK ends the process.
		host = at(33);
		keys(host, OK);
		assertTrue(host.runUntil(9, 300));
		host.run(900);
		keys(host, UP, OK);
		assertTrue(host.runUntil(33, 300));
		host.run(900);
		assertTrue(!Host.processEnded);
		keys(host, UP, OK);
		assertEnded();
	}

	@Test
	public void backAsksToQuitNoResumesYesEnds() throws Exception {
		host = at(25);
		// Back opens a dialog but leaves the scene at 25. Answering no shows scene 38, and a tap
		// there returns to 25.
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(300);
		assertEquals(25, Host.scene());
		host.answer(false);
		assertTrue(host.runUntil(38, 300));
		host.tap(180, 300);
		assertTrue(host.runUntil(25, 300));

		host.key(KeyEvent.KEYCODE_BACK);
		host.answer(true);
		assertEnded();
	}

	@Test
	public void pausedTheGameLetsGoOfTheTiltSensorAndTakesItAgainOnResume() throws Exception {
		host = Host.launch();
		SensorManager sensors = (SensorManager) host.gameActivity.getSystemService(Context.SENSOR_SERVICE);
		// Calls onPause and onResume directly rather than through the activity controller, so only
		// the sensor listener handling is tested.
		host.gameActivity.onPause();
		assertTrue(Shadows.shadowOf(sensors).getListeners().isEmpty());
		host.gameActivity.onResume();
		assertEquals(1, Shadows.shadowOf(sensors).getListeners().size());
	}

	@Test
	public void screenOffAndSurfaceLossShowTheInterruptThenTheSceneThatWasShowing() throws Exception {
		host = at(23);
		// The broadcasts reach the game's receivers when run idles the main looper. While the
		// screen is off the scene stays 23. When it comes back on, scene 38 shows until a key is
		// pressed.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.run(300);
		assertEquals(23, Host.scene());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(host.runUntil(38, 300));
		host.key(OK);
		assertTrue(host.runUntil(23, 300));

		// Fires the surface callbacks the way Host does when the game window hides and shows.
		SurfaceHolder holder = MainActivity.gameView.getHolder();
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(MainActivity.gameView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		host.run(300);
		assertEquals(23, Host.scene());
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(MainActivity.gameView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(host.runUntil(38, 300));
		host.tap(180, 300);
		assertTrue(host.runUntil(23, 300));
	}

	@Test
	public void progressScoresAndOptionsAreThereAtTheNextStart() throws Exception {
		// These values are set before launching so the test knows what they start from. After
		// host.stop, the same fields are reset to fresh defaults, so whatever matches after the
		// relaunch was read back from the saved records.
		Arrays.fill(GameConfig.counters, 0);
		Arrays.fill(GameConfig.flags, (byte) 0);
		GameConfig.flags[0] = 1;
		GameConfig.bufferD[0] = 0;
		host = at(25);
		// In settings (scene 25), DOWN then OK is the only step here that can turn bufferD[0] from
		// 0 to 1.
		keys(host, DOWN, OK);
		GameConfig.counters[3] = 4321;
		Hero.depth = 4321;
		GameConfig.flags[2] = 2;
		GameConfig.recordBuffer[1] = 1;
		// Calls the two private save methods by reflection so the records are written without
		// waiting for the game to save on its own.
		ReflectionHelpers.callInstanceMethod(GameCanvas.instance, "saveProgress");
		ReflectionHelpers.callInstanceMethod(GameCanvas.instance, "saveSettings");
		host.stop();
		host = Host.launch();
		assertEquals(4321, GameConfig.counters[3]);
		assertEquals(4321, Hero.depth);
		assertArrayEquals(new byte[] {1, 0, 2, 0}, Arrays.copyOf(GameConfig.flags, 4));
		assertArrayEquals(new byte[] {1, 1, 0, 0}, GameConfig.recordBuffer);
		assertEquals(1, GameConfig.bufferD[0]);
	}
}
