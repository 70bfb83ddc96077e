/*
 * Loads each stage's sheet and tile map from the assets and draws the map at the origin into an
 * off-screen image. It then checks the pixels for a wall at each side and open background down the
 * middle column. It also plays the failed.dat animation through FramePlayer to its end once, then
 * again looping.
 */
package game.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.GameImage;
import game.myandroid.MainActivity;

/** The stage files as the game reads them from the assets: tile maps and sprite animations. */
@RunWith(RobolectricTestRunner.class)
public class StageFilesTest {

	/**
	 * Each test starts with MainActivity.instance set to a fresh Robolectric activity.
	 */
	@Before
	public void assetsOfTheActivity() {
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
	}

	@Test
	public void eachStageMapLoadsOverItsSheetAndDrawsItsWalls() {
		// sheet and map as loadStage pairs them
		String[][] maps = {{"stage_0", "stage_0"}, {"stage_2", "stage_2_0"}, {"stage_2", "stage_2_1"},
				{"stage_3", "stage_3_0"}, {"stage_3", "stage_3_1"}, {"stage_4", "stage_4_0"},
				{"stage_4", "stage_4_1"}, {"stage_6", "stage_6"}};
		for (String[] map : maps) {
			// Reset clears the previous map so that each map loads into an empty TileMap.
			TileMap.reset();
			TileMap.setTileSheet(RenderUtil.loadImage(GameConfig.resourcePath + map[0]));
			assertTrue(map[1], TileMap.loadMap(GameConfig.resourcePath + map[1] + ".bin", true));
			// The map must be at least one screen wide, or the last-column wall probe below would
			// miss it.
			assertTrue(map[1], TileMap.columns * TileMap.tileWidth >= GameConfig.screenWidth);

			GameImage screen = GameImage.createMutable(GameConfig.screenWidth, GameConfig.screenHeight);
			GameCanvas.currentGraphics = screen.getGraphics();
			TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
			TileMap.drawMap(0, 0);
			Bitmap pixels = screen.getBitmap();
			// The top pixel at x 180, the middle of a 360-wide screen, is taken as the background,
			// and every row there must match it.
			int clear = pixels.getPixel(180, 0);
			boolean left = false;
			boolean right = false;
			for (int y = 0; y < GameConfig.screenHeight; y++) {
				left |= pixels.getPixel(16, y) != clear;
				// the right wall is the left one mirrored, in the last column, partly off the screen
				int wall = pixels.getPixel(TileMap.tileWidth * (TileMap.columns - 1) + 4, y);
				// A wall pixel 4 in from the last column's left edge must equal the pixel 4 in
				// from the first tile's right edge. With 32-pixel tiles, x 4 of the last column is
				// compared with x 27 of the first.
				right |= wall != clear && wall == pixels.getPixel(TileMap.tileWidth - 1 - 4, y);
				assertEquals(map[1], clear, pixels.getPixel(180, y));
			}
			assertTrue(map[1], left && right);
		}
	}

	@Test
	public void animationsPlayToTheirLastStepOrLoop() {
		SpriteSheet sheet = new SpriteSheet();
		assertTrue(sheet.loadData(GameConfig.resourcePath + "failed.dat", null, null));
		FramePlayer failed = new FramePlayer(sheet);
		failed.setSequence(0);
		int advances = 0;
		// The 500 cap ends the loop if the animation never finishes, and advances counts the steps
		// it took.
		while (!failed.isFinished() && advances < 500) {
			failed.advance();
			advances++;
		}
		assertTrue(failed.isFinished());
		int last = failed.getStep();
		assertTrue(last > 0);
		// A finished, non-looping player stays on its last step when advanced again.
		failed.advance();
		assertEquals(last, failed.getStep());

		failed.setSequence(0);
		failed.setLooping(true);
		boolean wrapped = false;
		// Advancing 2 more steps than the one-shot run needed must pass the end and wrap to step
		// 0. The i > 0 check skips the first advance.
		for (int i = 0; i < advances + 2; i++) {
			failed.advance();
			wrapped |= i > 0 && failed.getStep() == 0;
		}
		assertTrue(wrapped);
		// A looping player does not report itself as finished.
		assertFalse(failed.isFinished());
	}
}
