package game.code;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.Host;
import game.StageStart;

/** Stage clear (scene 17), its tally (21) and what follows, in the running game. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

	private Host host;

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/** Reaches the stage clear with this score, these medals and this much time left. */
	private void clear(int score, int medals, int timeLeft) throws Exception {
		host.hold();
		Hero.kills = score;
		Hero.ammo = (short) medals;
		Hero.energy = timeLeft;
		Host.enter(17);
		Host.release();
		host.run(300);
	}

	private static int stored(String store, int record, int offset) {
		byte[] data = new RecordStoreAccess(store).readRecord(record);
		return RenderUtil.bytesToInt(Arrays.copyOfRange(data, offset, offset + 4));
	}

	@Test
	public void stageClearKeepsTheBestScoreAndUnlocksTheNextStage() throws Exception {
		host = Host.toMainMenu();
		Arrays.fill(GameConfig.flags, (byte) 0);
		GameConfig.flags[0] = 1;
		GameConfig.flags[2] = 1;
		Arrays.fill(GameConfig.counters, 0);
		GameConfig.counters[0] = 500;
		StageStart.play(host, 2, 0);

		clear(1000, 60, 250);
		// 1000 + 60 medals x 100 + 12000 less 100 for each of the 50 seconds spent
		assertEquals(14000, GameConfig.counters[2]);
		assertEquals(14500, Hero.depth);
		assertEquals(2, GameConfig.flags[2]);
		assertEquals(1, GameConfig.flags[3]);
		assertEquals(14000, stored("xyyscore", 1, 8));
		assertEquals(14500, stored("xyyscore", 2, 0));
		byte[] flags = new RecordStoreAccess("xyygame").readRecord(2);
		assertEquals(2, flags[2]);
		assertEquals(1, flags[3]);

		host.hold();
		Host.enter(13);
		Host.release();
		StageStart.confirmUntilLeft(host, 13);
		clear(0, 10, 100);
		assertEquals(1000, Hero.hitTimer);
		assertEquals(14000, GameConfig.counters[2]);
		assertEquals(2, GameConfig.flags[2]);
	}

	@Test
	public void whatFollowsTheTallyOfEachStage() throws Exception {
		host = Host.toMainMenu();
		// a player who has cleared no stage yet
		GameConfig.scratchBuffer[4] = 0;
		Arrays.fill(GameConfig.recordBuffer, (byte) 0);
		GameConfig.recordBuffer[0] = 1;
		GameConfig.saveSlot[0] = 0;
		Arrays.fill(GameConfig.flags, (byte) 1);
		StageStart.play(host, 2, 0);

		// stage, scene after its tally: the medal hint, the unlocks, the final zone opened (once,
		// when every stage before it has 50 medals), the zone select, the ending
		int[][] follows = {{0, 45}, {1, 35}, {7, 35}, {13, 35}, {4, 36}, {2, 11}, {15, 37}};
		for (int[] follow : follows) {
			if (follow[1] == 36) {
				Arrays.fill(GameConfig.flags, 0, 14, (byte) 2);
			}
			host.hold();
			GameCanvas.stage = (byte) follow[0];
			Host.enter(13);
			Host.release();
			host.run(600);
			host.hold();
			// nothing left to count
			Hero.cursorX = Hero.goal;
			Hero.ammo = 0;
			Host.enter(21);
			Host.release();
			assertEquals("stage " + follow[0], follow[1], StageStart.confirmUntilLeft(host, 21));
		}
		assertEquals(1, new RecordStoreAccess("xyygame").readRecord(1)[3]);
		assertEquals(1, GameConfig.saveSlot[0]);
	}
}
