package game.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static game.BossJobsTest.FIGHT_STATE;
import static game.BossJobsTest.health;
import static game.BossJobsTest.state;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import game.Host;
import game.StageStart;

/**
 * The eight bosses' state machines, stepped frame by frame as the boss fight (scene 18) steps and
 * paints them, in a loaded stage with the game thread held and the hero placed by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class BossRulesTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = StageStart.play(13, 0);
		host.hold();
		GameCanvas.currentScene = 18;
		Hero.frameH = 20;
	}

	@After
	public void stop() throws Exception {
		host.stop();
	}

	private static Object[] bosses() {
		return new Object[] {new Boss0(80), new Boss1(80), new Boss2(80), new Boss3(80), new BossLevel4(80),
				new BossLevel5(80), new Boss6Stage(80), new Boss7Stage(80)};
	}

	/** One frame as updateGameplay and paintGame run it. */
	private static void frame(Object boss) {
		app.render.Graphics g = game.myandroid.GameConfig.graphics;
		if (boss instanceof Boss0) {
			((Boss0) boss).update();
			((Boss0) boss).draw(g);
		} else {
			((BossStage) boss).step();
			((BossStage) boss).paint(g);
			if (boss instanceof Boss2) {
				((Boss2) boss).drawSecondPhase(g);
			}
		}
	}

	/** Puts the hero, in the given state, dx/dy from the boss's centre on screen. */
	private static void place(Object boss, int heroState, int dx, int dy) {
		Hero.state = (short) heroState;
		Hero.nextState = Hero.state;
		Hero.spriteX = (boss instanceof Boss0 ? ((Boss0) boss).hitX : ((BossStage) boss).posX) + dx;
		Hero.spriteY = (boss instanceof Boss0 ? ((Boss0) boss).hitY : ((BossStage) boss).posY) + dy;
	}

	private static void toFight(Object boss, int i) {
		for (int f = 0; f < 200 && state(boss) != FIGHT_STATE[i]; f++) {
			place(boss, 0, 1000, 0);
			frame(boss);
		}
		assertEquals(boss.getClass().getSimpleName(), FIGHT_STATE[i], state(boss));
	}

	@Test
	public void eachBossGoesThroughItsPhasesIsBeatenByEightHitsAndHurtsTheHero() {
		// phases in order, the hero away
		int[][] phases = {{0, 1}, {0, 1, 2, 1, 2}, {0, 1, 2}, {0, 1}, {0, 1, 2}, {0, 1, 3, 2, 3, 2}, {0, 1, 2},
				{0, 1, 2, 1, 2}};
		Object[] bosses = bosses();
		for (int i = 0; i < bosses.length; i++) {
			List<Integer> seen = new ArrayList<>();
			for (int f = 0; f < 500; f++) {
				place(bosses[i], 0, 1000, 0);
				frame(bosses[i]);
				if (seen.isEmpty() || seen.get(seen.size() - 1) != state(bosses[i])) {
					seen.add(state(bosses[i]));
				}
			}
			int[] got = seen.stream().mapToInt(Integer::intValue).limit(phases[i].length).toArray();
			assertArrayEquals(bosses[i].getClass().getSimpleName() + " " + seen, phases[i], got);
		}

		// eight hits at the weak spot, one per hit flash, beat it; it leaves and ends the fight
		bosses = bosses();
		for (int i = 0; i < bosses.length; i++) {
			Object boss = bosses[i];
			String name = boss.getClass().getSimpleName();
			toFight(boss, i);
			int hits = 0;
			for (int f = 0; f < 1000 && health(boss) > 0; f++) {
				int before = health(boss);
				place(boss, 5, 0, 10);
				frame(boss);
				if (health(boss) < before) {
					assertEquals(name, Hero.baseSpeed, before - health(boss));
					hits++;
				}
			}
			assertEquals(name, 8, hits);
			// beaten, it no longer hurts the hero falling on it while it leaves
			frame(boss);
			place(boss, 10, 0, 10);
			frame(boss);
			assertEquals(name, 10, Hero.state);
			GameCanvas.paused = false;
			for (int f = 0; f < 200 && !GameCanvas.paused; f++) {
				place(boss, 0, 1000, 0);
				frame(boss);
			}
			assertTrue(name + " left the fight", GameCanvas.paused);
		}

		// the hero falling on it is hurt; so is the rising hero on its hazards
		bosses = bosses();
		for (int i = 0; i < bosses.length; i++) {
			Object boss = bosses[i];
			toFight(boss, i);
			place(boss, 10, 0, 10);
			frame(boss);
			assertEquals(boss.getClass().getSimpleName(), 11, Hero.state);
			assertEquals(80, health(boss));
		}
		// lightning balls (Boss1, Boss7Stage), hearts (BossLevel5), beam (Boss2) and claw (Boss3)
		for (int i : new int[] {1, 2, 3, 5, 7}) {
			Object boss = bosses[i];
			boolean hurt = false;
			for (int f = 0; f < 300 && !hurt; f++) {
				int[] spot = {-85, 0};
				if (i == 1 || i == 5 || i == 7) {
					spot = null;
					ScreenBase[] hazards = ReflectionHelpers.getField(boss, i == 5 ? "minions" : "missiles");
					for (ScreenBase h : hazards) {
						int dx = h == null ? 0 : h.posX - ((BossStage) boss).posX;
						int dy = h == null ? 0 : h.posY - ((BossStage) boss).posY;
						if (Math.abs(dx) > 70 || Math.abs(dy) > 70) {
							spot = new int[] {dx, dy};
						}
					}
				}
				if (spot == null) {
					place(boss, 0, 1000, 0);
				} else {
					place(boss, 5, spot[0], spot[1]);
				}
				frame(boss);
				hurt = Hero.state == 11;
			}
			assertTrue(boss.getClass().getSimpleName(), hurt);
			assertEquals(80, health(boss));
		}
	}
}
