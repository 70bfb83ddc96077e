/*
 * Maps each Android key code with GameConfig.mapKeyCode, presses the result into KeyState and
 * expects that slot to show a fresh press (1).
 */
package game.myandroid;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.code.KeyState;

/** The phone's keys as the game reads them: GameConfig.mapKeyCode, then the game's key slot. */
@RunWith(RobolectricTestRunner.class)
public class KeyMapTest {

	@Test
	public void phoneKeysReachTheGamesKeySlots() {
		// Both DPAD_CENTER and 5 reach slot 4, both UP and 2 reach slot 0, and both DOWN and 8
		// reach slot 1.
		int[][] keyAndSlot = {{KeyEvent.KEYCODE_DPAD_UP, 0}, {KeyEvent.KEYCODE_DPAD_DOWN, 1},
				{KeyEvent.KEYCODE_DPAD_LEFT, 2}, {KeyEvent.KEYCODE_DPAD_RIGHT, 3}, {KeyEvent.KEYCODE_DPAD_CENTER, 4},
				{KeyEvent.KEYCODE_5, 4}, {KeyEvent.KEYCODE_ENTER, 6}, {KeyEvent.KEYCODE_0, 7}, {KeyEvent.KEYCODE_1, 8},
				{KeyEvent.KEYCODE_3, 9}, {KeyEvent.KEYCODE_7, 10}, {KeyEvent.KEYCODE_9, 11}, {KeyEvent.KEYCODE_STAR, 12},
				{KeyEvent.KEYCODE_POUND, 13}, {KeyEvent.KEYCODE_2, 0}, {KeyEvent.KEYCODE_8, 1}};
		for (int[] pair : keyAndSlot) {
			KeyState.reset();
			KeyState.pressKey(GameConfig.mapKeyCode(pair[0]));
			assertEquals(KeyEvent.keyCodeToString(pair[0]), 1, KeyState.keyState[pair[1]]);
		}
		// The back key maps to 0, which presses no slot.
		assertEquals(0, GameConfig.mapKeyCode(KeyEvent.KEYCODE_BACK));
	}
}
