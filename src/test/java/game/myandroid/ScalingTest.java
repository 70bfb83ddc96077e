/*
 * Sets a screen size through GameConfig.updateScale and checks the scale, the size of the game's
 * bitmap and the draw rectangle. It then sends a touch through GameView and checks that a scene
 * listener on DisplayManager gets it in game coordinates.
 */
package game.myandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.render.BaseScene;
import app.render.DisplayManager;
import app.render.Graphics;

/** Screen scaling: the 360x640 game fills the screen at one scale; touches come back in game coordinates. */
@RunWith(RobolectricTestRunner.class)
public class ScalingTest {

	/**
	 * Holds the x and y of the last press the test's scene received.
	 */
	private final int[] pressed = new int[2];

	/**
	 * The listener sits on the shared DisplayManager instance, so it is cleared so that it does
	 * not outlast the test.
	 */
	@After
	public void unlisten() {
		DisplayManager.getInstance(null).setListener(null);
	}

	private static void screen(int width, int height) {
		GameConfig.screenWidth = width;
		GameConfig.screenHeight = height;
		GameConfig.updateScale();
	}

	@Test
	public void theGameFillsTheScreenAtOneScaleWidenedOnTheLongerSide() {
		// At 480x800, the smaller of 480/360 (1.33) and 800/640 (1.25) is used as the scale. The
		// bitmap then widens to 480/1.25 = 384 by 640.
		screen(480, 800);
		assertEquals(1.25f, GameConfig.scaleX, 0);
		assertEquals(1.25f, GameConfig.scaleY, 0);
		assertEquals(384, GameConfig.screenBitmap.getWidth());
		assertEquals(640, GameConfig.screenBitmap.getHeight());
		assertEquals(new Rect(0, 0, 480, 800), GameConfig.drawRect);

		// At 1080x2400, 1080/360 = 3 is smaller than 2400/640 = 3.75. The height widens instead,
		// to 2400/3 = 800.
		screen(1080, 2400);
		assertEquals(3f, GameConfig.scaleY, 0);
		assertEquals(360, GameConfig.screenBitmap.getWidth());
		assertEquals(800, GameConfig.screenBitmap.getHeight());
	}

	@Test
	public void aTouchOnTheScreenReachesTheGameInItsCoordinates() {
		screen(480, 800);
		DisplayManager.getInstance(null).setListener(new BaseScene() {
			@Override
			protected void paint(Graphics g) {
			}

			@Override
			protected void onPointerPress(int x, int y) {
				pressed[0] = x;
				pressed[1] = y;
			}
		});
		GameView view = new GameView(RuntimeEnvironment.getApplication());
		long now = SystemClock.uptimeMillis();
		// A touch at (240, 400) divided by the 1.25 scale reaches the scene as (192, 320).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
		assertArrayEquals(new int[] {192, 320}, pressed);
	}
}
