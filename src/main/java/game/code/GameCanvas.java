/*
 * Runs the game as a numbered scene machine on a background thread. Each frame, run calls
 * updateState, which dispatches on currentScene to one update method, then calls show, then
 * applyNextState, which adopts the scene that changeScene put in nextScene. paint dispatches on
 * the same scene numbers to a draw method, after translating the canvas by getOffsetX. Scenes
 * share static state: enterCount counts frames since entry, stage picks the level (stage / 2 is
 * its chapter), frameCount is the vertical camera, and actors holds the stage's enemies. Progress,
 * options and stats live in four record stores that the constructor opens and loads.
 */
package game.code;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

import anim.FramePlayer;
import anim.SpriteSheet;
import cn.obtarel.mobage.android.ActivityLauncher;
import game.myandroid.MainActivity;
import app.render.AppUtils;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;

/**
 * The Runnable part is the frame loop in run; startThread starts it on a new thread, and the loop
 * ends when gameThread is replaced or leaveRequested is set.
 */
public class GameCanvas extends BaseScene implements Runnable {
    /**
     * Scene to go back to after an interruption. changeScene stores the outgoing scene here unless
     * it is 38 or 47, and onLeave stores the current one. updateInterrupt returns to it, and
     * stepStageSelect and updateReward check it to learn which scene they were entered from.
     */
    public static byte keyLeft = 0;
    /**
     * Gameplay scene the pause menu resumes: stepPlay sets 14 and updateGameplay sets 18 on every
     * frame. updatePause returns with changeScene(keyRight, false), so enterCount keeps counting
     * and that scene's entry setup does not run again.
     */
    public static byte keyRight = 0;
    /**
     * Copy of the outgoing scene, kept by changeScene for every scene except 47 and by onLeave
     * together with keyLeft.
     */
    public static byte keyFire = 0;
    /**
     * Vertical camera position in pixels. offsetY subtracts it from a scaled actor y to get a
     * screen y, and clampScroll turns it into TileMap.offsetY. initLevel sets its start value,
     * decreaseScroll lowers it by 3 per call, and neither lets it go below 0.
     */
    public static int frameCount = 0;
    /**
     * Cleared by initLevel. While it is set in scene 18, updateGameplay counts holdTimer up toward
     * the switch to stage clear.
     */
    public static boolean paused = false;
    public static short pageIndex = 0;
    public static Graphics currentGraphics;
    public static GameImage imgE4;
    public static GameImage backgroundImage;
    public static GameImage buttonImage;
    public static GameImage buttonImage2;
    public static GameImage backgroundImage2;
    public static GameImage bannerImage;
    public static GameImage bgSprite;
    public static GameImage jumpImage;
    public static GameImage frameImage;
    public static GameImage frameImage2;
    public static GameImage panelImage;
    public static GameImage communitySprite;
    public static GameImage bannerSprite;
    public static GameImage digitFont;
    public static GameImage dialogImage;
    /**
     * Option store with four records in this order: the sound setting as an int, scratchBuffer,
     * bufferD and bufferE. loadOptions and saveOptions use the same record numbers.
     */
    private static RecordStoreAccess optionsStore;
    public static GameImage overlayImage;
    public static GameImage healthBar1;
    public static GameImage coinImage;
    public static long lastTick = 0;
    /**
     * Taken at the start of paint; paint stores the elapsed milliseconds in extraText when it
     * finishes.
     */
    public static long frameStartTime = 0;
    public static GameCanvas instance;
    /**
     * Set by updateBrowserConfirm and updateMoreGamesExit alongside leaveRequested, and records
     * which answer ended the loop.
     */
    public static boolean finished;
    /**
     * Actor whose endX is -5, looked up when scene 14 starts. Climbing above its posY switches to
     * scene 15, and findNearbyTargets only considers actors above it.
     */
    public static Monster endMarker;
    /**
     * Shake offsets in pixels, picked on each frame of scene 18 while shaking is set and zeroed
     * otherwise; paintGame adds them to the tile map position.
     */
    public static int shakeX;
    public static int shakeY;
    /**
     * Chooses between Hero.reset and Hero.start in initLevel. updateBackoff sets it to true before
     * a restart, and the restarts from pause, failure, game over, story and zone select set it to
     * false.
     */
    public static boolean isPaused;
    /**
     * Player over the end-story sheet built by loadStoryData; drawScene2 draws it and
     * updateEndStory switches its sequences.
     */
    public static FramePlayer loadingIndicator;
    /**
     * Failure animation from loadFailedData. It does not loop; updateFailed restarts it on entry
     * to scene 20 and waits for it to finish.
     */
    public static FramePlayer dialogMenu;
    /**
     * Flag animation built by loadFlagAnimation, which loadSprites calls on widths 240, 320 and
     * 360.
     */
    public static FramePlayer endAnim;
    /**
     * Created by loadImages2 on the third frame of scene 2. playSound and stopSound check it for
     * null; the other calls here use it directly.
     */
    public static SoundManager soundPlayer;
    /**
     * Scene run by updateState and drawn by paint. It changes only through applyNextState, except
     * that onEnter can jump straight to 38.
     */
    public static byte currentScene = 0;
    /**
     * Scene requested by changeScene and applied at the end of the frame. stepPlay and
     * updateSprites also read it to stop work early when scene 40, 41, 42 or 44 has been
     * requested.
     */
    public static byte nextScene = 0;
    private static String canvasTag = "MainCanvas";
    public static String hintText = "";
    public static String messageText = "";
    public static String statusText = "";
    public static String titleText = "";
    public static String detailText = "";
    public static String footerText = "";
    public static String hintText2 = "";
    public static String hintText3 = "";
    /**
     * Counts the shaking frames of scene 18 since initLevel reset it; shaking is turned off once
     * it passes 24.
     */
    private static int frameTick = 0;
    /**
     * Global frame counter, raised once per updateState. Blinking and animation phases take it
     * modulo small numbers, for example frameCount2 % 4 for the cursor cells.
     */
    public static int frameCount2 = 0;
    /**
     * Frames spent in the current scene. Every update method increments it first, so a value of 1
     * marks the entry frame. changeScene resets it to 0 only when its second argument is true.
     */
    public static int enterCount = 0;
    /**
     * Current stage, 0 to 15 in the switches here. stage / 2 is the chapter, used for names,
     * backdrops, tracks and story. On odd stages updateReachTop creates one of the Boss0 to
     * Boss7Stage objects for the second part of the stage.
     */
    public static byte stage = 0;
    /**
     * Enemies and marker actors read by loadSprites from the stage's enemy file, in file order.
     * updateSprites nulls the entries that fall below the screen.
     */
    public static Monster[] actors = new Monster[300];
    /**
     * Two text parts that drawTextBanner joins and shows while Hero.noneId is 0 or more; they are
     * cleared once it is negative.
     */
    public static String[] labels = new String[] {
        "", ""
    };
    /**
     * Nineteen image slots (0x13), filled by loadSprites. Each actor gets the slot its type byte
     * selects, slot 7 is the HUD strip, and slots 10 to 16 hold one image per chapter.
     */
    public static GameImage[] spriteCache = new GameImage[0x13];
    /**
     * Value that a tap on the top-left corner of the main menu copies into currentLevel.
     */
    private static int defaultLevel = 0;
    private static int modeOne = 0x1;
    private static int modeTwo = 0x2;
    private static int modeThree = 0x3;
    public static String rankLabel = "";
    public static String extraText = "";
    public static String labelTwo = "";
    public static String labelThree = "";
    public static String labelFour = "";
    public static String labelFive = "";
    public static String countLabel = "";
    public static String labelSeven = "";
    /**
     * One bit per on-screen button held down. onPointerPress sets the bits and clearInputFlags
     * clears them; paintControls draws the pressed image for each set bit.
     */
    private int buttonFlags;
    private int cursorX;
    private RecordStoreAccess recordStore;
    private RecordStoreAccess scoreStore;
    private RecordStoreAccess optionStore;
    private SpriteSheet backgroundWidget;
    private boolean animating;
    private SpriteSheet failedData;
    private SpriteSheet flagBank;
    private SpriteSheet imageBottom;
    private SpriteSheet bigBank;
    private FramePlayer bigAnim;
    private SpriteSheet countdownBar;
    private FramePlayer countdownAnim;
    private int fadeStep;
    private int fadeLimit;
    private int fadeCount;
    /**
     * Frames that scene 18 has spent with paused set. initLevel zeroes it, and once it passes 20
     * the game goes to stage clear, scene 17.
     */
    private int holdTimer;
    private Boss0 stage1Scene;
    private Boss1 mapScreen;
    private Boss2 countdownTimer;
    private Boss3 shopScreen;
    private BossLevel4 rankScreen;
    private BossLevel5 helpScreen;
    private Boss6Stage dialogScreen;
    private Boss7Stage menuScreen;
    /**
     * x position of the hudIconImage strip in drawFrame. It moves 1 px left per call and wraps
     * back to screenWidth.
     */
    private int bannerX;
    private GameImage iconImage;
    private GameImage iconImage2;
    private GameImage backgroundImage3;
    private GameImage panelImage2;
    private GameImage panelImage3;
    private GameImage characterSheet;
    private GameImage cursorImage;
    private GameImage helpText;
    private GameImage bannerImage2;
    private GameImage footerImage;
    private GameImage countdownFrame;
    private GameImage hudImage;
    private GameImage boardImage;
    private GameImage badgeSprite;
    private GameImage countdownIcon;
    /**
     * Horizontal scroll of the four bottomSprite copies in the story scenes. It starts at -360,
     * rises by 1 per frame, and wraps from past 170 back to -550.
     */
    private int leftMargin;
    private byte menuState;
    private byte menuSubState;
    private byte optionIndex;
    private Thread gameThread;
    private byte pageState;
    /**
     * Typewriter text of the story scenes. Its pageIndex triggers the one-time animation switch,
     * and a true result from advance() ends the scene.
     */
    private TypewriterText animator;
    private byte dialogStep;
    private int waitCounter;
    /**
     * SplashScreen created on the first update of scene 0; drawSplash draws it.
     */
    private SplashScreen controller;
    private boolean resumeFlag;
    private GameImage bottomSprite;
    private GameImage bgPicture;
    private GameImage bannerImage3;
    private GameImage cursorIcon;
    private GameImage exitImage;
    private GameImage aboutImage;
    private GameImage leafOverlay;
    private GameImage hudImage2;
    private GameImage hudIconImage;
    private GameImage imgBackground;
    private GameImage decorSprite;
    private GameImage frameSprite;
    private GameImage extraView;
    private GameImage effectImage;
    private GameImage hintImage;
    /**
     * One-shot guard for playSound(13) when the score tally is skipped in updateScoreScreen; it is
     * re-armed on entry.
     */
    private boolean canAct = true;
    /**
     * One-shot guard for playSound(13) when the score tally completes; it is re-armed on entry.
     */
    private boolean canRedraw = true;
    /**
     * Used by updateExitConfirm as its state: 0 shows the menu, 1 requests the end of the loop.
     */
    private int blinkCounter = 0;
    /**
     * Idle and pressed pairs of touch-button images loaded by loadImages: 0 and 1, 2 and 3, 4 and
     * 5, 6 and 7.
     */
    private GameImage[] buttonImages = new GameImage[0x8];
    /**
     * paintControls draws nothing while this is 0.
     */
    private int buttonsEnabled = 0x1;
    private int backgroundColor = 16514961;
    private String sceneText = "";
    /**
     * Sheets and players of the five fireworks effects, built by initFireworks.
     */
    private SpriteSheet[] buttonImages2 = new SpriteSheet[5];
    private FramePlayer[] animations = new FramePlayer[5];
    /**
     * Position, start delay and state of each fireworks effect. State 0 waits until frameCount2 %
     * 20 equals its delay, state 1 plays, and state 2 marks it as finished for resetEffects.
     */
    private int[] effectX = new int[5];
    private int[] effectY = new int[5];
    private int[] delays = new int[5];
    private int[] effectState = new int[5];
    /**
     * Ten sparkles for stages 6 and 7: position from randomizeParticles, randZ the current cell of
     * three, and randFlags whether its animation is running.
     */
    private int[] randX = new int[10];
    private int[] randY = new int[10];
    private int[] randZ = new int[10];
    private boolean[] randFlags = new boolean[10];
    /**
     * Direction of the decorSprite sweep on stages 10 and 11: 1 moves right until decorX reaches
     * 0, and 0 moves left until the right edge of the image meets the screen edge.
     */
    private int scrollDirection = 0x1;
    private GameImage[] leafImages = new GameImage[3];
    /**
     * Loading-bar widths for drawLoading, indexed by the enterCount of scene 2 and capped at the
     * last entry.
     */
    private int[] stageTable;
    /**
     * onMenuSelect opens the more-games page once whenever this is 0 or more, then sets it to -1.
     * A tap on the 80 px top-left square of the main menu sets it back.
     */
    private int currentLevel;
    int lineGap;
    /**
     * SDK parameters from the activity intent. updateScoreScreen sends the total score through
     * them.
     */
    cn.obtarel.mobage.android.SdkParams mobageClient;
    public static GameImage logoImage;
    public static GameImage maskImage;
    public static GameImage shadeImage;
    public static GameImage coverImage;
    public static GameImage titleImage;
    public static long fps;
    /**
     * x position of the row description that scrolls along the bottom of zone select. marqueeRow
     * records which row that text belongs to.
     */
    private int marqueeX;
    private SpriteSheet zoneSheet;
    private FramePlayer zoneAnimation;
    private GameImage zoneRowImage;
    private GameImage zoneCursorImage;
    private GameImage zonePointerImage;
    private GameImage zoneMarkImage;
    private GameImage zoneBadgeImage;
    /**
     * Selection as it was at the end of the previous tap. onPointerPress treats a tap on the row
     * that is already selected as a confirm.
     */
    private byte lastSelection;
    /**
     * Cursor shared by every menu. Zone select uses it as the stage index and character select as
     * the form.
     */
    private byte selection;
    private byte marqueeRow;
    private GameImage arrowIcon;
	private RecordStoreAccess primaryStore;
	private RecordStoreAccess secondaryStore;
	private SpriteSheet storyBank;
	private FramePlayer unlockAnim;
	private GameImage moreGamesImage;
	private GameImage softkeyImage;
	/**
	 * Chapter shown by the local score screen, whose stages are counters[chapterIndex * 2] and the
	 * entry after it.
	 */
	private byte chapterIndex;
	/**
	 * Lets updateState notify the activity only once per visit to the main menu.
	 */
	private boolean activityNotified;
    public static String message2 = "";
    public static String labelOne = "";
    public static String name1 = "";
    public static String message3 = "";
    public static String message4 = "";
    /**
     * Layout of the menu that drawMenuItems drew last. Because paint stores these values, the hit
     * test in onPointerPress matches what is on screen.
     */
    private int itemSpacing;
    private int menuY;
    private int itemCount;
    private GameImage scoreImage;
    /**
     * Frames since the stage-clear entry; drawStageClear starts blinking the record row after 10.
     */
    private int resultTimer;
    /**
     * One-shot guard for sound 10 when Hero.state is 12. stepPlay and updateGameplay re-arm it on
     * entry.
     */
    private boolean warningReady = true;
    /**
     * One-shot guard for the tally sound when input first opens on the score screen.
     */
    private boolean tallySoundReady = true;
    /**
     * Ends the loop in run at its next check.
     */
    private boolean leaveRequested = false;
	/**
	 * Game store with three records: recordBuffer, flags and saveSlot.
	 */
	private RecordStoreAccess gameStore;
	/**
	 * Stats store with two records: bufferG and bufferF.
	 */
	private static RecordStoreAccess statsStore;
	private GameImage cornerImageTopRight;
	private GameImage sparkleImage;
	private GameImage hudBackImage;
	private GameImage hudBarImage;
	public static GameImage softKeyIcons;
	/**
	 * Selects the backdrop in scenes 50 to 54 and 58, and the target scenes in updateFailMenu.
	 * updateFailed sets it to 1 before going to game over.
	 */
	private int level;
	private FramePlayer animPlayer;
	/**
	 * Where help was opened from: 0 the main menu, 1 the pause menu. It decides the back target,
	 * the backdrop and whether menu music plays.
	 */
	private byte helpSource;
	/**
	 * Set by updateSlide once the panel has fully slid in. Menus ignore keys and drawMenuItems
	 * hides the cursor until then.
	 */
	private boolean inputEnabled = false;
	/**
	 * Gauge images for drawDepthGauge, loaded only on widths 240 and 360. When either one is null
	 * the gauge is drawn with plain rectangles.
	 */
	public static GameImage depthGauge;
	public static GameImage depthMarker;
	public static String infoText = "";
	public static String promptText = "";
	public static String tipText = "";
	public static String noticeText = "";
	public static String scoreText = "";
	public static String rankText = "";
	public static String nameText = "";
	/**
	 * x position of decorSprite on stages 10 and 11, moved 1 px per paint by drawScrollingTiles.
	 */
	private int decorX;
	/**
	 * Chapter backdrop "view_" + stage / 2, drawn by drawScrollingTiles.
	 */
	private GameImage stageBackdrop;
    /**
     * Actor whose endX is -4, looked up when scene 14 starts. Between it and endMarker the hero is
     * switched to state 13.
     */
    public static Monster sceneA;
    /**
     * Turns on the random shake offsets in updateGameplay and the full-screen flashes in
     * paintBanner and paintTimeBanner.
     */
    public static boolean shaking = false;
    /**
     * Set by onLeave and cleared by onEnter. While it is set, run skips updates and painting.
     */
    public static boolean interrupted = false;
    private FramePlayer animAR;
    /**
     * One-shot guard for the page-2 animation switch in updateStory.
     */
    private boolean flagAS;
    private SpriteSheet imgAV;
    /**
     * paintBanner and paintTimeBanner draw the stage borders only while this is true. initLevel
     * sets it and updateGameplay clears it after 20 frames.
     */
    private boolean flagBl = true;
    /**
     * Horizontal slide offset written by updateSlide. Most panel drawing adds it to x so frames
     * and text slide in together.
     */
    private int indexBn;
    private GameImage imgCb;

    /**
     * Loads all saved state before the first frame. loadProgress, loadGame, loadOptions and
     * loadStats each open their record store, then either seed it from the current defaults or
     * copy the stored values into GameConfig, Hero and SoundManager. instance is assigned first
     * because changeScene calls instance.clearInputFlags.
     */
    public GameCanvas(Main main) {
        this.stageTable = new int[] { 0, 60, 100, 138, 177, 215, 263, 304, 360 };
        this.currentLevel = 0;
        this.lineGap = 200;
        // Read from the activity's launch intent under the key "sdk". getSerializableExtra returns
        // null when the intent has no such extra.
        this.mobageClient = (cn.obtarel.mobage.android.SdkParams)MainActivity.instance.getIntent().getSerializableExtra("sdk");
        GameCanvas.instance = this;
        GameCanvas.currentScene = 0;
        this.loadProgress();
        this.loadGame();
        loadOptions();
        loadStats();
        System.out.println("Integer.MAX_VALUE = " + 0x7fffffff);
        this.loadAboutText();
    }

    /**
     * Frees the countdown images through their sheet and clears the related fields. Both story
     * scenes and stepBeginStage call it on entry.
     */
    private void releaseImages() {
        this.countdownFrame = null;
        this.hudImage = null;
        this.boardImage = null;
        this.badgeSprite = null;
        this.countdownIcon = null;

        if(null != this.countdownBar) {
            this.countdownBar.releaseImages();
        }
        this.countdownBar = null;
        this.countdownAnim = null;
    }

    /**
     * Draws scene 12: black fill, the bgPicture backdrop, four copies of bottomSprite that all
     * shift with leftMargin, the story animation, the typewriter text, and imgCb on top.
     * drawScene2 uses the same layout for the end story.
     */
    private void drawStory(Graphics g) {
        RenderUtil.fillBackground(g, 0);
        int[][] xy = new int[][] {
            new int[] {
                62, 150
            },
            new int[] {
                223, 106
            },
            new int[] {
                308, 137
            },
            new int[] {
                423, 123
            }
        };

        // The 360-wide layout uses its own four anchor points instead of scaled versions of the
        // 240-wide ones.
        if(GameConfig.screenWidth == 360) {
            xy[0][0] = 94;
            xy[0][1] = 255;
            xy[1][0] = 333;
            xy[1][1] = 180;
            xy[2][0] = 460;
            xy[2][1] = 232;
            xy[3][0] = 630;
            xy[3][1] = 210;
        }
        RenderUtil.drawImage(g, bgPicture, 0, 0);
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(bottomSprite, ((leftMargin + xy[0][0])), xy[0][1], 20);
        g.drawImage(bottomSprite, ((leftMargin + xy[1][0])), xy[1][1], 20);
        g.drawImage(bottomSprite, ((leftMargin + xy[2][0])), xy[2][1], 20);
        g.drawImage(bottomSprite, ((leftMargin + xy[3][0])), xy[3][1], 20);
        // The animation is drawn and then advanced, one frame per paint. updateStory changes its
        // frame and sequence when the text reaches page 2.
        this.animAR.draw(g, 0, 0);
        this.animAR.advance();
        this.animator.draw(g);
        RenderUtil.drawImage(g, imgCb, 0, 0);
        RenderUtil.drawSoftKeys(g, 0);
    }

    /**
     * Builds the failure animation from failed.dat and the single "failed" image. It does not
     * loop, so updateFailed can wait for isFinished before leaving scene 20.
     */
    private void loadFailedData() {
        this.failedData = new SpriteSheet();
        int[] trams = new int[] {
        };
        this.failedData.loadData(((GameConfig.resourcePath + "failed.dat")), null, trams);
        GameImage[] images = new GameImage[] {
            RenderUtil.loadImage(((GameConfig.resourcePath + "failed")))
        };
        this.failedData.setImage(0, images[0]);
        GameCanvas.dialogMenu = new FramePlayer(this.failedData);
        GameCanvas.dialogMenu.setLooping(false);
    }

    /**
     * Draws scene 13 (stepBeginStage): the world, the chapter name from mapNames[stage / 2] 44 px
     * above the centre, and at the centre one of two labels picked by whether stage is even.
     */
    private void drawPlayingWait(Graphics g) {
        this.drawWorld(g);

        RenderUtil.drawImageText(GameCanvas.bannerSprite, GameText.statusMessages, g, GameText.mapNames[(GameCanvas.stage / 2)], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 44, 25, 25, 11,0,17,0);
        if(GameCanvas.stage % 2 == 0) {
            RenderUtil.drawImageText(GameCanvas.bannerSprite, GameText.statusMessages, g, "上篇", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 25, 25,11, 0, 17, 0);
        } else {
            RenderUtil.drawImageText(GameCanvas.bannerSprite, GameText.statusMessages, g, "下篇", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 25, 25, 11,0,17,0);
        }

        RenderUtil.drawSoftKeys(g, 0);

    }

    /**
     * Builds the end-story sheet from endstory.dat with ten images placed in array order, and a
     * player on sequence 0 that does not loop. updateEndStory switches the player to a looping
     * sequence 1 when that sequence finishes.
     */
    private void loadStoryData() {
        this.backgroundWidget = new SpriteSheet();
        int[] t = new int[] {
        };
        this.backgroundWidget.loadData(((GameConfig.resourcePath + "endstory.dat")), null, t);
        GameImage[] images = new GameImage[]{
                RenderUtil.loadImage((GameConfig.resourcePath + "open8")),
                RenderUtil.loadImage((GameConfig.resourcePath + "e0")),
                RenderUtil.loadImage((GameConfig.resourcePath + "e1")),
                RenderUtil.loadImage((GameConfig.resourcePath + "e2")),
                RenderUtil.loadImage((GameConfig.resourcePath + "e3_1")),
                RenderUtil.loadImage((GameConfig.resourcePath + "e4")),
                RenderUtil.loadImage((GameConfig.resourcePath + "e5")),
                RenderUtil.loadImage((GameConfig.resourcePath + "e6")),
                RenderUtil.loadImage((GameConfig.resourcePath + "open9")),
                RenderUtil.loadImage((GameConfig.resourcePath + "story_1"))
        };
        if(null != images) {
            int i = 0;

            while(i < images.length) {
                this.backgroundWidget.setImage(i, images[i]);
                ++i;
            }
            GameCanvas.loadingIndicator = new FramePlayer(this.backgroundWidget);
            GameCanvas.loadingIndicator.setSequence(0);
            GameCanvas.loadingIndicator.setLooping(false);
        }
    }

    /**
     * Draws scene 14: the world, then the touch buttons, which show pressed images for the bits
     * set in buttonFlags.
     */
    private void drawPlaying(Graphics g) {
        this.drawWorld(g);

        this.paintControls(g, this.buttonFlags);
    }

    private void clearEffects() {
    }

    /**
     * Draws scene 15 (updateReachTop). Even stages show fireworks; odd stages keep the touch
     * buttons on screen while the camera scrolls up before the stage object is created.
     */
    private void drawReachTop(Graphics g) {
        drawWorld(g);

        if(stage % 2 == 0) {
            drawEffects(g);
        } else {
            this.paintControls(g, this.buttonFlags);
        }
    }

    private void resetPending() {
    }

    /**
     * Runs the five fireworks effects. Each one waits in state 0, plays in state 1, and is marked
     * 2 when its animation finishes. resetEffects at the end gives each state-2 effect a new place
     * and delay, so state 2 never lasts past this call.
     */
    private void drawEffects(Graphics g) {
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        for(int i = 0; i < this.animations.length; ++i) {
            // An effect starts on the frames where frameCount2 % 20 equals its delay: with delay 7
            // that is frames 7, 27, 47 and so on. Setting 1 again while it is already playing
            // changes nothing.
            if(GameCanvas.frameCount2 % 20 == this.delays[i]) {
                this.effectState[i] = 1;
            }

            if(this.effectState[i] == 1) {
                this.animations[i].draw(g, this.effectX[i], this.effectY[i]);
                this.animations[i].advance();
            }

            if(this.animations[i].isFinished()) {
                this.effectState[i] = 2;
            }
        }

        resetEffects();
    }

    /**
     * Loads the missing stage HUD and button images. Each load has a null check, so after
     * releaseAll or releaseSprites only the cleared images are loaded again. Some images are
     * skipped on the 128 and 176 wide layouts.
     */
    private void loadImages() {


        if(null == this.cursorImage) {
            this.cursorImage = RenderUtil.loadImage((GameConfig.resourcePath + "p6"));
        }


        if(null == this.imgBackground) {
            this.imgBackground = RenderUtil.loadImage((GameConfig.resourcePath + "p31"));
        }


        if(null == GameCanvas.buttonImage2 && GameConfig.screenWidth != 128) {
            GameCanvas.buttonImage2 = RenderUtil.loadImage((GameConfig.resourcePath + "p25"));
        }


        if(null == GameCanvas.backgroundImage2) {
            GameCanvas.backgroundImage2 = RenderUtil.loadImage((GameConfig.resourcePath + "p26"));
        }

        if(null == GameCanvas.bannerImage && (GameConfig.screenWidth != 128 && GameConfig.screenWidth != 176)) {
            GameCanvas.bannerImage = RenderUtil.loadImage((GameConfig.resourcePath + "p27"));
        }


        if(null == GameCanvas.bgSprite && GameConfig.screenWidth != 128) {
            GameCanvas.bgSprite = RenderUtil.loadImage((GameConfig.resourcePath + "p28"));
        }


        if(null == GameCanvas.jumpImage && GameConfig.screenWidth != 128) {
            GameCanvas.jumpImage = RenderUtil.loadImage((GameConfig.resourcePath + "p29"));
        }

        if(null == GameCanvas.imgE4) {
            GameCanvas.imgE4 = RenderUtil.loadImage((GameConfig.resourcePath + "e4_1"));
        }

        if(null == GameCanvas.backgroundImage) {
            GameCanvas.backgroundImage = RenderUtil.loadImage((GameConfig.resourcePath + "p4"));
        }

        if(null == GameCanvas.buttonImage) {
            GameCanvas.buttonImage = RenderUtil.loadImage((GameConfig.resourcePath + "p5"));
        }

        if(null == GameCanvas.frameImage) {
            GameCanvas.frameImage = RenderUtil.loadImage((GameConfig.resourcePath + "p30"));
        }


        // paintControls uses the first image of each pair when idle and the second when the
        // matching buttonFlags bit is set.
        if(null == this.buttonImages[0]) {
            this.buttonImages[0] = RenderUtil.loadImage((GameConfig.resourcePath + "leftkey_0"));
        }

        if(null == this.buttonImages[1]) {
            this.buttonImages[1] = RenderUtil.loadImage((GameConfig.resourcePath + "leftkey_1"));
        }

        if(null == this.buttonImages[2]) {
            this.buttonImages[2] = RenderUtil.loadImage((GameConfig.resourcePath + "ok_key_0"));
        }

        if(null == this.buttonImages[3]) {
            this.buttonImages[3] = RenderUtil.loadImage((GameConfig.resourcePath + "ok_key_1"));
        }

        if(null == this.buttonImages[4]) {
            this.buttonImages[4] = RenderUtil.loadImage((GameConfig.resourcePath + "pause_0"));
        }

        if(null == this.buttonImages[5]) {
            this.buttonImages[5] = RenderUtil.loadImage((GameConfig.resourcePath + "pause_1"));
        }


        if(null == this.buttonImages[6]) {
            this.buttonImages[6] = RenderUtil.loadImage((GameConfig.resourcePath + "leftkey_2"));
        }

        if(null == this.buttonImages[7]) {
            this.buttonImages[7] = RenderUtil.loadImage((GameConfig.resourcePath + "leftkey_3"));
        }
    }

    /**
     * Draws scene 40 (updateTip0): the world, a title at a per-width y (40 for widths not listed),
     * and GameConfig.simulatedKeyHelp in the scrolling text frame.
     */
    private void drawControlsHelp(Graphics g) {
        drawWorld(g);

        int h = 0;

        if(GameConfig.screenWidth == 128) {
            h = 11;
        } else {
            if(GameConfig.screenWidth == 176) {
                h = 6;
            } else {
                if(GameConfig.screenWidth == 208) {
                    h = 11;
                } else {
                    if(GameConfig.screenWidth == 240) {
                        h = 40;
                    } else {
                        if(GameConfig.screenWidth == 320) {
                            h = 12;
                        } else {
                            if(GameConfig.screenWidth == 360) {
                                h = 123;
                            } else {
                                h = 40;
                            }
                        }
                    }
                }
            }
        }

        this.drawCenteredText(g, "操作说明", h);
        this.drawTitle(g, GameConfig.simulatedKeyHelp);
        RenderUtil.drawSoftKeys(g, 0);
    }


    /**
     * Frees everything tied to the current stage so that the next initLevel loads the assets of
     * the chosen stage. Clearing TileMap.tileSheet matters because loadStage reloads the sheet and
     * map only when it is null. stepStageSelect, onMenuSelect and updateEndStory call this on
     * entry.
     */
    private void releaseAll() {
        GameCanvas.backgroundImage2 = null;
        GameCanvas.bannerImage = null;
        GameCanvas.bgSprite = null;
        GameCanvas.jumpImage = null;
        GameCanvas.frameImage = null;

        TileMap.tileSheet = null;
        // Slots 10 to 16 hold chapter images; the loop further down clears them again along with
        // every other slot.
        for(int i = 0x0a; i <0x11; ++i) {
            GameCanvas.spriteCache[i] = null;
        }

        GameCanvas.spriteCache[0] = null;
        GameCanvas.spriteCache[1] = null;
        GameCanvas.spriteCache[2] = null;
        GameCanvas.spriteCache[7] = null;
        GameCanvas.panelImage = null;
        this.stageBackdrop = null;
        this.extraView = null;
        this.cursorImage = null;
        this.imgBackground = null;
        GameCanvas.frameImage2 = null;
        GameCanvas.panelImage = null;


        for(int i = 0; i < GameCanvas.spriteCache.length; ++i) {
            GameCanvas.spriteCache[i] = null;
        }

        // With actors cleared, findSpriteById returns null until loadSprites reads the next enemy
        // file.
        for(int i = 0; i < GameCanvas.actors.length; ++i) {
            GameCanvas.actors[i] = null;
        }
    }

    /**
     * Draws scene 41 (updateTip1) like drawControlsHelp, but with GameConfig.jumpHelp; widths not
     * listed put the title at y 0.
     */
    private void drawKeyHelp(Graphics g) {
        this.drawWorld(g);

        int v = 0;

        if(GameConfig.screenWidth == 128) {
            v = 11;
        } else {
            if(GameConfig.screenWidth == 176) {
                v = 9;
            } else {
                if(GameConfig.screenWidth == 208) {
                    v = 11;
                } else {
                    if(GameConfig.screenWidth == 240) {
                        v = 40;
                    } else {
                        if(GameConfig.screenWidth == 320) {
                            v = 12;
                        } else {
                            if(GameConfig.screenWidth == 360) {
                                v = 123;
                            } else {
                                v = 0;
                            }
                        }
                    }
                }
            }
        }

        this.drawCenteredText(g, "操作说明", v);
        this.drawTitle(g, GameConfig.jumpHelp);
        RenderUtil.drawSoftKeys(g, 0);
    }


    /**
     * Prepares TileMap for the current stage and sets TileMap.pixelHeight, the map height that
     * clampScroll, initLevel and both gauges work with. Each chapter has a base height for a
     * 320-high screen, which is scaled by screenHeight / 320.
     */
    private void loadStage() {
        switch(stage) {
            case 0:
            case 1:
                // The sheet and map load only while tileSheet is null, so restarting the same
                // stage reuses them, and releaseAll clears the sheet to force a reload.
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_0")));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_0.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                // 0xb40 is 2880, so a 640-high screen gets 2880 * 640 / 320 = 5760 pixels.
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xb40) / 320);
                break;
            case 2:
            case 3:
                // Stages 2, 3, 10, 11, 14 and 15 only reset TileMap and set a height; no sheet or
                // map file is loaded for them here.
                TileMap.reset();
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xb40) / 320);
                break;
            case 4:
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    // stage / 2 is 2 for both stages 4 and 5, so they share stage_2 as the sheet
                    // but load separate map files.
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_" + (stage / 2))));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_2_0.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xba0) / 320);
                break;
            case 5:
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_" + (stage / 2))));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_2_1.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xba0) / 320);
                break;
            case 6:
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_" + (stage / 2))));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_3_0.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xba0) / 320);
                break;
            case 7:
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_" + (stage / 2))));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_3_1.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xba0) / 320);
                break;
            case 8:
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_" + (stage / 2))));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_4_0.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                // 0xc80 is 3200, so on a 320-high screen stages 8 and 9 are 3200 pixels tall.
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xc80) / 320);
                break;
            case 9:
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_" + (stage / 2))));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_4_1.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xc80) / 320);
                break;
            case 10:
            case 11:
                TileMap.reset();
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xdc0) / 320);
                break;
            case 12:
            case 13:
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_6")));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_6.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xe60) / 320);
                break;
            case 14:
            case 15:
                TileMap.reset();
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xf00) / 320);

                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xf00) / 320);
                break;
            default:
                // Stages above 15 only get a height, based on 0xfa0, which is 4000.
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xfa0) / 320);
                break;
        }

        System.out.println("Maps.mapHeight = " + TileMap.pixelHeight);
    }

    /**
     * Draws scene 42 (updateTip2): the world, a per-width title, and GameConfig.skillHelpText in
     * the text frame.
     */
    private void drawSpecialHelp(Graphics g) {
        this.drawWorld(g);

        int v = 0;

        if(GameConfig.screenWidth == 128) {
            v = 11;
        } else {
            if(GameConfig.screenWidth == 176) {
                v = 9;
            } else {
                if(GameConfig.screenWidth == 208) {
                    v = 11;
                } else {
                    if(GameConfig.screenWidth == 240) {
                        v = 40;
                    } else {
                        if(GameConfig.screenWidth == 320) {
                            v = 12;
                        } else {
                            if(GameConfig.screenWidth == 360) {
                                v = 123;
                            } else {
                                v = 40;
                            }
                        }
                    }
                }
            }
        }

        this.drawCenteredText(g, "特技说明", v);
        this.drawTitle(g, GameConfig.skillHelpText);
    }

    /**
     * Clears the previous stage's decoration images and loads the ones drawScrollingTiles uses for
     * this stage.
     */
    private void loadViews() {
        this.sparkleImage = null;
        this.leafOverlay = null;
        this.decorSprite = null;
        this.frameSprite = null;
        this.extraView = null;

        // stageBackdrop, "view_" + stage / 2, is kept while non-null. It changes with the stage only
        // after it has been cleared, as releaseAll does.
        if(null == this.stageBackdrop) {
            this.stageBackdrop = RenderUtil.loadImage((GameConfig.resourcePath + "view_" + (stage / 2)));
        }

        // Only these stages get decorations: leaves for 2 and 3, the three-cell sparkle sheet for
        // 6 and 7, and view_5_0 for 10 and 11, with view_5_1 added for 11.
        switch(stage) {
            case 2:
            case 3:
                this.leafOverlay = RenderUtil.loadImage((GameConfig.resourcePath + "p20"));
                this.leafImages[0] = RenderUtil.loadImage((GameConfig.resourcePath + "leaf0"));
                this.leafImages[1] = RenderUtil.loadImage((GameConfig.resourcePath + "leaf1"));
                this.leafImages[2] = RenderUtil.loadImage((GameConfig.resourcePath + "leaf2"));
                // initFlakes is called only on this branch, after the three leaf images are
                // loaded.
                RenderUtil.initFlakes();
                break;
            case 6:
            case 7:
                this.sparkleImage = RenderUtil.loadImage((GameConfig.resourcePath + "p19"));
                break;
            case 10:
                this.decorSprite = RenderUtil.loadImage((GameConfig.resourcePath + "view_5_0"));
                break;
            case 11:
                this.decorSprite = RenderUtil.loadImage((GameConfig.resourcePath + "view_5_0"));
                this.frameSprite = RenderUtil.loadImage((GameConfig.resourcePath + "view_5_1"));
                break;
            default:
                break;
        }
    }

    /**
     * Draws scene 43 (updateTip3): over the world, a full-screen background and the current form's
     * big animation, which loadBigAnimation creates on entry. Only widths 240 and 360 draw the
     * background and animation; other widths only advance the animation.
     */
    private void drawTip3(Graphics g) {
        this.drawWorld(g);
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        if(GameConfig.screenWidth == 240) {
            RenderUtil.drawImage(g, imgBackground, 0, 0);
        } else if(GameConfig.screenWidth == 360) {
            // 360-wide screens tile the 240x320 background four times
            RenderUtil.drawImage(g, imgBackground, 0, 0);
            RenderUtil.drawImage(g, imgBackground, 240, 0);
            RenderUtil.drawImage(g, imgBackground, 0, 320);
            RenderUtil.drawImage(g, imgBackground, 240, 320);
        }

        // From step 1 of the animation a flashing band is drawn behind it. Its y and height are
        // chosen per width and stay 0 on layouts other than 240 and 360.
        if(this.bigAnim != null) {
            if(this.bigAnim.getStep() >= 1) {
                g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                int barY;
                int barHeight;

                if(GameConfig.screenWidth == 240) {
                    barY = GameConfig.screenHeight / 6 + 18;
                    barHeight = 33;
                } else if(GameConfig.screenWidth == 360) {
                    barY = GameConfig.screenHeight / 6 + 69;
                    barHeight = 72;
                } else {
                    barHeight = 0;
                    barY = 0;
                }

                // the two bar colours swap every frame to make the band flash
                if(GameCanvas.frameCount2 % 2 == 0) {
                    g.setColor(16711541);
                    g.fillRect(0, barY, GameConfig.screenWidth, barHeight);
                    g.setColor(16765782);
                    // The inner stripe starts 11 px lower and is a third as tall, so on 240-wide
                    // screens the 33 px band gets an 11 px stripe.
                    barY += 11;
                    g.fillRect(0, barY, GameConfig.screenWidth, barHeight / 3);
                } else {
                    g.setColor(16765782);
                    g.fillRect(0, barY, GameConfig.screenWidth, barHeight);
                    g.setColor(16711541);
                    barY += 11;
                    g.fillRect(0, barY, GameConfig.screenWidth, barHeight / 3);
                }
            }

            if(GameConfig.screenWidth == 240) {
                this.bigAnim.draw(g, 0, 0);
            } else if(GameConfig.screenWidth == 360) {
                this.bigAnim.draw(g, 0, 104);
            }
            // The animation is advanced on every paint, and updateTip3 leaves the scene when the
            // step reaches 10.
            this.bigAnim.advance();
        }
    }

    /**
     * Places the ten sparkles: x anywhere across the width, y within the top four fifths, and a
     * random starting cell in randZ. drawParticles adds the backdrop's y to these positions, so
     * the sparkles move with the background.
     */
    private void randomizeParticles() {
        for(int i = 0; i < this.randX.length; ++i) {
            this.randX[i] = RenderUtil.randomInt(0, GameConfig.screenWidth);
            this.randY[i] = RenderUtil.randomInt(0, GameConfig.screenHeight * 4 / 5);
            this.randZ[i] = RenderUtil.randomInt(0, 2);
        }
    }

    /**
     * Draws scene 44 (updateTip4): the world and GameText.collectHint, with soft keys.
     */
    private void drawInfo(Graphics g) {
        this.drawWorld(g);
        this.drawTitle(g, GameText.collectHint);
        RenderUtil.drawSoftKeys(g, 0);
    }

	/**
	 * Loads the images used by the stage's actors and HUD, then reads the enemy file. Slots 0 to 2
	 * hold the chapter's enemy set, slots 3 to 5, 8 and 9 are shared, slot 17 is filled on even
	 * stages and slot 18 always.
	 */
	private void loadSprites() {
		if (frameImage2 == null) {
			frameImage2 = RenderUtil.loadImage(GameConfig.resourcePath + "7_1");
		}
		// The 128-wide layout always uses the 6_ set for slots 0 to 2.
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
			// Slots 0 to 2 are loaded only while empty, so they switch to another chapter's set
			// only after releaseAll has cleared them.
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
		// Widths 128, 176 and 208 load a still image into slot 6. Widths 240, 320 and 360 load the
		// flag animation into endAnim instead and leave slot 6 as it was.
		if (GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176
				|| GameConfig.screenWidth == 208) {
			if (spriteCache[6] == null)
				spriteCache[6] = RenderUtil.loadImage(GameConfig.resourcePath
						+ "6");
		} else if (GameConfig.screenWidth == 240 ||GameConfig.screenWidth == 320
				|| GameConfig.screenWidth == 360) {
			loadFlagAnimation();
		}

		// Slot 7 is cleared first, so it is reloaded on every call and always matches the current
		// chapter.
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

		// panelImage is loaded only when it is null; releaseAll clears it so that a new stage
		// picks its own chapter's version.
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

		// Only the current chapter's slot is reloaded. Stages 14 and 15 reuse slot 11 and load the
		// same image as stages 2 and 3.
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

		// Slot 17 is cleared on every call and filled only for even stages on widths other than
		// 128.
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
			// The file is a 4-byte count followed by records of a short x, a short y, a type byte
			// and a short curve, 7 bytes each. actors is emptied before parsing so no actor of the
			// previous stage survives. The array holds 300 entries.
			int tcount = dais.readInt();
			for (int i = 0; i < actors.length; i++) {
				actors[i] = null;
			}
			for (int k = 0; k < tcount; k++) {
				short targetX = dais.readShort();
				short targetY = dais.readShort();
				byte targetType = dais.readByte();
				short curve = dais.readShort();
				// The type byte also indexes spriteCache, so it must be between 0 and 18.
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

	/**
	 * Draws scene 45 (updateTip5): the world and a hint that depends on ammo, with soft keys.
	 */
	private void drawTip5(Graphics g) {
		drawWorld(g);
		String str = GameText.stageLockHint;
		// Hero.ammo of 50 or more switches the hint to the unlock text.
		if (Hero.ammo >= 50) {
			str = GameText.unlockHint;
		}
		drawTitle(g, str);
		RenderUtil.drawSoftKeys(g, 0);
	}
	/**
	 * One-time loading done on frame 3 of scene 2. It creates the SoundManager, loads the cursor,
	 * the frame images used by drawFrame and the images passed to drawImageText, and builds the
	 * failure animation. Widths 240 and 360 also get the gauge and bar images; elsewhere these
	 * stay null and drawDepthGauge and drawLifeBar draw plain shapes instead.
	 */
	private void loadImages2() {
		soundPlayer = new SoundManager();
		cursorIcon = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p15");
		if (GameConfig.screenWidth != 128) {
			helpText = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p8");
			bannerImage3 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p14");
		}
		exitImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p16");
		cornerImageTopRight = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p17");
		aboutImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "p18");

		loadFailedData();
		// The branches for 128, 176 and 208 are empty: those layouts load nothing extra here.
		if (GameConfig.screenWidth == 128) {

		} else if (GameConfig.screenWidth == 176
				|| GameConfig.screenWidth == 208) {

		} else if (GameConfig.screenWidth == 240 ||GameConfig.screenWidth == 360) {
			depthGauge = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar0");
			healthBar1 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar1");
			depthMarker = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar2");
			coinImage = RenderUtil.loadImage(GameConfig.resourcePath
					+ "bar3");
			hudImage2 = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p22");
			hudIconImage = RenderUtil.loadImage(GameConfig.resourcePath
					+ "p23");

		}
		communitySprite = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf1");
		bannerSprite = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf2");
		digitFont = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf3");
		dialogImage = RenderUtil.loadImage(GameConfig.resourcePath
				+ "bmf4");
		softKeyIcons = RenderUtil.loadImage(GameConfig.resourcePath
				+ "softkey");
	}

	/**
	 * Draws scene 46 (updateTip6): zone select with GameText.finalStageHint in a frame over it.
	 */
	private void drawTip6(Graphics g) {
		paintZoneSelect(g);
		drawTitle(g, GameText.finalStageHint);
		RenderUtil.drawSoftKeys(g, 0);
	}

	/**
	 * Scene 6, the opening animation. The first frame frees the splash scene's library and player
	 * and the loading-bar images. After that, key index 5 skips to scene 8; otherwise scene 8
	 * follows when animPlayer reaches step 28, and the animation is paused before the switch.
	 */
	private void updateOpening() {
		enterCount++;

		if (enterCount == 1) {
			hudBackImage = null;
			hudBarImage = null;
			if (SplashScreen.library != null) {

				SplashScreen.library.releaseImages();
				SplashScreen.library = null;
			}
			SplashScreen.player = null;

		}
		RenderUtil.setIconIndices(-1, 2);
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

	/**
	 * Scene 8. On entry it frees the splash scene, makes sure animPlayer exists, and restarts it
	 * from frame 0 and step 0 on sequence 1, looping. Key index 4 or 6 goes to the main menu,
	 * scene 9.
	 */
	private void updateLogo() {
		enterCount++;

		if (enterCount == 1) {
			if (SplashScreen.library != null) {

				SplashScreen.library.releaseImages();
				SplashScreen.library = null;
			}
			SplashScreen.player = null;

			if (animPlayer == null) {
				loadOpenAnimation();
			}
			animPlayer.setFrame(0);
			animPlayer.setSequence(1);
			animPlayer.setStep(0);
			animPlayer.setPaused(false);
			animPlayer.setLooping(true);
			// helpText is the prompt image that drawLogo shows. The 128 layout draws text instead
			// and never loads it.
			if (GameConfig.screenWidth != 128) {
				if (helpText == null) {
					helpText = RenderUtil
							.loadImage(GameConfig.resourcePath
									+ "p8");
				}
			}

		}

		if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
			changeScene((byte) 9, true);
		}

		soundPlayer.playMusic(GameConfig.musicIds[13],
				-1);
	}

	/**
	 * Draws scene 50 (updateResult). level picks the backdrop: 0 the menu background, 1 or 2 the
	 * world, and any other value none. Then an empty text frame and the soft keys follow.
	 */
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

	/**
	 * Scene 9, the main menu. The entry frame drops the last game's stage assets, resets lives,
	 * loads iconImage, and sets animPlayer to frame 2, step 12, without looping, as
	 * updateCharSelect does. Later frames first handle a pending more-games request, then
	 * navigation once the panel has slid in.
	 */
	private void onMenuSelect() {
		enterCount++;
		soundPlayer.playMusic(GameConfig.musicIds[13],-1);

		updateSlide();

		// Both start at 0, so a tap on the top row confirms it at once, while a tap on another row
		// only moves the cursor.
		if (enterCount == 1) {
			if (iconImage == null) {
				iconImage = RenderUtil.loadImage(GameConfig.resourcePath
						+ "mobageicon");
			}
			pageIndex = 0;
			moreGamesImage = null;
			softkeyImage = null;
			helpText = null;
			// releaseAll and Hero.resetLives run on every entry to the menu, so coming back from a
			// game frees that stage's images and actors.
			releaseAll();
			clearEffects();
			Hero.resetLives();

			if (animPlayer == null) {
				loadOpenAnimation();
			}
			// Frame 2 at step 12 without looping, the same values updateCharSelect sets, so the
			// menu and character select share the backdrop state.
			animPlayer.setFrame(2);
			animPlayer.setLooping(false);
			animPlayer.setStep(12);
			selection = 0;
			lastSelection = selection;

			RenderUtil.collectGarbage(8);
		} else {
			// The constructor sets currentLevel to 0, so the second frame of the first menu visit
			// calls openMoreGames once. After that it stays -1 until a tap on the 80 px top-left
			// square sets it back to 0.
			if (currentLevel >= 0) {

				ActivityLauncher.openMoreGames(MainActivity.instance,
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

						String temp = GameConfig.mainMenuItems[selection];
						if (temp.equals("进入游戏")) {

							changeScene((byte) 10, true);

						} else if (temp.equals("更多游戏")) {

							if (iconImage != null) {
								ActivityLauncher.openMoreGames(
										MainActivity.instance, MainActivity.instance.getApplicationContext());

							} else {
								changeScene((byte) 34, true);

							}

						} else if (temp.equals("排行榜")) {

							if (iconImage != null) {
								ActivityLauncher.openRanking(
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

	private void updateRankSelect() {
		enterCount++;
		if (enterCount == 1) {
			selection = 0;
			lastSelection = selection;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();
		if (inputEnabled == true) {
			moveSelection(2);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

				switch (selection) {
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

	private void updateRankLocal() {
		enterCount++;
		if (enterCount == 1) {
			chapterIndex = 0;
		}
		RenderUtil.setIconIndices(-1, 3);
		updateSlide();
		if (inputEnabled == true) {
			// 向前找上一个有效项
			if (KeyState.keyState[2] == 1) {
				for (int j = chapterIndex; j > 0; j--) {
					if (GameConfig.flags[(j - 1) * 2] != -1) {
						chapterIndex = (byte) (j - 1);
						break;
					}
				}
			}
			// 向后找下一个有效项
			if (KeyState.keyState[3] == 1) {
				for (int j = chapterIndex; j < GameConfig.counters.length / 2 - 1; j++) {
					if (GameConfig.flags[(j + 1) * 2] != -1) {
						chapterIndex = (byte) (j + 1);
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
			selection = 0;
			lastSelection = selection;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();

		if (inputEnabled == true) {
			moveSelection(GameConfig.settingsItems.length);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
				switch (selection) {
				case 0:
					stopSound(5);
					if (SoundManager.soundEnabled == 0) {
						SoundManager.soundEnabled = 3;
					} else {
						SoundManager.soundEnabled = 0;
					}
					saveOptions();
					break;
				case 1:
					playSound(5);
					int idx = GameConfig.bufferD[0];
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
		soundPlayer.stopMusic();

	}

	private void drawOptionsMenu(Graphics g) {

		drawWorld(g);

		drawTitle(g, GameText.outputBuffer);
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void updateResetConfirm() {
		enterCount++;
		if (enterCount == 1) {
			selection = 1;
			lastSelection = selection;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();

		if (inputEnabled == true) {
			moveSelection(2);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

				switch (selection) {
				case 0:
					changeScene((byte) 25, true);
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
		if (GameConfig.bufferG[0] >= 5) {
			drawBackground2(g);
		} else {
			drawWorld(g);
		}
		drawTitle(g, GameText.inputBuffer);
		RenderUtil.drawSoftKeys(g, 0);

	}

	private void updateHelpMenu() {
		enterCount++;
		if (enterCount == 1) {
			selection = 0;
			lastSelection = selection;
		}
		RenderUtil.setIconIndices(0, 3);
		updateSlide();

		if (inputEnabled == true) {
			moveSelection(2);
			if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

				switch (selection) {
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

	private void updateOperationHelp() {
		enterCount++;

		if (enterCount == 1) {
			selection = 0;
			lastSelection = selection;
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

    private void updateCharacterSkills() {
        int onAutoScrollBound = 0;
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
            RenderUtil.resetScroll();
        }
        RenderUtil.setIconIndices(-1, 3);
        updateSlide();
        if (inputEnabled) {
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
        // Music is played here only when the menu was not opened from the main menu
        // (helpSource 0).
        if (this.helpSource == 0) {
            soundPlayer.playMusic(GameConfig.musicIds[13], -1);
        }
    }

    private void drawPause(Graphics g) {
        int menuHint = 0;
        drawWorld(g);
        int[] array = new int[2];
        if (GameConfig.screenWidth == 128) {
            drawFrame(g, 120, GameConfig.screenHeight);
            array[0] = 7;
            array[1] = 26;
        } else if (GameConfig.screenWidth == 176) {
            drawFrame(g, 160, 204);
            array[1] = 55;
        } else if (GameConfig.screenWidth == 208) {
            drawFrame(g, 160, 204);
            array[0] = 5;
            array[1] = 58;
        } else if (GameConfig.screenWidth == 240) {
            drawFrame(g, 220, 260);
            array[0] = 40;
            array[1] = 110;
        } else if (GameConfig.screenWidth == 320) {
            drawFrame(g, 260, 240);
            array[0] = 13;
            array[1] = 62;
        } else if (GameConfig.screenWidth == 360) {
            drawFrame(g, 320, 430);
            array[0] = 125;
            array[1] = 220;
        }
        drawCenteredText(g, "\u6682\u505c", array[menuHint++]);
        int[] array2 = new int[8];
        String[] array3 = new String[GameConfig.pauseMenuItems.length];
        for (int i = 0; i < GameConfig.pauseMenuItems.length; i++) {
            array3[i] = GameConfig.pauseMenuItems[i];
        }
        if (SoundManager.soundEnabled == 0) {
            array3[2] = GameConfig.pauseMenuItems[2] + " \u5173";
        } else {
            array3[2] = GameConfig.pauseMenuItems[2] + " \u5f00";
        }
        if (GameConfig.bufferD[0] == 1) {
            array3[3] = GameConfig.settingsItems[1] + " \u5f00";
        } else {
            array3[3] = GameConfig.settingsItems[1] + " \u5173";
        }
        if (GameConfig.bufferE[0] == 1) {
            array3[4] = GameConfig.settingsItems[2] + " \u5f00";
        } else {
            array3[4] = GameConfig.settingsItems[2] + " \u5173";
        }
        drawMenuItems(g, array3, array[menuHint], array2);
        RenderUtil.drawSoftKeys(g, 0);
    }

    private void updateAbout() {
        int onAutoScrollBound = 0;
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
            RenderUtil.resetScroll();
        }
        RenderUtil.setIconIndices(-1, 3);
        updateSlide();
        if (inputEnabled) {
            if (KeyState.keyState[5] == 1) {
                changeScene((byte) 9, true);
            }
            if (KeyState.keyState[0] == 1) {
                RenderUtil.scrollUp();
            }
            if (KeyState.keyState[1] == 1) {
                RenderUtil.scrollDown();
            }
        }
        soundPlayer.playMusic(GameConfig.musicIds[13], -1);
    }

    private void drawConfirmMenu(Graphics g) {
        byte v = 0;
        drawWorld(g);
        int[] yOffsets = new int[3];
        // Widths not listed leave every row at y 0.
        if (GameConfig.screenWidth == 128) {
            drawFrame(g, 120, 128);
            yOffsets[0] = 25;
            yOffsets[1] = 45;
            yOffsets[2] = 75;
        } else if (GameConfig.screenWidth == 176) {
            drawFrame(g, 160, 120);
            yOffsets[0] = 52;
            yOffsets[1] = 76;
            yOffsets[2] = 106;
        } else if (GameConfig.screenWidth == 208) {
            drawFrame(g, 180, 180);
            yOffsets[0] = 50;
            yOffsets[1] = 74;
            yOffsets[2] = 105;
        } else if (GameConfig.screenWidth == 240) {
            drawFrame(g, 220, 160);
            yOffsets[0] = 90;
            yOffsets[1] = 121;
            yOffsets[2] = 176;
        } else if (GameConfig.screenWidth == 320) {
            drawFrame(g, 260, 170);
            yOffsets[0] = 47;
            yOffsets[1] = 82;
            yOffsets[2] = 117;
        } else if (GameConfig.screenWidth == 360) {
            drawFrame(g, 320, 430);
            yOffsets[0] = 125;
            yOffsets[1] = 213;
            yOffsets[2] = 298;
        }
        drawCenteredText(g, "\u56de\u4e3b\u83dc\u5355", yOffsets[v++]);
        drawCenteredText(g, "\u662f\u5426\u786e\u5b9a?", yOffsets[v++]);
        final String[] answers = {"\u662f", "\u5426"};
        final int[] xOffsets = new int[3];
        drawMenuItems(g, answers, yOffsets[v], xOffsets);
        RenderUtil.drawSoftKeys(g, 0);
    }

    private void updateExitConfirm() {
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = 1);
        }
        switch (this.blinkCounter) {
            case 0:
                RenderUtil.setIconIndices(0, 3);
                updateSlide();
                if (inputEnabled) {
                    moveSelection(2);
                    if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                        switch (this.selection) {
                            case 0:
                                enterCount = 2;
                                blinkCounter = 1;
                                playSound(5);
                                break;
                            case 1:
                                changeScene((byte) 9, true);
                                playSound(5);
                                break;
                            default:
                                break;
                        }
                    }
                    if (KeyState.keyState[5] == 1) {
                        changeScene((byte) 9, true);
                    }
                }
                soundPlayer.playMusic(GameConfig.musicIds[13], -1);
                break;
            case 1:
                leaveRequested = true;
                soundPlayer.stopMusic();
                break;
            default:
                break;
        }
    }

    private void drawStageClear(Graphics g) {
        drawWorld(g);
        if (stage % 2 == 0) {
            drawEffects(g);
        }
        int labelOne = 0;
        int[] message3 = new int[4];
        if (GameConfig.screenWidth == 128) {
            message3[0] = 35;
            message3[1] = 55;
            message3[2] = 85;
            message3[3] = 105;
        } else if (GameConfig.screenWidth == 176) {
            message3[0] = 40;
            message3[1] = 80;
            message3[2] = 120;
            message3[3] = 160;
        } else if (GameConfig.screenWidth == 208) {
            message3[0] = 40;
            message3[1] = 80;
            message3[2] = 120;
            message3[3] = 160;
        } else if (GameConfig.screenWidth == 240) {
            message3[0] = 80;
            message3[1] = 125;
            message3[2] = 170;
            message3[3] = 215;
        } else if (GameConfig.screenWidth == 320) {
            message3[0] = 56;
            message3[1] = 84;
            message3[2] = 135;
            message3[3] = 188;
        } else if (GameConfig.screenWidth == 360) {
            message3[0] = 180;
            message3[1] = 225;
            message3[2] = 270;
            message3[3] = 315;
        }
        RenderUtil.drawImageText(bannerSprite, GameText.statusMessages, g, GameText.mapNames[stage / 2], GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        if (stage % 2 == 0) {
            RenderUtil.drawImageText(bannerSprite, GameText.statusMessages, g, "\u4e0a\u7bc7", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        } else {
            RenderUtil.drawImageText(bannerSprite, GameText.statusMessages, g, "\u4e0b\u7bc7", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        }
        RenderUtil.drawImageText(bannerSprite, GameText.statusMessages, g, "\u901a\u5173", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        if (resultTimer > 10 && Hero.hitTimer > Hero.keyTimers[stage] && resultTimer % 6 < 3) {
            RenderUtil.drawImageText(bannerSprite, GameText.statusMessages, g, "\u65b0\u7eaa\u5f55", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        }
    }

    private void updateMoreGamesExit() {
        enterCount++;
        if (enterCount == 1) {
            if (moreGamesImage == null) {
                moreGamesImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("g_last").toString());
            }
        } else {
            if (KeyState.keyState[6] == 1) {
                leaveRequested = true;
                finished = true;
            }
            if (KeyState.keyState[5] == 1) {
                leaveRequested = true;
                finished = false;
            }
        }
    }

    private void paintGame(Graphics g) {
        RenderUtil.fillBackground(g, 0xFFFFFF);
        drawScrollingTiles(g);
        paintBanner(g);
        if (stage == 5) {
            countdownTimer.paint(g);
        }
        TileMap.drawMap(TileMap.offsetX + shakeX, TileMap.offsetY + shakeY);
        paintTimeBanner(g);
        drawSprites(g);
        switch (stage) {
            case 1:
                stage1Scene.draw(g);
                break;
            case 3:
                mapScreen.paint(g);
                break;
            case 5:
                countdownTimer.drawSecondPhase(g);
                break;
            case 7:
                shopScreen.paint(g);
                break;
            case 9:
                rankScreen.paint(g);
                break;
            case 11:
                helpScreen.paint(g);
                break;
            case 13:
                dialogScreen.paint(g);
                break;
            case 15:
                menuScreen.paint(g);
                break;
            default:
                break;
        }
        Hero.render(g);
        drawSpritesBack(g);
        drawDepthGauge(g);
        drawRoundScore(g);
        drawRanking(g);
        drawTimer(g);
        drawCount(g);
        drawTextBanner(g);
        paintControls(g, this.buttonFlags);
        drawSkyline(g);
    }

    /**
     * Records the outgoing mode in keyLeft (except from 38 or 47) and in keyFire (except from 47)
     * before switching. Only nextScene is set here; the switch itself happens elsewhere. With
     * inhibitHeldKeys false, enterCount keeps counting, so the target scene skips its enterCount
     * == 1 setup. Requires instance to be set.
     */
    public static void changeScene(byte newMode, boolean inhibitHeldKeys) {
        if (currentScene != 38 && currentScene != 47) {
            keyLeft = currentScene;
        }
        if (currentScene != 47) {
            keyFire = currentScene;
        }
        if (inhibitHeldKeys) {
            enterCount = 0;
        }
        nextScene = newMode;
        instance.clearInputFlags();
    }

    private void drawProgressBar(Graphics g, int rgb1, int rgb2) {
        g.setClipReplace(GameConfig.screenWidth >> 2, 10, GameConfig.screenWidth >> 1, 8);
        g.setColor(rgb1);
        g.fillRect(GameConfig.screenWidth >> 2, 10, GameConfig.screenWidth >> 1, 8);
        g.setColor(rgb2);
        // Fill width is (screenWidth / 2 - 2) * effectTimer / 160, so 160 means full. For example,
        // width 240 and effectTimer 80 give 118 * 80 / 160 = 59 px. The marker follows the fill end,
        // and the clip limits drawing to the bar rectangle.
        g.fillRect((GameConfig.screenWidth >> 2) + 2, 12, ((GameConfig.screenWidth >> 1) - 2) * Hero.effectTimer / 160, 4);
        RenderUtil.drawImageCenterX(g, cursorImage, (GameConfig.screenWidth >> 2) + 1 + ((GameConfig.screenWidth >> 1) - 2) * Hero.effectTimer / 160, 7);
    }

    private void drawTitle(Graphics g, String text) {
        if (GameConfig.screenWidth == 128) {
            drawFrame(g, 120, GameConfig.screenHeight - 5);
            if (GameConfig.screenHeight == 128) {
                RenderUtil.drawScrollText(g, text, indexBn + 10, 15, 102, 89, 0);
            } else if (GameConfig.screenHeight == 149) {
                RenderUtil.drawScrollText(g, text, indexBn + 10, 15, 102, 89, 0);
            } else {
                RenderUtil.drawScrollText(g, text, indexBn + 10, 28, 102, 98, 0);
            }
        } else if (GameConfig.screenWidth == 176) {
            drawFrame(g, 160, 204);
            RenderUtil.drawScrollText(g, text, indexBn + 32, 44, 115, 130, 0);
        } else if (GameConfig.screenWidth == 208) {
            drawFrame(g, 160, 204);
            RenderUtil.drawScrollText(g, text, indexBn + 42, 54, 128, 105, 0);
        } else if (GameConfig.screenWidth == 240) {
            drawFrame(g, 220, 260);
            RenderUtil.drawScrollText(g, text, indexBn + 42, 74, 158, 185, 0);
        } else if (GameConfig.screenWidth == 320) {
            drawFrame(g, 260, 240);
            RenderUtil.drawScrollText(g, text, indexBn + 62, 40, 198, 160, 0);
        } else if (GameConfig.screenWidth == 360) {
            drawFrame(g, 320, 430);
            RenderUtil.drawScrollText(g, text, indexBn + 76, 178, 212, 320, 0);
        }
    }

    private void drawCenteredText(Graphics g, String text, int y) {
        // x includes indexBn so the text moves with the sliding panel.
        RenderUtil.drawImageText(communitySprite, GameText.menuLabels, g, text, indexBn + GameConfig.screenWidth / 2, y, 20, 20, 9, 0, 17, 0);
    }

    /**
     * states must be at least as long as items, and selection must be a valid index into items
     * whenever inputEnabled is set.
     */
    private void drawMenuItems(Graphics g, String[] items, int menuY, int[] states) {
        this.menuY = menuY;
        itemSpacing = 26;
        itemCount = items.length;
        if (GameConfig.screenWidth == 360) {
            itemSpacing = 41;
        }
        if (GameConfig.screenWidth == 128) {}
        for (int i = 0; i < itemCount; i++) {
            RenderUtil.drawImageText(communitySprite, GameText.menuLabels, g, items[i], GameConfig.screenWidth / 2 + indexBn, menuY + itemSpacing * i, 20, 20, 9, 2, 17, states[i]);
        }
        if (inputEnabled) {
            int textWidth = items[selection].length() * 20;
            int arrowX = GameConfig.screenWidth / 2 - textWidth / 2 - cursorIcon.getWidth() - 15;
            if (arrowX < 18) {
                arrowX = 18;
            }
            int arrowY = GameConfig.cursorOffsetY + menuY + selection * itemSpacing;
            if (GameConfig.screenWidth == 128) {
                RenderUtil.drawImage(g, cursorIcon, arrowX, arrowY);
            } else {
                // the cursor image holds 4 animation frames stacked vertically
                int frameWidth = cursorIcon.getWidth();
                int frameHeight = cursorIcon.getHeight() / 4;
                RenderUtil.drawImageClipped(g, cursorIcon, arrowX, arrowY, 0, frameCount2 % 4 * frameHeight, frameWidth, frameHeight);
            }
        }
    }

    private void updateBackoff() {
        int onAutoScrollBound = 0;
        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        indexBn = onAutoScrollBound;
        if (enterCount == 1) {
            RenderUtil.resetScroll();
        } else if (KeyState.keyState[6] == 1) {
            Hero.noChannel--;
            // noChannel drops by one per use, floored at -2 on even stages and -3 on odd ones.
            // Lives are reset to 3 before restarting in scene 13.
            if (stage % 2 == 0) {
                if (Hero.noChannel < -2) {
                    Hero.noChannel = -2;
                }
            } else if (Hero.noChannel < -3) {
                Hero.noChannel = -3;
            }
            isPaused = true;
            Hero.maxLives = 3;
            changeScene((byte) 13, true);
        }
    }

    private void updateFailMenu() {
        int onAutoScrollBound = 0;
        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        indexBn = onAutoScrollBound;
        if (enterCount == 1) {
            RenderUtil.resetScroll();
        } else if (KeyState.keyState[6] == 1) {
            // level is set by updateFailed before entering this scene. Each of 0, 1 and 2
            // leads to scene 8; other values do nothing.
            switch (level) {
                case 0:
                    changeScene((byte) 8, true);
                    break;
                case 1:
                    changeScene((byte) 8, true);
                    break;
                case 2:
                    changeScene((byte) 8, true);
                    break;
                default:
                    break;
            }
        }
    }

    private void updatePause() {
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = 0);
        }
        RenderUtil.setIconIndices(0, 3);
        updateSlide();
        if (inputEnabled) {
            moveSelection(GameConfig.pauseMenuItems.length);
            if (KeyState.keyState[4] != 1 && KeyState.keyState[6] != 1) {
                if (KeyState.keyState[5] == 1) {
                    changeScene(keyRight, false);
                }
            } else {
                switch (this.selection) {
                    case 0:
                        playSound(5);
                        changeScene(keyRight, false);
                        break;
                    case 1:
                        playSound(5);
                        Hero.resetLives();
                        isPaused = false;
                        changeScene((byte) 13, true);
                        break;
                    case 2:
                        stopSound(5);
                        if (SoundManager.soundEnabled == 0) {
                            SoundManager.soundEnabled = 3;
                        } else {
                            SoundManager.soundEnabled = 0;
                        }
                        saveOptions();
                        break;
                    case 3:
                        playSound(5);
                        GameConfig.bufferD[0] = (byte) ((GameConfig.bufferD[0] + 1) % 2);
                        saveOptions();
                        break;
                    case 4:
                        playSound(5);
                        GameConfig.bufferE[0] = (byte) ((GameConfig.bufferE[0] + 1) % 2);
                        saveOptions();
                        break;
                    case 5:
                        playSound(5);
                        helpSource = 1;
                        changeScene((byte) 27, true);
                        break;
                    case 6:
                        playSound(5);
                        changeScene((byte) 31, true);
                        break;
                    default:
                        break;
                }
            }
        }
        soundPlayer.stopMusic();
    }

    private void updateBackToMenuConfirm() {
        int onAutoScrollBound = 1;
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
        }
        RenderUtil.setIconIndices(0, 3);
        updateSlide();
        if (inputEnabled) {
            moveSelection(2);
            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                switch (this.selection) {
                    case 0:
                        changeScene((byte) 9, true);
                        break;
                    case 1:
                        changeScene((byte) 16, true);
                        break;
                    default:
                        break;
                }
            }
            if (KeyState.keyState[5] == 1) {
                changeScene((byte) 16, true);
            }
        }
    }

    private void updateStageClear() {
        enterCount++;
        if (enterCount == 1) {
            resultTimer = 0;
            Hero.cursorX = Hero.goal - (Hero.startEnergy - Hero.energy) * 100;
            if (Hero.cursorX < 0) {
                Hero.cursorX = 0;
            }
            Hero.hitTimer = Hero.kills + Hero.ammo * 100 + Hero.cursorX;
            if (Hero.hitTimer > GameConfig.counters[stage]) {
                GameConfig.counters[stage] = Hero.hitTimer;
            }
            Hero.depth = 0;
            for (int i = 0; i < GameConfig.counters.length; i++) {
                Hero.depth += GameConfig.counters[i];
            }
            saveProgress();
            if (Hero.ammo >= 50) {
                GameConfig.flags[stage] = 2;
            }
            unlockNextStage();
            playStageMusic();
        } else {
            resultTimer++;
            if (KeyState.keyState[4] == 1) {
                changeScene((byte) 21, true);
            }
        }
    }

    private void unlockNextStage() {
        // skip stages marked -1 and unlock the first locked one after the current stage
        int next = stage + 1;
        while (next < GameConfig.flags.length) {
            if (next >= GameConfig.flags.length) {
                continue;
            }
            if (GameConfig.flags[next] == -1) {
                next++;
                continue;
            }
            if (GameConfig.flags[next] == 0) {
                GameConfig.flags[next] = 1;
            }
            break;
        }
        saveSettings();
    }

    private void playStageMusic() {
        switch (Hero.formType) {
            case 0:
                if (GameConfig.useSoundPool) {
                    soundPlayer.stopMusic();
                    soundPlayer.playEffect(22);
                    break;
                }
                soundPlayer.playMusic(GameConfig.musicIds[16], 1);
                break;
            case 1:
                if (GameConfig.useSoundPool) {
                    soundPlayer.stopMusic();
                    soundPlayer.playEffect(23);
                    break;
                }
                soundPlayer.playMusic(GameConfig.musicIds[17], 1);
                break;
            case 2:
                if (GameConfig.useSoundPool) {
                    soundPlayer.stopMusic();
                    soundPlayer.playEffect(24);
                    break;
                }
                soundPlayer.playMusic(GameConfig.musicIds[18], 1);
                break;
            case 3:
                if (GameConfig.useSoundPool) {
                    soundPlayer.stopMusic();
                    soundPlayer.playEffect(25);
                    break;
                }
                soundPlayer.playMusic(GameConfig.musicIds[19], 1);
                break;
            default:
                break;
        }
    }

    private void updateGameplay() {
        enterCount++;
        RenderUtil.setIconIndices(-1, 1);
        keyRight = 18;
        if (enterCount > 20) {
            flagBl = false;
        }
        // screen shake
        if (shaking) {
            frameTick++;
            if (frameTick > 24) {
                shaking = false;
            }
            shakeX = RenderUtil.randomInt(1, 3);
            shakeY = RenderUtil.randomInt(1, 3);
            if (RenderUtil.randomInt(0, 1) == 0) {
                shakeX *= -1;
            }
            if (RenderUtil.randomInt(0, 1) == 0) {
                shakeY *= -1;
            }
        } else {
            shakeX = 0;
            shakeY = 0;
        }
        if (enterCount == 1) {
            warningReady = true;
        } else {
            handleTilt();
            if (paused) {
                holdTimer++;
            }
            // holdTimer grows only while paused is set, and after 20 such frames the scene
            // switches to 17.
            if (holdTimer > 20) {
                changeScene((byte) 17, true);
            }
            if (frameCount2 % 16 == 0) {
                Hero.energy--;
            }
            if (Hero.energy <= 0) {
                changeScene((byte) 19, true);
                Hero.energy = 0;
                Hero.stateFrame = 0;
                Hero.nextState = 12;
            }
            Hero.update();
            updateSprites();
            switch (stage) {
                case 1:
                    stage1Scene.update();
                    break;
                case 3:
                    mapScreen.step();
                    break;
                case 5:
                    countdownTimer.step();
                    break;
                case 7:
                    shopScreen.step();
                    break;
                case 9:
                    rankScreen.step();
                    break;
                case 11:
                    helpScreen.step();
                    break;
                case 13:
                    dialogScreen.step();
                    break;
                case 15:
                    menuScreen.step();
                    break;
                default:
                    break;
            }
            if (KeyState.keyState[5] == 1) {
                changeScene((byte) 16, true);
            }
            if (Hero.state == 12 && warningReady) {
                warningReady = false;
                soundPlayer.stopMusic();
                playSound(10);
            }
        }
        clampScroll();
        soundPlayer.playMusic(GameConfig.musicIds[9], -1);
    }

    private void updateTimeOver() {
        enterCount++;
        if (enterCount != 1) {
            Hero.update();
            playLevelMusic();
        }
    }

    private void updateFailed() {
        enterCount++;
        if (enterCount == 1) {
            soundPlayer.stopMusic();
            if (dialogMenu != null) {
                dialogMenu.setSequence(0);
            }
        } else if (dialogMenu.isFinished() || Hero.energy <= 0
                && (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1)) {
            if (Hero.maxLives > 0) {
                isPaused = false;
                changeScene((byte) 13, true);
            } else {
                level = 1;
                changeScene((byte) 32, true);
            }
        }
        RenderUtil.setIconIndices(0, -1);
    }

    private void updateGameOver() {
        int onAutoScrollBound = 0;
        enterCount++;
        soundPlayer.stopMusic();
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
        }
        RenderUtil.setIconIndices(onAutoScrollBound, -1);
        updateSlide();
        if (inputEnabled) {
            moveSelection(2);
            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                switch (this.selection) {
                    case 0:
                        playSound(5);
                        Hero.resetLives();
                        isPaused = false;
                        changeScene((byte) 13, true);
                        break;
                    case 1:
                        playSound(5);
                        changeScene((byte) 9, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateScoreScreen() {
        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        updateSlide();
        if (enterCount == 1) {
            if (scoreImage == null) {
                scoreImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("score").toString());
            }
            tallySoundReady = true;
            canAct = true;
            canRedraw = true;
            Hero.lives = Hero.goal;
        }
        if (inputEnabled) {
            if (tallySoundReady) {
                tallySoundReady = false;
                playSound(13);
            }
            if (Hero.lives > Hero.cursorX) {
                Hero.lives -= 100;
            }
            if (Hero.comboA < Hero.ammo) {
                Hero.comboA++;
            }
            if (Hero.lives == Hero.cursorX && Hero.comboA == Hero.ammo) {
                if (canRedraw) {
                    canRedraw = false;
                    playSound(13);
                }
                if (KeyState.keyState[4] != 1 && KeyState.keyState[6] != 1) {
                    if (KeyState.keyState[5] == 1) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("score", String.valueOf(Hero.depth));
                        map.put("score_str", String.valueOf(Hero.depth));
                        mobageClient.saveFinishDataAsync(MainActivity.instance, MainActivity.instance.getApplicationContext(), map, new MobageCallback(this));
                    }
                } else if (stage == 0 && GameConfig.scratchBuffer[4] == 0) {
                    GameConfig.scratchBuffer[4] = 1;
                    saveOptions();
                    changeScene((byte) 45, true);
                } else if (stage == 1 && GameConfig.recordBuffer[1] == 0) {
                    changeScene((byte) 35, true);
                    GameConfig.recordBuffer[1] = 1;
                } else if (stage == 7 && GameConfig.recordBuffer[2] == 0) {
                    changeScene((byte) 35, true);
                    GameConfig.recordBuffer[2] = 1;
                } else if (stage == 13 && GameConfig.recordBuffer[3] == 0) {
                    changeScene((byte) 35, true);
                    GameConfig.recordBuffer[3] = 1;
                } else {
                    checkStageEnd();
                }
            } else if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                if (canAct) {
                    canAct = false;
                    playSound(13);
                }
                Hero.lives = Hero.cursorX;
                Hero.comboA = Hero.ammo;
            }
        }
    }

    private void checkStageEnd() {
        advanceStage();
    }

    private void advanceStage() {
        if (stage == 15) {
            changeScene((byte) 37, true);
        } else {
            checkEnoughLeaf();
        }
    }

    private void updateUnlock() {
        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        if (enterCount == 1) {
            playSound(19);
            loadUnlockAnimation();
            unlockAnim.setLooping(false);
            switch (stage) {
                case 1:
                    GameConfig.recordBuffer[1] = 1;
                    unlockAnim.setFrame(1);
                    unlockAnim.setSequence(0);
                    break;
                case 7:
                    GameConfig.recordBuffer[2] = 1;
                    unlockAnim.setFrame(2);
                    unlockAnim.setSequence(0);
                    break;
                case 13:
                    GameConfig.recordBuffer[3] = 1;
                    unlockAnim.setFrame(3);
                    unlockAnim.setSequence(0);
                    break;
                default:
                    break;
            }
            saveSettings();
        } else if (unlockAnim.isFinished() && (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1)) {
            checkStageEnd();
        }
    }

    private void checkEnoughLeaf() {
        if (GameConfig.saveSlot[0] == 0) {
            System.out.println(" haveEnoughLeaf() " + getLeafState());

            if (getLeafState() == 2) {
                changeScene((byte) 36, true);
                GameConfig.saveSlot[0] = 1;
            } else {
                changeScene((byte) 11, true);
            }

        } else {
            changeScene((byte) 11, true);
        }
    }

    // 0 if any stage flag is 0, otherwise 1 if any is 1, otherwise 2; the last two flags are skipped.
    private int getLeafState() {

        for (int i = 0; i < GameConfig.flags.length - 2; i++) {
            if (GameConfig.flags[i] == 0) {
                return 0;
            }

        }
        for (int i = 0; i < GameConfig.flags.length - 2; i++) {
            if (GameConfig.flags[i] == 1) {
                return 1;
            }

        }
        return 2;

    }

    private void updateHiddenZoneUnlock() {
        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        if (enterCount == 1) {
            playSound(19);
            this.imgCb = null;
            this.bgPicture = null;
            if (this.imgAV != null) {
                this.imgAV.releaseImages();
            }
            this.unlockAnim = null;
            loadZones();

            loadUnlockAnimation();


            // unlockAnim is created by loadUnlockAnimation() above and must exist before these calls.
            // drawCharacterUnlock also draws it.
            this.unlockAnim.setFrame(4);

            this.unlockAnim.setSequence(0);
            this.unlockAnim.setLooping(false);
            saveSettings();
        } else if (this.unlockAnim != null && this.unlockAnim.isFinished()) {
            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                changeScene((byte) 11, true);
            }
        }
    }

    private void updateEndStory() {
        enterCount++;

        if (enterCount == 1) {

            releaseAll();
            this.animating = true;

            if (loadingIndicator == null) {
                loadStoryData();

            }



            animator = null;
            if (GameConfig.screenWidth == 128) {
                animator = new TypewriterText(GameText.storyChapters[GameText.storyChapters.length - 1], 20, 25, 90);

            } else if (GameConfig.screenWidth == 176) {
                animator = new TypewriterText(GameText.storyChapters[GameText.storyChapters.length - 1], 34, 80, 112);
            } else if (GameConfig.screenWidth == 208) {
                animator = new TypewriterText(GameText.storyChapters[GameText.storyChapters.length - 1], 44, 80, 132);
            } else if (GameConfig.screenWidth == 240) {
                animator = new TypewriterText(GameText.storyChapters[GameText.storyChapters.length - 1], 54, 108, 132);
            } else if (GameConfig.screenWidth == 320) {
                animator = new TypewriterText(GameText.storyChapters[GameText.storyChapters.length - 1], 54, 84, 204);
            } else if (GameConfig.screenWidth == 360) {
                animator = new TypewriterText(GameText.storyChapters[GameText.storyChapters.length - 1], 66, 216, 218);
            }
            animator.setLineSpacing(22);
            animator.setTickDelay(2);

            releaseImages();

            if (bottomSprite == null) {
                bottomSprite = RenderUtil.loadImage(GameConfig.resourcePath + "p11");
            }
            if (bgPicture == null) {
                bgPicture = RenderUtil.loadImage(GameConfig.resourcePath + "p13");
            }

            if (bottomSprite == null) {
                bottomSprite = RenderUtil.loadImage(GameConfig.resourcePath + "p11");
            }
            if (bgPicture == null) {
                bgPicture = RenderUtil.loadImage(GameConfig.resourcePath + "p13");
            }

            if (imgCb == null && GameConfig.screenWidth != 128) {
                imgCb = RenderUtil.loadImage(GameConfig.resourcePath + "p12");
            }


            leftMargin = -360;


            RenderUtil.resetScroll();
        } else {

            RenderUtil.setIconIndices(0, 2);
            leftMargin++;

            if (leftMargin > 170) {
                leftMargin = -550;
            }


            if (KeyState.keyState[5] == 1) {
                checkEnoughLeaf();
            }


            if (loadingIndicator != null && loadingIndicator.getFrame() == 0 && loadingIndicator.getSequence() == 0) {
                if (loadingIndicator.isFinished()) {
                    loadingIndicator.setSequence(1);
                    loadingIndicator.setLooping(true);
                }
            }

            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                if (animator.advance()) {
                    checkEnoughLeaf();
                } else if (animating && animator.pageIndex == 3) {
                    animating = false;
                    if (loadingIndicator != null) {
                        loadingIndicator.setFrame(1);
                        loadingIndicator.setSequence(0);
                        loadingIndicator.setLooping(false);
                    }

                }
            }


        }
        if (GameConfig.musicIds[10] == -1) {
            soundPlayer.playMusic(GameConfig.musicIds[13], -1);
        } else {
            soundPlayer.playMusic(GameConfig.musicIds[10], -1);
        }

    }

    private void updateRankRequest() {
        enterCount++;
    }

    private void onTickA() {
    }

    private void onTickB() {
    }

    private void onTickC() {
    }

    private void onTickD() {
    }

    // Slides the screen content in from the right; inputEnabled is set once it has arrived.
    private void updateSlide() {
        // This depends on the caller incrementing enterCount first. Frame 1 only resets the
        // offset to the full screen width, and movement starts on frame 2.
        if (enterCount == 1) {
            inputEnabled = false;
            indexBn = GameConfig.screenWidth;
        }


        if (enterCount > 1) {

            indexBn -= indexBn / 3;
            if (indexBn <= 5) {
                indexBn -= 3;
            }
            if (indexBn <= 0) {
                inputEnabled = true;
                indexBn = 0;
            }

        }
    }

    // Keeps the camera within the map and derives the tile map's vertical offset from it.
    private void clampScroll() {
        // frameCount is only ever lowered here, to keep Hero.screenY at least 41% of the screen
        // height below it, and it never goes below 0. Example: screenHeight 320 gives a margin of
        // 131, so screenY 500 caps frameCount at 369.
        if (Hero.spriteY < GameConfig.screenHeight * 41 / 100) {
            if (frameCount > (Hero.screenY - GameConfig.screenHeight * 41 / 100)) {
                frameCount = (Hero.screenY - GameConfig.screenHeight * 41 / 100);
                if (frameCount < 0) {
                    frameCount = 0;
                }
            }
        }
        // pixelHeight cancels out apart from integer rounding, so this is about (frameCount -
        // screenHeight) / 2. Example: frameCount 400, screenHeight 320 and pixelHeight 1000 give -600
        // + 640 = 40. With the clamp below, offsetY stays 0 while frameCount is at most screenHeight.
        TileMap.offsetY = frameCount - TileMap.pixelHeight + (TileMap.pixelHeight * 2 - GameConfig.screenHeight - frameCount) / 2;

        if (TileMap.offsetY < 0) {
            TileMap.offsetY = 0;
        }
    }

    private void updateBrowserConfirm() {
        enterCount++;
        if (enterCount == 1) {
            selection = 1;
            lastSelection = selection;
        }
        RenderUtil.setIconIndices(0, 3);
        updateSlide();

        if (inputEnabled) {
            moveSelection(2);
            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                switch (selection) {
                    case 0:
                        leaveRequested = true;
                        finished = true;
                        break;
                    case 1:
                        changeScene((byte) 9, true);
                        break;
                }
            }
            if (KeyState.keyState[5] == 1) {
                changeScene((byte) 9, true);
            }

        }
        soundPlayer.stopMusic();

    }

    private void paintBanner(Graphics graphics) {

        if (this.flagBl) {
            switch (stage) {
                case 3:
                case 15:
                    RenderUtil.drawBorder(graphics, GameConfig.screenWidth, 50, 16417601, 16567140);
                    break;
                case 5:
                    RenderUtil.drawBorder(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 16417601, 16567140);
                    break;
                case 7:
                    RenderUtil.drawBorder(graphics, GameConfig.screenWidth, GameConfig.screenHeight / 2, 16417601, 16567140);
                    break;
                case 9:
                    RenderUtil.drawBorder(graphics, 60, 0, 16417601, 16567140);
                    break;
                case 11:
                    RenderUtil.drawBorder(graphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                    break;
            }
        }



        if (shaking) {
            if (stage == 5 || stage == 7 || stage == 11 || stage == 3 || stage == 9 || stage == 15) {
                // frameCount2 % 4 < 2 switches between the two flash values every two frames.
                if (frameCount2 % 4 < 2) {
                    RenderUtil.fillBackground(graphics, 0);
                } else {
                    RenderUtil.fillBackground(graphics, 16711680);
                }
            }
        }



    }

    private void updateInterrupt() {

        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        if (enterCount == 1) {
            soundPlayer.stopMusic();
        } else {
            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                changeScene(keyLeft, false);
                // For scene 15, enterCount is forced to 2, so the next step that increments it
                // never sees 1 and its frame-1 branch is not entered.
                if (keyLeft == 15) {
                    enterCount = 2;
                }
            }
        }
        soundPlayer.stopMusic();

    }

    private void paintTimeBanner(Graphics graphics) {
        if (this.flagBl) {
            switch (stage) {
                case 1:
                    RenderUtil.drawBorder(graphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                    break;
                case 13:
                    RenderUtil.drawBorder(graphics, 60, 0, 16417601, 16567140);
                    break;
            }
        }
        if (shaking) {
            if (stage == 1 || stage == 13) {
                if (frameCount2 % 4 < 2) {
                    RenderUtil.fillBackground(graphics, 0);
                } else {
                    RenderUtil.fillBackground(graphics, 16711680);
                }
            }
        }
    }

    private void updateCharSelect() {
        enterCount++;
        if (enterCount == 1) {
            selection = 0;
            lastSelection = selection;

            if (this.characterSheet == null) {
                this.characterSheet = RenderUtil.loadImage(GameConfig.resourcePath + "p3");
            }
            if (this.animPlayer == null) {
                loadOpenAnimation();
            }

            this.animPlayer.setFrame(2);
            this.animPlayer.setLooping(false);
            this.animPlayer.setStep(12);
        }
        RenderUtil.setIconIndices(0, 3);

        updateSlide();


        if (inputEnabled) {
            if (KeyState.keyState[0] == 1) {
                for (int i = selection - 1; i >= 0; i--) {
                    if (GameConfig.recordBuffer[i] == 1) {
                        lastSelection = selection = (byte) i;
                        playSound(4);
                        break;
                    }
                }
            }

            if (KeyState.keyState[1] == 1) {
                for (int i = selection + 1; i < GameConfig.recordBuffer.length; i++) {
                    if (i < GameConfig.recordBuffer.length && GameConfig.recordBuffer[i] == 1) {
                        lastSelection = selection = (byte) i;
                        playSound(4);
                        break;
                    }
                }
            }


            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

                playSound(5);
                Hero.spriteSheet = null;
                Hero.spriteSheet = RenderUtil.loadImage(GameConfig.resourcePath + "c" + selection);

                Hero.formType = selection;

                stage = 0;

                changeScene((byte) 11, true);
            }
            if (KeyState.keyState[5] == 1) {
                changeScene((byte) 9, true);

            }

        }
        soundPlayer.playMusic(GameConfig.musicIds[13], -1);
    }

    private void paintTimeUp(Graphics graphics) {
        drawWorld(graphics);
        RenderUtil.drawImageText(bannerSprite, GameText.statusMessages,
                graphics, "\u65f6\u95f4\u5230!", (GameConfig.screenWidth >> 1) + 10, GameConfig.screenHeight >> 1, 25, 25, 11, 0, 17, 0);
    }

    private void stepStageSelect() {
        enterCount++;


        RenderUtil.setIconIndices(0, 3);
        if (enterCount == 1) {
            this.characterSheet = null;
            if (this.imgAV != null) {
                this.imgAV.releaseImages();
                this.imgAV = null;

            }
            this.unlockAnim = null;

            if (this.backgroundWidget != null) {
                this.backgroundWidget.releaseImages();
                this.backgroundWidget = null;
            }


            loadingIndicator = null;

            resetPending();
            releaseAll();
            Hero.noChannel = -1;

            disposeScreens();
            this.bannerImage2 = null;
            this.footerImage = null;
            this.backgroundImage3 = null;

            loadZones();


            this.selection = this.lastSelection = 0;
            if (keyLeft == 21
                    || keyLeft == 35
                    || keyLeft == 36
                    || keyLeft == 45
                    || keyLeft == 56
                    || keyLeft == 84
                    || keyLeft == 85
                    ) {
                for (int j = stage + 1; j < GameConfig.flags.length; j++) {
                    if (GameConfig.flags[j] != -1) {
                        if (GameConfig.flags[j] >= 1) {
                            this.selection = this.lastSelection = (byte) j;
                            break;
                        }
                    }
                }
            }
            RenderUtil.collectGarbage(9);

        } else {
            if (KeyState.keyState[0] == 1) {

                for (int i = selection - 2; i >= 0; i -= 2) {
                    if (selection - 2 >= 0) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                lastSelection = selection = (byte) i;
                                playSound(4);
                                break;
                            }
                        }
                    }
                }
            }

            if (KeyState.keyState[1] == 1) {
                for (int i = selection + 2; i < GameConfig.flags.length; i = i + 2) {

                    if (selection + 2 < GameConfig.flags.length) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                lastSelection = selection = (byte) i;
                                playSound(4);
                                break;
                            }

                        }
                    }

                }
            }
            if (KeyState.keyState[2] == 1) {
                for (int i = selection - 1; i >= 0; i--) {
                    if (selection - 1 >= 0) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                lastSelection = selection = (byte) i;
                                playSound(4);
                                break;
                            }

                        }
                    }

                }
            }
            if (KeyState.keyState[3] == 1) {
                for (int i = selection + 1; i < GameConfig.flags.length; i++) {
                    if (selection + 1 < GameConfig.flags.length) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                lastSelection = selection = (byte) i;
                                playSound(4);
                                break;
                            }

                        }
                    }

                }
            }

            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                stage = selection;
                playSound(5);
                if (getLeafState() == 1 && stage == GameConfig.flags.length - 2) {
                    changeScene((byte) 46, true);
                } else {
                    if (stage % 2 == 0) {
                        changeScene((byte) 12, true);
                    } else {
                        isPaused = false;
                        changeScene((byte) 13, true);
                    }
                }

            }
            if (KeyState.keyState[5] == 1) {
                changeScene((byte) 10, true);
            }

        }

        soundPlayer.playMusic(GameConfig.musicIds[13], -1);
    }

    private void drawFailed(Graphics graphics) {
        drawWorld(graphics);

        if (Hero.energy <= 0) {
            RenderUtil.drawImageText(bannerSprite, GameText.statusMessages, graphics, "\u65f6\u95f4\u5230!", (GameConfig.screenWidth >> 1) + 10, GameConfig.screenHeight >> 1, 25, 25, 11, 0, 17, 0);
        } else {
            graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            dialogMenu.draw(graphics, 0, 0);
            dialogMenu.advance();
        }
        RenderUtil.drawSoftKeys(graphics, 0);



    }

    private void updateStory() {
        this.enterCount++;
        if (this.enterCount == 1) {
            this.flagAS = true;
            if (this.animAR == null) {
                loadStoryAnimation();
            }
            this.animator = null;
            if (GameConfig.screenWidth == 128) {
                this.animator = new TypewriterText(GameText.storyChapters[stage / 2], 20, 25, 90);
            } else if (GameConfig.screenWidth == 176) {
                this.animator = new TypewriterText(GameText.storyChapters[stage / 2], 34, 65, 112);
            } else if (GameConfig.screenWidth == 208) {
                this.animator = new TypewriterText(GameText.storyChapters[stage / 2], 44, 80, 132);
            } else if (GameConfig.screenWidth == 240) {
                this.animator = new TypewriterText(GameText.storyChapters[stage / 2], 54, 108, 132);
            } else if (GameConfig.screenWidth == 320) {
                this.animator = new TypewriterText(GameText.storyChapters[stage / 2], 54, 84, 204);
            } else if (GameConfig.screenWidth == 360) {
                this.animator = new TypewriterText(GameText.storyChapters[stage / 2], 66, 216, 218);
            }

            this.animator.setLineSpacing(22);
            this.animator.setTickDelay(2);

            releaseImages();
            if (this.bottomSprite == null) {
                this.bottomSprite = RenderUtil.loadImage(GameConfig.resourcePath + "p11");
            }
            if (this.bgPicture == null) {
                this.bgPicture = RenderUtil.loadImage(GameConfig.resourcePath + "p13");
            }
            if (this.imgCb == null && GameConfig.screenWidth != 128) {
                this.imgCb = RenderUtil.loadImage(GameConfig.resourcePath + "p12");
            }


            leftMargin = -360;

            RenderUtil.resetScroll();
        } else {
            RenderUtil.setIconIndices(0, 2);
            leftMargin++;

            if (leftMargin > 170) {
                leftMargin = -550;
            }



            if (KeyState.keyState[5] == 1) {
                isPaused = false;
                changeScene((byte) 13, true);
            }

            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {

                if (animator.advance()) {
                    isPaused = false;
                    changeScene((byte) 13, true);

                } else if (this.flagAS && this.animator.pageIndex == 2) {
                    flagAS = false;
                    if (animAR != null) {
                        this.animAR.setFrame(1);
                        this.animAR.setSequence(0);
                    }
                }
            }
        }
        soundPlayer.playMusic(GameConfig.musicIds[14], -1);
    }

    private void paintGameOver(Graphics graphics) {
        drawWorld(graphics);
        int x = 0;
        int yList = 0;
        int[] y = new int[2];
        if (GameConfig.screenWidth == 128) {
            x = 120;
            yList = 128;
            this.drawFrame(graphics, x, yList);
            y[0] = 34;
            y[1] = 58;
        } else if (GameConfig.screenWidth == 176) {
            x = 160;
            yList = 120;
            this.drawFrame(graphics, x, yList);
        } else if (GameConfig.screenWidth == 208) {
            x = 180;
            yList = 180;
            this.drawFrame(graphics, x, yList);
            y[0] = 51;
            y[1] = 90;
        } else if (GameConfig.screenWidth == 240) {
            x = 220;
            yList = 160;
            this.drawFrame(graphics, x, yList);
            y[0] = 90;
            y[1] = 144;
        } else if (GameConfig.screenWidth == 320) {
            x = 260;
            yList = 140;
            this.drawFrame(graphics, x, yList);
            y[0] = 63;
            y[1] = 115;
        } else if (GameConfig.screenWidth == 360) {
            x = 320;
            yList = 430;
            this.drawFrame(graphics, x, yList);
            y[0] = 125;
            y[1] = 282;
        }
        this.drawCenteredText(graphics, "\u6e38\u620f\u7ed3\u675f", y[0]);
        String[] menuItems = new String[]{"\u91cd\u65b0\u6311\u6218", "\u56de\u4e3b\u83dc\u5355"};
        int[] itemY = new int[3];

        this.drawMenuItems(graphics, menuItems, y[1], itemY);
        RenderUtil.drawSoftKeys(graphics, 0);
    }

    private void stepBeginStage() {
        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        if (enterCount == 1) {
            releaseImages();


            if (this.storyBank != null) {
                this.storyBank.releaseImages();
                this.storyBank = null;
            }

            this.animAR = null;


            this.bottomSprite = null;
            this.imgCb = null;
            this.bgPicture = null;


            disposeScreens();

            initLevel(stage);
            if (stage == 5) {
                this.countdownTimer = new Boss2(80);
            }
            if (GameConfig.useSoundPool) {
                soundPlayer.stopMusic();
                soundPlayer.playEffect(21);
            } else {
                soundPlayer.playMusic(GameConfig.musicIds[12], 1);
            }


        } else {
            Hero.update();


            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                changeScene((byte) 14, true);
            }
        }
        clampScroll();
    }

    private void paintScoreBoard(Graphics graphics) {
        drawWorld(graphics);

        int x = 0;
        int xList = 0;
        int[] y = new int[3];

        int ry1 = 0;
        int rx = 0;
        int rx2 = 0;
        int rowOffset = 0;

        if (GameConfig.screenWidth == 128) {
            x = 128;
            xList = GameConfig.screenHeight;
            this.drawFrame(graphics, x, xList);
            y[0] = 5;
            y[1] = -50;
            y[2] = -50;
            ry1 = 18;
            rx = 30;
            rx2 = 115;
            rowOffset = 17;
        } else if (GameConfig.screenWidth == 176) {
            x = 160;
            xList = 204;
            this.drawFrame(graphics, x, xList);
            ry1 = 21;
        } else if (GameConfig.screenWidth == 208) {
            x = 180;
            xList = 204;
            this.drawFrame(graphics, x, xList);
            y[0] = 8;
            y[1] = 30;
            y[2] = 48;
            ry1 = 21;
            rx = 92;
            rx2 = 145;
            rowOffset = 38;
        } else if (GameConfig.screenWidth == 240) {
            x = 220;
            xList = 260;
            this.drawFrame(graphics, x, xList);
            y[0] = 40;
            y[1] = 76;
            y[2] = 98;
            ry1 = 28;
            rx = 128;
            rx2 = 196;
            rowOffset = 50;
        } else if (GameConfig.screenWidth == 320) {
            x = 260;
            xList = 240;
            this.drawFrame(graphics, x, xList);
            y[0] = 13;
            y[1] = 47;
            y[2] = 65;
            ry1 = 25;
            rx = 90;
            rx2 = 252;
            rowOffset = 67;
        } else if (GameConfig.screenWidth == 360) {
            x = 320;
            xList = 430;
            this.drawFrame(graphics, x, xList);
            y[0] = 122;
            y[1] = 191;
            y[2] = 233;
            ry1 = 32;
            rx = 289;
            rx2 = 280;
            rowOffset = 89;
        }
        this.drawCenteredText(graphics, "\u5206\u6570\u7edf\u8ba1", y[0]);

        RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, GameText.mapNames[stage / 2], this.indexBn + (GameConfig.screenWidth >> 1), y[1], 20, 20, 9, 0, 17, 0);
        String t = "";
        if (stage % 2 == 1) {
            t = "\u4e0b\u7bc7";
        } else {
            t = "\u4e0a\u7bc7";
        }
        RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, t, this.indexBn + (GameConfig.screenWidth >> 1), y[2], 20, 20, 9, 0, 17, 0);

        RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, "\u5206\u6570", rowOffset + this.indexBn, rx, 20, 20, 9, 0, 20, 0);

        // Numbers are right-aligned at rx2, 11 pixels per digit.
        int length = ("" + Hero.kills).length();
        RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, "" + Hero.kills, this.indexBn + (rx2 - length * 11), rx, 11, digitFont.getHeight(), 11, 0, 20, 0);
        RenderUtil.drawImageClipped(graphics, spriteCache[7], rowOffset + indexBn, rx + ry1, 0, 0, spriteCache[7].getWidth(), spriteCache[7].getHeight() / 4);
        RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, "" + (int) Hero.comboA, this.indexBn + (spriteCache[7].getWidth() + rowOffset + 4), rx + ry1 + 3, 11, digitFont.getHeight(), 11, 0, 20, 0);
        int comboDigits = ("" + (int) Hero.comboA).length() + 2;
        RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, Hero.comboA + "00", this.indexBn + (rx2 - comboDigits * 11), rx + ry1 + 3, 11, digitFont.getHeight(), 11, 0, 20, 0);
        RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, "\u65f6\u95f4", rowOffset + this.indexBn, rx + ry1 * 2, 20, 20, 9, 0, 20, 0);
        int length1 = String.valueOf(Hero.lives).length();
        RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, "" + Hero.lives, this.indexBn + (rx2 - length1 * 11), rx + ry1 * 2, 11, digitFont.getHeight(), 11, 0, 20, 0);
        // The last two rows show only when lives are at cursorX and comboA equals ammo.
        if (Hero.lives == Hero.cursorX && Hero.comboA == Hero.ammo) {
            RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, "\u603b\u5206", rowOffset + this.indexBn, rx + ry1 * 3, 20, 20, 9, 0, 20, 0);
            int length2 = ("" + Hero.hitTimer).length();
            RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, "" + Hero.hitTimer, this.indexBn + (rx2 - length2 * 11), rx + ry1 * 3, 11, digitFont.getHeight(), 11, 0, 20, 0);
            RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, "\u7d2f\u8ba1", rowOffset + this.indexBn, rx + ry1 * 4, 20, 20, 9, 0, 20, 0);
            int length3 = ("" + Hero.depth).length();
            RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, "" + Hero.depth, this.indexBn + (rx2 - length3 * 11), rx + ry1 * 4, 11, digitFont.getHeight(), 11, 0, 20, 0);
        }
        RenderUtil.drawSoftKeys(graphics, 0);
        if (scoreImage != null) {
            graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.drawImage(scoreImage, GameConfig.screenWidth, GameConfig.screenHeight, 40);
        }

    }

    private void stepPlay() {
        enterCount++;

        keyRight = 14;
        if (enterCount == 1) {
            warningReady = true;

            sceneA = null;
            endMarker = null;
            sceneA = findSpriteById(-4);
            endMarker = findSpriteById(-5);
            Hero.nextState = 1;
            Hero.energy = Hero.startEnergy;

        } else {
            handleTilt();
            if (KeyState.keyState[5] == 1) {
                changeScene((byte) 16, true);
            }
            if (stage == 0) {
                if (Hero.noChannel == -1) {
                    if (enterCount == 2) {
                        if (GameConfig.scratchBuffer[0] == 0) {
                            changeScene((byte) 40, true);
                        }
                    }
                }
            }
            // The time limit counts down once every 16 frames.
            if (frameCount2 % 16 == 0) {
                // Example: a startEnergy of 60 lasts 960 frames.
                Hero.energy--;
            }
            // energy is clamped to 0 after the scene change, so further decrements in the same
            // scene cannot push the shown time negative.
            if (Hero.energy <= 0) {
                changeScene((byte) 19, true);
                Hero.energy = 0;
                Hero.stateFrame = 0;
                Hero.nextState = 12;
            }
            // Keys 7, 12 and 13 are only read while debug is set.
            if (GameConfig.debug) {

                if (KeyState.keyState[7] == 1) {
                    changeScene((byte) 17, true);
                }
                if (KeyState.keyState[12] == 1) {
                    Hero.ammo += 100;
                }

                if (KeyState.keyState[13] == 1) {
                    Hero.maxLives++;
                }
            }
            if (stage == 5) {
                if (this.countdownTimer != null) {
                    this.countdownTimer.step();
                }
            }

            Hero.update();
            updateSprites();

            if (nextScene == 40 || nextScene == 41 || nextScene == 42 || nextScene == 44) {
                return;
            }
            if (endMarker != null && Hero.posY < endMarker.posY && currentScene != 18) {
                changeScene((byte) 15, true);
            }

            if (sceneA != null && Hero.posY < sceneA.posY && endMarker != null
                    && Hero.posY > endMarker.posY && Hero.isAlive) {
                Hero.isAlive = false;
                Hero.nextState = 13;
            }
        }
        clampScroll();
        playLevelMusic();
    }

    private void drawCharacterUnlock(Graphics graphics) {
        paintScoreBoard(graphics);

        graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        int yy = 0;
        if (GameConfig.screenWidth == 240) {
            yy = 175;
        } else if (GameConfig.screenWidth == 320) {
            yy = 175;
        } else if (GameConfig.screenWidth == 360) {
            yy = 310;
        }
        unlockAnim.draw(graphics, GameConfig.screenWidth >> 1, yy);
        unlockAnim.advance();
    }

	private void playLevelMusic()
	{
		// Hero state 12 restarts the music only once, through warningReady. Every other frame
		// leaves the current track alone.
		if (Hero.state == 12)
		{
			if (warningReady)
			{
				warningReady = false;
				soundPlayer.stopMusic();
				playSound(10);
			}
		}
		else
		{
			if (Hero.effectTimer > 0 && GameConfig.musicIds[20] != -1)
			{
				soundPlayer.playMusic(GameConfig.musicIds[20], -1);
			}
			else
			{
				switch (stage)
				{
				case 0:
				case 1:
					soundPlayer.playMusic(GameConfig.musicIds[0], -1);
					break;
				case 2:
				case 3:
					soundPlayer.playMusic(GameConfig.musicIds[1], -1);
					break;
				case 4:
				case 5:
					soundPlayer.playMusic(GameConfig.musicIds[2], -1);
					break;
				case 6:
				case 7:
					soundPlayer.playMusic(GameConfig.musicIds[3], -1);
					break;
				case 8:
				case 9:
					soundPlayer.playMusic(GameConfig.musicIds[4], -1);
					break;
				case 10:
				case 11:
					soundPlayer.playMusic(GameConfig.musicIds[5], -1);
					break;
				case 12:
				case 13:
					soundPlayer.playMusic(GameConfig.musicIds[6], -1);
					break;
				case 14:
				case 15:
					soundPlayer.playMusic(GameConfig.musicIds[7], -1);
					break;
				default: break;
				}
			}
		}
	}
	private void drawHiddenZoneUnlock(Graphics graphics)
	{
		this.paintZoneSelect(graphics);
		graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		int bottomY = GameConfig.screenWidth == 240 ? 175 : GameConfig.screenWidth == 320 ? 175 : GameConfig.screenWidth == 360 ? 310 : 0;
		this.unlockAnim.draw(graphics, GameConfig.screenWidth >> 1, bottomY);
		this.unlockAnim.advance();
	}
	private void updateReachTop()
	{
		enterCount++;
		if (enterCount == 1)
		{
			RenderUtil.collectGarbage(10);
			if (GameCanvas.stage % 2 == 0)
			{
				if (GameConfig.useSoundPool)
				{
					soundPlayer.stopMusic();
					soundPlayer.playEffect(20);
				}
				else
				{
					soundPlayer.playMusic(GameConfig.musicIds[11], 1);
				}
			}
			else
			{
				soundPlayer.playMusic(GameConfig.musicIds[8], 1);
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
				if (enterCount == 22)
				{
					releaseSprites();
				}
				if (enterCount == 23)
				{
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
		this.clampScroll();
	}
	private void drawEndStory(Graphics graphics)
	{
		this.drawScene2(graphics);
		RenderUtil.drawSoftKeys(graphics, 0);
	}
	private void releaseSprites()
	{
		buttonImage2 = null;
		cursorImage = null;
		bgSprite = null;
		spriteCache[4] = null; spriteCache[5] = null; spriteCache[6] = null; spriteCache[8] = null;
		spriteCache[9] = null; spriteCache[11] = null; spriteCache[12] = null; spriteCache[13] = null;
		spriteCache[15] = null;
		RenderUtil.collectGarbage(11);
	}
	private void drawScene2(Graphics graphics)
	{
		RenderUtil.fillBackground(graphics, 0);
		int[][] points = new int[][]{{62, 150}, {223, 106}, {308, 137}, {423, 123}};
		if (GameConfig.screenWidth == 360)
		{
			points[0][0] = 94; points[0][1] = 255; points[1][0] = 333; points[1][1] = 180; points[2][0] = 460; points[2][1] = 232; points[3][0] = 630; points[3][1] = 210;
		}
		RenderUtil.drawImage(graphics, this.bgPicture, 0, 0);
		graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		graphics.drawImage(this.bottomSprite, this.leftMargin + points[0][0], points[0][1], 20);
		graphics.drawImage(this.bottomSprite, this.leftMargin + points[1][0], points[1][1], 20);
		graphics.drawImage(this.bottomSprite, this.leftMargin + points[2][0], points[2][1], 20);
		graphics.drawImage(this.bottomSprite, this.leftMargin + points[3][0], points[3][1], 20);
		if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 360)
		{
			loadingIndicator.draw(graphics, 0, 0);
		}
		loadingIndicator.advance();
		this.animator.draw(graphics);
		RenderUtil.drawImage(graphics, this.imgCb, 0, 0);
	}
	private void disposeScreens()
	{
		if (this.stage1Scene != null)
		{
			this.stage1Scene.release(); this.stage1Scene = null;
		}
		if (this.mapScreen != null)
		{
			this.mapScreen.release(); this.mapScreen = null;
		}
		if (this.countdownTimer != null)
		{
			this.countdownTimer.release(); this.countdownTimer = null;
		}
		if (this.shopScreen != null)
		{
			this.shopScreen.release(); this.shopScreen = null;
		}
		if (this.rankScreen != null)
		{
			this.rankScreen.release(); this.rankScreen = null;
		}
		if (this.helpScreen != null)
		{
			this.helpScreen.release(); this.helpScreen = null;
		}
		if (this.dialogScreen != null)
		{
			this.dialogScreen.release(); this.dialogScreen = null;
		}
		if (this.menuScreen != null)
		{
			this.menuScreen.release(); this.menuScreen = null;
		}
	}
	private void drawWorld(Graphics graphics)
	{
		RenderUtil.fillBackground(graphics, 0);
		this.drawScrollingTiles(graphics);
		if (GameCanvas.stage == 5)
		{
			if (this.countdownTimer != null)
			{
				this.countdownTimer.paint(graphics);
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
	private void updateTip0()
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
			if (GameConfig.scratchBuffer[0] == 0)
			{
				GameConfig.scratchBuffer[0] = 1;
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
	private void drawSkyline(Graphics graphics)
	{
		graphics.setClipReplace(-100, 0, GameConfig.screenWidth + 200, GameConfig.screenHeight);
		graphics.setColor(0);
		graphics.fillRect(-this.getOffsetX(), 0, this.getOffsetX(), GameConfig.screenHeight);
		graphics.fillRect(GameConfig.screenWidth, 0, this.getOffsetX(), GameConfig.screenHeight);
	}
	private void updateTip1()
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
			if (GameConfig.scratchBuffer[1] == 0)
			{
				GameConfig.scratchBuffer[1] = 1;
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
			RenderUtil.drawImageClipped(graphics, spriteCache[7], 4, 2, 0, 0, spriteCache[7].getWidth(), spriteCache[7].getHeight() / 4);
		}
		int textY;
		int textX;
		if (GameConfig.screenWidth == 128)
		{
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
		RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, "" + (int)Hero.ammo, textX, textY, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateTip2()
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
			if (GameConfig.scratchBuffer[2] == 0)
			{
				GameConfig.scratchBuffer[2] = 1;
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
		if (Hero.formType == 3)
		{
			if (backgroundImage != null && spriteCache[7] != null)
			{
				RenderUtil.drawImage(graphics, backgroundImage, 2, spriteCache[7].getHeight() / 4 + 2);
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
		RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, "" + livesShown, livesX, livesY, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateTip3()
	{
		enterCount++;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
			this.loadBigAnimation();
		}
		if (this.bigAnim.getStep() == 10)
		{
			changeScene((byte)14, false);
		}
	}
	private void drawTimer(Graphics graphics)
	{
		String seconds = "" + Hero.energy % 60;
		String secondsPadded = seconds.length() == 1 ? "0" + seconds : seconds;
		String timeText = "" + Hero.energy / 60 + ":" + secondsPadded;
		int length = timeText.length();
		RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, timeText, GameConfig.screenWidth - length * 11, 2, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateTip4()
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
			if (GameConfig.scratchBuffer[3] == 0)
			{
				GameConfig.scratchBuffer[3] = 1;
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
		RenderUtil.drawImageText(digitFont, GameText.digitChars, graphics, killsText, GameConfig.screenWidth - length * 11, 22, 11, digitFont.getHeight(), 11, 0, 20, 0);
	}
	private void updateTip5()
	{
		enterCount++;
		this.updateSlide();
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		else
		{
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
			int fillShift = (TileMap.pixelHeight - GameConfig.screenHeight - TileMap.offsetY) * barHeight / (TileMap.pixelHeight - GameConfig.screenHeight);
			RenderUtil.drawImageClipped(graphics, depthGauge, barX, barY, 0, 0, 12, barHeight);
			RenderUtil.drawImageClipped(graphics, depthGauge, barX + 4, barY, 13, 0, 4, barHeight);
			RenderUtil.drawImageClipped(graphics, depthGauge, barX, barY, 0, 0, 12, barHeight - fillShift);
			RenderUtil.drawImage(graphics, depthMarker, barX - depthMarker.getWidth(), barY + barHeight - fillShift - depthMarker.getHeight() / 2 - 3);
		}
		else
		{
			int barX = GameConfig.screenWidth - 8;
			int barY = GameConfig.screenHeight >> 2;
			int barLength = GameConfig.screenHeight >> 1;
			graphics.setClipReplace(barX, barY, 4, barLength + 1);
			graphics.setColor(16711680);
			graphics.fillRect(barX + 1, barY, 2, barLength);
			int fillLength = (TileMap.pixelHeight - GameConfig.screenHeight - TileMap.offsetY) * barLength / (TileMap.pixelHeight - GameConfig.screenHeight);
			graphics.setColor(16776960);
			graphics.fillRect(barX + 1, barY + barLength - fillLength, 2, fillLength);
			graphics.setColor(0);
			graphics.drawRect(barX, barY, 3, barLength);
			graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			RenderUtil.drawArrow(graphics, GameConfig.screenWidth - 14, barY + barLength - fillLength, 0, 3, 6);
			RenderUtil.drawArrow(graphics, GameConfig.screenWidth - 15, barY + barLength - fillLength, 16737843, 3, 4);
		}
	}
	private void updateTip6()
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
		if (scrollOffset > 420 - GameConfig.screenHeight)
		{
			scrollOffset = 420 - GameConfig.screenHeight;
		}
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
			RenderUtil.drawFlakes(graphics, 2, this.leafImages);
			break;
		case 6: case 7:
			this.drawParticles(graphics, GameConfig.screenHeight - 420 + scrollOffset);
			break;
		case 10: case 11:
			if (this.decorSprite != null)
			{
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
	private void updateTip7()
	{
		enterCount++;
		this.indexBn = 0;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
		}
		soundPlayer.stopMusic();
	}
	private void drawTextBanner(Graphics graphics)
	{
		if (Hero.noneId >= 0)
		{
			if (Hero.noneId % 4 < 2)
			{
				RenderUtil.drawImageText(bannerSprite, GameText.statusMessages, graphics, GameCanvas.labels[0] + GameCanvas.labels[1], GameConfig.screenWidth / 2, GameConfig.screenHeight / 10, 25, 25, 11, 0, 17, 0);
			}
		}
		else
		{
			GameCanvas.labels[0] = ""; GameCanvas.labels[1] = "";
		}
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
		if (healthBar1 != null)
		{
			if (Hero.effectTimer > 0)
			{
				int d = healthBar1.getWidth();
				RenderUtil.drawImageClipped(graphics, healthBar1, (GameConfig.screenWidth - d) / 2, 10, 0, 0, d, 14);
				if (Hero.effectTimer < 32)
				{
					if (Hero.effectTimer % 4 < 2)
					{
						RenderUtil.drawImageClipped(graphics, healthBar1, (GameConfig.screenWidth - d) / 2, 10, 0, 25, d, 14);
					}
				}
				RenderUtil.drawImageClipped(graphics, healthBar1, (GameConfig.screenWidth - d) / 2, 15, 0, 15, Hero.effectTimer * d / 160, 5);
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
		int shift = this.indexBn;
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
			graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			graphics.setColor(15394766);
			graphics.fillRect(42, 15, 236, 218);
		}
		else if (GameConfig.screenWidth == 360)
		{
			this.drawFrame(graphics, 320, 430);
		}
		RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, "QQ社区", 0, GameConfig.screenHeight - 20, 20, 20, 9, 0, 20, 1);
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
		int shift = this.indexBn;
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
	private void drawUploadScore(Graphics graphics)
	{
		;
	}
	private void updateCollect()
	{
		enterCount++;
		RenderUtil.setIconIndices(0, -1);
		this.indexBn = 0;
		if (enterCount == 1)
		{
			RenderUtil.resetScroll();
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

	private void drawParticles(Graphics g, int baseY) {
		for (int i = 0; i < randX.length; i++) {
			if (RenderUtil.randomInt(0, 99) == 0)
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
			RenderUtil.drawImageClipped(g, sparkleImage, randX[i], randY[i] + baseY,
					randZ[i] * sparkleImage.getWidth() / 3, 0,
					sparkleImage.getWidth() / 3, sparkleImage.getHeight());
		}
	}

	/**
	 * Draws a w-by-h frame centred on screen and shifted by indexBn. Going by how each row is
	 * used, hitBoxes rows 0 to 3 are the corners, 4 and 5 the top and bottom edges, and 6 and 7
	 * the left and right edges.
	 */
	private void drawFrame(Graphics g, int w, int h) {
		int x = (GameConfig.screenWidth - w) / 2 + indexBn;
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
			if (bannerX < 20 - hudIconImage.getWidth()) {
				bannerX = GameConfig.screenWidth;
			}

			g.setClipReplace(
					20 + indexBn,
					y + h - GameConfig.hitBoxes[5][3]
							- hudImage2.getHeight() - hudIconImage.getHeight(),
					GameConfig.screenWidth - 40 + indexBn,
					hudIconImage.getHeight());
			g.drawImage(hudIconImage, bannerX + indexBn,
					y + h - GameConfig.hitBoxes[5][3] - hudImage2.getHeight()
							- hudIconImage.getHeight(), 20);
		}

		if (hudImage2 != null) {
			RenderUtil.drawImageCenterX(g, hudImage2, GameConfig.screenWidth
					/ 2 + indexBn, (y + h - GameConfig.hitBoxes[5][3]
					- hudImage2.getHeight()));
		}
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

	private void decreaseScroll() {
		frameCount -= 3;
		if (frameCount < 0) {
			frameCount = 0;
		}
	}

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

	private void saveSettings() {
		gameStore.writeRecord(1, GameConfig.recordBuffer);
		gameStore.writeRecord(2, GameConfig.flags);
		gameStore.writeRecord(3, GameConfig.saveSlot);
	}

	private static void saveStats() {
		statsStore.writeRecord(1, GameConfig.bufferG);
		statsStore.writeRecord(2, GameConfig.bufferF);
	}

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
				if (nextScene == 40 || nextScene == 41 || nextScene == 42
						|| nextScene == 44) {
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
		if (GameConfig.bufferE[0] == 0) {
			if (game.myandroid.GameConfig.tiltX > -1.0F
					&& game.myandroid.GameConfig.tiltX < 1.0F) {
				KeyState.keyState[3] = -1;
				KeyState.keyState[2] = -1;
			} else if (game.myandroid.GameConfig.tiltX > -2.0F
					&& game.myandroid.GameConfig.tiltX <= -1.0F) {
				KeyState.keyState[3] = 1;
				KeyState.keyState[2] = -1;
			} else if (game.myandroid.GameConfig.tiltX <= -2.0F) {
				Hero.rightHold = 0;
				KeyState.keyState[3] = 2;
				KeyState.keyState[2] = -1;
			} else if (game.myandroid.GameConfig.tiltX > 1.0F
					&& game.myandroid.GameConfig.tiltX < 2.0F) {
				KeyState.keyState[2] = 1;
				KeyState.keyState[3] = -1;
			} else if (game.myandroid.GameConfig.tiltX > 2.0F) {
				Hero.upHold = 0;
				KeyState.keyState[2] = 2;
				KeyState.keyState[3] = -1;
			}
		}
	}

	public static Monster findSpriteById(int type) {
		for (int i = 0; i < actors.length; i++) {
			if (actors[i] != null && actors[i].endX == type) {
				return actors[i];
			}
		}
		return null;
	}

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

	public static void stopSound(int id) {
		if (soundPlayer != null) {
			soundPlayer.playSound(id);
		}
	}

	private void drawLoading(Graphics g) {
		RenderUtil.fillBackground(g, 0xFFFFFF);
		if (hudBackImage != null) {
			RenderUtil.drawImageClipped(g, hudBackImage, 0, 255, 0, 0,
					hudBackImage.getWidth(), hudBackImage.getHeight());
		}
		if (hudBarImage != null) {

			RenderUtil.drawImageClipped(g, hudBarImage, 0, 291, 0, 0,
					stageTable[Math.min(enterCount, stageTable.length - 1)],
					hudBarImage.getHeight());
		}
	}

	public static int offsetY(int value) {
		return value - frameCount;
	}

	private void drawSplash(Graphics g) {
		if (controller != null) {
			controller.render(g);
		}
	}

	public static int scaleWidth(int width) {
		return GameConfig.screenWidth * width >> 7;
	}

	private void drawOpening(Graphics g) {
		RenderUtil.fillBackground(g, 0x5DD4FF);

		if (animPlayer != null && animPlayer.getStep() >= 8) {
			drawScrollingBanner(g);
		}
		g.setClipReplace(-35, 0, GameConfig.screenWidth + 70,
				GameConfig.screenHeight);
		if (animPlayer != null) {
			animPlayer.draw(g, 0, 0);
			animPlayer.advance();
		}
		RenderUtil.drawSoftKeys(g, 0);

	}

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

	public static int scaleHeight(int height) {
		return GameConfig.screenHeight * height >> 7;
	}

	/***
	 * 保存设置信息
	 */
	public static void saveOptions() {
		optionsStore.writeRecord(1,
				RenderUtil.intToBytes(SoundManager.soundEnabled));
		optionsStore.writeRecord(2, GameConfig.scratchBuffer);
		optionsStore.writeRecord(3, GameConfig.bufferD);
		optionsStore.writeRecord(4, GameConfig.bufferE);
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
		animPlayer.draw(g, 0, 0);
		animPlayer.advance();
	}

	private void loadAboutText() {
		String version = "1.0.0";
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

	private void initLevel(int type) {
		holdTimer = 0;
		paused = false;
		flagBl = true;
		shaking = false;
		frameTick = 0;
		stage = (byte) type;
		loadImages();
		loadStage();
		loadViews();
		initFireworks();
		randomizeParticles();
		loadSprites();

		TileMap.offsetX = 0;
		Monster player = findSpriteById(Hero.noChannel);
		if (player != null) {
			int x = player.posX + (player.width << 7) / GameConfig.screenWidth / 2;
			int direction;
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
		if (frameCount < 0) {
			frameCount = 0;
		}
		clampScroll();
	}

	private void drawScrollingBanner(Graphics g) {
		int y = 91;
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
			RenderUtil.drawImage(g, footerImage, (Integer.MAX_VALUE - frameCount2)
					% (GameConfig.screenWidth + footerImage.getWidth()) - footerImage.getWidth(), y);
		}

	}

	private void loadProgress() {
		scoreStore = new RecordStoreAccess("xyyscore");
		// On a store with no records, the current counters and a zero depth are passed to
		// addRecord, record 1 first, then record 2.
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
			scoreStore.addRecord(data);
			scoreStore.addRecord(RenderUtil.intToBytes(0));
		} else {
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

	private void moveSelection(int count) {
		if (KeyState.keyState[0] == 1) {
			if (selection > 0) {
				selection--;
				playSound(4);
			} else {
				selection = (byte) (count - 1);
				playSound(4);
			}
		} else if (KeyState.keyState[1] == 1) {
			if (selection < count - 1) {
				selection++;
				playSound(4);
			} else {
				selection = 0;
				playSound(4);
			}
		}
	}

	private void drawLogo(Graphics g) {
		drawBackground2(g);
		if (frameCount2 % 15 <= 7) {
			if (GameConfig.screenWidth == 128) {
				RenderUtil.drawOutlinedText(g, "按确定键继续",
						GameConfig.screenWidth / 2, GameConfig.screenHeight - 10, 0xFFFFFF, -1, 33);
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
			gameStore.addRecord(GameConfig.recordBuffer);
			gameStore.addRecord(GameConfig.flags);
			gameStore.addRecord(GameConfig.saveSlot);
		} else {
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

	private void drawMainMenu(Graphics g) {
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
		if (GameConfig.mainMenuItems[1].equals("QQ社区")
				|| GameConfig.mainMenuItems[1].equals("更多游戏")) {
			c[1] = 1;
		}
		drawMenuItems(g, GameConfig.mainMenuItems, position[1], c);
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void loadStats() {
		statsStore = new RecordStoreAccess("xyysms");
		if (statsStore.getRecordCount() == 0) {
			statsStore.addRecord(GameConfig.bufferG);
			statsStore.addRecord(GameConfig.bufferF);
		} else {
			GameConfig.bufferG = statsStore.readRecord(1);
			byte[] data = statsStore.readRecord(2);
			GameConfig.bufferF[0] = data[0];
			GameConfig.bufferF[1] = data[1];
		}
	}

	private void loadOptions() {
		optionsStore = new RecordStoreAccess("xyyoption");
		// On first run sound is set to 2, and the current buffers are handed to addRecord in record
		// order 1 to 4, matching saveOptions.
		if (optionsStore.getRecordCount() == 0) {
			SoundManager.soundEnabled = 2;
			optionsStore.addRecord(RenderUtil.intToBytes(SoundManager.soundEnabled));
			optionsStore.addRecord(GameConfig.scratchBuffer);
			optionsStore.addRecord(GameConfig.bufferD);
			optionsStore.addRecord(GameConfig.bufferE);
		} else {
			SoundManager.soundEnabled = RenderUtil
					.bytesToInt(optionsStore.readRecord(1));
			byte[] data = optionsStore.readRecord(2);
			GameConfig.scratchBuffer[0] = data[0];
			GameConfig.scratchBuffer[1] = data[1];
			GameConfig.scratchBuffer[2] = data[2];
			GameConfig.scratchBuffer[3] = data[3];
			GameConfig.scratchBuffer[4] = data[4];
			GameConfig.bufferD = optionsStore.readRecord(3);
			GameConfig.bufferE = optionsStore.readRecord(4);
		}
	}

	private void drawRankSelect(Graphics g) {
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

	// Per-frame logic: reports the scene to the activity, then runs the current scene's update
	private void updateState() {
		if (GameCanvas.currentScene == 9) {
			if (!this.activityNotified) {
				MainActivity.instance.notifyStatus(0);
				this.activityNotified = true;
			}
		} else {
			MainActivity.instance.notifyStatus(4);
			this.activityNotified = false;
		}
		if ((GameCanvas.frameCount2 % 300) == 0) {
			RenderUtil.collectGarbage(6);
		}
		GameCanvas.frameCount2++;
		switch (GameCanvas.currentScene) {
		case 0:
			updateSplash();
			break;
		case 2:
			updateLoading();
			break;
		case 6:
			updateOpening();
			break;
		case 8:
			updateLogo();
			break;
		case 9:
			onMenuSelect();
			break;
		case 10:
			updateCharSelect();
			break;
		case 11:
			stepStageSelect();
			break;
		case 12:
			updateStory();
			break;
		case 13:
			stepBeginStage();
			break;
		case 14:
			stepPlay();
			break;
		case 15:
			updateReachTop();
			break;
		case 16:
			updatePause();
			break;
		case 17:
			updateStageClear();
			break;
		case 18:
			updateGameplay();
			break;
		case 19:
			updateTimeOver();
			break;
		case 20:
			updateFailed();
			break;
		case 21:
			updateScoreScreen();
			break;
		case 22:
			updateRankSelect();
			break;
		case 23:
			updateRankLocal();
			break;
		case 24:
			updateRankRequest();
			break;
		case 25:
			onOptionSelect();
			break;
		case 26:
			updateResetConfirm();
			break;
		case 27:
			updateHelpMenu();
			break;
		case 28:
			updateOperationHelp();
			break;
		case 29:
			updateCharacterSkills();
			break;
		case 30:
			updateAbout();
			break;
		case 31:
			updateBackToMenuConfirm();
			break;
		case 32:
			updateGameOver();
			break;
		case 33:
			updateExitConfirm();
			break;
		case 34:
			updateBrowserConfirm();
			break;
		case 35:
			updateUnlock();
			break;
		case 36:
			updateHiddenZoneUnlock();
			break;
		case 37:
			updateEndStory();
			break;
		case 38:
			updateInterrupt();
			break;
		case 39:
			updateMoreGamesExit();
			break;
		case 40:
			updateTip0();
			break;
		case 41:
			updateTip1();
			break;
		case 42:
			updateTip2();
			break;
		case 43:
			updateTip3();
			break;
		case 44:
			updateTip4();
			break;
		case 45:
			updateTip5();
			break;
		case 46:
			updateTip6();
			break;
		case 47:
			updateTip7();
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
			updateDebugInfo();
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

	private void drawRankLocal(Graphics g) {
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
		drawCenteredText(g, GameText.mapNames[chapterIndex], titleY[1]);
		GameImage image = GameCanvas.communitySprite;
		String charset = GameText.menuLabels;
		int x = labelPos[0];
		RenderUtil.drawImageText(image, charset, g, "上篇", indexBn + x, labelPos[1], 20, 20, 9, 0, 20, 0);
		image = GameCanvas.communitySprite;
		charset = GameText.menuLabels;
		x = labelPos[0];
		RenderUtil.drawImageText(image, charset, g, "下篇", indexBn + x, labelPos[2], 20, 20, 9, 0, 20, 0);
		int[] digitCounts = new int[2];
		for (int k = 0; k < 2; k++) {
			digitCounts[k] = new StringBuilder(String.valueOf(GameConfig.counters[(this.chapterIndex * 2) + k])).toString().length();
			image = digitFont;
			charset = GameText.digitChars;

			String value = "" + GameConfig.counters[(chapterIndex * 2) + k];
			x = valuePos[0];
			RenderUtil.drawImageText(image, charset, g, value, indexBn + x, valuePos[k + 1],
					11, digitFont.getHeight(), 11, 0, 17, 0);
		}
		image = GameCanvas.communitySprite;
		charset = GameText.menuLabels;
		x = labelPos[0];
		RenderUtil.drawImageText(image, charset, g, "累计", indexBn + x, labelPos[3], 20, 20, 9, 0, 20, 0);
		image = digitFont;
		charset = GameText.digitChars;

		String total = "" + Hero.depth;
		x = valuePos[0];
		RenderUtil.drawImageText(image, charset, g, total, indexBn + x, valuePos[3], 11,
				digitFont.getHeight(), 11, 0, 17, 0);
		// The clip reaches 35 px past each screen edge, so content shifted by indexBn is not cut
		// off at the border.
		g.setClipReplace(-35, 0, GameConfig.screenWidth + 70, GameConfig.screenHeight);
		if (chapterIndex > 0) {
			RenderUtil.drawArrow(g, arrowInset + indexBn, GameConfig.screenHeight >> 1, 0, 2, 4);
		}
		if (chapterIndex < (GameConfig.counters.length / 2 - 1)) {
			x = GameConfig.screenWidth - arrowInset;
			RenderUtil.drawArrow(g, (indexBn + x), GameConfig.screenHeight >> 1, 0, 3, 4);
		}
		RenderUtil.drawSoftKeys(g, 0);
	}

	private void applyNextState() {
		if (currentScene != nextScene) {
			currentScene = nextScene;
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
		String[] items = new String[GameConfig.settingsItems.length];
		if (SoundManager.soundEnabled == 0) {
			items[0] = new StringBuilder(String.valueOf(GameConfig.pauseMenuItems[2])).append(" 关").toString();
		} else {
			items[0] = new StringBuilder(String.valueOf(GameConfig.pauseMenuItems[2])).append(" 开").toString();
		}
		if (GameConfig.bufferD[0] == 1) {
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
		onKeyRelease(-3);
		buttonFlags &= -2;
		onKeyRelease(-5);
		buttonFlags &= -5;
		onKeyRelease(-4);
		buttonFlags &= -3;
		onKeyRelease(-7);
		buttonFlags &= -9;
		onKeyRelease(49);
		buttonFlags &= -17;
		onKeyRelease(51);
		buttonFlags &= -33;
	}

	private void drawResetConfirm(Graphics g) {
		drawBackground2(g);
		int[] pos = new int[4];
		if (GameConfig.screenWidth == 128) {
			drawFrame(g, 120, 128);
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

	private void updateDebugInfo() {
		byte firstKey = KeyState.keyState[4];
	}

	private void drawHelp(Graphics g) {
		switch (helpSource) {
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

	private void updateSplash() {
		if (this.controller == null) {
			this.hudBackImage = RenderUtil.loadImage(GameConfig.resourcePath + "loading_0");
			this.hudBarImage = RenderUtil.loadImage(GameConfig.resourcePath + "loading_1");
			this.controller = new SplashScreen(this);
		}
		if (this.controller != null) {
			this.controller.update();
		}
	}

	private void drawOperationHelp(Graphics g) {
		switch (helpSource) {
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
	private void updateLoading() {
		enterCount++;
		if (enterCount == 1 || enterCount == 2) {
		} else if (enterCount == 3) {
			loadImages2();
		} else if (enterCount == 4) {
			loadOpenAnimation();
			// The opening animation plays its first sequence once. loadOpenAnimation must have run
			// first, because it creates animPlayer.
			animPlayer.setSequence(0);
			animPlayer.setLooping(false);
		} else if (enterCount == 8) {
			GameCanvas.changeScene((byte) 6, true);
		}
	}

	private void drawCharacterSkills(Graphics g) {
		switch (helpSource) {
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
		this.animPlayer = new FramePlayer(this.imageBottom);
	}

	private void drawAbout(Graphics g) {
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
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + "story_" + index);
			this.storyBank.setImage(index, frames[index]);
			++index;
		}
		this.animAR = new FramePlayer(this.storyBank);
		this.animAR.setFrame(0);
		this.animAR.setSequence(0);
	}

	private void drawExit(Graphics g) {
		drawExitPrompt(g);
	}

	private void loadFlagAnimation() {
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
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + "big" + Hero.formType + "_" + index);
			this.bigBank.setImage(index, frames[index]);
			++index;
		}
		this.bigAnim = new FramePlayer(this.bigBank);
		this.bigAnim.setSequence(0);
	}

	private void drawMoreGames(Graphics g) {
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
			int rowHeight = this.softkeyImage.getHeight() / 4;
			RenderUtil.drawImageClipped(g, this.softkeyImage, 0, GameConfig.screenHeight - rowHeight, 0, rowHeight * 2, width, rowHeight);
			RenderUtil.drawImageClipped(g, this.softkeyImage, GameConfig.screenWidth - width, GameConfig.screenHeight - rowHeight, 0, rowHeight * 3, width,
					rowHeight);
		}
	}

	private void loadUnlockAnimation() {
		this.imgAV = new SpriteSheet();
		int[] frameIds = new int[0];
		this.imgAV.loadData(GameConfig.resourcePath + "unlock.dat", null, frameIds);
		GameImage[] frames = new GameImage[8];
		int index = 0;
		while (index < frames.length) {
			frames[index] = RenderUtil.loadImage(GameConfig.resourcePath + "unlock_" + index);
			this.imgAV.setImage(index, frames[index]);
			++index;
		}
		this.unlockAnim = new FramePlayer(this.imgAV);
	}

	private void drawBrowserConfirm(Graphics g) {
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
		// Both lines are centred on half the screen width, shifted by indexBn, so they move
		// together with the rest of the screen.
		int x = GameConfig.screenWidth / 2;
		RenderUtil.drawOutlinedText(g, "退出游戏并", this.indexBn + x, pos[0], 9136484, -1, 17);
		x = GameConfig.screenWidth / 2;
		x = this.indexBn + x;
		int y = pos[0];
		int lineHeight = RenderUtil.font.getLineHeight();
		RenderUtil.drawOutlinedText(g, "访问网络?", x, y + lineHeight, 9136484, -1, 17);

		String[] items = new String[] { "是", "否" };
		int[] itemBounds = new int[3];
		drawMenuItems(g, items, pos[1], itemBounds);
		RenderUtil.drawSoftKeys(g, 0);
	}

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

    private void paintPauseMenu(Graphics graphics) {
        RenderUtil.fillBackground(graphics, 0);
        RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, "\u6682\u505c", GameConfig.screenWidth >> 1,
                (GameConfig.screenHeight >> 1) - 25, 20, 20, 9, 0, 17, 0);
        RenderUtil.drawImageText(communitySprite, GameText.menuLabels, graphics, "\u56de\u5230\u6e38\u620f", GameConfig.screenWidth >> 1,
                (GameConfig.screenHeight >> 1) + 15, 20, 20, 9, 0, 17, 0);
        RenderUtil.drawSoftKeys(graphics, 16777215);
    }

    /**
     * Only effects in state 2 are respawned. Each gets a new random position 10 px from the sides
     * and top and 30 px from the bottom, a random start delay between 0 and 19, and state 0 again.
     * An effect without an animation is still reset.
     */
    private void resetEffects() {
        for (int idx = 0; idx < effectX.length; idx++) {
            if (effectState[idx] == 2) {
                effectX[idx] = RenderUtil.randomInt(10, GameConfig.screenWidth - 10);
                effectY[idx] = RenderUtil.randomInt(10, GameConfig.screenHeight - 30);
                delays[idx] = RenderUtil.randomInt(0, 19);
                effectState[idx] = 0;
                if (animations[idx] != null) {
                    animations[idx].setSequence(0);
                    animations[idx].setLooping(false);
                }
            }
        }
    }

    private void paintCharSelect(Graphics graphics) {
        drawBackground2(graphics);
        int textY;
        if (GameConfig.screenWidth == 240) {
            drawFrame(graphics, 240, 280);
            textY = 30;
        } else if (GameConfig.screenWidth == 320) {
            drawFrame(graphics, 260, 240);
            textY = 70;
        } else if (GameConfig.screenWidth == 360) {
            drawFrame(graphics, 330, 550);
            textY = 63;
        } else {
            textY = 0;
        }
        drawCenteredText(graphics, "\u9009\u62e9\u89d2\u8272", textY);
        if (characterSheet != null) {
            int sheetW = characterSheet.getWidth();
            int cellH = characterSheet.getHeight() / 8;
            int baseY;
            int baseX;
            if (GameConfig.screenWidth == 360) {
                baseY = 165;
                baseX = 84;
            } else {
                baseY = 85;
                baseX = 56;
            }
            for (int slot = 0; slot < 4; slot++) {
                int srcY = ((GameConfig.recordBuffer[slot] + 1) % 2 * 4 + slot) * cellH;
                RenderUtil.drawImageClipped(graphics, characterSheet, baseX + indexBn, baseY + (cellH + 8) * slot, 0, srcY, sheetW, cellH);
            }
            int iconW = cursorIcon.getWidth();
            int iconCellH = cursorIcon.getHeight() / 4;
            int iconX;
            int iconY;
            if (GameConfig.screenWidth == 360) {
                iconX = 54;
                iconY = 190;
            } else {
                iconX = 35;
                iconY = 95;
            }
            // The cursor icon cycles through 4 cells by frameCount2 and follows the selection down the
            // same spacing as the slots.
            RenderUtil.drawImageClipped(graphics, cursorIcon, iconX + indexBn, selection * (cellH + 8) + iconY, 0, frameCount2 % 4 * iconCellH, iconW, iconCellH);
        }
        RenderUtil.drawSoftKeys(graphics, 0);
    }

    private void loadZones() {
        zoneSheet = new SpriteSheet();
        int[] noOffsets = new int[0];
        zoneSheet.loadData(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone.dat").toString(), null, noOffsets);
        GameImage[] zoneImages = new GameImage[1];
        for (int idx = 0; idx < zoneImages.length; idx++) {
            zoneImages[idx] = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone").toString());
            zoneSheet.setImage(idx, zoneImages[idx]);
        }
        zoneAnimation = new FramePlayer(zoneSheet);
        zoneAnimation.setSequence(0);
        zoneAnimation.setLooping(false);
        if (zoneRowImage == null) {
            zoneRowImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone0").toString());
        }
        if (zoneCursorImage == null) {
            zoneCursorImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone1").toString());
        }
        if (zonePointerImage == null) {
            zonePointerImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone2").toString());
        }
        if (zoneMarkImage == null) {
            zoneMarkImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone3").toString());
        }
        if (zoneBadgeImage == null) {
            zoneBadgeImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone4").toString());
        }
    }

    private void paintZoneSelect(Graphics graphics) {
        RenderUtil.fillBackground(graphics, 14736072);
        zoneAnimation.draw(graphics, 0, 0);
        int rowStep;
        if (GameConfig.screenWidth == 128) {
            rowStep = 18;
        } else if (GameConfig.screenWidth == 176 || GameConfig.screenWidth == 208) {
            rowStep = 22;
        } else if (GameConfig.screenWidth == 240) {
            rowStep = 32;
        } else if (GameConfig.screenWidth == 320) {
            rowStep = 30;
        } else if (GameConfig.screenWidth == 360) {
            rowStep = 48;
        } else {
            rowStep = 0;
        }
        int lastIdx = 0;
        for (int idx = 0; idx < GameConfig.flags.length && GameConfig.flags[idx] != 0; idx++) {
            lastIdx = idx;
        }
        int baseY = 0;
        int baseX;
        int yOffset;
        if (GameConfig.screenWidth == 176) {
            baseY = 15;
            baseX = 20;
            yOffset = 10;
        } else {
            baseX = 0;
            yOffset = 0;
        }
        if (GameConfig.screenWidth == 208) {
            yOffset = 10;
            baseY = 15;
            baseX = 38;
        } else if (GameConfig.screenWidth == 240) {
            yOffset = 23;
            baseY = 29;
            baseX = 18;
        } else if (GameConfig.screenWidth == 320) {
            yOffset = 0;
            baseY = 1;
            baseX = 53;
        } else if (GameConfig.screenWidth == 360) {
            yOffset = 113;
            baseY = 123;
            baseX = 28;
        }
        int sheetW = zoneRowImage.getWidth();
        int cellH = zoneRowImage.getHeight() / 8;
        for (int row = 0; row <= lastIdx / 2; row++) {
            RenderUtil.drawImageClipped(graphics, zoneRowImage, baseX, baseY + row * rowStep, 0, row * cellH, sheetW, cellH);
        }
        int cursorW = zoneCursorImage.getWidth();
        int cursorCellH = zoneCursorImage.getHeight() / 10;
        RenderUtil.drawImageClipped(graphics, zoneCursorImage, baseX - 6, yOffset + selection / 2 * rowStep, 0,
                frameCount2 / 2 % 10 * cursorCellH, cursorW, cursorCellH);
        int badgeW = zoneBadgeImage.getWidth();
        int badgeCellH = zoneBadgeImage.getHeight() / 5;
        int badgeX;
        int badgeY;
        if (GameConfig.screenWidth == 128) {
            if (GameConfig.screenHeight == 128) {
                badgeX = 86;
                badgeY = 14;
            } else {
                badgeX = 85;
                badgeY = 33;
            }
            badgeCellH = zoneBadgeImage.getHeight();
        } else if (GameConfig.screenWidth == 176) {
            badgeY = 16;
            badgeX = 143;
        } else if (GameConfig.screenWidth == 208) {
            badgeY = 16;
            badgeX = 161;
        } else if (GameConfig.screenWidth == 240) {
            badgeY = 32;
            badgeX = 198;
        } else if (GameConfig.screenWidth == 320) {
            badgeY = 4;
            badgeX = 232;
        } else if (GameConfig.screenWidth == 360) {
            badgeY = 126;
            badgeX = 297;
        } else {
            badgeY = 0;
            badgeX = 0;
        }
        int slot = 0;
        int frameIndex = 0;
        for (int j = 0; j < GameConfig.flags.length; j++) {
            if (GameConfig.flags[j] != -1) {
                if (GameConfig.flags[j] == 2) {
                    if (j == 0 || j == 1 || j == 2 || j == 3) {
                        frameIndex = 1;
                    }
                    if (j == 4 || j == 5 || j == 6 || j == 7 || j == 8 || j == 9) {
                        frameIndex = 0;
                    }
                    if (j == 10 || j == 11) {
                        frameIndex = 2;
                    }
                    if (j == 12 || j == 13) {
                        frameIndex = 3;
                    }
                    if (j == 14 || j == 15) {
                        frameIndex = 4;
                    }
                    if (GameConfig.screenWidth == 128) {
                        frameIndex = 0;
                    }
                    if (slot % 2 == 0) {
                        RenderUtil.drawImageClipped(graphics, zoneBadgeImage, badgeX, badgeY + slot / 2 * rowStep, 0, frameIndex * badgeCellH, badgeW / 2, badgeCellH);
                    } else {
                        RenderUtil.drawImageClipped(graphics, zoneBadgeImage, badgeX + badgeW / 2, badgeY + slot / 2 * rowStep, badgeW / 2, frameIndex * badgeCellH, badgeW / 2, badgeCellH);
                    }
                }
                slot++;
            }
        }
        int[] rowXs = new int[2];
        int rowY;
        if (GameConfig.screenWidth == 128) {
            rowXs[0] = 25;
            rowXs[1] = 46;
            rowY = GameConfig.screenHeight == 128 ? 11 : 29;
        } else if (GameConfig.screenWidth == 176) {
            rowXs[0] = 69;
            rowXs[1] = 91;
            rowY = 14;
        } else if (GameConfig.screenWidth == 208) {
            rowXs[0] = 87;
            rowXs[1] = 109;
            rowY = 14;
        } else if (GameConfig.screenWidth == 240) {
            rowXs[0] = 89;
            rowXs[1] = 127;
            rowY = 31;
        } else if (GameConfig.screenWidth == 320) {
            rowXs[0] = 125;
            rowXs[1] = 163;
            rowY = 1;
        } else if (GameConfig.screenWidth == 360) {
            rowXs[0] = 135;
            rowXs[1] = 195;
            rowY = 123;
        } else {
            rowY = 0;
        }
        int markW = zoneMarkImage.getWidth();
        int markCellH = zoneMarkImage.getHeight() / 2;
        int count = 0;
        for (int idx = 0; idx < GameConfig.flags.length; idx++) {
            if (GameConfig.flags[idx] != -1) {
                if (GameConfig.flags[idx] == 0) {
                    int frameRow = count / 2 % 2;
                    RenderUtil.drawImageClipped(graphics, zoneMarkImage, rowXs[count % 2], count / 2 * rowStep + rowY, 0,
                            frameRow * markCellH, markW, markCellH);
                }
                count++;
            }
        }
        int[] rowXs2 = new int[2];
        int pointerW = zonePointerImage.getWidth();
        int rowY2;
        if (GameConfig.screenWidth == 128) {
            rowXs2[0] = 28;
            rowXs2[1] = 48;
            rowY2 = GameConfig.screenHeight == 128 ? 15 : 33;
        } else if (GameConfig.screenWidth == 176) {
            rowXs2[0] = 74;
            rowXs2[1] = 99;
            rowY2 = 18;
        } else if (GameConfig.screenWidth == 208) {
            rowXs2[0] = 92;
            rowXs2[1] = 117;
            rowY2 = 18;
        } else if (GameConfig.screenWidth == 240) {
            rowXs2[0] = 99;
            rowXs2[1] = 134;
            rowY2 = 32;
        } else if (GameConfig.screenWidth == 320) {
            rowXs2[0] = 133;
            rowXs2[1] = 168;
            rowY2 = 5;
        } else if (GameConfig.screenWidth == 360) {
            rowXs2[0] = 149;
            rowXs2[1] = 201;
            rowY2 = 125;
        } else {
            rowY2 = 0;
        }
        int pointerCellH = zonePointerImage.getHeight() / 4;
        RenderUtil.drawImageClipped(graphics, zonePointerImage, rowXs2[selection % 2], selection / 2 * rowStep + rowY2 - 5, 0,
                frameCount2 / 2 % 4 * pointerCellH, pointerW, pointerCellH);
        // Scrolls the selected row's text across the bottom of the screen.
        if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 360) {
            if (selection / 2 != marqueeRow) {
                marqueeX = GameConfig.screenWidth;
            }
            marqueeRow = (byte) (selection / 2);
            if (marqueeX < -RenderUtil.font.stringWidth(GameText.introLines[selection / 2]) - 40) {
                marqueeX = GameConfig.screenWidth;
            }
            marqueeX -= 3;
            graphics.setColor(0);
            if (GameConfig.screenWidth == 240) {
                graphics.setClipReplace(40, GameConfig.screenHeight - 50, GameConfig.screenWidth - 80, 50);
                graphics.drawString(GameText.introLines[selection / 2], marqueeX, GameConfig.screenHeight - RenderUtil.font.getLineHeight() - 2, 20);
            } else if (GameConfig.screenWidth == 360) {
                graphics.setClipReplace(-35, 560, GameConfig.screenWidth + 70, 50);
                graphics.drawString(GameText.introLines[selection / 2], marqueeX, 565, 20);
            }
        }
        RenderUtil.drawSoftKeys(graphics, 0);
    }

    @Override
    public void onEnter() {
        System.out.println("-= showNotify =-");
        if (interrupted && currentScene != 0 && currentScene != 2 && currentScene != 39 && currentScene != 47) {
            nextScene = 38;
            currentScene = 38;
        }
        interrupted = false;
    }

    @Override
    protected void onKeyPress(int keyCode) {
        AppUtils.report(canvasTag, "keyCode = " + keyCode);
        KeyState.pressKey(keyCode);
    }

    @Override
    protected void onPointerPress(int x, int y) {
        int localX = x - getOffsetX();
        if (currentScene != 14 && currentScene != 18 && currentScene != 15 && currentScene != 42) {
            if (localX < 100 && y > 580) {
                onKeyPress(-6);
            }
            if (localX > GameConfig.screenWidth - 100 && y > 580) {
                onKeyPress(-7);
            }
        }
        switch (currentScene) {
            case 8:
            case 12:
            case 13:
            case 17:
            case 19:
            case 20:
            case 21:
            case 35:
            case 36:
            case 37:
            case 38:
            case 40:
            case 41:
            case 43:
            case 44:
            case 45:
            case 46:
                if (y <= 580) {
                    onKeyPress(-5);
                }
                break;
            case 9:
                if (localX > 0 && localX < 80 && y > 0 && y < 80) {
                    currentLevel = defaultLevel;
                }
            case 16:
            case 25:
            case 26:
            case 27:
            case 31:
            case 32:
            case 33:
            case 34:
                for (int row = 0; row < itemCount; row++) {
                    if (y > menuY + itemSpacing * row && y < menuY + (row + 1) * itemSpacing) {
                        selection = (byte) row;
                        if (lastSelection == selection) {
                            onKeyPress(-5);
                        } else {
                            playSound(4);
                        }
                    }
                }
                break;
            case 10:
                if (y < 245) {
                    if (y > 160 && GameConfig.recordBuffer[0] == 1) {
                        selection = 0;
                        if (lastSelection == selection) {
                            onKeyPress(-5);
                            break;
                        }
                        playSound(4);
                    }
                    break;
                }
                if (y < 330) {
                    if (GameConfig.recordBuffer[1] == 1) {
                        selection = 1;
                        if (lastSelection == selection) {
                            onKeyPress(-5);
                            break;
                        }
                        playSound(4);
                    }
                    break;
                }
                if (y < 415) {
                    if (GameConfig.recordBuffer[2] == 1) {
                        selection = 2;
                        if (lastSelection == selection) {
                            onKeyPress(-5);
                            break;
                        }
                        playSound(4);
                    }
                    break;
                }
                if (y < 500 && GameConfig.recordBuffer[3] == 1) {
                    selection = 3;
                    if (lastSelection == selection) {
                        onKeyPress(-5);
                        break;
                    }
                    playSound(4);
                }
                break;
            case 11:
                // The zone grid has 8 rows, each 48 px tall, starting at y 121. An x from 135 to
                // 199 picks the even zone of the row, and an x from 200 to 265 the odd zone. An x
                // up to 134, or of 266 or more, picks nothing. Only zones with a nonzero flag can
                // be selected.
                if (localX <= 134 || localX >= 134 + 66) {
                    int slotBase = 66 * 2;
                    if (localX > 134 && localX < 134 + 132) {
                        for (int slot2 = 0; slot2 < 8; slot2++) {
                            if (y > slot2 * 48 + 121 && y < (slot2 + 1) * 48 + 121 && GameConfig.flags[slot2 * 2 + 1] != 0) {
                                selection = (byte) (slot2 * 2 + 1);
                                if (lastSelection == selection) {
                                    onKeyPress(-5);
                                } else {
                                    playSound(4);
                                }
                            }
                        }
                    }
                } else {
                    for (int slot = 0; slot < 8; slot++) {
                        if (y > slot * 48 + 121 && y < (slot + 1) * 48 + 121 && GameConfig.flags[slot * 2] != 0) {
                            selection = (byte) (slot * 2);
                            if (lastSelection == selection) {
                                onKeyPress(-5);
                            } else {
                                playSound(4);
                            }
                        }
                    }
                }
                break;
            case 14:
            case 15:
            case 18:
                // In debug, the area right of x 290 is split into three 75 px bands,
                // each sending its own key code.
                if (GameConfig.debug && localX > 290) {
                    if (y < 75) {
                        onKeyPress(42);
                    } else if (y < 150) {
                        onKeyPress(35);
                    } else if (y < 225) {
                        onKeyPress(48);
                    }
                }
                if (GameConfig.bufferE[0] == 1) {
                    if (y > 580 && localX > 0 && localX < 110) {
                        onKeyPress(-3);
                        buttonFlags |= 1;
                    }
                    if (y > 555 && localX > 140 && localX < 240) {
                        onKeyPress(-5);
                        buttonFlags |= 4;
                    }
                    if (y > 580 && localX > 220) {
                        onKeyPress(-4);
                        buttonFlags |= 2;
                    }
                    if (y > 0 && y < 70 && localX > 120 && localX < 240) {
                        onKeyPress(-7);
                        buttonFlags |= 8;
                    }
                    if (y > 410 && y < 580 && localX > 0 && localX < 110) {
                        onKeyPress(49);
                        buttonFlags |= 0x10;
                    }
                    if (y > 410 && y < 580 && localX > 220) {
                        onKeyPress(51);
                        buttonFlags |= 0x20;
                    }
                    break;
                }
                if (y > 0 && y < 70 && localX > 120 && localX < 240) {
                    onKeyPress(-7);
                    break;
                }
                if (y > 100) {
                    onKeyPress(-5);
                }
                break;
            case 23:
                if (localX < GameConfig.screenWidth / 2) {
                    onKeyPress(-3);
                    break;
                }
                onKeyPress(-4);
                break;
            case 28:
            case 29:
            case 30:
            case 50:
            case 51:
                if (y < GameConfig.screenHeight / 2) {
                    onKeyPress(-1);
                    break;
                }
                onKeyPress(-2);
                break;
            case 42:
                if (RenderUtil.isAtEnd()) {
                    if (y <= 580) {
                        onKeyPress(-5);
                        break;
                    }
                } else if (y < GameConfig.screenHeight / 2) {
                    onKeyPress(-1);
                    break;
                } else {
                    onKeyPress(-2);
                    break;
                }
                break;
        }
        lastSelection = selection;
    }

    @Override
    protected void paint(Graphics graphics) {
        frameStartTime = System.currentTimeMillis();
        currentGraphics = graphics;
        currentGraphics.translate(getOffsetX(), 0);
        switch (currentScene) {
            case 0:
                drawSplash(currentGraphics);
                break;
            case 2:
                drawLoading(currentGraphics);
                break;
            case 6:
                drawOpening(currentGraphics);
                break;
            case 8:
                drawLogo(currentGraphics);
                break;
            case 9:
                drawMainMenu(currentGraphics);
                break;
            case 10:
                paintCharSelect(currentGraphics);
                break;
            case 11:
                paintZoneSelect(currentGraphics);
                break;
            case 12:
                drawStory(currentGraphics);
                break;
            case 13:
                drawPlayingWait(currentGraphics);
                break;
            case 14:
                drawPlaying(currentGraphics);
                break;
            case 15:
                drawReachTop(currentGraphics);
                break;
            case 16:
                drawPause(currentGraphics);
                break;
            case 17:
                drawStageClear(currentGraphics);
                break;
            case 18:
                paintGame(currentGraphics);
                break;
            case 19:
                paintTimeUp(currentGraphics);
                break;
            case 20:
                drawFailed(currentGraphics);
                break;
            case 21:
                paintScoreBoard(currentGraphics);
                break;
            case 22:
                drawRankSelect(currentGraphics);
                break;
            case 23:
                drawRankLocal(currentGraphics);
                break;
            case 24:
                drawFetchingScore(currentGraphics);
                break;
            case 25:
                drawSettings(currentGraphics);
                break;
            case 26:
                drawResetConfirm(currentGraphics);
                break;
            case 27:
                drawHelp(currentGraphics);
                break;
            case 28:
                drawOperationHelp(currentGraphics);
                break;
            case 29:
                drawCharacterSkills(currentGraphics);
                break;
            case 30:
                drawAbout(currentGraphics);
                break;
            case 31:
                drawConfirmMenu(currentGraphics);
                break;
            case 32:
                paintGameOver(currentGraphics);
                break;
            case 33:
                drawExit(currentGraphics);
                break;
            case 34:
                drawBrowserConfirm(currentGraphics);
                break;
            case 35:
                drawCharacterUnlock(currentGraphics);
                break;
            case 36:
                drawHiddenZoneUnlock(currentGraphics);
                break;
            case 37:
                drawEndStory(currentGraphics);
                break;
            case 38:
                paintPauseMenu(currentGraphics);
                break;
            case 39:
                drawMoreGames(currentGraphics);
                break;
            case 40:
                drawControlsHelp(currentGraphics);
                break;
            case 41:
                drawKeyHelp(currentGraphics);
                break;
            case 42:
                drawSpecialHelp(currentGraphics);
                break;
            case 43:
                drawTip3(currentGraphics);
                break;
            case 44:
                drawInfo(currentGraphics);
                break;
            case 45:
                drawTip5(currentGraphics);
                break;
            case 46:
                drawTip6(currentGraphics);
                break;
            case 47:
                drawNothing(currentGraphics);
                break;
            case 50:
                drawStatusItem(currentGraphics);
                break;
            case 51:
                drawMenuText(currentGraphics);
                break;
            case 52:
                drawQuitItem(currentGraphics);
                break;
            case 53:
                drawHelpMenu(currentGraphics);
                break;
            case 54:
                drawStageSelect(currentGraphics);
                break;
            case 55:
                drawOptionsMenu(currentGraphics);
                break;
            case 56:
                drawRankItem(currentGraphics);
                break;
            case 57:
                drawHelpItem(currentGraphics);
                break;
            case 58:
                drawExitItem(currentGraphics);
                break;
            case 79:
                drawBackground(currentGraphics);
                break;
            case 80:
                drawCommunityButton(currentGraphics);
                break;
            case 81:
                drawFetchFailed(currentGraphics);
                break;
            case 84:
                idleDraw(currentGraphics);
                break;
            case 85:
                drawUploadScore(currentGraphics);
                break;
            default:
                break;
        }
        extraText = "" + (System.currentTimeMillis() - frameStartTime);
    }

    public void paintControls(Graphics graphics, int flags) {
        if (buttonsEnabled != 0) {
            GameImage[] buttonPics = {buttonImages[0], buttonImages[0], buttonImages[2], buttonImages[4],
                    buttonImages[6], buttonImages[6]};
            graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            if (((byte) flags & 1) != 0) {
                buttonPics[0] = buttonImages[1];
            }
            if (((byte) flags & 2) != 0) {
                buttonPics[1] = buttonImages[1];
            }
            if (((byte) flags & 4) != 0) {
                buttonPics[2] = buttonImages[3];
            }
            if (((byte) flags & 8) != 0) {
                buttonPics[3] = buttonImages[5];
            }
            if (((byte) flags & 0x10) != 0) {
                buttonPics[4] = buttonImages[7];
            }
            if (((byte) flags & 0x20) != 0) {
                buttonPics[5] = buttonImages[7];
            }
            graphics.drawImage(buttonPics[3], GameConfig.screenWidth >> 1, 0, 17);
            if (GameConfig.bufferE[0] == 1) {
                graphics.drawImage(buttonPics[0], (GameConfig.screenWidth >> 1) - 82, GameConfig.screenHeight - 0, 40);
                graphics.drawRegion(buttonPics[1], 0, 0, buttonPics[1].getWidth(), buttonPics[1].getHeight(), 2,
                        (GameConfig.screenWidth >> 1) + 82, GameConfig.screenHeight - 0, 36);
                graphics.drawImage(buttonPics[2], GameConfig.screenWidth >> 1, GameConfig.screenHeight, 33);
                graphics.drawImage(buttonPics[4], (GameConfig.screenWidth >> 1) - 82, GameConfig.screenHeight - 90, 40);
                graphics.drawRegion(buttonPics[5], 0, 0, buttonPics[1].getWidth(), buttonPics[1].getHeight(), 2,
                        (GameConfig.screenWidth >> 1) + 82, GameConfig.screenHeight - 90, 36);
            }
        }
    }

    @Override
    public void onLeave() {
        System.out.println("-= hideNotify =-");
        interrupted = true;
        if (soundPlayer != null) {
            soundPlayer.stopMusic();
        }
        if (nextScene != 38 && currentScene != 47) {
            keyFire = currentScene;
            keyLeft = currentScene;
        }
        KeyState.reset();
    }

    public static void pause() {
        MainActivity.gameView.pause();
    }

    public static void resume() {
        MainActivity.gameView.resume();
    }

    @Override
    protected void onKeyRelease(int keyCode) {
        KeyState.releaseKey(keyCode);
    }

    @Override
    protected void onPointerRelease(int x, int y) {
        switch (currentScene) {
            case 14:
            case 18:
                clearInputFlags();
                break;
            default:
                break;
        }
    }

    public void startThread() {
        AppUtils.report(canvasTag, "start()");
        gameThread = new Thread(this);
        gameThread.start();
    }

    // Horizontal offset that centres the canvas on the display.
    public int getOffsetX() {
        return (int) ((game.myandroid.GameConfig.screenWidth / game.myandroid.GameConfig.scaleX - game.myandroid.GameConfig.baseWidth) / 2.0F);
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        // The loop runs until leaveRequested is set or startThread replaces gameThread. A replaced loop
        // also reaches the stopMusic and exitGame calls at the end.
        while (thread == gameThread && !leaveRequested) {
            long startMillis = System.currentTimeMillis();
            // While interrupted is set nothing updates, but the loop keeps running and sleeping, so updates
            // resume as soon as interrupted is cleared.
            if (!interrupted) {
                updateState();
                KeyState.tick();
                show();
                applyNextState();
            }
            // fps counts only the update and paint time, not the sleep. A frame under 1 ms leaves the
            // previous value in place, which also avoids dividing by zero. For example, 20 ms of
            // work gives fps 50 and a 40 ms sleep.
            long frameMillis = System.currentTimeMillis() - startMillis;
            if (frameMillis != 0L) {
                fps = 1000L / frameMillis;
            }
            // Keeps each frame at least 60 ms long.
            long elapsedMillis = System.currentTimeMillis() - startMillis;
            if (elapsedMillis < 60) {
                try {
                    Thread.sleep(60 - elapsedMillis);
                } catch (Exception e) {
                }
            } else {
                Thread.yield();
            }
        }
        soundPlayer.stopMusic();
        Main.exitGame();
    }
}
