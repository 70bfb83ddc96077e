package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import game.myandroid.MainActivity;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;

// Canvas state, constructor and a first group of loading, drawing and release methods.
// The remaining members are declared in the other parts of this class.
public class GameCanvas extends BaseScene implements Runnable {
    public static byte keyLeft = 0;
    public static byte keyRight = 0;
    public static byte keyFire = 0;
    public static int frameCount = 0;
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
    public static GameImage extraImage;
    public static GameImage frameImage;
    public static GameImage frameImage2;
    public static GameImage panelImage;
    public static GameImage communitySprite;
    public static GameImage bannerSprite;
    public static GameImage digitFont;
    public static GameImage dialogImage;
    private static RecordStoreAccess dataLoader;
    public static GameImage overlayImage;
    public static GameImage healthBar0;
    public static GameImage healthBar1;
    public static GameImage healthBar2;
    public static GameImage coinImage;
    public static long lastTick = 0;
    public static long frameStartTime = 0;
    public static GameCanvas instance;
    public static boolean finished;
    public static Monster mainMonster;
    public static Monster endMarker;
    public static int currentScene;
    public static int nextScene;
    public static boolean isPaused;
    public static FramePlayer loadingIndicator;
    public static FramePlayer dialogMenu;
    public static FramePlayer endAnim;
    public static SoundManager soundPlayer;
    public static long elapsed;
    public static byte currentScene2 = 0;
    public static byte nextScene2 = 0;
    private static String canvasTag = "MainCanvas";
    public static String hintText = "";
    public static String messageText = "";
    public static String statusText = "";
    public static String titleText = "";
    public static String detailText = "";
    public static String footerText = "";
    public static String hintText2 = "";
    public static String hintText3 = "";
    public static boolean eventFlag = false;
    private static int frameTick = 0;
    public static int frameCount2 = 0;
    public static int enterCount = 0;
    public static boolean waitFlag = false;
    public static byte stage = 0;
    /**
     * There are 300 actor slots, all of which releaseAll clears.
     */
    public static Monster[] actors = new Monster[300];
    public static String[] labels = new String[] {
        "", ""
    };
    /**
     * There are 19 cache slots, and releaseAll clears every one of them.
     */
    public static GameImage[] spriteCache = new GameImage[0x13];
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
    private int buttonFlags;
    private int cursorX;
    private int drawZ;
    private RecordStoreAccess recordStore;
    private RecordStoreAccess scoreStore;
    private RecordStoreAccess optionStore;
    private SpriteSheet backgroundWidget;
    private boolean animating;
    private SpriteSheet failedData;
    private SpriteSheet flagBank;
    private SpriteSheet imageBottom;
    private FramePlayer bottomAnim;
    private SpriteSheet menuSheet;
    private FramePlayer menuAnim;
    private boolean secondaryFlag;
    private SpriteSheet bigBank;
    private FramePlayer bigAnim;
    private SpriteSheet bannerSheet;
    private FramePlayer bannerAnim;
    private SpriteSheet countdownBar;
    private FramePlayer countdownAnim;
    private int fadeStep;
    private int fadeLimit;
    private int fadeCount;
    private int holdTimer;
    private Boss0 stage1Scene;
    private Boss1 mapScreen;
    private Boss2 countdownTimer;
    private Boss3 shopScreen;
    private BossLevel4 rankScreen;
    private BossLevel5 helpScreen;
    private Boss6Stage dialogScreen;
    private Boss7Stage menuScreen;
    private int bannerX;
    private int scrollCount;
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
    private int selectedIndex;
    private int leftMargin;
    private byte menuState;
    private byte menuSubState;
    private byte optionIndex;
    private Thread gameThread;
    private byte pageState;
    private TypewriterText animator;
    private byte dialogStep;
    private int waitCounter;
    private SplashScreen controller;
    private boolean resumeFlag;
    private GameImage bottomSprite;
    private GameImage menuForeground;
    private GameImage bgPicture;
    private GameImage bannerImage3;
    private GameImage cursorIcon;
    private GameImage exitImage;
    private GameImage optionImage;
    private GameImage aboutImage;
    private GameImage stageOverlay;
    private GameImage leafOverlay;
    private GameImage hudImage2;
    private GameImage hudIconImage;
    private GameImage imgBackground;
    private GameImage viewImage;
    private GameImage decorSprite;
    private GameImage frameSprite;
    private GameImage extraView;
    private GameImage effectImage;
    private GameImage hintImage;
    private boolean menuEnabled = true;
    private boolean keysEnabled = true;
    private boolean canAct = true;
    private boolean canRedraw = true;
    private int blinkCounter = 0;
    private GameImage[] buttonImages = new GameImage[0x8];
    private int buttonsEnabled = 0x1;
    private int backgroundColor = 16514961;
    private String sceneText = "";
    /**
     * These five arrays are parallel and indexed together by drawEffects, which loops over
     * animations.length. They must keep equal lengths.
     */
    private SpriteSheet[] buttonImages2 = new SpriteSheet[5];
    private FramePlayer[] animations = new FramePlayer[5];
    private int[] buttonOffsets = new int[5];
    private int[] effectY = new int[5];
    private int[] delays = new int[5];
    private int[] effectState = new int[5];
    private boolean needsInit = true;
    private boolean dialogOpen = false;
    private boolean busy = false;
    /**
     * These parallel arrays hold ten particles. randomizeParticles fills the three int arrays but
     * not randFlags.
     */
    private int[] randX = new int[10];
    private int[] randY = new int[10];
    private int[] randZ = new int[10];
    private boolean[] randFlags = new boolean[10];
    private int scrollDirection = 0x1;
    private GameImage[] leafImages = new GameImage[3];
    private int[] stageTable;
    private int currentLevel;
    int lineGap;
    cn.obtarel.mobage.android.j mobageClient;

    public GameCanvas(Main main) {
        this.stageTable = new int[] { 0, 60, 100, 138, 177, 215, 263, 304, 360 };
        this.currentLevel = -1;
        this.lineGap = 200;
        // The client object comes from the launching intent's "sdk" extra. If the extra is absent
        // the field is null, and if it holds another type the cast throws.
        this.mobageClient = (cn.obtarel.mobage.android.j)MainActivity.instance.getIntent().getSerializableExtra("sdk");
        // instance is assigned before the load calls, so anything they reach through
        // GameCanvas.instance already sees this object.
        GameCanvas.instance = this;
        GameCanvas.currentScene2 = 0;
        this.loadProgress();
        this.loadGame();
        loadOptions();
        System.out.println("Integer.MAX_VALUE = " + 0x7fffffff);
        this.loadAboutText();
    }

    private void releaseImages() {
        this.countdownFrame = null;
        this.hudImage = null;
        this.boardImage = null;
        this.badgeSprite = null;
        this.countdownIcon = null;

        // countdownBar may never have been loaded. When it was, its images are released before the
        // reference is dropped.
        if(null != this.countdownBar) {
            this.countdownBar.releaseImages();
        }
        this.countdownBar = null;
        this.countdownAnim = null;
    }

    private void drawMainMenu(Graphics g) {
        RenderUtil.fillBackground(g, 0);
        // These are the default positions of the four bottomSprite copies. On 360-wide screens all
        // eight numbers are replaced. leftMargin shifts every copy by the same amount
        // horizontally.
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
        // The clip is widened back to the full screen before the sprites are drawn, so clipping
        // left by an earlier draw does not cut them.
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(bottomSprite, ((leftMargin + xy[0][0])), xy[0][1], 20);
        g.drawImage(bottomSprite, ((leftMargin + xy[1][0])), xy[1][1], 20);
        g.drawImage(bottomSprite, ((leftMargin + xy[2][0])), xy[2][1], 20);
        g.drawImage(bottomSprite, ((leftMargin + xy[3][0])), xy[3][1], 20);
        this.menuAnim.draw(g, 0, 0);
        // Each call draws the current frame and then advances by one, so the menu animation moves
        // at the rate this method is called.
        this.menuAnim.advance();
        this.animator.draw(g);
        // The foreground is drawn after the animations so it covers them, and the soft keys are
        // drawn last so they stay on top.
        RenderUtil.drawImage(g, menuForeground, 0, 0);
        RenderUtil.drawSoftKeys(g, 0);
    }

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
        // With looping off, the player stops after playing once.
        GameCanvas.dialogMenu.setLooping(false);
    }

    private void drawPageSelect(Graphics g) {
        this.drawWorld(g);

        // stage / 2 picks the stage name, and stage % 2 picks the part label below it. Stage 5
        // shows stageNames[2] with the second-part label. The name sits 44 px above the screen
        // centre.
        RenderUtil.drawImageText(GameCanvas.bannerSprite, FontSet.charTable, g, FontSet.stageNames[(GameCanvas.stage / 2)], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 44, 25, 25, 11,0,17,0);
        if(GameCanvas.stage % 2 == 0) {
            RenderUtil.drawImageText(GameCanvas.bannerSprite, FontSet.charTable, g, "上篇", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 25, 25,11, 0, 17, 0);
        } else {
            RenderUtil.drawImageText(GameCanvas.bannerSprite, FontSet.charTable, g, "下篇", GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 25, 25, 11,0,17,0);
        }

        RenderUtil.drawSoftKeys(g, 0);

    }

    private void loadStoryData() {
        this.backgroundWidget = new SpriteSheet();
        int[] t = new int[] {
        };
        this.backgroundWidget.loadData(((GameConfig.resourcePath + "endstory.dat")), null, t);
        // Slot i of the sheet receives images[i], so reordering this list changes which picture
        // each of the ten slots holds.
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
            // Playback starts at sequence 0 and runs once.
            GameCanvas.loadingIndicator.setSequence(0);
            GameCanvas.loadingIndicator.setLooping(false);
        }
    }

    private void drawStory(Graphics g) {
        this.drawWorld(g);

        this.paintControls(g, this.buttonFlags);
    }

    private void clearEffects() {
    }

    private void drawPausedOrGame(Graphics g) {
        drawWorld(g);

        // Even stages show the timed effects and odd stages show the on-screen controls.
        if(stage % 2 == 0) {
            drawEffects(g);
        } else {
            this.paintControls(g, this.buttonFlags);
        }
    }

    private void resetPending() {
    }

    private void drawEffects(Graphics g) {
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        for(int i = 0; i < this.animations.length; ++i) {
            // Effect i starts whenever frameCount2 % 20 equals delays[i]. A delay of 7 fires on
            // ticks 7, 27, 47 and so on, and a delay outside 0..19 never fires. The state goes 0
            // idle, 1 playing, 2 finished, and a later matching tick sets it back to 1.
            if(GameCanvas.frameCount2 % 20 == this.delays[i]) {
                this.effectState[i] = 1;
            }

            if(this.effectState[i] == 1) {
                this.animations[i].draw(g, this.buttonOffsets[i], this.effectY[i]);
                this.animations[i].advance();
            }

            // isFinished is checked for every slot, playing or not, so all five entries of
            // animations must be non-null before this runs.
            if(this.animations[i].isFinished()) {
                this.effectState[i] = 2;
            }
        }

        // resetEffects runs after every pass, once all five slots have been drawn and updated.
        resetEffects();
    }

    private void loadImages() {


        // Every image is loaded only while its field is null, so repeated calls reuse what is
        // already held. Clearing a field makes the next call reload it.
        if(null == this.cursorImage) {
            this.cursorImage = RenderUtil.loadImage((GameConfig.resourcePath + "p6"));
        }


        if(null == this.imgBackground) {
            this.imgBackground = RenderUtil.loadImage((GameConfig.resourcePath + "p31"));
        }


        // Screens 128 wide skip p25, p28 and p29, and both 128 and 176 skip p27. Code drawing
        // these must tolerate null on those widths.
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


        if(null == GameCanvas.extraImage && GameConfig.screenWidth != 128) {
            GameCanvas.extraImage = RenderUtil.loadImage((GameConfig.resourcePath + "p29"));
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


        // The eight button slots fill indices 0 to 7, which matches the array length of 8.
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

    private void drawControlsHelp(Graphics g) {
        drawWorld(g);

        int h = 0;

        // This sets the heading's y position per screen width, and widths not listed use 40.
        // drawKeyHelp uses 9 for 176 and 0 for unlisted widths instead.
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


    private void releaseAll() {
        GameCanvas.backgroundImage2 = null;
        GameCanvas.bannerImage = null;
        GameCanvas.bgSprite = null;
        GameCanvas.extraImage = null;
        GameCanvas.frameImage = null;

        // Clearing tileSheet makes the next loadStage reload the tile map for the stages that
        // check it.
        TileMap.tileSheet = null;
        for(int i = 0x0a; i <0x11; ++i) {
            GameCanvas.spriteCache[i] = null;
        }

        GameCanvas.spriteCache[0] = null;
        GameCanvas.spriteCache[1] = null;
        GameCanvas.spriteCache[2] = null;
        GameCanvas.spriteCache[7] = null;
        GameCanvas.panelImage = null;
        this.viewImage = null;
        this.extraView = null;
        this.cursorImage = null;
        this.imgBackground = null;
        GameCanvas.frameImage2 = null;
        GameCanvas.panelImage = null;


        // This pass clears all 19 cache slots, including the ones cleared individually above.
        for(int i = 0; i < GameCanvas.spriteCache.length; ++i) {
            GameCanvas.spriteCache[i] = null;
        }

        // All 300 actor slots are emptied, so every reference to the old actors is dropped.
        for(int i = 0; i < GameCanvas.actors.length; ++i) {
            GameCanvas.actors[i] = null;
        }
    }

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


    private void loadStage() {
        switch(stage) {
            case 0:
            case 1:
                // The map is read only while tileSheet is null. Returning to these stages keeps
                // the map already loaded, and releaseAll, which clears tileSheet, forces a fresh
                // read.
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
                    TileMap.setTileSheet(RenderUtil.loadImage((GameConfig.resourcePath + "stage_0")));
                    TileMap.loaded = true;
                    TileMap.loadMap((GameConfig.resourcePath + "stage_0.bin"), true);
                    TileMap.initView(GameConfig.screenWidth, GameConfig.screenHeight);
                }

                // Each stage sets a map height of screenHeight * K / 320, multiplied before
                // dividing so the integer result scales with the screen. Here K is 0xb40 (2880),
                // so a 320-high screen gives 2880 and a 640-high screen gives 5760.
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xb40) / 320);
                break;
            case 2:
            case 3:
                // These stages reset the map every time and never load a tile sheet, so tileSheet
                // stays null afterwards.
                TileMap.reset();
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xb40) / 320);
                break;
            case 4:
                // Stages 4 to 9 load the sheet "stage_" + stage / 2, so stages 4 and 5 share
                // stage_2 but read different .bin files. Moving from 4 to 5 reads stage_2_1.bin
                // only if tileSheet was cleared in between.
                if(TileMap.tileSheet == null) {
                    TileMap.reset();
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
                // Stages 16 and above, and any negative byte value, only set the height (0xfa0,
                // 4000 at a 320-high screen) and leave the current map untouched.
                TileMap.pixelHeight = ((GameConfig.screenHeight * 0xfa0) / 320);
                break;
        }

        System.out.println("Maps.mapHeight = " + TileMap.pixelHeight);
    }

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
        // Unlike the other help screens, this one draws no soft keys.
        this.drawTitle(g, GameConfig.skillHelpText);
    }

    private void loadViews() {
        // Per-stage overlays are cleared first so the ones from a previous stage are never drawn
        // on a stage that does not set them.
        this.stageOverlay = null;
        this.leafOverlay = null;
        this.decorSprite = null;
        this.frameSprite = null;
        this.extraView = null;

        // viewImage, "view_" + stage / 2, is kept while non-null. It changes with the stage only
        // after it has been cleared, as releaseAll does.
        if(null == this.viewImage) {
            this.viewImage = RenderUtil.loadImage((GameConfig.resourcePath + "view_" + (stage / 2)));
        }

        switch(stage) {
            case 2:
            case 3:
                this.leafOverlay = RenderUtil.loadImage((GameConfig.resourcePath + "p20"));
                this.leafImages[0] = RenderUtil.loadImage((GameConfig.resourcePath + "leaf0"));
                this.leafImages[1] = RenderUtil.loadImage((GameConfig.resourcePath + "leaf1"));
                this.leafImages[2] = RenderUtil.loadImage((GameConfig.resourcePath + "leaf2"));
                // finishLoading is called only on this branch, after the three leaf images are
                // loaded.
                RenderUtil.finishLoading();
                break;
            case 6:
            case 7:
                this.stageOverlay = RenderUtil.loadImage((GameConfig.resourcePath + "p19"));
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

    private void drawStageBanner(Graphics g) {
        this.drawWorld(g);
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        if(GameConfig.screenWidth == 240) {
            // Only 240 and 360 widths draw a background behind the banner.
            RenderUtil.drawImage(g, imgBackground, 0, 0);
        } else if(GameConfig.screenWidth == 360) {
            // 360-wide screens tile the 240x320 background four times
            RenderUtil.drawImage(g, imgBackground, 0, 0);
            RenderUtil.drawImage(g, imgBackground, 240, 0);
            RenderUtil.drawImage(g, imgBackground, 0, 320);
            RenderUtil.drawImage(g, imgBackground, 240, 320);
        }

        if(this.bigAnim != null) {
            // The flashing band appears from the animation's second frame on.
            if(this.bigAnim.currentFrame() >= 1) {
                g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                int barY;
                int barHeight;

                if(GameConfig.screenWidth == 240) {
                    // At 240 wide with a 320-high screen the band starts at 53 + 18 = 71 and is 33
                    // high. The inner strip starts 11 lower and is 33 / 3 = 11 high.
                    barY = GameConfig.screenHeight / 6 + 18;
                    barHeight = 33;
                } else if(GameConfig.screenWidth == 360) {
                    // At 360 wide with a 640-high screen the band starts at 106 + 69 = 175 and is
                    // 72 high. The inner strip starts at 186 and is 24 high.
                    barY = GameConfig.screenHeight / 6 + 69;
                    barHeight = 72;
                } else {
                    // On other widths the band has zero height and nothing visible is filled.
                    barHeight = 0;
                    barY = 0;
                }

                // the two bar colours swap every frame to make the band flash
                if(GameCanvas.frameCount2 % 2 == 0) {
                    g.setColor(16711541);
                    g.fillRect(0, barY, GameConfig.screenWidth, barHeight);
                    g.setColor(16765782);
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

            // On widths other than 240 and 360 the animation is not drawn but still advances.
            if(GameConfig.screenWidth == 240) {
                this.bigAnim.draw(g, 0, 0);
            } else if(GameConfig.screenWidth == 360) {
                this.bigAnim.draw(g, 0, 104);
            }
            this.bigAnim.advance();
        }
    }

    private void randomizeParticles() {
        for(int i = 0; i < this.randX.length; ++i) {
            this.randX[i] = RenderUtil.random(0, GameConfig.screenWidth);
            // Particles are kept to the top four fifths of the screen. A 320-high screen allows y
            // from 0 up to 256.
            this.randY[i] = RenderUtil.random(0, GameConfig.screenHeight * 4 / 5);
            this.randZ[i] = RenderUtil.random(0, 2);
        }
    }

    private void drawInfo(Graphics g) {
        this.drawWorld(g);
        this.drawTitle(g, FontSet.infoText);
        RenderUtil.drawSoftKeys(g, 0);
    }
}
