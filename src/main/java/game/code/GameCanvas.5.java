package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;

/**
 * Scene controller: each scene has an update step and a draw step, and static fields hold state
 * shared across scenes. Most update methods count their frames in enterCount and do one-time setup
 * on the first frame.
 */
public class GameCanvas extends BaseScene implements Runnable
{
	public static byte keyLeft;
	public static GameImage formIcon;
	public static GameImage backgroundImage;
	public static GameImage sceneryImage;
	public static GameImage communitySprite;
	public static GameImage bannerSprite;
	public static GameImage digitFont;
	public static GameImage depthGauge;
	public static GameImage powerBar;
	public static GameImage depthMarker;
	public static long lastTick;
	public static long frameStartTime;
	public static int currentScene;
	public static int nextScene;
	public static FramePlayer loadingIndicator;
	public static SoundManager soundPlayer;
	public static long elapsed;
	public static byte currentScene2;
	public static byte nextScene2;
	private static String canvasTag = "MainCanvas";
	public static String statusText = "";
	public static String titleText = "";
	public static String messageText = "";
	public static String hintText = "";
	public static int stateTimer = 0;
	public static int enterCount = 0;
	public static byte stage = 0;
	public static String[] labels = {"", ""};
	public static GameImage[] spriteCache = new GameImage[19];
	public static String infoText = "";
	public static String promptText = "";
	public static String tipText = "";
	public static String noticeText = "";
	public static String scoreText = "";
	public static String rankText = "";
	public static String nameText = "";
	public static String footerText = "";
	private FramePlayer overlayAnimation;
	private FramePlayer endingAnimation;
	private FramePlayer introAnimation;
	private SpriteSheet countdownBar;
	private FramePlayer effectAnimation;
	private int fadeStep;
	private int fadeLimit;
	private int fadeCount;
	private Boss0 stage1Scene;
	private Boss1 mapScreen;
	private Boss2 countdownTimer;
	private Boss3 shopScreen;
	private BossLevel4 rankScreen;
	private BossLevel5 helpScreen;
	private Boss6Stage dialogScreen;
	private Boss7Stage menuScreen;
	private int decorX;
	private GameImage cursorImage;
	private GameImage panelImage;
	private GameImage badgeSprite;
	private int textShift;
	private int forX;
	private TypewriterText animator;
	private GameImage bottomSprite;
	private GameImage introForeground;
	private GameImage bgPicture;
	private GameImage stageBackdrop;
	private GameImage decorSprite;
	private GameImage frameSprite;
	private boolean stopMusicOnce = true;
	private boolean ready = true;
	private boolean canAct = true;
	private boolean canRedraw = true;
	private int blinkCounter = 0;
	private SpriteSheet[] buttonImages2 = new SpriteSheet[5];
	private boolean inputEnabled = false;
	private int scrollDirection = 1;
	private GameImage[] flakeImages = new GameImage[3];
	private void playLevelMusic()
	{
		// Hero state 12 restarts the music only once, through stopMusicOnce. Every other frame
		// leaves the current track alone.
		if (Hero.state == 12)
		{
			if (stopMusicOnce)
			{
				stopMusicOnce = false;
				soundPlayer.stop();
				playSound(10);
			}
		}
		else
		{
			// A musicIds entry of -1 means there is no track, so the effect theme is skipped and
			// the stage track plays instead.
			if (Hero.effectTimer > 0 && GameConfig.musicIds[20] != -1)
			{
				soundPlayer.play(GameConfig.musicIds[20], -1);
			}
			else
			{
				// Stages share tracks in pairs: 0-1 use id 0, 2-3 use id 1, and so on up to 14-15.
				// Any stage above 15 starts no music.
				switch (stage)
				{
				case 0:
				case 1:
					soundPlayer.play(GameConfig.musicIds[0], -1);
					break;
				case 2:
				case 3:
					soundPlayer.play(GameConfig.musicIds[1], -1);
					break;
				case 4:
				case 5:
					soundPlayer.play(GameConfig.musicIds[2], -1);
					break;
				case 6:
				case 7:
					soundPlayer.play(GameConfig.musicIds[3], -1);
					break;
				case 8:
				case 9:
					soundPlayer.play(GameConfig.musicIds[4], -1);
					break;
				case 10:
				case 11:
					soundPlayer.play(GameConfig.musicIds[5], -1);
					break;
				case 12:
				case 13:
					soundPlayer.play(GameConfig.musicIds[6], -1);
					break;
				case 14:
				case 15:
					soundPlayer.play(GameConfig.musicIds[7], -1);
					break;
				default: break;
				}
			}
		}
	}
	private void drawBackdrop(Graphics graphics)
	{
		this.drawZoneSelectHelper(graphics);
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// Only widths 240, 320 and 360 have a tuned baseline. Any other width draws the animation
		// at y = 0.
		int bottomY = GameConfig.screenWidth == 240 ? 175 : GameConfig.screenWidth == 320 ? 175 : GameConfig.screenWidth == 360 ? 310 : 0;
		this.introAnimation.draw(graphics, GameConfig.screenWidth >> 1, bottomY);
		this.introAnimation.advance();
	}
	private void updateIntro()
	{
		enterCount++;
		// The first frame only starts the music. The stage logic below runs from the second frame
		// on.
		if (enterCount == 1)
		{
			RenderUtil.collectGarbage(10);
			// Even stages freeze the hero and move to scene 17 after 32 frames. Odd stages load
			// their boss and move to scene 18.
			if (GameCanvas.stage % 2 == 0)
			{
				if (GameConfig.debugMode)
				{
					soundPlayer.stop();
					soundPlayer.playEffect(20);
				}
				else
				{
					soundPlayer.play(GameConfig.musicIds[11], 1);
				}
			}
			else
			{
				soundPlayer.play(GameConfig.musicIds[8], 1);
			}
		}
		else
		{
			if (GameCanvas.stage % 2 == 0)
			{
				Hero.paused = true;
				if (enterCount > 32)
				{
					changeScene((byte)17, true);
				}
			}
			else
			{
				decreaseScroll();
				// Shared sprites are freed on frame 22, one frame before the boss object is built
				// on frame 23. This keeps both sets out of memory at the same time.
				if (enterCount == 22)
				{
					releaseSprites();
				}
				if (enterCount == 23)
				{
					// Stage 5 has no case here, so countdownTimer is not created by this path.
					switch (stage)
					{
					case 1:
						stage1Scene = new Boss0(80);
						break;
					case 3:
						mapScreen = new Boss1(80);
						break;
					case 7:
						shopScreen = new Boss3(80);
						break;
					case 9:
						rankScreen = new BossLevel4(80);
						break;
					case 11:
						helpScreen = new BossLevel5(80);
						break;
					case 13:
						dialogScreen = new Boss6Stage(80);
						break;
					case 15:
						menuScreen = new Boss7Stage(80);
						break;
					default: break;
					}
					changeScene((byte)18, true);
				}
			}
			Hero.update();
			this.updateSprites();
		}
		// Runs on every frame, including the first one.
		this.clampScroll();
	}
	private void drawIntro(Graphics graphics)
	{
		this.drawScene2(graphics);
		RenderUtil.drawSoftKeys(graphics, 0);
	}
	/**
	 * Index 7 is kept because the HUD reads it in drawRoundScore and drawRanking.
	 */
	private void releaseSprites()
	{
		backgroundImage = null;
		cursorImage = null;
		sceneryImage = null;
		spriteCache[4] = null; spriteCache[5] = null; spriteCache[6] = null; spriteCache[8] = null;
		spriteCache[9] = null; spriteCache[11] = null; spriteCache[12] = null; spriteCache[13] = null;
		spriteCache[15] = null;
		RenderUtil.collectGarbage(11);
	}
	private void drawScene2(Graphics graphics)
	{
		RenderUtil.fillBackground(graphics, 0);
		int[][] points = new int[][]{{62, 150}, {223, 106}, {308, 137}, {423, 123}};
		// Width 360 uses its own set of four sprite positions in place of the default set.
		if (GameConfig.screenWidth == 360)
		{
			points[0][0] = 94; points[0][1] = 255; points[1][0] = 333; points[1][1] = 180; points[2][0] = 460; points[2][1] = 232; points[3][0] = 630; points[3][1] = 210;
		}
		RenderUtil.drawImage(graphics, this.bgPicture, 0, 0);
		graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics.drawImage(this.bottomSprite, this.forX + points[0][0], points[0][1], 20);
		graphics.drawImage(this.bottomSprite, this.forX + points[1][0], points[1][1], 20);
		graphics.drawImage(this.bottomSprite, this.forX + points[2][0], points[2][1], 20);
		graphics.drawImage(this.bottomSprite, this.forX + points[3][0], points[3][1], 20);
		if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 360)
		{
			// The indicator is drawn only at widths 240 and 360. It still advances at every width,
			// so its frame stays in step.
			loadingIndicator.draw(graphics, 0, 0);
		}
		loadingIndicator.advance();
		this.animator.draw(graphics);
		RenderUtil.drawImage(graphics, this.introForeground, 0, 0);
	}
	/**
	 * Each field is set to null after dispose, so a second call does nothing for screens already
	 * released.
	 */
	private void disposeScreens()
	{
		if (this.stage1Scene != null)
		{
			this.stage1Scene.dispose(); this.stage1Scene = null;
		}
		if (this.mapScreen != null)
		{
			this.mapScreen.dispose(); this.mapScreen = null;
		}
		if (this.countdownTimer != null)
		{
			this.countdownTimer.dispose(); this.countdownTimer = null;
		}
		if (this.shopScreen != null)
		{
			this.shopScreen.dispose(); this.shopScreen = null;
		}
		if (this.rankScreen != null)
		{
			this.rankScreen.dispose(); this.rankScreen = null;
		}
		if (this.helpScreen != null)
		{
			this.helpScreen.dispose(); this.helpScreen = null;
		}
		if (this.dialogScreen != null)
		{
			this.dialogScreen.dispose(); this.dialogScreen = null;
		}
		if (this.menuScreen != null)
		{
			this.menuScreen.dispose(); this.menuScreen = null;
		}
	}
	private void drawWorld(Graphics graphics)
	{
		// Draw order matters: backdrop, then map, then sprites and hero, then the HUD, so the HUD
		// stays on top. drawSkyline comes last so it masks both side margins.
		RenderUtil.fillBackground(graphics, 0);
		this.drawScrollingTiles(graphics);
		if (GameCanvas.stage == 5)
		{
			if (this.countdownTimer != null)
			{
				this.countdownTimer.draw(graphics);
			}
		}
		TileMap.drawMap(TileMap.offsetX, TileMap.offsetY);
		this.drawSprites(graphics);
		Hero.render(graphics);
		this.drawSpritesBack(graphics);
		this.drawDepthGauge(graphics);
		this.drawRoundScore(graphics);
		this.drawRanking(graphics);
		this.drawTimer(graphics);
		this.drawCount(graphics);
		this.drawTextBanner(graphics);
		this.drawLifeBar(graphics);
		this.drawSkyline(graphics);
	}
	private void updateTask0()
	{
		enterCount++;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		RenderUtil.setIconIndices(0, -1);
		this.updateSlide();
		if (this.inputEnabled)
		{
			// bufferB[n] marks that page n has been seen. It is written and saved only the first
			// time the page accepts input.
			if (GameConfig.bufferB[0] == 0)
			{
				GameConfig.bufferB[0] = 1;
				GameCanvas.saveOptions();
			}
			// Key 4 or key 6 closes the page and goes to scene 14.
			if ((KeyState.keyState[4] == 1) || (KeyState.keyState[6] == 1))
			{
				changeScene((byte)14, false);
			}
			if (KeyState.keyState[0] == 1)
			{
				RenderUtil.scrollUp();
			}
			if (KeyState.keyState[1] == 1)
			{
				RenderUtil.scrollDown();
			}
		}
	}
	private void drawSkyline(Graphics graphics)
	{
		// The clip reaches 100 px past each screen edge, so the black bars can cover the margins
		// outside 0..screenWidth.
		graphics.setClip(-100, 0, GameConfig.screenWidth + 200, GameConfig.screenHeight);
		graphics.setColor(0);
		graphics.fillRect(-this.getOffsetX(), 0, this.getOffsetX(), GameConfig.screenHeight);
		graphics.fillRect(GameConfig.screenWidth, 0, this.getOffsetX(), GameConfig.screenHeight);
	}
	private void updateTask1()
	{
		enterCount++;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		RenderUtil.setIconIndices(0, -1);
		this.updateSlide();
		if (this.inputEnabled)
		{
			if (GameConfig.bufferB[1] == 0)
			{
				GameConfig.bufferB[1] = 1;
				GameCanvas.saveOptions();
			}
			if ((KeyState.keyState[4] == 1) || (KeyState.keyState[6] == 1))
			{
				changeScene((byte)14, false);
			}
			if (KeyState.keyState[0] == 1)
			{
				RenderUtil.scrollUp();
			}
			if (KeyState.keyState[1] == 1)
			{
				RenderUtil.scrollDown();
			}
		}
	}
	private void drawRoundScore(Graphics graphics)
	{
		if (spriteCache[7] != null)
		{
			// Only the top quarter of spriteCache[7] is used as the ammo panel.
			RenderUtil.drawImageClipped(graphics, spriteCache[7], 4, 2, 0, 0, spriteCache[7].getWidth(), spriteCache[7].getHeight() / 4);
		}
		int textY;
		int textX;
		if (GameConfig.screenWidth == 128)
		{
			// Each supported width has its own text position. An unknown width draws at 0,0.
			textY = 0; textX = 17;
		}
		else if (GameConfig.screenWidth == 176)
		{
			textY = 4; textX = 32;
		}
		else if (GameConfig.screenWidth == 208)
		{
			textY = 4; textX = 32;
		}
		else if (GameConfig.screenWidth == 240)
		{
			textY = 4; textX = 32;
		}
		else if (GameConfig.screenWidth == 320)
		{
			textY = 4; textX = 32;
		}
		else if (GameConfig.screenWidth == 360)
		{
			textY = 10; textX = 48;
		}
		else
		{
			textY = 0; textX = 0;
		}
		RenderUtil.drawImageText(digitFont, GameText.digitGlyphs, graphics, "" + (int)Hero.ammo, textX, textY, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateTask2()
	{
		enterCount++;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		RenderUtil.setIconIndices(0, -1);
		this.updateSlide();
		if (this.inputEnabled)
		{
			if (GameConfig.bufferB[2] == 0)
			{
				GameConfig.bufferB[2] = 1;
				GameCanvas.saveOptions();
			}
			if ((KeyState.keyState[4] == 1) || (KeyState.keyState[6] == 1))
			{
				changeScene((byte)14, false);
			}
			if (KeyState.keyState[0] == 1)
			{
				RenderUtil.scrollUp();
			}
			if (KeyState.keyState[1] == 1)
			{
				RenderUtil.scrollDown();
			}
		}
	}
	private void drawRanking(Graphics graphics)
	{
		// Form 3 uses its own icon. The other forms cut their icon out of Hero.spriteSheet using
		// clipRects[formType].
		if (Hero.formType == 3)
		{
			if (formIcon != null && spriteCache[7] != null)
			{
				RenderUtil.drawImage(graphics, formIcon, 2, spriteCache[7].getHeight() / 4 + 2);
			}
		}
		else
		{
			// Source rectangles (x, y, w, h) of each form's icon in the hero sheet
			int[][] clipRects = new int[4][];
			int[] row0 = new int[4]; row0[0] = 164; row0[2] = 28; row0[3] = 23;
			clipRects[0] = row0;
			int[] row1 = new int[4]; row1[0] = 148; row1[2] = 28; row1[3] = 23;
			clipRects[1] = row1;
			int[] row2 = new int[4]; row2[0] = 158; row2[2] = 28; row2[3] = 24;
			clipRects[2] = row2;
			clipRects[3] = new int[4];
			// Widths 128, 176, 208 and 360 replace the default rectangles to match their own sheet
			// size.
			if (GameConfig.screenWidth == 128)
			{
				clipRects[0][0] = 76; clipRects[0][1] = 0; clipRects[0][2] = 14; clipRects[0][3] = 12;
			}
			else if (GameConfig.screenWidth == 176 || GameConfig.screenWidth == 208)
			{
				clipRects[0][0] = 115; clipRects[0][1] = 0; clipRects[0][2] = 19; clipRects[0][3] = 16;
			}
			else if (GameConfig.screenWidth == 360)
			{
				clipRects[0][0] = 246; clipRects[0][1] = 0; clipRects[0][2] = 42; clipRects[0][3] = 34;
				clipRects[1][0] = 221; clipRects[1][1] = 0; clipRects[1][2] = 42; clipRects[1][3] = 33;
				clipRects[2][0] = 235; clipRects[2][1] = 0; clipRects[2][2] = 42; clipRects[2][3] = 35;
			}
			RenderUtil.drawImageClipped(graphics, Hero.spriteSheet, 2, spriteCache[7].getHeight() / 4 + 6, clipRects[Hero.formType][0], clipRects[Hero.formType][1], clipRects[Hero.formType][2], clipRects[Hero.formType][3]);
		}
		// The display shows maxLives minus one, never less than 0.
		int lives = Hero.maxLives - 1;
		int livesShown = lives < 0 ? 0 : lives;
		int livesY;
		int livesX;
		if (GameConfig.screenWidth == 128)
		{
			livesY = 14; livesX = 17;
		}
		else if (GameConfig.screenWidth == 176)
		{
			livesY = 24; livesX = 32;
		}
		else if (GameConfig.screenWidth == 208)
		{
			livesY = 20; livesX = 32;
		}
		else if (GameConfig.screenWidth == 240)
		{
			livesY = 29; livesX = 32;
		}
		else if (GameConfig.screenWidth == 320)
		{
			livesY = 29; livesX = 32;
		}
		else if (GameConfig.screenWidth == 360)
		{
			livesY = 47; livesX = 48;
		}
		else
		{
			livesY = 0; livesX = 0;
		}
		RenderUtil.drawImageText(digitFont, GameText.digitGlyphs, graphics, "" + livesShown, livesX, livesY, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateEnding()
	{
		enterCount++;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
			// The ending animation must be loaded here, on the first frame, before getStep is read
			// below.
			this.loadBigAnimation();
		}
		// The scene ends when the animation reaches step 10.
		if (this.endingAnimation.getStep() == 10)
		{
			changeScene((byte)14, false);
		}
	}
	private void drawTimer(Graphics graphics)
	{
		// energy is shown as minutes:seconds. For example, 125 becomes "2:05".
		String seconds = "" + Hero.energy % 60;
		String secondsPadded = seconds.length() == 1 ? "0" + seconds : seconds;
		String timeText = "" + Hero.energy / 60 + ":" + secondsPadded;
		int length = timeText.length();
		// The text is right-aligned at 11 px per glyph. "2:05" has 4 glyphs, so it starts at
		// screenWidth - 44.
		RenderUtil.drawImageText(digitFont, GameText.digitGlyphs, graphics, timeText, GameConfig.screenWidth - length * 11, 2, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateTask3()
	{
		enterCount++;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		RenderUtil.setIconIndices(0, -1);
		this.updateSlide();
		if (this.inputEnabled)
		{
			if (GameConfig.bufferB[3] == 0)
			{
				GameConfig.bufferB[3] = 1;
				GameCanvas.saveOptions();
			}
			if ((KeyState.keyState[4] == 1) || (KeyState.keyState[6] == 1))
			{
				changeScene((byte)14, false);
			}
			if (KeyState.keyState[0] == 1)
			{
				RenderUtil.scrollUp();
			}
			if (KeyState.keyState[1] == 1)
			{
				RenderUtil.scrollDown();
			}
		}
	}
	private void drawCount(Graphics graphics)
	{
		String killsText = "" + Hero.kills;
		int length = killsText.length();
		// Right-aligned the same way as the timer, one row lower at y = 22.
		RenderUtil.drawImageText(digitFont, GameText.digitGlyphs, graphics, killsText, GameConfig.screenWidth - length * 11, 22, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateProgress()
	{
		enterCount++;
		this.updateSlide();
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		else
		{
			// Unlike the other pages, this one does not check inputEnabled. Keys are handled from
			// the second frame on.
			if ((KeyState.keyState[4] == 1) || (KeyState.keyState[6] == 1))
			{
				this.checkEnoughLeaf();
			}
			if (KeyState.keyState[0] == 1)
			{
				RenderUtil.scrollUp();
			}
			if (KeyState.keyState[1] == 1)
			{
				RenderUtil.scrollDown();
			}
		}
	}
	private void drawDepthGauge(Graphics graphics)
	{
		if (depthGauge != null && depthMarker != null)
		{
			int barHeight = depthGauge.getHeight();
			int barX = GameConfig.screenWidth - 13;
			int barY = (GameConfig.screenHeight - barHeight) / 2;
			// fillShift is the share of the scroll range still below the camera, scaled to
			// barHeight. For example, with pixelHeight 1000 and screenHeight 320 the range is 680.
			// offsetY 0 gives the full barHeight, and offsetY 680 gives 0. The map must be taller
			// than the screen, because integer division by zero throws.
			int fillShift = (TileMap.pixelHeight - GameConfig.screenHeight - TileMap.offsetY) * barHeight / (TileMap.pixelHeight - GameConfig.screenHeight);
			RenderUtil.drawImageClipped(graphics, depthGauge, barX, barY, 0, 0, 12, barHeight);
			RenderUtil.drawImageClipped(graphics, depthGauge, barX + 4, barY, 13, 0, 4, barHeight);
			RenderUtil.drawImageClipped(graphics, depthGauge, barX, barY, 0, 0, 12, barHeight - fillShift);
			RenderUtil.drawImage(graphics, depthMarker, barX - depthMarker.getWidth(), barY + barHeight - fillShift - depthMarker.getHeight() / 2 - 3);
		}
		else
		{
			// This fallback is used when the gauge images are missing. It draws a red track with a
			// yellow fill and arrow markers, using the same ratio as above.
			int barX = GameConfig.screenWidth - 8;
			int barY = GameConfig.screenHeight >> 2;
			int barLength = GameConfig.screenHeight >> 1;
			graphics.setClip(barX, barY, 4, barLength + 1);
			graphics.setColor(16711680);
			graphics.fillRect(barX + 1, barY, 2, barLength);
			int fillLength = (TileMap.pixelHeight - GameConfig.screenHeight - TileMap.offsetY) * barLength / (TileMap.pixelHeight - GameConfig.screenHeight);
			graphics.setColor(16776960);
			graphics.fillRect(barX + 1, barY + barLength - fillLength, 2, fillLength);
			graphics.setColor(0);
			graphics.drawRect(barX, barY, 3, barLength);
			graphics.setClip(0, 0, 240, 320);
			RenderUtil.drawArrow(graphics, GameConfig.screenWidth - 14, barY + barLength - fillLength, 0, 3, 6);
			RenderUtil.drawArrow(graphics, GameConfig.screenWidth - 15, barY + barLength - fillLength, 16737843, 3, 4);
		}
	}
	private void updateDialog2()
	{
		enterCount++;
		RenderUtil.setIconIndices(0, -1);
		this.updateSlide();
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		else
		{
			// Input is handled only after the first frame, and only once inputEnabled is set.
			if (this.inputEnabled)
			{
				if ((KeyState.keyState[4] == 1) || (KeyState.keyState[6] == 1))
				{
					changeScene((byte)11, true);
				}
			}
		}
	}
	private void drawScrollingTiles(Graphics graphics)
	{
		// The 420 pixel tall backdrop scrolls in proportion to the camera's height in the map
		int scrollOffset = (420 - GameConfig.screenHeight) * (TileMap.pixelHeight - GameConfig.screenHeight - TileMap.offsetY) / (TileMap.pixelHeight - GameConfig.screenHeight);
		// The clamp keeps the backdrop from sliding below its top edge when offsetY is negative.
		if (scrollOffset > 420 - GameConfig.screenHeight)
		{
			scrollOffset = 420 - GameConfig.screenHeight;
		}
		// Stages 0 and 1, and any unlisted stage, align the backdrop to the right edge. Stage 7
		// tiles three copies side by side.
		switch (GameCanvas.stage)
		{
		case 0: case 1: default:
			RenderUtil.drawImage(graphics, this.stageBackdrop, GameConfig.screenWidth - this.stageBackdrop.getWidth(), GameConfig.screenHeight - 420 + scrollOffset);
			break;
		case 2: case 3: case 4: case 5: case 6: case 8: case 9: case 10: case 11: case 12: case 13: case 14: case 15:
			RenderUtil.drawImage(graphics, this.stageBackdrop, 0, GameConfig.screenHeight - 420 + scrollOffset);
			break;
		case 7:
			RenderUtil.drawImage(graphics, this.stageBackdrop, 0, GameConfig.screenHeight - 420 + scrollOffset);
			RenderUtil.drawImage(graphics, this.stageBackdrop, this.stageBackdrop.getWidth(), GameConfig.screenHeight - 420 + scrollOffset);
			RenderUtil.drawImage(graphics, this.stageBackdrop, this.stageBackdrop.getWidth() * 2, GameConfig.screenHeight - 420 + scrollOffset);
			break;
		}
		switch (GameCanvas.stage)
		{
		case 2: case 3:
			RenderUtil.drawFlakes(graphics, 2, this.flakeImages);
			break;
		case 6: case 7:
			this.drawParticles(graphics, GameConfig.screenHeight - 420 + scrollOffset);
			break;
		case 10: case 11:
			if (this.decorSprite != null)
			{
				// The decor sprite moves 1 px per frame, back and forth between x = 0 and the
				// point where its right edge meets the screen edge.
				if (scrollDirection == 1)
				{
					decorX++;
					if (decorX >= 0)
					{
						scrollDirection = 0;
					}
				}
				else
				{
					decorX--;
					if (decorX <= GameConfig.screenWidth - this.decorSprite.getWidth())
					{
						scrollDirection = 1;
					}
				}
				RenderUtil.drawImage(graphics, this.decorSprite, decorX, GameConfig.screenHeight - 420 + scrollOffset);
			}
			if (this.frameSprite != null)
			{
				RenderUtil.drawImage(graphics, this.frameSprite, GameConfig.screenWidth - this.frameSprite.getWidth(), GameConfig.screenHeight - 420 + scrollOffset);
			}
			break;
		}
	}
	private void updateFade()
	{
		enterCount++;
		this.textShift = 0;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		// The music is stopped on every frame of this scene, not just on entry.
		soundPlayer.stop();
	}
	private void drawTextBanner(Graphics graphics)
	{
		// noneId counts down the banner's time on screen. It shows for 2 frames out of every 4, so
		// it blinks.
		if (Hero.noneId >= 0)
		{
			if (Hero.noneId % 4 < 2)
			{
				RenderUtil.drawImageText(bannerSprite, GameText.bannerGlyphs, graphics, GameCanvas.labels[0] + GameCanvas.labels[1], GameConfig.screenWidth / 2, GameConfig.screenHeight / 10, 25, 25, 11, 0, 17, 0);
			}
		}
		else
		{
			// Once the count runs out, the banner text is cleared so it cannot show again.
			GameCanvas.labels[0] = ""; GameCanvas.labels[1] = "";
		}
		// The count drops once per draw call, so banner timing follows the draw rate.
		Hero.noneId--;
	}
	private void updateResult()
	{
		enterCount++;
		this.updateSlide();
		RenderUtil.setIconIndices(-1, 3);
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
			// This stat is increased and saved once, on entry.
			GameConfig.bufferG[0]++;
			GameCanvas.saveStats();
		}
		else
		{
			if (this.inputEnabled)
			{
				if (KeyState.keyState[0] == 1)
				{
					RenderUtil.scrollUp();
				}
				if (KeyState.keyState[1] == 1)
				{
					RenderUtil.scrollDown();
				}
				// Scene 53 can be reached only after scrolling to the end of the text. Key 5
				// leaves to scene 8 at any time.
				if (RenderUtil.isAtEnd())
				{
					RenderUtil.setIconIndices(0, 3);
					if (KeyState.keyState[6] == 1)
					{
						changeScene((byte)53, true);
					}
				}
				if (KeyState.keyState[5] == 1)
				{
					changeScene((byte)8, true);
				}
			}
		}
	}
	private void drawLifeBar(Graphics graphics)
	{
		if (powerBar != null)
		{
			if (Hero.effectTimer > 0)
			{
				int d = powerBar.getWidth();
				RenderUtil.drawImageClipped(graphics, powerBar, (GameConfig.screenWidth - d) / 2, 10, 0, 0, d, 14);
				// Under 32 frames the bar blinks, 2 frames out of every 4.
				if (Hero.effectTimer < 32)
				{
					if (Hero.effectTimer % 4 < 2)
					{
						RenderUtil.drawImageClipped(graphics, powerBar, (GameConfig.screenWidth - d) / 2, 10, 0, 25, d, 14);
					}
				}
				// An effectTimer of 160 fills the whole bar. For example, 80 fills half of it.
				RenderUtil.drawImageClipped(graphics, powerBar, (GameConfig.screenWidth - d) / 2, 15, 0, 15, Hero.effectTimer * d / 160, 5);
				RenderUtil.drawImageCenterX(graphics, this.cursorImage, (GameConfig.screenWidth >> 2) + 1 + ((GameConfig.screenWidth >> 1) - 2) * Hero.effectTimer / 160, 11);
			}
		}
		else
		{
			if (Hero.effectTimer > 0)
			{
				if (Hero.effectTimer < 32)
				{
					if (Hero.effectTimer % 4 < 2)
					{
						this.drawProgressBar(graphics, 21759, 16711541);
					}
					else
					{
						this.drawProgressBar(graphics, 16755200, 140);
					}
				}
				else
				{
					this.drawProgressBar(graphics, 21759, 16711541);
				}
			}
		}
	}
	private void updateReward()
	{
		enterCount++;
		this.updateSlide();
		RenderUtil.setIconIndices(-1, 3);
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
			// When keyLeft is 53 the stat is saved without being increased.
			if (GameCanvas.keyLeft != 53)
			{
				GameConfig.bufferG[0]++;
			}
			GameCanvas.saveStats();
		}
		else
		{
			if (this.inputEnabled)
			{
				if (KeyState.keyState[0] == 1)
				{
					RenderUtil.scrollUp();
				}
				if (KeyState.keyState[1] == 1)
				{
					RenderUtil.scrollDown();
				}
				if (RenderUtil.isAtEnd())
				{
					RenderUtil.setIconIndices(0, 3);
					if (KeyState.keyState[6] == 1)
					{
						changeScene((byte)54, true);
					}
				}
				if (KeyState.keyState[5] == 1)
				{
					changeScene((byte)8, true);
				}
			}
		}
	}
	private void drawFetchingScore(Graphics graphics)
	{
		this.drawBackground2(graphics);
		if (GameConfig.screenWidth == 128)
		{
			this.drawFrame(graphics, 120, GameConfig.screenHeight - 5);
		}
		else if (GameConfig.screenWidth == 176)
		{
			this.drawFrame(graphics, 160, 204);
		}
		else if (GameConfig.screenWidth == 208)
		{
			this.drawFrame(graphics, 160, 204);
		}
		else if (GameConfig.screenWidth == 240)
		{
			this.drawFrame(graphics, 220, 260);
		}
		else if (GameConfig.screenWidth == 320)
		{
			this.drawFrame(graphics, 260, 240);
		}
		else if (GameConfig.screenWidth == 360)
		{
			this.drawFrame(graphics, 320, 430);
		}
		int shift = this.textShift;
		RenderUtil.drawOutlinedText(graphics, "正在获取积分", GameConfig.screenWidth / 2 + shift, GameConfig.screenHeight / 2, 0, 16711422, 17);
	}
	private void updateRewardPrompt()
	{
		enterCount++;
		this.updateSlide();
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		else
		{
			if (this.inputEnabled)
			{
				if (KeyState.keyState[0] == 1)
				{
					RenderUtil.scrollUp();
				}
				if (KeyState.keyState[1] == 1)
				{
					RenderUtil.scrollDown();
				}
				// Scene 55 can be reached only after scrolling to the end. Until then the icon
				// index stays (-1, 3).
				if (RenderUtil.isAtEnd())
				{
					RenderUtil.setIconIndices(0, 3);
					if (KeyState.keyState[6] == 1)
					{
						changeScene((byte)55, true);
					}
				}
				else
				{
					RenderUtil.setIconIndices(-1, 3);
				}
				if (KeyState.keyState[5] == 1)
				{
					changeScene((byte)32, true);
				}
			}
		}
	}
	private void drawCommunityButton(Graphics graphics)
	{
		this.drawBackground2(graphics);
		if (GameConfig.screenWidth == 128)
		{
			this.drawFrame(graphics, 120, GameConfig.screenHeight - 5);
		}
		else if (GameConfig.screenWidth == 176)
		{
			this.drawFrame(graphics, 160, 204);
		}
		else if (GameConfig.screenWidth == 208)
		{
			this.drawFrame(graphics, 160, 204);
		}
		else if (GameConfig.screenWidth == 240)
		{
			this.drawFrame(graphics, 230, 300);
		}
		else if (GameConfig.screenWidth == 320)
		{
			this.drawFrame(graphics, 260, 240);
			// At width 320, a filled panel is drawn over the frame.
			graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			graphics.setColor(15394766);
			graphics.fillRect(42, 15, 236, 218);
		}
		else if (GameConfig.screenWidth == 360)
		{
			this.drawFrame(graphics, 320, 430);
		}
		RenderUtil.drawImageText(communitySprite, GameText.communityGlyphs, graphics, "QQ社区", 0, GameConfig.screenHeight - 20, 20, 20, 9, 0, 20, 1);
		RenderUtil.drawSoftKeys(graphics, 0);
	}
	private void idleUpdate()
	{
		;
	}
	private void drawFetchFailed(Graphics graphics)
	{
		this.drawBackground2(graphics);
		if (GameConfig.screenWidth == 128)
		{
			this.drawFrame(graphics, 120, GameConfig.screenHeight - 5);
		}
		else if (GameConfig.screenWidth == 176)
		{
			this.drawFrame(graphics, 160, 204);
		}
		else if (GameConfig.screenWidth == 208)
		{
			this.drawFrame(graphics, 160, 204);
		}
		else if (GameConfig.screenWidth == 240)
		{
			this.drawFrame(graphics, 220, 260);
		}
		else if (GameConfig.screenWidth == 320)
		{
			this.drawFrame(graphics, 260, 240);
		}
		else if (GameConfig.screenWidth == 360)
		{
			this.drawFrame(graphics, 320, 430);
		}
		int shift = this.textShift;
		RenderUtil.drawOutlinedText(graphics, "获取QQ积分失败", GameConfig.screenWidth / 2 + shift, GameConfig.screenHeight / 2, 0, 16711422, 17);
		RenderUtil.drawSoftKeys(graphics, 0);
	}
	private void idleTick()
	{
		;
	}
	private void idleDraw(Graphics graphics)
	{
		;
	}
	private void pauseTick()
	{
		;
	}
	private void pauseDraw(Graphics graphics)
	{
		;
	}
	private void updateCollect()
	{
		enterCount++;
		RenderUtil.setIconIndices(0, -1);
		this.textShift = 0;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
			// Both flags are set and saved once, on entry.
			GameConfig.bufferF[0] = 1;
			GameConfig.bufferF[1] = 1;
			GameCanvas.saveStats();
		}
		else
		{
			if (KeyState.keyState[6] == 1)
			{
			}
		}
	}
	private void drawBackground(Graphics graphics)
	{
		RenderUtil.fillBackground(graphics, 1161469);
		graphics.setColor(0);
	}
}
