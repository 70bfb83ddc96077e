/*
 * Drives the pause menu (scene 16) through Host taps. pause() presses the top-centre button, and
 * expect() waits until the scene is current and GameCanvas.inputEnabled is true, so every later
 * tap lands on a live menu. choose() taps a row twice. Each test starts a stage with
 * StageStart.play and must assign host, because stop() calls host.stop() after every test.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import game.code.GameCanvas;
import game.code.GameConfig;
import game.code.RecordStoreAccess;
import game.code.RenderUtil;
import game.code.SoundManager;

/** The pause menu (16) from play and from a boss fight. */
@RunWith(RobolectricTestRunner.class)
public class PauseJobsTest {

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Taps a pause menu row twice: the first tap picks it, the second confirms. */
	private void choose(int row) throws Exception {
		// Rows sit 41 game pixels apart from y 240, so row 2 is tapped at (180, 322).
		host.tap(180, 240 + 41 * row);
		host.tap(180, 240 + 41 * row);
		host.run(200);
	}

	/** The scene must come, and its menu finish sliding in. */
	private void expect(int scene) throws Exception {
		host.runUntil(scene, 1000);
		assertEquals(scene, Host.scene());
		host.run(100);
		// Polls inputEnabled at most 30 times, 100 ms apart, which gives about 3 seconds more; it
		// stops as soon as input is accepted.
		for (int i = 0; i < 30 && !ReflectionHelpers.<Boolean>getField(GameCanvas.instance, "inputEnabled"); i++) {
			host.run(100);
		}
	}

	/** The pause button, top centre. */
	private void pause() throws Exception {
		host.run(300);
		host.tap(180, 35);
		expect(16);
	}

	@Test
	public void pauseFromPlayResumesTogglesKeptOptionsOpensHelpAndLeavesThroughTheConfirm() throws Exception {
		host = StageStart.play(2, 0);
		pause();
		// A single tap on the top row at y 240 is enough to resume play (14).
		host.tap(180, 240);
		expect(14);

		pause();
		// The three settings are read before toggling, so the assertions can expect the opposite
		// of each.
		int sound = SoundManager.soundEnabled;
		byte vibration = GameConfig.bufferD[0];
		byte keys = GameConfig.bufferE[0];
		choose(2);
		choose(3);
		choose(4);
		// Sound flips between 0 and 3: 0 becomes 3, and any other value becomes 0.
		assertEquals(sound == 0 ? 3 : 0, SoundManager.soundEnabled);
		assertEquals(1 - vibration, GameConfig.bufferD[0]);
		assertEquals(1 - keys, GameConfig.bufferE[0]);
		// The toggles must also be written to the option record store: record 1 holds sound as int
		// bytes, and records 3 and 4 hold one byte each.
		RecordStoreAccess options = new RecordStoreAccess("xyyoption");
		assertEquals(SoundManager.soundEnabled, RenderUtil.bytesToInt(options.readRecord(1)));
		assertEquals(1 - vibration, options.readRecord(3)[0]);
		assertEquals(1 - keys, options.readRecord(4)[0]);

		choose(5);
		expect(27);
		host.tap(320, 620);
		expect(16);
		choose(6);
		expect(31);
		host.tap(320, 620);
		expect(16);
		choose(6);
		expect(31);
		// Two taps at y 308 pick and confirm in scene 31, which must end at the main menu (9).
		host.tap(180, 308);
		host.tap(180, 308);
		expect(9);
	}

	@Test
	public void pauseFromABossFightResumesTheFightAndRetriesTheStage() throws Exception {
		host = StageStart.play(1, 0);
		// bossFight puts the stage into the boss fight, so resuming must return to 18 rather than
		// 14.
		BossJobsTest.bossFight(host);
		pause();
		host.tap(180, 240);
		expect(18);
		pause();
		// Row 1 goes back to the stage start (13).
		choose(1);
		expect(13);
	}
}
