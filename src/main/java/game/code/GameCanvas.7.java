package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import game.myandroid.MainActivity;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;

public class GameCanvas extends BaseScene implements Runnable {

	public static GameImage backgroundImage, buttonImage, buttonImage2;
	public static GameImage backgroundImage2;
	public static GameImage bgSprite;
	public static GameImage menuImage;
	public static GameImage frameImage;
	public static GameImage frameImage2;
	public static GameImage panelImage;
	public static GameImage communitySprite;
	public static GameImage bannerSprite;
	public static GameImage digitFont;
	public static GameImage dialogImage;
	private static RecordStoreAccess dataLoader;
	public static GameImage healthBar2;
	public static GameImage coinImage;
	private RecordStoreAccess primaryStore;
	private RecordStoreAccess secondaryStore;

	public static long frameStartTime;

	public static int currentScene;

	public static int nextScene;

	private int buttonFlags;

	public static boolean isPaused;

	public static FramePlayer loadingIndicator;

	public static FramePlayer endAnim;

	public static SoundManager soundPlayer;

	private int cursorX;

	public static long elapsed;

	public static byte currentScene2;

	public static byte nextScene2;

	private static String canvasTag = "MainCanvas";
	public static String hintText = "";
	public static String titleText = "";
	public static String hintText3 = "";
	public static boolean activeFlag = false;
	public static int frameCount2 = 0;
	public static int enterCount = 0;
	public static boolean waitFlag = false;
	public static GameImage[] spriteCache = new GameImage[19];
	public static String extraText = "";
	public static String labelTwo = "";
	public static String labelThree = "";
	public static String labelFour = "";
	public static String labelFive = "";
	public static String countLabel = "";
	public static String labelSeven = "";
	private SpriteSheet spriteBank;
	private boolean animating;
	private SpriteSheet flagBank;
	private SpriteSheet imageBottom;
	private FramePlayer openAnim;
	private SpriteSheet storyBank;
	private FramePlayer storyAnim;
	private boolean sceneFlag;
	private SpriteSheet bigBank;
	private FramePlayer bigAnim;
	private SpriteSheet unlockBank;
	private FramePlayer unlockAnim;
	private int fadeStep;
	private int fadeLimit;
	private int fadeCount;
	private GameImage moreGamesImage;
	private GameImage softkeyImage;
	private int offsetX;
	private byte backgroundMode;
	private byte chapterIndex;
	private SplashScreen controller;
	private boolean activityNotified;
	private GameImage loadingImage0;
	private GameImage loadingImage1;

	private boolean inputEnabled = (true);

	private boolean keyEnabled = (true);

	private boolean canAct = (true);

	private boolean canRedraw = (true);

	private int blinkCounter = (0);

	private GameImage[] buttonImages = new GameImage[8];

	private int buttonsEnabled = (1);

	private int backgroundColor = (16514961);

	private String sceneText = ("");

	/**
	 * These two arrays run in parallel, and player i always plays sheet i. They must keep the same
	 * length.
	 */
	private SpriteSheet[] buttonImages2 = new SpriteSheet[5];

	private FramePlayer[] animations = new FramePlayer[5];

	int lineGap;
	cn.obtarel.mobage.android.j mobageClient;

	// Per-frame logic: reports the scene to the activity, then runs the current scene's update
	private void updateState() {
		// The activity gets status 0 once each time scene 9 is entered. Any other scene sends
		// status 4 on every frame and clears the flag, so the next entry into scene 9 notifies
		// again.
		if (GameCanvas.currentScene2 == 9) {
			if (!this.activityNotified) {
				MainActivity.instance.notifyStatus(0);
				this.activityNotified = true;
			}
		} else {
			MainActivity.instance.notifyStatus(4);
			this.activityNotified = false;
		}
		// This is checked before the increment, so collection also runs on the very first frame
		// and then every 300 frames.
		if ((GameCanvas.frameCount2 % 300) == 0) {
			RenderUtil.collectGarbage(6);
		}
		GameCanvas.frameCount2++;
		// Scene values without a case, such as 1, 3, 48 or 60, do nothing on that frame.
		switch (GameCanvas.currentScene2) {
		case 0:
			initLoading();
			break;
		case 2:
			tickIntro();
			break;
		case 6:
			onEnterStage();
			break;
		case 8:
			onNewGame();
			break;
		case 9:
			onMenuSelect();
			break;
		case 10:
			stepChooseItem();
			break;
		case 11:
			stepStageSelect();
			break;
		case 12:
			stepResultBoard();
			break;
		case 13:
			stepBeginStage();
			break;
		case 14:
			stepPlay();
			break;
		case 15:
			updateIntro();
			break;
		case 16:
			updateMainMenu();
			break;
		case 17:
			updateStageClear();
			break;
		case 18:
			updateGameplay();
			break;
		case 19:
			updateLoading();
			break;
		case 20:
			updateResultWait();
			break;
		case 21:
			updateScoreScreen();
			break;
		case 22:
			onPageChange();
			break;
		case 23:
			onHelpSelect();
			break;
		case 24:
			stepPause();
			break;
		case 25:
			onOptionSelect();
			break;
		case 26:
			onScoreSelect();
			break;
		case 27:
			onRankingSelect();
			break;
		case 28:
			onExitSelect();
			break;
		case 29:
			updateOptionsMenu();
			break;
		case 30:
			updateConfirmMenu();
			break;
		case 31:
			updatePauseSelect();
			break;
		case 32:
			updateCredits();
			break;
		case 33:
			updateLevelSelect();
			break;
		case 34:
			stepOverview();
			break;
		case 35:
			updateUnlock();
			break;
		case 36:
			stepTitle();
			break;
		case 37:
			stepIntro();
			break;
		case 38:
			stepStart();
			break;
		case 39:
			updateLastGame();
			break;
		case 40:
			updateTask0();
			break;
		case 41:
			updateTask1();
			break;
		case 42:
			updateTask2();
			break;
		case 43:
			updateEnding();
			break;
		case 44:
			updateTask3();
			break;
		case 45:
			updateProgress();
			break;
		case 46:
			updateDialog2();
			break;
		case 47:
			updateFade();
			break;
		case 50:
			updateResult();
			break;
		case 51:
			updateReward();
			break;
		case 52:
			updateRewardPrompt();
			break;
		case 53:
			idleUpdate();
			break;
		case 54:
			idleTick();
			break;
		case 55:
			pauseTick();
			break;
		case 56:
			updateCollect();
			break;
		case 57:
			updateBackoff();
			break;
		case 58:
			updateFailMenu();
			break;
		case 79:
			readTable();
			break;
		case 80:
			onTickA();
			break;
		case 81:
			onTickB();
			break;
		case 84:
			onTickC();
			break;
		case 85:
			onTickD();
			break;
		default:
			break;
		}
	}

	/**
	 * Layout values are chosen by exact screen width. For any unlisted width, no frame is drawn
	 * and every position and the arrow inset stay 0.
	 */
	private void drawChapterSelect(Graphics g) {
		drawBackground2(g);
		int arrowInset = 0;
		int[] labelPos = new int[4];
		int[] valuePos = new int[4];
		int[] titleY = new int[2];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, GameConfig.screenHeight - 5);
			titleY[0] = 5;
			titleY[1] = 25;
			labelPos[0] = 30;
			labelPos[1] = 55;
			labelPos[2] = 75;
			labelPos[3] = 95;
			valuePos[0] = 95;
			valuePos[1] = 55;
			valuePos[2] = 75;
			valuePos[3] = 95;
			arrowInset = 10;
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 204);
			labelPos[0] = 40;
			labelPos[1] = 90;
			labelPos[2] = 115;
			labelPos[3] = 154;
			valuePos[0] = 110;
			valuePos[1] = 90;
			valuePos[2] = 115;
			valuePos[3] = 154;
			arrowInset = 25;
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 180, 204);
			titleY[0] = 5;
			titleY[1] = 40;
			labelPos[0] = 51;
			labelPos[1] = 90;
			labelPos[2] = 115;
			labelPos[3] = 154;
			valuePos[0] = 150;
			valuePos[1] = 90;
			valuePos[2] = 115;
			valuePos[3] = 154;
			arrowInset = 37;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 220, 260);
			titleY[0] = 40;
			titleY[1] = 80;
			labelPos[0] = 50;
			labelPos[1] = 135;
			labelPos[2] = 165;
			labelPos[3] = 217;
			valuePos[0] = 168;
			valuePos[1] = 138;
			valuePos[2] = 168;
			valuePos[3] = 220;
			arrowInset = 36;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 240);
			titleY[0] = 12;
			titleY[1] = 66;
			labelPos[0] = 100;
			labelPos[1] = 113;
			labelPos[2] = 143;
			labelPos[3] = 173;
			valuePos[0] = 205;
			valuePos[1] = 116;
			valuePos[2] = 146;
			valuePos[3] = 176;
			arrowInset = 63;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			titleY[0] = 119;
			titleY[1] = 178;
			arrowInset = 56;
			labelPos[0] = 110;
			labelPos[1] = 272;
			labelPos[2] = 322;
			labelPos[3] = 390;
			valuePos[0] = 234;
			valuePos[1] = 275;
			valuePos[2] = 325;
			valuePos[3] = 393;
		}
		drawCenteredText(g, "分数", titleY[0]);
		// chapterIndex must be a valid index into mapNames and must also lie within
		// counters.length / 2.
		drawCenteredText(g, GameText.mapNames[chapterIndex], titleY[1]);
		GameImage image = GameCanvas.communitySprite;
		String charset = GameText.menuLabels;
		int x = labelPos[0];
		RenderUtil.drawImageText(image, charset, g, "上篇", offsetX + x, labelPos[1], 20, 20, 9, 0, 20, 0);
		image = GameCanvas.communitySprite;
		charset = GameText.menuLabels;
		x = labelPos[0];
		RenderUtil.drawImageText(image, charset, g, "下篇", offsetX + x, labelPos[2], 20, 20, 9, 0, 20, 0);
		int[] digitCounts = new int[2];
		for (int k = 0; k < 2; k++) {
			digitCounts[k] = new StringBuilder(String.valueOf(GameConfig.counters[(this.chapterIndex * 2) + k])).toString().length();
			image = digitFont;
			charset = GameText.digitChars;

			// Counters are stored two per chapter, so chapter 2 reads counters[4] and counters[5].
			// Both values share the x column valuePos[0] and take rows valuePos[1] and
			// valuePos[2].
			String value = "" + GameConfig.counters[(chapterIndex * 2) + k];
			x = valuePos[0];
			RenderUtil.drawImageText(image, charset, g, value, offsetX + x, valuePos[k + 1],
					11, digitFont.getHeight(), 11, 0, 17, 0);
		}
		image = GameCanvas.communitySprite;
		charset = GameText.menuLabels;
		x = labelPos[0];
		RenderUtil.drawImageText(image, charset, g, "累计", offsetX + x, labelPos[3], 20, 20, 9, 0, 20, 0);
		image = digitFont;
		charset = GameText.digitChars;

		String total = "" + Hero.depth;
		x = valuePos[0];
		RenderUtil.drawImageText(image, charset, g, total, offsetX + x, valuePos[3], 11,
				digitFont.getHeight(), 11, 0, 17, 0);
		// The clip reaches 35 px past each screen edge, so content shifted by offsetX is not cut
		// off at the border.
		g.setClipReplace(-35, 0, GameConfig.screenWidth + 70, GameConfig.screenHeight);
		// The left arrow is shown only when there is a previous chapter.
		if (chapterIndex > 0) {
			RenderUtil.drawArrow(g, arrowInset + offsetX, GameConfig.screenHeight >> 1, 0, 2, 4);
		}
		// The right arrow is shown only while a later chapter exists. With 8 counters there are 4
		// chapters, so it is hidden at index 3.
		if (chapterIndex < (GameConfig.counters.length / 2 - 1)) {
			x = GameConfig.screenWidth - arrowInset;
			RenderUtil.drawArrow(g, (offsetX + x), GameConfig.screenHeight >> 1, 0, 3, 4);
		}
		RenderUtil.drawSoftKeys(g, 0);
	}

	/**
	 * Scene changes take effect only here. A change requested during one update is dispatched on
	 * the next call to updateState, not immediately.
	 */
	private void applyNextState() {
		if (currentScene2 != nextScene2) {
			currentScene2 = nextScene2;
		}
	}

	private void drawSettings(Graphics g) {
		drawBackground2(g);
		int[] pos = new int[2];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, 120);
			pos[0] = 25;
			pos[1] = 50;
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 140);
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 180, 180);
			pos[0] = 16;
			pos[1] = 90;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 220, 180);
			pos[0] = 80;
			pos[1] = 136;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 180);
			pos[0] = 42;
			pos[1] = 108;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			pos[0] = 119;
			pos[1] = 280;
		}
		drawCenteredText(g, "设置", pos[0]);
		// The array is sized from settingsItems, but four entries are always written.
		// settingsItems therefore needs at least four elements.
		String[] items = new String[GameConfig.settingsItems.length];
		if (SoundManager.soundEnabled == 0) {
			// The first row takes its label from pauseMenuItems[2]. Its state reads "关" only when
			// soundEnabled is exactly 0.
			items[0] = new StringBuilder(String.valueOf(GameConfig.pauseMenuItems[2])).append(" 关").toString();
		} else {
			items[0] = new StringBuilder(String.valueOf(GameConfig.pauseMenuItems[2])).append(" 开").toString();
		}
		if (GameConfig.bufferD[0] == 1) {
			// These options show "开" only when the stored value is exactly 1. Any other value
			// shows "关".
			items[1] = new StringBuilder(String.valueOf(GameConfig.settingsItems[1])).append(" 开").toString();
		} else {
			items[1] = new StringBuilder(String.valueOf(GameConfig.settingsItems[1])).append(" 关").toString();
		}
		if (GameConfig.bufferE[0] == 1) {
			items[2] = new StringBuilder(String.valueOf(GameConfig.settingsItems[2])).append(" 开").toString();
		} else {
			items[2] = new StringBuilder(String.valueOf(GameConfig.settingsItems[2])).append(" 关").toString();
		}
		items[3] = GameConfig.settingsItems[3];
		int[] itemBounds = new int[4];
		drawMenuItems(g, items, pos[1], itemBounds);
		RenderUtil.drawSoftKeys(g, 0);
	}

	// Releases the keys and clears their bits in the button flags
	private void clearInputFlags() {
		// Each key release is paired with the mask that clears its bit. Key -3 clears 1, -5 clears
		// 4, -4 clears 2, -7 clears 8, 49 clears 16 and 51 clears 32. Keep the pairs together if
		// keys are added or reordered.
		clearButton(-3);
		buttonFlags &= -2;
		clearButton(-5);
		buttonFlags &= -5;
		clearButton(-4);
		buttonFlags &= -3;
		clearButton(-7);
		buttonFlags &= -9;
		clearButton(49);
		buttonFlags &= -17;
		clearButton(51);
		buttonFlags &= -33;
	}

	private void drawResetConfirm(Graphics g) {
		drawBackground2(g);
		int[] pos = new int[4];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, 128);
			// On 128-wide screens, the text rows move up by 20 px when the height is also 128.
			if (GameConfig.screenHeight == 128) {
				pos[0] = 5;
				pos[1] = 28;
				pos[2] = 48;
				pos[3] = 75;
			} else {
				pos[0] = 25;
				pos[1] = 48;
				pos[2] = 68;
				pos[3] = 95;
			}
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 160);
			pos[1] = 65;
			pos[2] = 88;
			pos[3] = 123;
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 180, 180);
			pos[0] = 21;
			pos[1] = 69;
			pos[2] = 89;
			pos[3] = 125;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 220, 160);
			pos[0] = 90;
			pos[1] = 121;
			pos[2] = 143;
			pos[3] = 176;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 200);
			pos[0] = 32;
			pos[1] = 70;
			pos[2] = 92;
			pos[3] = 133;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			pos[0] = 119;
			pos[1] = 175;
			pos[2] = 226;
			pos[3] = 338;
		}
		drawCenteredText(g, "重置游戏", pos[0]);
		drawCenteredText(g, "删除所有", pos[1]);
		drawCenteredText(g, "游戏数据?", pos[2]);
		String[] items = new String[] { "是", "否" };
		int[] itemBounds = new int[3];
		drawMenuItems(g, items, pos[3], itemBounds);
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void readTable() {
		byte firstKey = KeyState.keyState[4];
	}

	private void drawHelp2(Graphics g) {
		switch (backgroundMode) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		default:
			break;
		}

		int[] pos = new int[2];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, 110);
			pos[0] = 25;
			pos[1] = 63;
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 130);
			pos[1] = 88;
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 180, 180);
			pos[0] = 16;
			pos[1] = 88;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 220, 160);
			pos[0] = 90;
			pos[1] = 144;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 160);
			pos[0] = 52;
			pos[1] = 114;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			pos[0] = 119;
			pos[1] = 290;
		}
		drawCenteredText(g, "帮助", pos[0]);

		String[] items = new String[] { "操作说明", "角色特技" };
		int[] itemBounds = new int[3];
		drawMenuItems(g, items, pos[1], itemBounds);
		RenderUtil.drawSoftKeys(g, 0);
	}

	/**
	 * The loading images and the splash controller are created on the first call only. Later calls
	 * just advance the controller.
	 */
	private void initLoading() {
		if (this.controller == null) {
			this.loadingImage0 = RenderUtil.loadImage(GameConfig.resourcePath + "loading_0");
			this.loadingImage1 = RenderUtil.loadImage(GameConfig.resourcePath + "loading_1");
			this.controller = new SplashScreen(this);
		}
		if (this.controller != null) {
			this.controller.update();
		}
	}

	private void drawOperationHelp(Graphics g) {
		switch (backgroundMode) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		default:
			break;
		}

		int titleY = 0;
		if (GameConfig.screenWidth == 128) {
			titleY = 10;
		} else if (GameConfig.screenWidth == 176) {
			titleY = 9;
		} else if (GameConfig.screenWidth == 208) {
			titleY = 8;
		} else if (GameConfig.screenWidth == 240) {
			titleY = 40;
		} else if (GameConfig.screenWidth == 320) {
			titleY = 13;
		} else if (GameConfig.screenWidth == 360) {
			titleY = 119;
		}
		drawCenteredText(g, "操作说明", titleY);
		drawTitle(g, GameConfig.manualText);
		RenderUtil.drawSoftKeys(g, 0);
	}

	// Spreads the startup loading over several frames
	private void tickIntro() {
		enterCount++;
		if (enterCount == 1 || enterCount == 2) {
		} else if (enterCount == 3) {
			loadImages2();
		} else if (enterCount == 4) {
			loadOpenAnimation();
			// The opening animation plays its first sequence once. loadOpenAnimation must have run
			// first, because it creates openAnim.
			openAnim.setSequence(0);
			openAnim.setLooping(false);
		} else if (enterCount == 8) {
			GameCanvas.changeScene((byte) 6, true);
		}
	}

	private void drawCharacterSkills(Graphics g) {
		switch (backgroundMode) {
		case 0:
			drawBackground2(g);
			break;
		case 1:
			drawWorld(g);
			break;
		default:
			break;
		}

		int titleY = 0;
		if (GameConfig.screenWidth == 128) {
			titleY = 10;
		} else if (GameConfig.screenWidth == 176) {
			titleY = 9;
		} else if (GameConfig.screenWidth == 208) {
			titleY = 8;
		} else if (GameConfig.screenWidth == 240) {
			titleY = 40;
		} else if (GameConfig.screenWidth == 320) {
			titleY = 13;
		} else if (GameConfig.screenWidth == 360) {
			titleY = 119;
		}
		drawCenteredText(g, "角色特技", titleY);
		drawTitle(g, GameConfig.skillHelpText);
		RenderUtil.drawSoftKeys(g, 0);
	}

	/**
	 * Ten images, open0 to open9, fill sheet slots 0 to 9 in order. The image count must match the
	 * frames that open.dat refers to.
	 */
	private void loadOpenAnimation() {
		this.imageBottom = new SpriteSheet();
		int[] frameIds = new int[0];
		this.imageBottom.loadData(GameConfig.resourcePath + "open.dat", null, frameIds);
		GameImage[] frames = new GameImage[10];
		int index = 0;
		while (index < frames.length) {
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + "open" + index);
			this.imageBottom.setImage(index, frames[index]);
			++index;
		}
		this.openAnim = new FramePlayer(this.imageBottom);
	}

	private void drawAbout2(Graphics g) {
		drawBackground2(g);
		int titleY = 0;
		if (GameConfig.screenWidth == 128) {
			titleY = 10;
		} else if (GameConfig.screenWidth == 176) {
			titleY = 9;
		} else if (GameConfig.screenWidth == 208) {
			titleY = 8;
		} else if (GameConfig.screenWidth == 240) {
			titleY = 40;
		} else if (GameConfig.screenWidth == 320) {
			titleY = 13;
		} else if (GameConfig.screenWidth == 360) {
			titleY = 119;
		}
		drawCenteredText(g, "关于", titleY);
		drawTitle(g, GameText.pendingText);
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void loadStoryAnimation() {
		this.storyBank = new SpriteSheet();
		int[] frameIds = new int[0];
		this.storyBank.loadData(GameConfig.resourcePath + "story.dat", null, frameIds);
		GameImage[] frames = new GameImage[4];
		int index = 0;
		while (index < frames.length) {
			// Story frames story_0 to story_3 fill slots 0 to 3. Playback starts at frame 0 of
			// sequence 0.
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + "story_" + index);
			this.storyBank.setImage(index, frames[index]);
			++index;
		}
		this.storyAnim = new FramePlayer(this.storyBank);
		this.storyAnim.setFrame(0);
		this.storyAnim.setSequence(0);
	}

	private void drawExit(Graphics g) {
		drawExitPrompt(g);
	}

	private void loadFlagAnimation() {
		// The previous sheet's images are released before reloading, so repeated calls do not keep
		// old frames. endAnim is static and is replaced on every call.
		if (flagBank != null) {
			flagBank.releaseImages();
			flagBank = null;
		}
		this.flagBank = new SpriteSheet();
		int[] frameIds = new int[0];
		this.flagBank.loadData(GameConfig.resourcePath + "flag.dat", null, frameIds);
		GameImage[] frames = new GameImage[1];
		int index = 0;
		while (index < frames.length) {
			// The single frame is loaded by the name "6" under the resource path.
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + 6);
			this.flagBank.setImage(index, frames[index]);
			++index;
		}
		endAnim = new FramePlayer(this.flagBank);
	}

	private void drawExitPrompt(Graphics g) {
		drawBackground2(g);
		int[] pos = new int[3];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, 100);
			pos[0] = -50;
			pos[1] = 45;
			pos[2] = 70;
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 120);
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 160, 160);
			pos[0] = 24;
			pos[1] = 60;
			pos[2] = 95;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 220, 160);
			pos[0] = 90;
			pos[1] = 130;
			pos[2] = 170;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 160);
			pos[0] = 51;
			pos[1] = 90;
			pos[2] = 126;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			pos[0] = 123;
			pos[1] = 245;
			pos[2] = 326;
		}
		drawCenteredText(g, "退出", pos[0]);
		drawCenteredText(g, "是否退出?", pos[1]);
		String[] items = new String[] { "是", "否" };
		int[] itemBounds = new int[3];
		drawMenuItems(g, items, pos[2], itemBounds);
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void loadBigAnimation() {
		this.bigBank = new SpriteSheet();
		int[] frameIds = new int[0];
		this.bigBank.loadData(GameConfig.resourcePath + "big.dat", null, frameIds);
		GameImage[] frames = new GameImage[4];
		int index = 0;
		while (index < frames.length) {
			// Frame names depend on Hero.formType, so form 1 loads big1_0 to big1_3. After the
			// form changes, this must be called again to get the matching frames.
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + "big" + Hero.formType + "_" + index);
			this.bigBank.setImage(index, frames[index]);
			++index;
		}
		this.bigAnim = new FramePlayer(this.bigBank);
		this.bigAnim.setSequence(0);
	}

	private void drawMoreGames(Graphics g) {
		// When no promotional image is loaded, the screen is filled and three centred text lines
		// are drawn instead.
		if (this.moreGamesImage != null) {
			RenderUtil.drawImage(g, this.moreGamesImage, 0, 0);
		} else {
			RenderUtil.fillBackground(g, 0);
			RenderUtil.drawOutlinedText(g, "更多精彩游戏", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 35, 16777215, -1, 17);
			RenderUtil.drawOutlinedText(g, "尽在游戏频道", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 10, 16777215, -1, 17);
			RenderUtil.drawOutlinedText(g, "wap.gamesite.example", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + 15, 16777215, -1, 17);
		}
		if (this.softkeyImage != null) {
			// The soft key image holds four rows; rows 2 and 3 are drawn in the bottom corners
			int width = this.softkeyImage.getWidth();
			// The soft-key image is split into four equal rows. For a height of 80, each row is 20
			// px, and the rows starting at y 40 and y 60 go in the left and right bottom corners.
			int rowHeight = this.softkeyImage.getHeight() / 4;
			RenderUtil.drawImageClipped(g, this.softkeyImage, 0, GameConfig.screenHeight - rowHeight, 0, rowHeight * 2, width, rowHeight);
			RenderUtil.drawImageClipped(g, this.softkeyImage, GameConfig.screenWidth - width, GameConfig.screenHeight - rowHeight, 0, rowHeight * 3, width,
					rowHeight);
		}
	}

	private void loadUnlockAnimation() {
		this.unlockBank = new SpriteSheet();
		int[] frameIds = new int[0];
		this.unlockBank.loadData(GameConfig.resourcePath + "unlock.dat", null, frameIds);
		GameImage[] frames = new GameImage[8];
		int index = 0;
		while (index < frames.length) {
			// Eight unlock frames, unlock_0 to unlock_7, fill slots 0 to 7.
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + "unlock_" + index);
			this.unlockBank.setImage(index, frames[index]);
			++index;
		}
		this.unlockAnim = new FramePlayer(this.unlockBank);
	}

	private void drawQuitConfirm(Graphics g) {
		drawBackground2(g);
		int[] pos = new int[2];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, 128);
			pos[0] = 35;
			pos[1] = 80;
		} else if (GameConfig.screenWidth == 176) {
			drawFrame(g, 160, 160);
			pos[0] = 66;
			pos[1] = 119;
		} else if (GameConfig.screenWidth == 208) {
			drawFrame(g, 160, 160);
			pos[0] = 66;
			pos[1] = 119;
		} else if (GameConfig.screenWidth == 240) {
			drawFrame(g, 220, 160);
			pos[0] = 123;
			pos[1] = 180;
		} else if (GameConfig.screenWidth == 320) {
			drawFrame(g, 260, 160);
			pos[0] = 90;
			pos[1] = 125;
		} else if (GameConfig.screenWidth == 360) {
			drawFrame(g, 320, 430);
			pos[0] = 225;
			pos[1] = 318;
		}
		// Both lines are centred on half the screen width, shifted by offsetX, so they move
		// together with the rest of the screen.
		int x = GameConfig.screenWidth / 2;
		RenderUtil.drawOutlinedText(g, "退出游戏并", this.offsetX + x, pos[0], 9136484, -1, 17);
		x = GameConfig.screenWidth / 2;
		x = this.offsetX + x;
		int y = pos[0];
		// The second prompt line is placed one font height below the first, so both lines keep the
		// same spacing on every screen size.
		int lineHeight = RenderUtil.font.getFontHeight();
		RenderUtil.drawOutlinedText(g, "访问网络?", x, y + lineHeight, 9136484, -1, 17);

		String[] items = new String[] { "是", "否" };
		int[] itemBounds = new int[3];
		drawMenuItems(g, items, pos[1], itemBounds);
		RenderUtil.drawSoftKeys(g, 0);
	}

	/**
	 * Effects are reset first. Then each of the five slots gets its own new sheet from the same
	 * data, with one image chosen by randomInt(0, 2). Each slot's player runs its first sequence
	 * once.
	 */
	private void initFireworks() {
		resetEffects();
		int index = 0;
		while (index < this.buttonImages2.length) {
			this.buttonImages2[index] = new SpriteSheet();
			int[] frameIds = new int[0];
			this.buttonImages2[index].loadData(GameConfig.resourcePath + "fireworks.dat", null, frameIds);

			GameImage[] frames = new GameImage[1];
			int frameIndex = 0;
			while (frameIndex < frames.length) {
				frames[frameIndex] = RenderUtil.loadImage(GameConfig.resourcePath + "fireworks_" + RenderUtil.randomInt(0, 2));
				this.buttonImages2[index].setImage(frameIndex, frames[frameIndex]);
				++frameIndex;
			}
			this.animations[index] = new FramePlayer(this.buttonImages2[index]);
			this.animations[index].setSequence(0);
			this.animations[index].setLooping(false);
			++index;
		}
	}

}
