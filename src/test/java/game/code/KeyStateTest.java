/*
 * Tests KeyState's static per-slot key bytes through reset, pressKey, releaseKey and tick. The
 * value is 1 on a press's frame and 2 once held. A release shows as -1, and the next tick turns it
 * to 0. A second press before the tick shows 3, which the tick turns into 4.
 */
package game.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Key states: a press is seen for one frame, then held until released; keys of one meaning share a slot. */
public class KeyStateTest {

	/**
	 * KeyState's state is static and so is shared by all tests, so each test starts from reset.
	 */
	@Before
	public void reset() {
		KeyState.reset();
	}

	@Test
	public void aPressIsSeenForOneFrameThenHeldUntilReleased() {
		KeyState.pressKey(-5);
		assertEquals(1, KeyState.keyState[4]);
		// Two ticks show that the held value 2 stays until a release.
		KeyState.tick();
		KeyState.tick();
		assertEquals(2, KeyState.keyState[4]);
		KeyState.releaseKey(-5);
		assertEquals(-1, KeyState.keyState[4]);
		KeyState.tick();
		assertEquals(0, KeyState.keyState[4]);
	}

	@Test
	public void aReleaseBeforeTheFrameLeavesThePressForThatFrame() {
		KeyState.pressKey('5');
		// A release within the same frame does not hide the press: the slot keeps 1 until the
		// tick, and only then shows -1.
		KeyState.releaseKey('5');
		assertEquals(1, KeyState.keyState[4]);
		KeyState.tick();
		assertEquals(-1, KeyState.keyState[4]);
		KeyState.tick();
		assertEquals(0, KeyState.keyState[4]);
	}

	@Test
	public void aSecondPressBeforeTheFrameIsARepeat() {
		KeyState.pressKey(-1);
		// Key -1 and '2' share slot 0, so this press counts as a repeat (3), which the tick turns
		// into 4.
		KeyState.pressKey('2');
		assertEquals(3, KeyState.keyState[0]);
		KeyState.tick();
		assertEquals(4, KeyState.keyState[0]);

		// also after the first press was released
		KeyState.reset();
		KeyState.pressKey(-1);
		KeyState.releaseKey(-1);
		KeyState.pressKey(-1);
		KeyState.tick();
		assertEquals(4, KeyState.keyState[0]);
	}

	@Test
	public void keysOfOneMeaningShareASlot() {
		// The row index is the slot: codes in one row map to the same slot, giving fourteen slots
		// in all.
		int[][] codes = {{-1, '2'}, {-2, '8'}, {-3, '4'}, {-4, '6'}, {-5, '5'}, {-7}, {-6}, {'0'}, {'1'}, {'3'},
				{'7'}, {'9'}, {'*'}, {'#'}};
		for (int slot = 0; slot < codes.length; slot++) {
			for (int code : codes[slot]) {
				KeyState.reset();
				KeyState.pressKey(code);
				byte[] expected = new byte[14];
				expected[slot] = 1;
				assertArrayEquals("key " + code, expected, KeyState.keyState);
			}
		}
		KeyState.reset();
		// Code 0 matches no slot and leaves the array all zero.
		KeyState.pressKey(0);
		assertArrayEquals(new byte[14], KeyState.keyState);
	}
}
