package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.AppUtils;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;
import game.myandroid.MainActivity;

public class GameCanvas extends BaseScene implements Runnable {
	public static byte cacheByteW;
	public static int frameCount;
	public static boolean gameFlag;
	public static short tableIndex;
	public static Graphics graphics;
	public static GameImage sharedImage;
	private static RecordStoreAccess dataLoader;
	public static GameCanvas instance;
	public static Monster endMarker;
	public static boolean isPaused;
	public static SoundManager soundPlayer;
	public static long elapsed;
	public static byte nextScene2;
	public static String hintText = "", titleText = "", footerText = "",
			hintText2 = "", hintText3 = "";
	public static boolean stateFlag = false;
	private static int frameTick = 0;
	public static int frameCount2 = 0;
	public static int enterCount = 0;
	public static byte stage = 0;
	public static Monster[] actors = new Monster[300];
	public static String labels[] = { "", "" };
	private RecordStoreAccess scoreStore, gameStore, statsStore;
	private Controller controller;
	private int bannerX;
	private GameImage bannerImage2, footerImage, helpText, bannerImage3,
			exitImage, cornerImageTopRight, aboutImage, sparkleImage,
			hudImage2, hudIconImage, hudBackImage, hudBarImage, panelImage,
			boardImage, badgeImage, hudImage, iconImage;
	private FramePlayer backgroundAnim, sceneAnim;
	private SpriteSheet buttonImages[] = new SpriteSheet[5];
	private FramePlayer[] animations = new FramePlayer[5];
	private int cursorRow2;
	private int[] buttonOffsets = new int[5];
	private boolean resetFlag = true;
	private int frameOffsetX;
	private byte selectedIndex, subSelectedIndex;
	private int[] randX = new int[10], randY = new int[10], randZ = new int[10];
	private boolean[] randFlags = new boolean[10];
	private int[] stageTable;

	/**
	 * Each idle particle has a 1-in-100 chance per frame to start. A running one advances one of
	 * the 3 side-by-side frames in sparkleImage every third frame, then returns to frame 0 and
	 * goes idle.
	 */
	private void drawParticles(Graphics g, int baseY) {
		for (int i = 0; i < randX.length; i++) {
			if (RenderUtil.getRand(0, 99) == 0)
				randFlags[i] = true;
		}
		for (int i = 0; i < randX.length; i++) {
			if (randFlags[i]) {
				if (frameCount2 % 3 == 0) {
					randZ[i]++;
				}
				if (randZ[i] > 2) {
					randZ[i] = 0;
					randFlags[i] = false;
				}
			}
			// Idle particles are still drawn, using frame 0.
			RenderUtil.drawImageClipped(g, sparkleImage, randX[i], randY[i] + baseY,
					randZ[i] * sparkleImage.getWidth() / 3, 0,
					sparkleImage.getWidth() / 3, sparkleImage.getHeight());
		}
	}

	/**
	 * Draws a w-by-h frame centred on screen and shifted by frameOffsetX. Going by how each row is
	 * used, hitBoxes rows 0 to 3 are the corners, 4 and 5 the top and bottom edges, and 6 and 7
	 * the left and right edges.
	 */
	private void drawFrame(Graphics g, int w, int h) {
		int x = (GameConfig.screenWidth - w) / 2 + frameOffsetX;
		int y = (GameConfig.screenHeight - h) / 2;
		int clipH = h - GameConfig.hitBoxes[0][3] - GameConfig.hitBoxes[2][3];
		int clipW = w - GameConfig.hitBoxes[0][2] * 2;
		g.setColor(0xF0D68D);
		g.setClipReplace(x + GameConfig.hitBoxes[6][2] - 1, y
				+ GameConfig.hitBoxes[4][3] - 1, clipW + 2, clipH + 2);
		g.fillRect(x + GameConfig.hitBoxes[6][2] - 1, y
				+ GameConfig.hitBoxes[4][3] - 1, clipW + 2, clipH + 2);
		if (hudIconImage != null) {
			// scroll the banner to the left and wrap around
			bannerX--;
			// Wraps once the banner has passed fully left of x = 20.
			if (bannerX < 20 - hudIconImage.getWidth()) {
				bannerX = GameConfig.screenWidth;
			}

			g.setClipReplace(
					20 + frameOffsetX,
					y + h - GameConfig.hitBoxes[5][3]
							- hudImage2.getHeight() - hudIconImage.getHeight(),
					GameConfig.screenWidth - 40 + frameOffsetX,
					hudIconImage.getHeight());
			g.drawImage(hudIconImage, bannerX + frameOffsetX,
					y + h - GameConfig.hitBoxes[5][3] - hudImage2.getHeight()
							- hudIconImage.getHeight(), 20);
		}

		if (hudImage2 != null) {
			RenderUtil.drawImageCenterX(g, hudImage2, GameConfig.screenWidth
					/ 2 + frameOffsetX, (y + h - GameConfig.hitBoxes[5][3]
					- hudImage2.getHeight()));
		}
		// Without a border image, the frame is filled and outlined with full-screen clipping.
		if (bannerImage3 == null) {
			g.setColor(0xF0D68D);
			g.setClipReplace(0, 0, GameConfig.screenWidth,
					GameConfig.screenHeight);
			g.fillRect(x, y, w, h);
			g.setColor(0x9D843C);
			g.drawRect(x, y, w, h);

		} else {
			// border tiles: corners first, then top/bottom and left/right edges
			int cols;
			RenderUtil.drawImageClipped(g, bannerImage3, x, y,
					GameConfig.hitBoxes[0][0], GameConfig.hitBoxes[0][1],
					GameConfig.hitBoxes[0][2], GameConfig.hitBoxes[0][3]);
			RenderUtil.drawImageClipped(g, bannerImage3,
					x + w - GameConfig.hitBoxes[1][2], y,
					GameConfig.hitBoxes[1][0], GameConfig.hitBoxes[1][1],
					GameConfig.hitBoxes[1][2], GameConfig.hitBoxes[1][3]);
			RenderUtil.drawImageClipped(g, bannerImage3, x, y + h
					- GameConfig.hitBoxes[2][3], GameConfig.hitBoxes[2][0],
					GameConfig.hitBoxes[2][1], GameConfig.hitBoxes[2][2],
					GameConfig.hitBoxes[2][3]);
			RenderUtil.drawImageClipped(g, bannerImage3, x + w
					- GameConfig.hitBoxes[3][2], y + h
					- GameConfig.hitBoxes[3][3], GameConfig.hitBoxes[3][0],
					GameConfig.hitBoxes[3][1], GameConfig.hitBoxes[3][2],
					GameConfig.hitBoxes[3][3]);
			// Edges are tiled whole, then the remainder is drawn as a partial tile. For example,
			// clipW 200 with 48 px tiles gives 4 tiles plus 8 px.
			cols = clipW / GameConfig.hitBoxes[4][2];
			for (int i = 0; i < cols; i++) {
				RenderUtil.drawImageClipped(g, bannerImage3,
						x + GameConfig.hitBoxes[0][2] + i
								* GameConfig.hitBoxes[4][2], y,
						GameConfig.hitBoxes[4][0], GameConfig.hitBoxes[4][1],
						GameConfig.hitBoxes[4][2], GameConfig.hitBoxes[4][3]);
				RenderUtil.drawImageClipped(g, bannerImage3,
						x + GameConfig.hitBoxes[2][2] + i
								* GameConfig.hitBoxes[5][2], y + h
								- GameConfig.hitBoxes[5][3],
						GameConfig.hitBoxes[5][0], GameConfig.hitBoxes[5][1],
						GameConfig.hitBoxes[5][2], GameConfig.hitBoxes[5][3]);
			}
			int rem = clipW % GameConfig.hitBoxes[4][2];
			if (rem > 0) {
				RenderUtil.drawImageClipped(g, bannerImage3, x
						+ GameConfig.hitBoxes[0][2] + cols
						* GameConfig.hitBoxes[4][2], y,
						GameConfig.hitBoxes[4][0], GameConfig.hitBoxes[4][1],
						rem, GameConfig.hitBoxes[4][3]);
				RenderUtil.drawImageClipped(g, bannerImage3, x
						+ GameConfig.hitBoxes[2][2] + cols
						* GameConfig.hitBoxes[5][2], y + h
						- GameConfig.hitBoxes[5][3],
						GameConfig.hitBoxes[5][0], GameConfig.hitBoxes[5][1],
						rem, GameConfig.hitBoxes[5][3]);
			}
			int rows = clipH / GameConfig.hitBoxes[6][3];
			for (int i = 0; i < rows; i++) {
				RenderUtil.drawImageClipped(g, bannerImage3, x, y
						+ GameConfig.hitBoxes[0][3] + i
						* GameConfig.hitBoxes[6][3], GameConfig.hitBoxes[6][0],
						GameConfig.hitBoxes[6][1], GameConfig.hitBoxes[6][2],
						GameConfig.hitBoxes[6][3]);
				RenderUtil.drawImageClipped(g, bannerImage3, x + w
						- GameConfig.hitBoxes[7][2], y
						+ GameConfig.hitBoxes[0][3] + i
						* GameConfig.hitBoxes[7][3], GameConfig.hitBoxes[7][0],
						GameConfig.hitBoxes[7][1], GameConfig.hitBoxes[7][2],
						GameConfig.hitBoxes[7][3]);
			}
			rem = clipH % GameConfig.hitBoxes[6][3];
			if (rem > 0) {
				RenderUtil.drawImageClipped(g, bannerImage3, x, y
						+ GameConfig.hitBoxes[0][3] + rows
						* GameConfig.hitBoxes[6][3], GameConfig.hitBoxes[6][0],
						GameConfig.hitBoxes[6][1], GameConfig.hitBoxes[6][2],
						rem);
				RenderUtil.drawImageClipped(g, bannerImage3, x + w
						- GameConfig.hitBoxes[7][2], y
						+ GameConfig.hitBoxes[0][3] + clipH
						/ GameConfig.hitBoxes[7][3]
						* GameConfig.hitBoxes[7][3], GameConfig.hitBoxes[7][0],
						GameConfig.hitBoxes[7][1], GameConfig.hitBoxes[7][2],
						rem);

			}

		}

		RenderUtil.drawImage(g, exitImage, x, y);
		RenderUtil.drawImage(g, cornerImageTopRight,
				x + w - cornerImageTopRight.getWidth(), y);
		RenderUtil.drawImage(g, aboutImage, x + w - aboutImage.getWidth(), y
				+ h - aboutImage.getHeight());

	}

	/**
	 * Scrolls up 3 px per call, stopping at 0.
	 */
	private void decreaseScroll() {
		frameCount -= 3;
		if (frameCount < 0) {
			frameCount = 0;
		}
	}

	/**
	 * Record 1 holds 4 bytes per counter in a 64-byte buffer, so more than 16 counters would
	 * overflow it. Record 2 holds depth, and loadProgress reads both in this order.
	 */
	private void saveProgress() {
		// four bytes per counter
		byte[] data = new byte[64];
		int n = 0;
		for (int i = 0; i < GameConfig.counters.length; i++) {
			byte[] temp = RenderUtil.intToBytes(GameConfig.counters[i]);
			data[n++] = temp[0];
			data[n++] = temp[1];
			data[n++] = temp[2];
			data[n++] = temp[3];
		}
		scoreStore.writeRecord(1, data);

		scoreStore.writeRecord(2,
				RenderUtil.intToBytes(Hero.depth));
	}

	/**
	 * The record order here matches the reads in loadGame.
	 */
	private void saveSettings() {
		gameStore.writeRecord(1, GameConfig.recordBuffer);
		gameStore.writeRecord(2, GameConfig.flags);
		gameStore.writeRecord(3, GameConfig.saveSlot);
	}

	private void saveStats() {
		statsStore.writeRecord(1, GameConfig.bufferG);
		statsStore.writeRecord(2, GameConfig.bufferF);
	}

	/**
	 * Zeroes every stored value except recordBuffer[0] and flags[0], which become 1, and flag
	 * entries equal to -1, which are left as they are. All three stores are then rewritten.
	 */
	private void resetData() {
		for (int i = 0; i < GameConfig.counters.length; i++) {
			GameConfig.counters[i] = 0;
		}
		Hero.depth = 0;
		saveProgress();

		GameConfig.recordBuffer[0] = 1;
		for (int i = 1; i < GameConfig.recordBuffer.length; i++) {
			GameConfig.recordBuffer[i] = 0;
		}
		GameConfig.flags[0] = 1;
		for (int i = 1; i < GameConfig.flags.length; i++) {
			if (GameConfig.flags[i] != -1) {
				GameConfig.flags[i] = 0;
			}
		}
		GameConfig.saveSlot[0] = 0;
		saveSettings();
		for (int i = 0; i < GameConfig.scratchBuffer.length; i++) {
			GameConfig.scratchBuffer[i] = 0;
		}
		saveOptions();
	}

	/**
	 * Actors below the screen bottom are removed from the array. The loop returns at the first
	 * actor more than a screen height above the view, so later entries are not updated this frame.
	 */
	private void updateSprites() {
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null) {
				int cur = offsetY(scaleHeight(actors[i].posY));
				if (cur > GameConfig.screenHeight) {
					actors[i] = null;
					continue;
				}
				if (cur < -(actors[i].height + GameConfig.screenHeight)) {
					return;
				}
				// In these four scene states no actor is updated at all.
				if (nextScene2 == 40 || nextScene2 == 41 || nextScene2 == 42
						|| nextScene2 == 44) {
					break;
				}
				actors[i].update();
			}
		}
	}

	private void loadOverlayImages() {
		if (bannerImage2 == null) {
			bannerImage2 = RenderUtil
					.loadImage(GameConfig.resourcePath + "p9");
		}
		if (footerImage == null) {
			footerImage = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p10");
		}
	}

	private void handleTilt() {
		// Tilt steers only when bufferE[0] is 0. Within 1 of level both keys are released; between
		// 1 and 2 a key gets state 1; beyond 2 it gets state 2 and the matching hold counter is
		// cleared.
		if (GameConfig.bufferE[0] == 0) {
			if (game.myandroid.TiltSensor.tiltX > -1.0F
					&& game.myandroid.TiltSensor.tiltX < 1.0F) {
				KeyState.keyState[3] = -1;
				KeyState.keyState[2] = -1;
			} else if (game.myandroid.TiltSensor.tiltX > -2.0F
					&& game.myandroid.TiltSensor.tiltX <= -1.0F) {
				KeyState.keyState[3] = 1;
				KeyState.keyState[2] = -1;
			} else if (game.myandroid.TiltSensor.tiltX <= -2.0F) {
				Hero.downHold = 0;
				KeyState.keyState[3] = 2;
				KeyState.keyState[2] = -1;
			} else if (game.myandroid.TiltSensor.tiltX > 1.0F
					&& game.myandroid.TiltSensor.tiltX < 2.0F) {
				KeyState.keyState[2] = 1;
				KeyState.keyState[3] = -1;
			} else if (game.myandroid.TiltSensor.tiltX > 2.0F) {
				Hero.upHold = 0;
				KeyState.keyState[2] = 2;
				KeyState.keyState[3] = -1;
			}
		}
	}

	/**
	 * Returns the first actor whose endX equals type, or null if none matches.
	 */
	public static Monster findSpriteById(int type) {
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null && actors[i].endX == type) {
				return actors[i];
			}
		}
		return null;
	}

	/**
	 * Drawing stops at the first actor more than twice its height above the screen top, and
	 * entries after it are skipped.
	 */
	private void drawSprites(Graphics g) {
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null) {
				if (offsetY(scaleHeight(actors[i].posY)) < actors[i].height * -2) {
					return;
				}
				actors[i].render(g);
			}
		}
	}

	public static void playSound(int id) {
		if (soundPlayer != null) {
			soundPlayer.playEffect(id);
		}
	}

	/**
	 * Uses a tighter cutoff than drawSprites: one actor height above the top.
	 */
	private void drawSpritesBack(Graphics g) {
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null) {
				if (offsetY(scaleHeight(actors[i].posY)) < -actors[i].height) {
					return;
				}
				actors[i].renderExtra(g);
			}
		}
	}

	/**
	 * Calls playSound on the player, where playSound above calls playEffect.
	 */
	public static void stopSound(int id) {
		if (soundPlayer != null) {
			soundPlayer.playSound(id);
		}
	}

	private void drawHud(Graphics g) {
		RenderUtil.fillBackground(g, 0xFFFFFF);
		if (hudBackImage != null) {
			RenderUtil.drawImageClipped(g, hudBackImage, 0, 255, 0, 0,
					hudBackImage.getWidth(), hudBackImage.getHeight());
		}
		if (hudBarImage != null) {

			// The bar's width comes from stageTable at enterCount, clamped to the last entry once
			// enterCount passes the table's end.
			RenderUtil.drawImageClipped(g, hudBarImage, 0, 291, 0, 0,
					stageTable[Math.min(enterCount, stageTable.length - 1)],
					hudBarImage.getHeight());
		}
	}

	/**
	 * Turns a scaled world Y into a screen Y by subtracting the current vertical scroll.
	 */
	public static int offsetY(int value) {
		return value - frameCount;
	}

	private void drawOverlay(Graphics g) {
		if (controller != null) {
			controller.render(g);
		}
	}

	/**
	 * Same 1/128 scaling as scaleHeight, applied to the screen width.
	 */
	public static int scaleWidth(int width) {
		return GameConfig.screenWidth * width >> 7;
	}

	private void drawBackdrop2(Graphics g) {
		RenderUtil.fillBackground(g, 0x5DD4FF);

		if (backgroundAnim.getStep() >= 8) {
			drawScrollingBanner(g);
		}
		// The clip is widened 35 px on each side so the animation can draw past the screen edges.
		g.setClipReplace(-35, 0, GameConfig.screenWidth + 70,
				GameConfig.screenHeight);
		if (backgroundAnim != null) {
			backgroundAnim.draw(g, 0, 0);
			backgroundAnim.advance();
		}
		RenderUtil.drawSoftKeys(g, 0);

	}

	/**
	 * Returns the first two actors in array order that lie above endMarker, or null when there is
	 * no endMarker. Each unused slot stays at -1, -1.
	 */
	public static int[][] findNearbyTargets() {
		int[][] result = new int[2][2];
		result[0][0] = -1;
		result[0][1] = -1;
		result[1][0] = -1;
		result[1][1] = -1;
		if (endMarker != null) {
			for (int i = 0; i < actors.length; i++) {
				if (actors[i] != null && actors[i].posY < endMarker.posY) {
					if (result[0][0] == -1 && result[0][1] == -1) {
						result[0][0] = actors[i].posX + 4;
						// Lifts Y by sprite 16's height converted to 1/128 units. For example, 32
						// px on a 320 px screen gives 32 * 128 / 320 = 12.
						result[0][1] = actors[i].posY
								- (GameConfig.spriteSizes[16][1]) * 128 / GameConfig.screenHeight;

					} else if (result[1][0] == -1 && result[1][1] == -1) {
						result[1][0] = actors[i].posX + 4;
						result[1][1] = actors[i].posY
								- (GameConfig.spriteSizes[16][1]) * 128 / GameConfig.screenHeight;

					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Converts a value in 1/128ths of the screen height to pixels, so >> 7 divides by 128. For
	 * example, with a 320 px screen, 64 gives 320 * 64 >> 7 = 160.
	 */
	public static int scaleHeight(int height) {
		return GameConfig.screenHeight * height >> 7;
	}

	/***
	 * 保存设置信息
	 */
	public static void saveOptions() {
		// Records 1 to 4 are written in the same order that loadOptions reads them.
		dataLoader.writeRecord(1,
				RenderUtil.intToBytes(SoundManager.soundEnabled));
		dataLoader.writeRecord(2, GameConfig.scratchBuffer);
		dataLoader.writeRecord(3, GameConfig.bufferD);
		dataLoader.writeRecord(4, GameConfig.bufferE);
	}

	private void drawBackground2(Graphics g) {

		if (GameConfig.screenWidth == 128) {
			RenderUtil.fillBackground(g, 0xACEBFD);
		} else {
			RenderUtil.fillBackground(g, 0x5DD4FF);
		}
		drawScrollingBanner(g);
		g.setClipReplace(-35, 0, GameConfig.screenWidth + 70,
				GameConfig.screenHeight);
		backgroundAnim.draw(g, 0, 0);
		backgroundAnim.advance();
	}

	private void loadAboutText() {
		String version = "1.0.0";
		// Falls back to "1.0.0" if the package version lookup throws.
		try {
			version = MainActivity.instance.getPackageManager()
					.getPackageInfo(MainActivity.instance.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		GameText.pendingText = "喜羊羊大跳跃"
				+ "\n"
				+ "\n"
				+ "版本"
				+ version
				+ "\n "
				+ "Example Games"
				+ "\n"
				+ "\n"
				+ "卡通形象授权方："
				+ "\n"
				+ "Example Licensing"
				+ "\n"
				+ "\n"
				+ "开发商："
				+ "\n"
				+ "Example Games"
				+ "\n"
				+ "\n"
				+ "客服电话"
				+ "\n"
				+ "000-00000000-000"
				+ "\n"
				+ "\n"
				+ "客服邮箱"
				+ "\n"
				+ "service@support.example"
				+ "\n"
				+ "\n"
				+ "感谢您的支持！"
				+ "\n"
				+ "\n"
				+ "本软件使用 DynaFont 。"
				+ "\n"
				+ "DynaFont是 DynaComware"
				+ "\n" + "Taiwan Inc.的注册商标。";
	}

	/**
	 * Images, stage, views and sprites are loaded before the hero is placed, because the hero's
	 * start comes from the actor found by findSpriteById.
	 */
	private void initLevel(int type) {
		cursorRow2 = 0;
		gameFlag = false;
		resetFlag = true;
		stateFlag = false;
		frameTick = 0;
		stage = (byte) type;
		loadImages();
		loadStage();
		loadViews();
		initFireworks();
		initRandomTables();
		loadSprites();

		TileMap.offsetX = 0;
		Monster player = findSpriteById(Hero.noChannel);
		if (player != null) {
			// Hero X is the actor's centre in 1/128 units. For example, width 40 on a 240 px
			// screen gives 40 * 128 / 240 / 2 = 10 added to posX.
			int x = player.posX + (player.width << 7) / GameConfig.screenWidth / 2;
			int direction;
			// The hero faces direction 0 when it starts in the right half (past 64 of 128).
			if ((x) > 64) {
				direction = 0;
			} else {
				direction = 1;
			}
			if (isPaused) {
				Hero.reset((byte) 0, direction, x, player.posY + 2);
			} else {
				Hero.start((byte) 0, direction, x,
						player.posY + 2);
			}
			Hero.update();
		}
		switch (Hero.noChannel) {
		case -4:
			frameCount = 0;
			break;
		case -3:
		case -2:
			frameCount = scaleHeight(player.posY)
					- GameConfig.screenHeight * 9 / 10;
			break;
		case -1:
			frameCount = TileMap.pixelHeight * 2
					- GameConfig.screenHeight;
			break;
		default:
			break;
		}
		// The scroll is never negative before clampScroll runs.
		if (frameCount < 0) {
			frameCount = 0;
		}
		clampScroll();
	}

	private void drawScrollingBanner(Graphics g) {
		int y = 91;
		// The overlay images are loaded only for 240, 320 and 360 px widths, and only 360 moves
		// the footer to y = 191.
		if (GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176
				|| GameConfig.screenWidth == 208) {
			y = 91;
		} else if (GameConfig.screenWidth == 240
				|| GameConfig.screenWidth == 320) {
			loadOverlayImages();
			y = 91;
		} else if (GameConfig.screenWidth == 360) {
			loadOverlayImages();
			y = 191;
		}
		RenderUtil.drawImage(g, bannerImage2, -14, 14);
		if (footerImage != null) {
			// Starting from Integer.MAX_VALUE keeps the dividend non-negative while frameCount2 is
			// non-negative. The footer then slides left one pixel per frame, wrapping from
			// screenWidth to -width. For example, 240 + 60 gives a 300-frame cycle.
			RenderUtil.drawImage(g, footerImage, (Integer.MAX_VALUE - frameCount2)
					% (GameConfig.screenWidth + footerImage.getWidth()) - footerImage.getWidth(), y);
		}

	}

	private void loadProgress() {
		scoreStore = new RecordStoreAccess("xyyscore");
		// On a store with no records, the current counters and a zero depth are passed to
		// readInto, record 1 first, then record 2.
		if (scoreStore.getRecordCount() == 0) {

			byte[] data = new byte[64];
			int n = 0;
			for (int i = 0; i < GameConfig.counters.length; i++) {
				byte[] temp = RenderUtil
						.intToBytes(GameConfig.counters[i]);
				data[n++] = temp[0];
				data[n++] = temp[1];
				data[n++] = temp[2];
				data[n++] = temp[3];
			}
			scoreStore.readInto(data);
			scoreStore.readInto(RenderUtil.intToBytes(0));
		} else {
			// Record 1 must hold at least 4 bytes per counter, or the copy below runs past its
			// end.
			byte[] data = scoreStore.readRecord(1);
			int n = 0;
			for (int i = 0; i < GameConfig.counters.length; i++) {
				byte[] temp = new byte[4];
				AppUtils.report("+++", data.length + " , "
						+ n);
				temp[0] = data[n++];
				temp[1] = data[n++];
				temp[2] = data[n++];
				temp[3] = data[n++];
				int value = RenderUtil.bytesToInt(temp);
				GameConfig.counters[i] = value;
			}
			Hero.depth = RenderUtil
					.bytesToInt(scoreStore.readRecord(2));
		}
	}

	/**
	 * Selection wraps at both ends, so count must be at least 1. Key 0 moves up and key 1 moves
	 * down.
	 */
	private void moveSelection(int count) {
		if (KeyState.keyState[0] == 1) {
			if (selectedIndex > 0) {
				selectedIndex--;
				playSound(4);
			} else {
				selectedIndex = (byte) (count - 1);
				playSound(4);
			}
		} else if (KeyState.keyState[1] == 1) {
			if (selectedIndex < count - 1) {
				selectedIndex++;
				playSound(4);
			} else {
				selectedIndex = 0;
				playSound(4);
			}
		}
	}

	private void drawHelp(Graphics g) {
		drawBackground2(g);
		// The prompt blinks: it shows on 8 of every 15 frames.
		if (frameCount2 % 15 <= 7) {
			if (GameConfig.screenWidth == 128) {
				RenderUtil.drawOutlinedText(g, "按确定键继续",
						GameConfig.screenWidth / 2, GameConfig.screenHeight - 10, 0xFFFFFF, -1, 33);
				// On 128 px screens the text is drawn twice, white and then black one pixel
				// higher.
				RenderUtil.drawOutlinedText(g, "按确定键继续", GameConfig.screenWidth / 2,
						GameConfig.screenHeight - 11, 0x000000, -1, 33);
			} else {
				if (GameConfig.screenHeight == 320) {
					RenderUtil.drawImageCenterX(g, helpText,
							GameConfig.screenWidth >> 1, 280);
					return;
				}
				RenderUtil.drawImageCenterX(g, helpText,
						GameConfig.screenWidth >> 1,
						GameConfig.screenHeight * 75 / 100);

			}
		}
	}

	private void loadGame() {
		gameStore = new RecordStoreAccess("xyygame");
		if (gameStore.getRecordCount() == 0) {
			gameStore.readInto(GameConfig.recordBuffer);
			gameStore.readInto(GameConfig.flags);
			gameStore.readInto(GameConfig.saveSlot);
		} else {
			// Each stored record is copied element by element, so it must not be longer than its
			// target buffer. Only the first byte of record 3 is used.
			byte[] data = gameStore.readRecord(1);
			byte[] data2 = gameStore.readRecord(2);
			byte[] data3 = gameStore.readRecord(3);
			for (int i = 0; i < data.length; i++) {
				GameConfig.recordBuffer[i] = data[i];
			}
			for (int i = 0; i < data2.length; i++) {
				GameConfig.flags[i] = data2[i];
			}
			GameConfig.saveSlot[0] = data3[0];
		}
	}

	private void drawMainMenu2(Graphics g) {
		drawBackground2(g);
		int[] position = new int[2];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, GameConfig.screenHeight - 5);
			position[0] = -50;
			position[1] = 15;
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 204);
			if (GameConfig.mainMenuItems.length == 6) {
				position[1] += 20;
			}
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 180, 204);
			position[0] = 5;
			position[1] = 35;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 230, 260);
			position[0] = 40;
			position[1] = 80;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 240);
			position[0] = 11;
			position[1] = 51;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			position[0] = 119;
			position[1] = 190;
		}
		drawCenteredText(g, "主菜单", position[0]);
		int[] c = new int[9];
		// Only when the second item is one of these two labels is entry 1 of the array passed to
		// drawMenuItems set.
		if (GameConfig.mainMenuItems[1].equals("QQ社区")
				|| GameConfig.mainMenuItems[1].equals("更多游戏")) {
			c[1] = 1;
		}
		drawMenuItems(g, GameConfig.mainMenuItems, position[1], c);
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void loadOptions() {
		dataLoader = new RecordStoreAccess("xyyoption");
		// On first run sound is set to 2, and the current buffers are handed to readInto in record
		// order 1 to 4, matching saveOptions.
		if (dataLoader.getRecordCount() == 0) {
			SoundManager.soundEnabled = 2;
			dataLoader.readInto(RenderUtil.intToBytes(SoundManager.soundEnabled));
			dataLoader.readInto(GameConfig.scratchBuffer);
			dataLoader.readInto(GameConfig.bufferD);
			dataLoader.readInto(GameConfig.bufferE);
		} else {
			SoundManager.soundEnabled = RenderUtil
					.bytesToInt(dataLoader.readRecord(1));
			// Record 2 must hold at least 5 bytes. bufferD and bufferE are replaced by the stored
			// arrays rather than copied into.
			byte[] data = dataLoader.readRecord(2);
			GameConfig.scratchBuffer[0] = data[0];
			GameConfig.scratchBuffer[1] = data[1];
			GameConfig.scratchBuffer[2] = data[2];
			GameConfig.scratchBuffer[3] = data[3];
			GameConfig.scratchBuffer[4] = data[4];
			GameConfig.bufferD = dataLoader.readRecord(3);
			GameConfig.bufferE = dataLoader.readRecord(4);
		}
	}

	private void drawRankList(Graphics g) {
		drawBackground2(g);
		int[] position = new int[2];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, GameConfig.screenHeight - 5);
			position[0] = 11;
			position[1] = 90;
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 204);
			position[0] = 11;
			position[1] = 90;
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 180, 180);
			position[0] = 11;
			position[1] = 90;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 220, 260);
			position[0] = 40;
			position[1] = 136;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 240);
			position[0] = 40;
			position[1] = 136;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			position[0] = 124;
			position[1] = 265;
		}
		drawCenteredText(g, "排行榜", position[0]);
		String[] s3 = { "QQ排行榜", "排行榜" };
		int[] c = new int[3];
		drawMenuItems(g, s3, position[1], c);
		RenderUtil.drawSoftKeys(g, 0);
	}
}
