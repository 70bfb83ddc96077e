package game.code;

import java.io.DataInputStream;
import java.io.InputStream;

import app.render.AppUtils;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;
import anim.FramePlayer;
import anim.SpriteSheet;
import cn.obtarel.mobage.android.aa;
import game.myandroid.MainActivity;

public class GameCanvas extends BaseScene implements Runnable {

	public static byte sceneId;
	public static boolean paused;
	// 当前页面的索引
	public static short pageIndex;
	public static GameImage backgroundImage;
	public static GameImage buttonImage;
	public static GameImage buttonImage2;
	public static GameImage backgroundImage2;
	public static GameImage bannerImage;
	public static GameImage bgSprite;
	public static GameImage logoImage;
	public static GameImage communitySprite;
	public static GameImage bannerSprite;
	public static GameImage frameImage;
	public static GameImage panelImage;
	public static GameImage digitFont;
	public static GameImage dialogImage;
	public static GameImage fontImage3;
	public static GameImage fontImage4;
	public static GameImage softkeyImage;
	public static GameImage healthBar0;
	public static GameImage healthBar1;
	public static GameImage healthBar2;
	public static GameImage coinImage;
	// 声音播放器
	public static SoundManager soundPlayer;
	public static byte subState;
	public static String hintText = "";
	public static String titleText = "";
	public static String hintText3 = "";
	public static boolean initialized = false;
	public static int enterCount = 0;
	public static byte stage = 0;
	public static Monster[] actors = new Monster[300];
	public static GameImage[] spriteCache = new GameImage[19];
	public static String extraText = "";
	private int level;
	private FramePlayer animPlayer;
	private SpriteSheet countdownBar;
	private GameImage iconImage;
	private GameImage oldScreenImage;
	private GameImage oldScreenImage2;
	private GameImage helpText;
	private GameImage overlayImage;
	private byte lastIndex;
	private byte selectedIndex;
	private byte helpSource;
	private byte pageCursor;
	private GameImage bannerImage3;
	private GameImage cursorIcon;
	private GameImage exitImage;
	private GameImage optionImage;
	private GameImage aboutImage;
	private GameImage hudImage2;
	private GameImage hudIconImage;
	private GameImage introImage;
	private GameImage introImage2;
	private boolean inputEnabled = false;
	private int currentLevel;

	/**
	 * Fills spriteCache for the current stage and screen width, then rebuilds actors from that
	 * stage's enemy file, so stage must be set before this runs.
	 */
	private void loadSprites() {
		if (frameImage == null) {
			frameImage = RenderUtil.loadImage(GameConfig.resourcePath + "7_1");
		}
		// Slots 0 to 2 are filled only while empty, so an image from an earlier stage is kept
		// unless the slot was cleared. On the 128-wide layout every stage uses set 6.
		if (GameConfig.screenWidth == 128) {
			if (spriteCache[0] == null)
				spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "6_0");
			if (spriteCache[1] == null)
				spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "6_1");
			if (spriteCache[2] == null)
				spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "6_2");

		} else {
			// Stages come in pairs sharing one image set. A stage above 15 matches no case, and
			// slots 0 to 2 keep their earlier images.
			switch (stage) {
			case 0:
			case 1:

				if (spriteCache[0] == null)
					spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "0_0");
				if (spriteCache[1] == null)
					spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "0_1");
				if (spriteCache[2] == null)
					spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "0_2");
				break;
			case 2:
			case 3:
				if (spriteCache[0] == null)
					spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "1_0");
				if (spriteCache[1] == null)
					spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "1_1");
				if (spriteCache[2] == null)
					spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "1_2");
				break;
			case 4:
			case 5:
				if (spriteCache[0] == null)
					spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "2_0");
				if (spriteCache[1] == null)
					spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "2_1");
				if (spriteCache[2] == null)
					spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "2_2");
				break;
			case 6:
			case 7:
				if (spriteCache[0] == null)
					spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "3_0");
				if (spriteCache[1] == null)
					spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "3_1");
				if (spriteCache[2] == null)
					spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "3_2");
				break;
			case 8:
			case 9:
				if (spriteCache[0] == null)
					spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "4_0");
				if (spriteCache[1] == null)
					spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "4_1");
				if (spriteCache[2] == null)
					spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "4_2");
				break;
			case 10:
			case 11:
				if (spriteCache[0] == null)
					spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "5_0");
				if (spriteCache[1] == null)
					spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "5_1");
				if (spriteCache[2] == null)
					spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "5_2");
				break;
			case 12:
			case 13:
			case 14:
			case 15:

				if (spriteCache[0] == null)
					spriteCache[0] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "6_0");
				if (spriteCache[1] == null)
					spriteCache[1] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "6_1");
				if (spriteCache[2] == null)
					spriteCache[2] = RenderUtil.loadImage(GameConfig.resourcePath
							+ "6_2");
				break;

			}
		}
		if (spriteCache[3] == null)
			spriteCache[3] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "3");
		if (spriteCache[4] == null)
			spriteCache[4] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "4");
		if (spriteCache[5] == null)
			spriteCache[5] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "5");
		// Slot 6 is loaded only on the narrow layouts. At 240, 320 and 360 the flag animation is
		// loaded instead and slot 6 is left as it was.
		if (GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176
				|| GameConfig.screenWidth == 208) {
			if (spriteCache[6] == null)
				spriteCache[6] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "6");
		} else if (GameConfig.screenWidth == 240 ||GameConfig.screenWidth == 320
				|| GameConfig.screenWidth == 360) {
			loadFlagAnimation();
		}

		// Slot 7 is cleared and reloaded on every call, unlike the null-guarded slots, so it
		// always follows the current stage.
		spriteCache[7] = null;
		if (GameConfig.screenWidth == 128) {
			spriteCache[7] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "7a");
		} else {
			switch (stage) {

			case 0:
			case 1:
			case 2:
			case 3:
				spriteCache[7] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7b");

				break;

			case 10:
			case 11:
				spriteCache[7] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7c");
				break;
			case 12:
			case 13:
				spriteCache[7] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7d");
				break;

			case 14:
			case 15:
				spriteCache[7] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7e");
				break;
			default:
				spriteCache[7] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7a");
				break;
			}
		}

		if (spriteCache[8] == null)
			spriteCache[8] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "8");
		if (spriteCache[9] == null)
			spriteCache[9] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "9");

		// Loaded only while null, so the panel chosen for the first stage stays for later stages
		// unless panelImage is cleared first.
		if (panelImage == null) {
			switch (stage) {

			case 0:
			case 1:
			case 2:
			case 3:
				panelImage = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7bb");

				break;

			case 10:
			case 11:
				panelImage = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7cc");
				break;
			case 12:
			case 13:
				panelImage = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7dd");
				break;

			case 14:
			case 15:
				panelImage = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7ee");
				break;
			default:
				panelImage = RenderUtil.loadImage(GameConfig.resourcePath
						+ "7aa");
				break;
			}

		}

		// Each stage pair has its own slot from 10 to 16. Slots belonging to other stages keep
		// whatever they held.
		switch (stage) {
		case 0:
		case 1:
			spriteCache[10] = null;
			spriteCache[10] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "e0");
			break;
		case 2:
		case 3:
			spriteCache[11] = null;
			if (GameConfig.screenWidth == 128) {
				spriteCache[11] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "e0");
			} else {
				spriteCache[11] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "e1");
			}
			break;
		case 4:
		case 5:
			spriteCache[12] = null;
			spriteCache[12] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "e2");
			break;
		case 6:
		case 7:
			spriteCache[13] = null;
			spriteCache[13] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "e3");
			break;
		case 8:
		case 9:
			spriteCache[14] = null;
			spriteCache[14] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "e4");
			break;
		case 10:
		case 11:
			spriteCache[15] = null;
			spriteCache[15] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "e5");
			break;
		case 12:
		case 13:
			spriteCache[16] = null;
			spriteCache[16] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "e6");
			break;
		// Stages 14 and 15 reuse slot 11 and the same images as stages 2 and 3.
		case 14:
		case 15:
			spriteCache[11] = null;
			if (GameConfig.screenWidth == 128) {
				spriteCache[11] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "e0");
			} else {
				spriteCache[11] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "e1");
			}
			break;
		}

		// Cleared first, so odd stages and the 128-wide layout leave slot 17 null; the null check
		// that follows is then always true.
		spriteCache[17] = null;
		if (spriteCache[17] == null && stage % 2 == 0
				&& GameConfig.screenWidth != 128) {
			spriteCache[17] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "flower");
		}
		if (spriteCache[18] == null) {
			spriteCache[18] = RenderUtil.loadImage(GameConfig.resourcePath
					+ "warn");
		}

		// 读取本关的敌人数据
		String string = GameConfig.resourcePath + "enemy_"
				+ (int) stage + ".bin";
		try {
			InputStream is = AppUtils.openAsset(string);
			DataInputStream dais = new DataInputStream(is);
			// Record layout after this count is short x, short y, byte type, short curve, nine
			// bytes per enemy. A count above 300 overruns actors; the exception is caught below
			// and the actors read so far remain.
			int tcount = dais.readInt();
			// Cleared only after the count is read, so if the asset cannot be opened the previous
			// stage's actors stay in place.
			for (int i = 0; i < actors.length; i++) {
				actors[i] = null;
			}
			for (int k = 0; k < tcount; k++) {
				short targetX = dais.readShort();
				short targetY = dais.readShort();
				byte targetType = dais.readByte();
				short curve = dais.readShort();
				Monster tank = new Monster(targetX, targetY,
						targetType, curve,
						spriteCache[targetType]);
				actors[k] = tank;
			}
			dais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void drawTitleItem(Graphics g) {
		drawWorld(g);
		String str = GameText.stageLockHint;
		// Hero.thigh of 50 or more switches the hint to the unlock text.
		if (Hero.thigh >= 50) {
			str = GameText.unlockHint;
		}
		drawTitle(g, str);
		RenderUtil.drawSoftKeys(g, 0);
	}
	private void loadImages2() {
		soundPlayer = new SoundManager();
		cursorIcon = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p15");
		// On the 128-wide layout helpText and bannerImage3 are not loaded and stay null.
		if (GameConfig.screenWidth != 128) {
			helpText = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p8");
			bannerImage3 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p14");
		}
		exitImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p16");
		optionImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p17");
		aboutImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p18");

		loadFailedData();
		// Only 240 and 360 load the HUD bars, coin and HUD images. Other widths, including 320,
		// leave them null.
		if (GameConfig.screenWidth == 128) {

		} else if (GameConfig.screenWidth == 176
				|| GameConfig.screenWidth == 208) {

		} else if (GameConfig.screenWidth == 240 ||GameConfig.screenWidth == 360) {
			healthBar0 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar0");
			healthBar1 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar1");
			healthBar2 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar2");
			coinImage = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar3");
			hudImage2 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p22");
			hudIconImage = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p23");

		}
		digitFont = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf1");
		dialogImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf2");
		fontImage3 = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf3");
		fontImage4 = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf4");
		softkeyImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "softkey");
	}

	private void drawOptionItem(Graphics g) {
		drawEffectsOrNothing(g);
		drawTitle(g, GameText.optionText);
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void onEnterStage() {
		enterCount++;

		// enterCount is bumped on every update, and the value 1 marks the first one, where the
		// one-time setup runs.
		if (enterCount == 1) {
			introImage = null;
			introImage2 = null;
			if (SplashScreen.library != null) {

				SplashScreen.library.release();
				SplashScreen.library = null;
			}
			SplashScreen.player = null;

		}
		RenderUtil.setIconIndices(-1, 2);
		// Key 5 skips the animation. Otherwise scene 8 follows once the player reaches step 28,
		// paused there so it goes no further.
		if (KeyState.keyState[5] == 1) {
			changeScene((byte) 8, true);
		} else {
			if (animPlayer.getStep() == 28) {
				animPlayer.setPaused(true);
				changeScene((byte) 8, true);
			}

			soundPlayer.playMusic(GameConfig.musicIds[13],
					-1);
		}
	}

	private void drawNothing(Graphics g) {
	}

	private void onNewGame() {
		enterCount++;

		if (enterCount == 1) {
			if (SplashScreen.library != null) {

				SplashScreen.library.release();
				SplashScreen.library = null;
			}
			SplashScreen.player = null;

			// The opening animation is loaded on demand, then restarted at frame 0, sequence 1,
			// looping.
			if (animPlayer == null) {
				loadOpenAnimation();
			}
			animPlayer.setFrame(0);
			animPlayer.setSequence(1);
			animPlayer.setStep(0);
			animPlayer.setPaused(false);
			animPlayer.setLooping(true);
			if (GameConfig.screenWidth != 128) {
				if (helpText == null) {
					helpText = RenderUtil
							.loadImage(GameConfig.resourcePath
									+ "p8");
				}
			}

		}

		// Key 4 or 6 continues to scene 9.
		if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
			changeScene((byte) 9, true);
		}

		soundPlayer.playMusic(GameConfig.musicIds[13],
				-1);
	}

	private void drawStatusItem(Graphics g) {

		switch (level) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		case 2:
			drawWorld(g);
			break;
		}

		drawTitle(g, "");
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void onMenuSelect() {
		enterCount++;
		soundPlayer.playMusic(GameConfig.musicIds[13],-1);

		updateSlide();

		// One-time setup drops earlier screens and help images, resets lives, and parks the
		// opening animation at frame 2, step 12, without looping.
		if (enterCount == 1) {
			if (iconImage == null) {
				iconImage = RenderUtil.loadImage(GameConfig.resourcePath
						+ "mobageicon");
			}
			pageIndex = 0;
			oldScreenImage = null;
			oldScreenImage2 = null;
			helpText = null;
			releaseAll();
			clearEffects();
			Hero.resetLives();

			if (animPlayer == null) {
				loadOpenAnimation();
			}
			animPlayer.setFrame(2);
			animPlayer.setLooping(false);
			animPlayer.setStep(12);
			selectedIndex = 0;
			lastIndex = selectedIndex;

			RenderUtil.collectGarbage(8);
		} else {
			// currentLevel starts at 0, so the first update after setup makes this call and then
			// sets -1 so it is not repeated. Menu input is ignored on that update.
			if (currentLevel >= 0) {

				aa.c(MainActivity.instance,
						MainActivity.instance.getApplicationContext());
				currentLevel = -1;

			} else {
				updateNothing();
				RenderUtil.setIconIndices(0, -1);
				if (inputEnabled == true) {
					moveSelection(GameConfig.mainMenuItems.length);
					if (KeyState.keyState[4] == 1
							|| KeyState.keyState[6] == 1) {

						playSound(5);

						// Actions are chosen by comparing label text, so these literals must match
						// GameConfig.mainMenuItems exactly, including the inner spaces.
						String temp = GameConfig.mainMenuItems[selectedIndex];
						if (temp.equals("进入游戏")) {

							changeScene((byte) 10, true);

						} else if (temp.equals("更多游戏")) {

							// Without the icon image this entry falls back to scene 34, while the
							// ranking entry does nothing in that case.
							if (iconImage != null) {
								aa.c(
										MainActivity.instance, MainActivity.instance.getApplicationContext());

							} else {
								changeScene((byte) 34, true);

							}

						} else if (temp.equals("排行榜")) {

							if (iconImage != null) {
								aa.c(
										MainActivity.instance, MainActivity.instance.getApplicationContext(),"1");

							}

						} else if (temp.equals("分 数")) {

							changeScene((byte) 23, true);
						} else if (temp.equals("设 置")) {

							changeScene((byte) 25, true);
						} else if (temp.equals("帮 助")) {

							helpSource = 0;
							changeScene((byte) 27, true);
						} else if (temp.equals("关 于")) {

							changeScene((byte) 30, true);
						}
						
						else if (temp.equals("退 出")) {

							changeScene((byte) 33, true);
						}

					}

				}
			}

		}

	}

	private void drawMenuText(Graphics g) {

		switch (level) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		case 2:
			drawWorld(g);
			break;
		}
		drawTitle(g, "");
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void updateNothing() {

	}

	private void drawQuitItem(Graphics g) {
		drawWorld(g);
		drawTitle(g, GameText.scoreBuffer);
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void onPageChange() {
		enterCount++;
		if (enterCount == 1) {
			selectedIndex = 0;
			lastIndex = selectedIndex;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();
		if (inputEnabled == true) {
			moveSelection(2);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

				switch (selectedIndex) {
				case 0:
					changeScene((byte) 24, true);

					break;

				case 1:
					changeScene((byte) 23, true);

					break;

				}
			}
			if (KeyState.keyState[5] == 1) {
				changeScene((byte) 9, true);
			}
		}
		soundPlayer.playMusic(GameConfig.musicIds[13],
				-1);

	}

	private void drawHelpMenu(Graphics g) {

		switch (level) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		case 2:
			drawWorld(g);
			break;
		}

		drawTitle(g, GameText.outputBuffer);
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void updateStageSelect() {
		enterCount++;
		if (enterCount == 1) {
			pageCursor = 0;
		}
		RenderUtil.setIconIndices(-1, 3);
		updateSlide();
		if (inputEnabled == true) {
			// 向前找上一个有效项
			if (KeyState.keyState[2] == 1) {
				for (int j = pageCursor; j > 0; j--) {
					// flags holds two entries per page, and -1 marks a page that cannot be chosen.
					// The cursor moves to the nearest earlier page whose first entry is not -1,
					// and stays put if there is none.
					if (GameConfig.flags[(j - 1) * 2] != -1) {
						pageCursor = (byte) (j - 1);
						break;
					}
				}
			}
			// 向后找下一个有效项
			if (KeyState.keyState[3] == 1) {
				// The last page is counters.length / 2 - 1; with 8 counters the cursor stops at 3.
				// From page 1 this checks flags[4], then flags[6].
				for (int j = pageCursor; j < GameConfig.counters.length / 2 - 1; j++) {
					if (GameConfig.flags[(j + 1) * 2] != -1) {
						pageCursor = (byte) (j + 1);
						break;
					}
				}
			}
			if (KeyState.keyState[5] == 1) {
				changeScene((byte) 9, true);
			}
		}
		soundPlayer.playMusic(GameConfig.musicIds[13],
				-1);

	}

	private void drawStageSelect(Graphics g) {

		switch (level) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		case 2:
			drawWorld(g);
			break;
		}

		drawTitle(g, GameText.outputBuffer);
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void onOptionSelect() {
		enterCount++;
		if (enterCount == 1) {
			selectedIndex = 0;
			lastIndex = selectedIndex;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();

		if (inputEnabled == true) {
			moveSelection(GameConfig.settingsItems.length);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
				switch (selectedIndex) {
				case 0:
					stopSound(5);
					// Flips between 0 and 3; any nonzero value becomes 0.
					if (SoundManager.canPlaySound == 0) {
						SoundManager.canPlaySound = 3;
					} else {
						SoundManager.canPlaySound = 0;
					}
					// Every toggle is saved at once.
					saveOptions();
					break;
				case 1:
					playSound(5);
					int idx = GameConfig.bufferD[0];
					// Toggles between 0 and 1. Any other stored value is folded into that range,
					// e.g. 5 becomes 0.
					idx = (idx + 1) % 2;
					GameConfig.bufferD[0] = (byte) (idx);

					saveOptions();
					break;
				case 2:
					playSound(5);
					int idx2 = GameConfig.bufferE[0];
					idx2 = (idx2 + 1) % 2;
					GameConfig.bufferE[0] = (byte) (idx2);

					saveOptions();
					break;
				case 3:
					playSound(5);
					changeScene((byte) 26, true);
					break;

				default:
					break;
				}

			}
			if (KeyState.keyState[5] == 1) {
				changeScene((byte) 9, true);
			}
		}
		// Unlike the other menus, this scene does not request the menu music on each update.
		soundPlayer.refresh();

	}

	private void drawOptionsMenu(Graphics g) {

		drawWorld(g);

		drawTitle(g, GameText.outputBuffer);
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void onScoreSelect() {
		enterCount++;
		if (enterCount == 1) {
			// The cursor starts on item 1, so confirming without moving leaves data untouched.
			// Only item 0 calls resetData.
			selectedIndex = 1;
			lastIndex = selectedIndex;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();

		if (inputEnabled == true) {
			moveSelection(2);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

				switch (selectedIndex) {
				case 0:
					changeScene((byte) 25, true);
					// The scene change is requested before the reset. Both choices and the back
					// key return to scene 25.
					resetData();
					break;

				case 1:
					changeScene((byte) 25, true);

					break;

				}
			}
			if (KeyState.keyState[5] == 1) {

				changeScene((byte) 25, true);
			}
		}
		soundPlayer.playMusic(GameConfig.musicIds[13],
				-1);

	}

	private void drawRankItem(Graphics g) {
		// A bufferG[0] of 5 or more selects the second background.
		if (GameConfig.bufferG[0] >= 5) {
			drawBackground2(g);
		} else {
			drawWorld(g);
		}
		drawTitle(g, GameText.inputBuffer);
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void onRankingSelect() {
		enterCount++;
		if (enterCount == 1) {
			selectedIndex = 0;
			lastIndex = selectedIndex;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();

		if (inputEnabled == true) {
			moveSelection(2);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

				switch (selectedIndex) {
				case 0:
					changeScene((byte) 28, true);
					playSound(5);
					break;

				case 1:
					changeScene((byte) 29, true);
					playSound(5);
					break;

				}
			}
			if (KeyState.keyState[5] == 1) {
				// The main menu sets helpSource to 0 before opening this scene, so back returns to
				// scene 9; 1 returns to scene 16. Any other value makes back do nothing.
				switch (helpSource) {
				case 0:
					changeScene((byte) 9, true);
					break;
				case 1:
					changeScene((byte) 16, true);
					break;

				}
			}
		}
		// Menu music is requested only when help was opened from the main menu.
		if (helpSource == 0) {
			soundPlayer.playMusic(GameConfig.musicIds[13],
					-1);
		}

	}

	private void drawHelpItem(Graphics g) {

		drawWorld(g);

		drawTitle(g, GameText.tipBuffer);
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void onExitSelect() {
		enterCount++;

		// Scroll position is reset on entry; keys 0 and 1 scroll, and key 5 goes back to scene 27.
		if (enterCount == 1) {
			selectedIndex = 0;
			lastIndex = selectedIndex;
			RenderUtil.resetScroll();
		}
		RenderUtil.setIconIndices(-1, 3);
		updateSlide();

		if (inputEnabled == true) {

			if (KeyState.keyState[5] == 1) {
				changeScene((byte) 27, true);
			}
			if (KeyState.keyState[0] == 1) {

				RenderUtil.scrollUp();

			}
			if (KeyState.keyState[1] == 1) {

				RenderUtil.scrollDown();

			}

		}
		if (helpSource == 0) {
			soundPlayer.playMusic(GameConfig.musicIds[13],
					-1);
		}

	}

	private void drawExitItem(Graphics g) {

		switch (level) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		case 2:
			drawWorld(g);
			break;
		}

		drawTitle(g, GameText.digitChars);
		RenderUtil.drawSoftKeys(g, 0);

	}

}
