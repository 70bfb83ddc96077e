package game.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hero against the actors of a stage: each actor's update() against the Hero fields, then
 * Hero.update(), one tick at a time as scene 14 runs them. Positions are in 1/128 of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroRulesTest {

	@Before
	public void heroInPlay() {
		GameCanvas.frameCount = 0;
		GameCanvas.currentScene = 14;
		KeyState.reset();
		Hero.start((byte) 10, 0, 60, 0);
		Hero.frameW = 40;
		Hero.frameH = 40;
		Hero.formType = 0;
		Hero.blinkTimer = -1;
		Hero.effectTimer = -1;
		Hero.hintX = 0;
		Hero.hintY = 0;
		Hero.maxLives = 3;
		Hero.effects = null;
	}

	/** The hero at (x, y) in the given state, then one update of the actor. */
	private static Monster meet(int kind, int x, int y, int state) {
		Monster actor = new Monster(50, 100, kind, 0, null);
		Hero.posX = x;
		Hero.posY = y;
		Hero.state = (short) state;
		Hero.nextState = (short) state;
		actor.update();
		return actor;
	}

	private static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			Hero.update();
		}
	}

	@Test
	public void eachPlatformKindIsLandedOnAndLaunchesTheHero() {
		// kinds 0, 1 and 2: a normal bounce, 3: the trampoline, higher
		int[] launch = {Hero.hopVel, Hero.hopVel, Hero.hopVel, Hero.stompVel};
		for (int kind = 0; kind < 4; kind++) {
			heroInPlay();
			meet(kind, 60, 103, 10);
			assertEquals("kind " + kind, 105, Hero.posY);
			assertEquals("kind " + kind, kind, Hero.powerLevel);
			ticks(3);
			assertEquals("kind " + kind, launch[kind], Hero.velY);
		}
		// beside the platform the hero falls on
		heroInPlay();
		meet(0, 90, 103, 10);
		assertEquals(10, Hero.nextState);
	}

	@Test
	public void platformsWithARuleOfTheirOwn() {
		// kind 1 bears the hero once, then lets it through while it recovers
		Monster fragile = meet(1, 60, 103, 10);
		Hero.posY = 103;
		Hero.state = 10;
		Hero.nextState = 10;
		fragile.update();
		assertEquals(10, Hero.nextState);

		// kind 2 hurts a hero who rises into it from below
		heroInPlay();
		meet(2, 60, 107, 5);
		assertEquals(11, Hero.nextState);

		// kind 4, the boost block, struck at its centre: 1000 points and the strong jump
		heroInPlay();
		meet(4, 67, 105, 5);
		assertEquals(1000, Hero.kills);
		ticks(1);
		assertEquals(Hero.strongJumpVel + 1, Hero.velY);
	}

	@Test
	public void enemyFromBelowIsDefeatedFromAboveHurtsAndCostsMedals() {
		Monster enemy = meet(10, 60, 110, 5);
		assertEquals(1, enemy.state);
		assertEquals(2000, Hero.kills);

		heroInPlay();
		Hero.ammo = 25;
		enemy = meet(10, 60, 103, 10);
		assertEquals(0, enemy.state);
		assertEquals(11, Hero.state);
		ticks(1);
		assertEquals(15, Hero.ammo);
		assertEquals(50, Hero.blinkTimer);

		// with no medals left a hurt hero dies
		heroInPlay();
		meet(10, 60, 103, 10);
		ticks(1);
		assertEquals(12, Hero.nextState);

		// powered up, landing on it defeats it
		heroInPlay();
		Hero.effectTimer = 100;
		enemy = meet(10, 60, 103, 10);
		assertEquals(1, enemy.state);
		assertEquals(10, Hero.state);
	}

	@Test
	public void medalsArePickedUpInCombosAndFiftyGiveOneLife() {
		meet(7, 55, 105, 5);
		assertEquals(1, Hero.ammo);
		meet(7, 55, 103, 10);
		assertEquals(2, Hero.ammo);
		assertEquals(100 + 200, Hero.kills);

		Hero.ammo = 49;
		meet(7, 55, 105, 5);
		assertEquals(4, Hero.maxLives);
		meet(7, 55, 105, 5);
		assertEquals(51, Hero.ammo);
		assertEquals(4, Hero.maxLives);
	}

	/** Rises from a bounce until an air jump can be made, then jumps as often as it is allowed. */
	private static int airJumps() {
		Hero.nextState = 5;
		Hero.stateFrame = 0;
		ticks(6);
		int jumps = 0;
		for (int i = 0; i < 12; i++) {
			KeyState.keyState[4] = 1;
			Hero.update();
			KeyState.keyState[4] = 0;
			if (Hero.nextState == 6 && Hero.stateFrame == 0) {
				jumps++;
			}
		}
		return jumps;
	}

	@Test
	public void powerUpGivesEachCharacterItsSkill() {
		assertEquals(1, airJumps());
		heroInPlay();
		Hero.effectTimer = 100;
		assertEquals(2, airJumps());

		heroInPlay();
		Hero.formType = 1;
		Hero.effectTimer = 100;
		Hero.nextState = 5;
		ticks(1);
		assertEquals(-11, Hero.velY);

		heroInPlay();
		Hero.formType = 2;
		Hero.effectTimer = 100;
		Monster medal = meet(7, 20, 130, 10);
		assertTrue(medal.posX < 50 && medal.posY > 100);

		heroInPlay();
		Hero.formType = 3;
		Hero.effectTimer = 100;
		GameCanvas.actors[0] = new Monster(50, 60, 10, 0, null);
		Hero.nextState = 5;
		ticks(1);
		GameCanvas.actors[0] = null;
		assertEquals(1, Hero.bullets.size());
	}
}
