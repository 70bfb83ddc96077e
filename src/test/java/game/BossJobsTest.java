package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import game.code.Boss0;
import game.code.BossStage;
import game.code.GameCanvas;
import game.code.GameConfig;
import game.code.Hero;

/** Each odd stage's boss fight (scene 18), reached from the top of the stage, to stage clear (17). */
@RunWith(RobolectricTestRunner.class)
public class BossJobsTest {

	private static final String[] BOSS = {"stage1Scene", "mapScreen", "countdownTimer", "shopScreen", "rankScreen",
			"helpScreen", "dialogScreen", "menuScreen"};
	/** The state in which each boss, stage 1 to 15, fights (takes hits and hurts the hero). */
	public static final int[] FIGHT_STATE = {1, 1, 2, 1, 2, 1, 2, 1};

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** From play to the boss fight: the hero, put above the stage's launch marker, floats past the goal. */
	public static Object bossFight(Host host) throws Exception {
		host.run(200);
		Hero.ammo = 100;
		Hero.posY = GameCanvas.sceneA.posY - 1;
		assertTrue(host.runUntil(18, 5000));
		return ReflectionHelpers.getField(GameCanvas.instance, BOSS[GameCanvas.stage / 2]);
	}

	public static int state(Object boss) {
		return boss instanceof Boss0 ? Boss0.state : ((BossStage) boss).currentState;
	}

	public static int health(Object boss) {
		return boss instanceof Boss0 ? ((Boss0) boss).health : ((BossStage) boss).health;
	}

	/**
	 * Between two frames, sets the hero's next state and, with a boss, puts the hero where that state's first move
	 * leaves it on the boss's centre.
	 */
	private void place(Object boss, int heroState) throws Exception {
		host.hold();
		if (boss != null) {
			int x = boss instanceof Boss0 ? ((Boss0) boss).hitX : ((BossStage) boss).posX;
			int y = (boss instanceof Boss0 ? ((Boss0) boss).hitY : ((BossStage) boss).posY) + 10;
			Hero.posX = x * 128 / GameConfig.screenWidth;
			Hero.posY = (y + GameCanvas.frameCount) * 128 / GameConfig.screenHeight + (heroState == 5 ? -Hero.hopVel : 0);
		}
		Hero.velY = 0;
		Hero.stateFrame = 0;
		Hero.nextState = (short) heroState;
		Host.release();
	}

	@Test
	public void eachBossFightsHurtsTheHeroIsHitAtItsWeakSpotAndLeadsToStageClear() throws Exception {
		host = Host.toMainMenu();
		for (int stage = 1; stage < 16; stage += 2) {
			String name = "stage " + stage;
			StageStart.play(host, stage, 0);
			Object boss = bossFight(host);
			place(null, 0); // the hero stands still while the boss comes in
			for (int i = 0; i < 100 && state(boss) != FIGHT_STATE[stage / 2]; i++) {
				host.run(60);
			}
			assertEquals(name, FIGHT_STATE[stage / 2], state(boss));

			place(boss, 10);
			host.run(200);
			assertEquals(name, 11, Hero.state);
			assertEquals(name, 80, health(boss));

			// the last hit (the eight hits are the rules test's)
			if (boss instanceof Boss0) {
				((Boss0) boss).health = Hero.baseSpeed;
			} else {
				((BossStage) boss).health = Hero.baseSpeed;
			}
			place(boss, 5);
			host.run(200);
			assertEquals(name, 0, health(boss));
			assertTrue(name, host.runUntil(17, 10000));
		}
	}
}
