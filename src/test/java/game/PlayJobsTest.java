/*
 * Plays stages through Host and checks the game's static state in Hero, GameConfig and GameCanvas
 * while frames run. Tests seed the GameConfig buffers before StageStart.play, so each stage starts
 * with the chosen tips, flags and counters. Fields set during play are wrapped in hold() and
 * release(), so the game thread cannot step between the writes. until() runs the game in 20 ms
 * steps until a condition holds or the time is up.
 */
package game;

import static game.StageStart.actor;
import static game.StageStart.confirmUntilLeft;
import static game.StageStart.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.code.GameCanvas;
import game.code.GameConfig;
import game.code.Hero;
import game.code.Monster;
import game.code.RecordStoreAccess;

/** Play, the end of an even stage and losing. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Runs until the condition holds, for at most the time given. */
	private boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
		// The limit is measured on the wall clock, not in game time; the final check reports the
		// state when the loop exits.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			host.run(20);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void playTipsTimerTiltVirtualKeysAndAirJump() throws Exception {
		// the first stage 0 played: no tip seen, tilt steering
		host = Host.toMainMenu();
		Arrays.fill(GameConfig.scratchBuffer, (byte) 0);
		GameConfig.bufferE[0] = 0;
		StageStart.play(host, 0, 0);
		// Scene 40 must come first; confirming past it leads to play (14) and writes 1 into record
		// 2 of the option store.
		assertTrue(host.runUntil(40, 2000));
		assertEquals(14, confirmUntilLeft(host, 40));
		assertEquals(1, new RecordStoreAccess("xyyoption").readRecord(2)[0]);

		int time = Hero.energy;
		int x = Hero.posX;
		// A tilt with x 1.5 must move the hero left (posX falls); the tilt is then levelled to (0,
		// 0, 9.8).
		host.tilt(1.5f, 0, 9.5f);
		assertTrue(until(() -> Hero.posX < x, 1000));
		host.tilt(0, 0, 9.8f);

		// with the virtual keys on, tilt steers no more and the on-screen keys do
		GameConfig.bufferE[0] = 1;
		host.tilt(3, 0, 9.3f);
		// Pressing at (300, 620) must raise posX even though the x-3 tilt pushes the other way,
		// which shows that the on-screen key wins over tilt.
		host.touch(MotionEvent.ACTION_DOWN, 300, 620);
		int x2 = Hero.posX;
		assertTrue(until(() -> Hero.posX > x2, 1000));
		host.touch(MotionEvent.ACTION_UP, 300, 620);
		// Taps at (180, 600) are retried up to five times until the hero enters state 6.
		for (int i = 0; i < 5 && Hero.state != 6; i++) {
			host.tap(180, 600);
		}
		assertEquals(6, Hero.state);
		assertEquals(14, Host.scene());
		// The value saved in time is Hero.energy, which must fall while the stage runs.
		assertTrue(until(() -> Hero.energy < time, 2000));
	}

	@Test
	public void powerUpCutSceneAndMedals() throws Exception {
		host = Host.toMainMenu();
		// All tips are marked seen, and character 1 is chosen.
		Arrays.fill(GameConfig.scratchBuffer, (byte) 1);
		StageStart.play(host, 0, 1);
		host.run(500);
		// Placing the hero just under the kind-9 item in state 10 must bring scene 43, then return
		// to play with effectTimer running.
		Monster item = actor(9);
		place(host, item.posX + 4, item.posY + 8, 10);
		assertTrue(host.runUntil(43, 1000));
		assertTrue(host.runUntil(14, 4000));
		assertTrue(Hero.effectTimer > 0);

		int medals = Hero.ammo;
		Monster medal = null;
		for (Monster m : GameCanvas.actors) {
			// Picks a resting medal (kind 7, state 0) more than 30 pixels above the hero; the loop
			// assumes one exists, otherwise medal stays null.
			if (m != null && m.kind == 7 && m.state == 0 && m.posY < Hero.posY - 30) {
				medal = m;
				break;
			}
		}
		place(host, medal.posX + 5, medal.posY - 2, 10);
		assertTrue(until(() -> Hero.ammo > medals, 1000));
	}

	@Test
	public void goalEndsTheStageThenClearTallyAndMedalHint() throws Exception {
		// stage 0 cleared the first time, its tips seen
		host = Host.toMainMenu();
		Arrays.fill(GameConfig.scratchBuffer, (byte) 1);
		// Tip 4 stays unseen, only flags[0] is set and the counters start at 0, so after the clear
		// counters[0] and flags[1] show what the stage wrote.
		GameConfig.scratchBuffer[4] = 0;
		Arrays.fill(GameConfig.flags, (byte) 0);
		GameConfig.flags[0] = 1;
		Arrays.fill(GameConfig.counters, 0);
		StageStart.play(host, 0, 0);
		host.run(500);
		// Dropping the hero 10 pixels above sprite -4 must reach the goal: scene 15, then 17.
		place(host, 60, GameCanvas.findSpriteById(-4).posY - 10, 10);
		assertTrue(host.runUntil(15, 3000));
		assertTrue(host.runUntil(17, 4000));
		host.run(300);
		assertTrue(GameConfig.counters[0] > 0);
		assertEquals(1, GameConfig.flags[1]);
		// Confirming walks from 17 to 21, then 45, then 11.
		assertEquals(21, confirmUntilLeft(host, 17));
		assertEquals(45, confirmUntilLeft(host, 21));
		assertEquals(11, confirmUntilLeft(host, 45));
	}

	@Test
	public void timeUpAndFallingCostLivesThenGameOverRetries() throws Exception {
		host = Host.toMainMenu();
		GameConfig.bufferE[0] = 0;
		StageStart.play(host, 2, 0);
		host.hold();
		// Lives and energy are set while the game is held, so the first frames after release run
		// out of time with two lives.
		Hero.maxLives = 2;
		Hero.energy = 1;
		Host.release();
		assertTrue(host.runUntil(19, 2000));
		assertTrue(host.runUntil(20, 5000));
		// Confirming the time-up scene restarts at 13 with one life fewer.
		assertEquals(13, confirmUntilLeft(host, 20));
		assertEquals(1, Hero.maxLives);

		assertEquals(14, confirmUntilLeft(host, 13));
		// A steady tilt with the virtual keys off must cost the last life; game over (32) then
		// restarts at 13 with lives reset to 3.
		host.tilt(3, 0, 9.3f);
		assertTrue(host.runUntil(20, 6000));
		assertTrue(host.runUntil(32, 4000));
		host.tilt(0, 0, 9.8f);
		assertEquals(13, confirmUntilLeft(host, 32));
		assertEquals(3, Hero.maxLives);
	}
}
