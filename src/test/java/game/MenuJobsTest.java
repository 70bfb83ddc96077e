/*
 * Drives the sound prompt, the menus, the new-game screens up to play, scores, settings, help and
 * about, using key presses and taps in 360x640 game coordinates. Most tests jump straight to a
 * scene with at. They check the result through scene numbers, through GameCanvas fields read by
 * reflection, and through the records the game stores. The host is kept in a field and stopped
 * after each test.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import game.code.GameCanvas;
import game.code.GameConfig;
import game.code.GameText;
import game.code.Hero;
import game.code.RecordStoreAccess;
import game.code.RenderUtil;
import game.code.SoundManager;

/** The sound prompt, the menus, new game up to play, scores, settings, help. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER;

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Waits for the scene and for its panel to slide in. */
	private void enter(int scene) throws Exception {
		assertTrue(host.runUntil(scene, 300));
		host.run(900);
	}

	/** Launches, loads (2), and goes to the scene given; waits for its panel to slide in. */
	static Host at(int scene) throws Exception {
		Host host = Host.launch();
		host.goTo(2);
		assertTrue(host.runUntil(6, 8000));
		host.goTo(scene);
		host.frames(15);
		return host;
	}

	static void keys(Host host, int... codes) throws Exception {
		for (int code : codes) {
			host.key(code);
		}
	}

	private void keys(int... codes) throws Exception {
		keys(host, codes);
	}

	/**
	 * Goes through Number, so byte, short and int fields can all be read the same way.
	 */
	private int field(String name) {
		return ((Number) ReflectionHelpers.getField(GameCanvas.instance, name)).intValue();
	}

	@Test
	public void soundPromptNoTurnsSoundOffYesTurnsItOn() throws Exception {
		// A tap at (300, 620) answers the prompt with sound off, while launchWithSound taps (40,
		// 620). A lastMusicId of -1 means no music was started.
		host = Host.launch();
		host.run(3000);
		host.tap(300, 620);
		assertTrue(host.runUntil(8, 10000));
		assertEquals(0, SoundManager.soundEnabled);
		assertEquals(-1, (int) ReflectionHelpers.getStaticField(SoundManager.class, "lastMusicId"));
		host.stop();

		host = Host.launchWithSound();
		assertTrue(host.runUntil(8, 10000));
		host.run(200);
		assertNotEquals(0, SoundManager.soundEnabled);
		assertEquals(GameConfig.musicIds[13], (int) ReflectionHelpers.getStaticField(SoundManager.class, "lastMusicId"));
	}

	@Test
	public void openingSkipsToTitleAndMenuRowsAreChosenByKeysAndTaps() throws Exception {
		host = Host.launchWithSound();
		assertTrue(host.runUntil(6, 8000));
		host.tap(320, 620);
		assertTrue(host.runUntil(8, 300));
		host.tap(180, 400);
		enter(9);
		// Four DOWNs, one UP and OK reach scores (23), and the bottom-right tap returns to the
		// menu. At (180, 374) the first tap only picks the row and leaves the scene at 9; the
		// second tap opens scene 25.
		keys(DOWN, DOWN, DOWN, DOWN, UP, OK);
		enter(23);
		host.tap(320, 620);
		enter(9);
		host.tap(180, 374);
		host.run(200);
		assertEquals(9, Host.scene());
		host.tap(180, 374);
		assertTrue(host.runUntil(25, 300));
	}

	@Test
	public void newGameGoesFromCharacterAndZoneSelectThroughStoryToPlay() throws Exception {
		// Character select: a tap and DOWN give selection 2, and a tap on the top row after
		// recordBuffer[1] changes leaves it at 2. OK then gives Hero.formType 2. In zone select,
		// seven DOWNs and RIGHT reach selection 14, whose OK shows scene 46 and then returns. With
		// flags[3] set to 2, the same path leads through 12, where OK does nothing and the tap
		// moves on, then 13, and on to play at 14.
		GameConfig.recordBuffer = new byte[] {1, 0, 1, 0};
		Arrays.fill(GameConfig.flags, (byte) 2);
		GameConfig.flags[3] = 1;
		GameConfig.flags[15] = 0;
		host = at(10);
		host.tap(180, 280);
		keys(DOWN);
		assertEquals(2, field("selection"));
		GameConfig.recordBuffer[1] = 1;
		host.tap(180, 100);
		assertEquals(2, field("selection"));
		keys(OK);
		assertTrue(host.runUntil(11, 300));
		assertEquals(2, Hero.formType);

		host.run(300);
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, RIGHT);
		assertEquals(14, field("selection"));
		keys(OK);
		enter(46);
		keys(OK);
		assertTrue(host.runUntil(11, 300));

		GameConfig.flags[3] = 2;
		host.run(300);
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, OK);
		enter(12);
		keys(OK);
		assertEquals(12, Host.scene());
		host.tap(320, 620);
		enter(13);
		keys(OK);
		assertTrue(host.runUntil(14, 300));
		assertEquals(14, GameCanvas.stage);
	}

	@Test
	public void scoresPageLeftAndRightOverTheZones() throws Exception {
		// Index 2 is passed over in both directions: RIGHT goes from 1 to 3, and two left taps go
		// from 4 to 1. Extra RIGHT presses stay at 7.
		Arrays.fill(GameConfig.flags, (byte) 1);
		GameConfig.flags[4] = -1;
		host = at(23);
		host.tap(300, 300);
		assertEquals(1, field("chapterIndex"));
		keys(RIGHT);
		assertEquals(3, field("chapterIndex"));
		keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(7, field("chapterIndex"));
		keys(LEFT, LEFT, LEFT);
		assertEquals(4, field("chapterIndex"));
		host.tap(50, 300);
		host.tap(50, 300);
		assertEquals(1, field("chapterIndex"));
	}

	@Test
	public void settingsTogglesAreKeptAndResetWipesOnlyOnYes() throws Exception {
		// After the first OK, option record 1 holds 3 if sound was off and 0 if it was on. Records
		// 3 and 4 change from 0 to 1. In the reset prompt (26), OK alone keeps the score counter,
		// while UP, OK wipes the scores, the game record and option record 2.
		GameConfig.counters[0] = 1234;
		GameConfig.flags[1] = 2;
		GameConfig.recordBuffer[1] = 1;
		GameConfig.scratchBuffer[0] = 1;
		GameConfig.bufferD[0] = GameConfig.bufferE[0] = 0;
		host = at(25);
		int sound = SoundManager.soundEnabled;
		keys(OK, DOWN, OK, DOWN, OK);
		RecordStoreAccess options = new RecordStoreAccess("xyyoption");
		assertEquals(sound == 0 ? 3 : 0, RenderUtil.bytesToInt(options.readRecord(1)));
		assertEquals(1, options.readRecord(3)[0]);
		assertEquals(1, options.readRecord(4)[0]);

		keys(DOWN, OK);
		enter(26);
		keys(OK);
		assertTrue(host.runUntil(25, 300));
		assertEquals(1234, GameConfig.counters[0]);

		host.run(900);
		keys(UP, OK);
		enter(26);
		keys(UP, OK);
		assertTrue(host.runUntil(25, 300));
		assertEquals(0, RenderUtil.bytesToInt(Arrays.copyOf(new RecordStoreAccess("xyyscore").readRecord(1), 4)));
		RecordStoreAccess game = new RecordStoreAccess("xyygame");
		assertArrayEquals(new byte[] {1, 0, 0, 0}, game.readRecord(1));
		assertEquals(0, game.readRecord(2)[1]);
		assertEquals(0, options.readRecord(2)[0]);
	}

	@Test
	public void helpScrollsControlsAndSkillsAndAboutShowsThePackageVersion() throws Exception {
		// The version name is set before launch. The about scene (30) must then show it right
		// after its label in pendingText.
		String name = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(name).versionName = "7.3";
		host = at(9);
		keys(UP, UP, UP, OK);
		enter(27);
		keys(OK);
		enter(28);
		keys(DOWN, DOWN);
		host.tap(180, 100);
		assertEquals(1, (byte) ReflectionHelpers.getStaticField(RenderUtil.class, "scrollPos"));
		host.tap(320, 620);
		enter(27);
		keys(DOWN, OK);
		enter(29);
		host.tap(180, 500);
		assertEquals(1, (byte) ReflectionHelpers.getStaticField(RenderUtil.class, "scrollPos"));
		host.tap(320, 620);
		enter(27);
		host.tap(320, 620);
		assertTrue(host.runUntil(9, 300));

		host.run(900);
		keys(UP, UP, OK);
		assertTrue(host.runUntil(30, 300));
		assertTrue(GameText.pendingText, GameText.pendingText.contains("\u7248\u672c7.3"));
	}
}
