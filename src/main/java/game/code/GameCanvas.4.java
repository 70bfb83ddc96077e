package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;

// Part of the GameCanvas class: the frame logic and drawing for the title, intro,
// stage select, score and result screens.
public class GameCanvas extends BaseScene implements Runnable {

    public static byte keyLeft;
    public static byte keyRight;
    public static byte keyFire;
    public static int cameraY;

    public static int frameCount = 0;

    public static boolean paused;
    public static GameImage communitySprite;

    public static GameImage bannerSprite;

    public static GameImage digitFont;
    public static GameImage healthBar2;
    public static GameImage coinImage;
    public static long lastTick;
    public static GameCanvas instance;
    public static boolean finished;
    public static Monster sceneA;

    public static Monster endMarker;

    public static boolean isPaused;

    public static FramePlayer loadingIndicator;

    public static FramePlayer dialogMenu;

    public static SoundManager soundPlayer;
    public static byte currentScene;
    public static byte nextScene;
    public static boolean flagS = false;
    public static int frameCount2 = 0;
    public static boolean flagW = false;
    public static byte stage = 0;

    /**
     * actors holds up to 300 entries, and spriteCache holds 19.
     */
    public static Monster actors[] = new Monster[300];

    public static GameImage spriteCache[] = new GameImage[19];
    public static String extraText = "";
    public static String hintText = "";
    public static String titleText = "";
    public static String hintText2 = "";

    private SpriteSheet backgroundWidget;
    private boolean enabledAs = true;
    private boolean animating;
    private FramePlayer animAP;
    private SpriteSheet imgAQ;
    private FramePlayer animAR;
    private String sceneText = "";
    private SpriteSheet[] buttonImages2 = new SpriteSheet[5];
    private int[] buttonOffsets = new int[5];
    private boolean flagAS;
    private SpriteSheet bigBank;
    private FramePlayer animAU;
    private SpriteSheet imgAV;
    private FramePlayer animAW;
    private SpriteSheet countdownBar;
    private FramePlayer animAZ;
    private Boss2 countdownTimer;
    private boolean flagBl = true;
    private GameImage imgBR;
    private GameImage backgroundImage3;
    private GameImage characterSheet;
    private GameImage bannerImage2;
    private GameImage footerImage;
    private GameImage boardImage;
    private int indexBn;
    private int leftMargin;
    private byte byteBq;
    private byte byteBr;

    private HudPanel animator;
    private GameImage bottomSprite;
    private GameImage imgCb;
    private boolean flagBo = false;
    private GameImage bgPicture;
    private boolean flagBu = false;
    int counter;
    cn.obtarel.mobage.android.j mobage;

    /**
     * Only the first time every counted flag is 2 (while saveSlot[0] is still 0) does this lead to
     * scene 36; every other case goes to scene 11.
     */
    private void checkEnoughLeaf() {
        if (GameConfig.saveSlot[0] == 0) {
            System.out.println(" haveEnoughLeaf() " + getLeafState());

            if (getLeafState() == 2) {
                changeScene((byte) 36, true);
                // Setting saveSlot[0] here makes the scene-36 branch a one-time event, since later
                // calls skip straight to scene 11.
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

    private void stepTitle() {
        frameCount2++;
        RenderUtil.setUpdateMode(0, -1);
        if (frameCount2 == 1) {
            playSound(19);
            this.imgCb = null;
            this.bgPicture = null;
            if (this.imgAV != null) {
                this.imgAV.release();
            }
            this.animAW = null;
            loadZones();

            loadUnlockAnimation();


            // animAW is created by loadUnlockAnimation() above and must exist before these calls.
            // paintPlay also draws it.
            this.animAW.setAnimation(4);

            this.animAW.setFrame(0);
            this.animAW.setLoop(false);
            saveSettings();
        } else if (this.animAW != null && this.animAW.isFinished()) {
            if (Input.keys[4] == 1 || Input.keys[6] == 1) {
                changeScene((byte) 11, true);
            }
        }
    }

    private void stepIntro() {
        frameCount2++;

        if (frameCount2 == 1) {

            releaseAll();
            this.animating = true;

            if (loadingIndicator == null) {
                loadStoryData();

            }



            animator = null;
            if (GameConfig.screenWidth == 128) {
                // The panel position and size depend on the screen width. The intro always shows
                // the last story chapter.
                animator = new HudPanel(GameText.storyChapters[GameText.storyChapters.length - 1], 20, 25, 90);

            } else if (GameConfig.screenWidth == 176) {
                animator = new HudPanel(GameText.storyChapters[GameText.storyChapters.length - 1], 34, 80, 112);
            } else if (GameConfig.screenWidth == 208) {
                animator = new HudPanel(GameText.storyChapters[GameText.storyChapters.length - 1], 44, 80, 132);
            } else if (GameConfig.screenWidth == 240) {
                animator = new HudPanel(GameText.storyChapters[GameText.storyChapters.length - 1], 54, 108, 132);
            } else if (GameConfig.screenWidth == 320) {
                animator = new HudPanel(GameText.storyChapters[GameText.storyChapters.length - 1], 54, 84, 204);
            } else if (GameConfig.screenWidth == 360) {
                animator = new HudPanel(GameText.storyChapters[GameText.storyChapters.length - 1], 66, 216, 218);
            }
            animator.setDuration(22);
            animator.setRepeat(2);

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


            // leftMargin scrolls one pixel per frame. The first pass runs from -360 to 171 (531
            // frames), and every later pass starts at -550 (721 frames).
            leftMargin = -360;


            RenderUtil.finishLoading();
        } else {

            RenderUtil.setUpdateMode(0, 2);
            leftMargin++;

            if (leftMargin > 170) {
                leftMargin = -550;
            }


            // Key 5 leaves the intro at any time, without waiting for the panel.
            if (Input.keys[5] == 1) {
                checkEnoughLeaf();
            }


            // Once the non-looping animation 0 ends on frame 0, the indicator moves to frame 1 and
            // loops.
            if (loadingIndicator != null && loadingIndicator.getAnimation() == 0 && loadingIndicator.getFrame() == 0) {
                if (loadingIndicator.isFinished()) {
                    loadingIndicator.setFrame(1);
                    loadingIndicator.setLoop(true);
                }
            }

            if (Input.keys[4] == 1 || Input.keys[6] == 1) {
                // Confirming a completed panel moves on. Before that, the first confirm in panel
                // state 3 switches the indicator to animation 1 once, and the animating flag
                // blocks a second switch.
                if (animator.isComplete()) {
                    checkEnoughLeaf();
                } else if (animating && animator.state == 3) {
                    animating = false;
                    if (loadingIndicator != null) {
                        loadingIndicator.setAnimation(1);
                        loadingIndicator.setFrame(0);
                        loadingIndicator.setLoop(false);
                    }

                }
            }


        }
        // A musicIds[10] of -1 falls back to track 13.
        if (GameConfig.musicIds[10] == -1) {
            soundPlayer.playMusic(GameConfig.musicIds[13], -1);
        } else {
            soundPlayer.playMusic(GameConfig.musicIds[10], -1);
        }

    }

    private void stepPause() {
        frameCount2++;
    }

    private void onTickA() {
    }

    private void onTickB() {
    }

    private void onTickC() {
    }

    private void onTickD() {
    }

    // Slides the screen content in from the right; flagBo is set once it has arrived.
    private void updateSlide() {
        // This depends on the caller incrementing frameCount2 first. Frame 1 only resets the
        // offset to the full screen width, and movement starts on frame 2.
        if (frameCount2 == 1) {
            flagBo = false;
            indexBn = GameConfig.screenWidth;
        }


        if (frameCount2 > 1) {

            // A third of the remaining offset is removed each frame. Integer division stops
            // shrinking once the value is below 3 (2 / 3 == 0), so the extra -3 below is what lets
            // it reach 0. Example with width 240: 240, 160, 107, 72, 48, 32, 22, 15, 10, 7, 2, 0,
            // which is eleven moving frames.
            indexBn -= indexBn / 3;
            if (indexBn <= 5) {
                indexBn -= 3;
            }
            if (indexBn <= 0) {
                flagBo = true;
                indexBn = 0;
            }

        }
    }

    // Keeps the camera within the map and derives the tile map's vertical offset from it.
    private void clampScroll() {
        // cameraY is only ever lowered here, to keep Hero.screenY at least 41% of the screen
        // height below it, and it never goes below 0. Example: screenHeight 320 gives a margin of
        // 131, so screenY 500 caps cameraY at 369.
        if (Hero.posX < GameConfig.screenHeight * 41 / 100) {
            if (cameraY > (Hero.screenY - GameConfig.screenHeight * 41 / 100)) {
                cameraY = (Hero.screenY - GameConfig.screenHeight * 41 / 100);
                if (cameraY < 0) {
                    cameraY = 0;
                }
            }
        }
        // pixelHeight cancels out apart from integer rounding, so this is about (cameraY -
        // screenHeight) / 2. Example: cameraY 400, screenHeight 320 and pixelHeight 1000 give -600
        // + 640 = 40. With the clamp below, offsetY stays 0 while cameraY is at most screenHeight.
        TileMap.offsetY = cameraY - TileMap.pixelHeight + (TileMap.pixelHeight * 2 - GameConfig.screenHeight - cameraY) / 2;

        if (TileMap.offsetY < 0) {
            TileMap.offsetY = 0;
        }
    }

    private void stepOverview() {
        frameCount2++;
        if (frameCount2 == 1) {
            // The cursor starts on entry 1. Entry 0 sets finished, entry 1 and key 5 both go to
            // scene 9.
            byteBr = 1;
            byteBq = byteBr;
        }
        RenderUtil.setUpdateMode(0, 3);
        updateSlide();

        if (flagBo) {
            moveSelection(2);
            if (Input.keys[4] == 1 || Input.keys[6] == 1) {
                switch (byteBr) {
                    case 0:
                        flagBu = true;
                        finished = true;
                        break;
                    case 1:
                        changeScene((byte) 9, true);
                        break;
                }
            }
            if (Input.keys[5] == 1) {
                changeScene((byte) 9, true);
            }

        }
        // Sound is stopped on every frame of this screen.
        soundPlayer.stop();

    }

    private void paintBanner(Graphics graphics) {

        // The highlight position depends on the stage. paintTimeBanner covers stages 1 and 13, and
        // this covers the other odd stages listed.
        if (this.flagBl) {
            switch (stage) {
                case 3:
                case 15:
                    RenderUtil.drawHighlight(graphics, GameConfig.screenWidth, 50, 16417601, 16567140);
                    break;
                case 5:
                    RenderUtil.drawHighlight(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 16417601, 16567140);
                    break;
                case 7:
                    RenderUtil.drawHighlight(graphics, GameConfig.screenWidth, GameConfig.screenHeight / 2, 16417601, 16567140);
                    break;
                case 9:
                    RenderUtil.drawHighlight(graphics, 60, 0, 16417601, 16567140);
                    break;
                case 11:
                    RenderUtil.drawHighlight(graphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                    break;
            }
        }



        if (flagS) {
            if (stage == 5 || stage == 7 || stage == 11 || stage == 3 || stage == 9 || stage == 15) {
                // frameCount % 4 < 2 switches between the two flash values every two frames.
                if (frameCount % 4 < 2) {
                    RenderUtil.drawFlash(graphics, 0);
                } else {
                    RenderUtil.drawFlash(graphics, 16711680);
                }
            }
        }



    }

    private void stepStart() {

        frameCount2++;
        RenderUtil.setUpdateMode(0, -1);
        if (frameCount2 == 1) {
            soundPlayer.stop();
        } else {
            if (Input.keys[4] == 1 || Input.keys[6] == 1) {
                // keyLeft is used here as the scene id to go to.
                changeScene(keyLeft, false);
                // For scene 15, frameCount2 is forced to 2, so the next step that increments it
                // never sees 1 and its frame-1 branch is not entered.
                if (keyLeft == 15) {
                    frameCount2 = 2;
                }
            }
        }
        soundPlayer.stop();

    }

    private void paintTimeBanner(Graphics graphics) {
        if (this.flagBl) {
            switch (stage) {
                case 1:
                    RenderUtil.drawHighlight(graphics, GameConfig.screenWidth / 2, 0, 16417601, 16567140);
                    break;
                case 13:
                    RenderUtil.drawHighlight(graphics, 60, 0, 16417601, 16567140);
                    break;
            }
        }
        if (flagS) {
            if (stage == 1 || stage == 13) {
                if (frameCount % 4 < 2) {
                    RenderUtil.drawFlash(graphics, 0);
                } else {
                    RenderUtil.drawFlash(graphics, 16711680);
                }
            }
        }
    }

    private void stepChooseItem() {
        frameCount2++;
        if (frameCount2 == 1) {
            byteBr = 0;
            byteBq = byteBr;

            if (this.characterSheet == null) {
                this.characterSheet = RenderUtil.loadImage(GameConfig.resourcePath + "p3");
            }
            if (this.animAP == null) {
                loadOpenAnimation();
            }

            this.animAP.setAnimation(2);
            this.animAP.setLoop(false);
            this.animAP.setFrameDelay(12);
        }
        RenderUtil.setUpdateMode(0, 3);

        updateSlide();


        if (flagBo) {
            // Keys 0 and 1 jump to the nearest lower or higher entry whose recordBuffer value is
            // 1. With none, the selection is unchanged and no sound plays.
            if (Input.keys[0] == 1) {
                for (int i = byteBr - 1; i >= 0; i--) {
                    if (GameConfig.recordBuffer[i] == 1) {
                        byteBq = byteBr = (byte) i;
                        playSound(4);
                        break;
                    }
                }
            }

            if (Input.keys[1] == 1) {
                for (int i = byteBr + 1; i < GameConfig.recordBuffer.length; i++) {
                    if (i < GameConfig.recordBuffer.length && GameConfig.recordBuffer[i] == 1) {
                        byteBq = byteBr = (byte) i;
                        playSound(4);
                        break;
                    }
                }
            }


            if (Input.keys[4] == 1 || Input.keys[6] == 1) {

                playSound(5);
                Hero.spriteSheet = null;
                // The selection index is also the sprite file suffix ("c0", "c1", ...), so
                // recordBuffer positions must match those files.
                Hero.spriteSheet = RenderUtil.loadImage(GameConfig.resourcePath + "c" + byteBr);

                Hero.formType = byteBr;

                // Choosing a form always restarts at stage 0.
                stage = 0;

                changeScene((byte) 11, true);
            }
            if (Input.keys[5] == 1) {
                changeScene((byte) 9, true);

            }

        }
        soundPlayer.playMusic(GameConfig.musicIds[13], -1);
    }

    private void paintTimeUp(Graphics graphics) {
        drawWorld(graphics);
        RenderUtil.drawString(bannerSprite, GameText.statusMessages,
                graphics, "\u65f6\u95f4\u5230!", (GameConfig.screenWidth >> 1) + 10, GameConfig.screenHeight >> 1, 25, 25, 11, 0, 17, 0);
    }

    private void stepStageSelect() {
        frameCount2++;


        RenderUtil.setUpdateMode(0, 3);
        if (frameCount2 == 1) {
            this.characterSheet = null;
            if (this.imgAV != null) {
                this.imgAV.release();
                this.imgAV = null;

            }
            this.animAW = null;

            if (this.backgroundWidget != null) {
                this.backgroundWidget.release();
                this.backgroundWidget = null;
            }


            loadingIndicator = null;

            resetPending();
            releaseAll();
            Hero.triggerId = -1;

            playLevelMusic();
            this.bannerImage2 = null;
            this.footerImage = null;
            this.backgroundImage3 = null;

            loadZones();


            this.byteBr = this.byteBq = 0;
            // Entering from one of these scene ids preselects the first entry after the current
            // stage whose flag is at least 1. Otherwise the cursor stays on entry 0.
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
                            this.byteBr = this.byteBq = (byte) j;
                            break;
                        }
                    }
                }
            }
            RenderUtil.startTransition(9);

        } else {
            if (Input.keys[0] == 1) {

                // Keys 0 and 1 move by two entries, keys 2 and 3 by one. Each move lands on the
                // nearest entry whose flag is not -1 and is at least 1, and the cursor stays put
                // if there is none.
                for (int i = byteBr - 2; i >= 0; i -= 2) {
                    if (byteBr - 2 >= 0) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                byteBq = byteBr = (byte) i;
                                playSound(4);
                                break;
                            }
                        }
                    }
                }
            }

            if (Input.keys[1] == 1) {
                for (int i = byteBr + 2; i < GameConfig.flags.length; i = i + 2) {

                    if (byteBr + 2 < GameConfig.flags.length) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                byteBq = byteBr = (byte) i;
                                playSound(4);
                                break;
                            }

                        }
                    }

                }
            }
            if (Input.keys[2] == 1) {
                for (int i = byteBr - 1; i >= 0; i--) {
                    if (byteBr - 1 >= 0) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                byteBq = byteBr = (byte) i;
                                playSound(4);
                                break;
                            }

                        }
                    }

                }
            }
            if (Input.keys[3] == 1) {
                for (int i = byteBr + 1; i < GameConfig.flags.length; i++) {
                    if (byteBr + 1 < GameConfig.flags.length) {
                        if (GameConfig.flags[i] != -1) {
                            if (GameConfig.flags[i] >= 1) {
                                byteBq = byteBr = (byte) i;
                                playSound(4);
                                break;
                            }

                        }
                    }

                }
            }

            if (Input.keys[4] == 1 || Input.keys[6] == 1) {
                // stage / 2 picks the chapter and map name, and stage % 2 picks which half, so
                // stages 4 and 5 share chapter 2.
                stage = byteBr;
                playSound(5);
                // The second-to-last flag entry goes to scene 46 when getLeafState() is 1.
                // Otherwise even stages go to scene 12 and odd stages to scene 13.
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
            if (Input.keys[5] == 1) {
                changeScene((byte) 10, true);
            }

        }

        soundPlayer.playMusic(GameConfig.musicIds[13], -1);
    }

    private void paintTimeUpOrResult(Graphics graphics) {
        drawWorld(graphics);

        if (Hero.timeLeft <= 0) {
            RenderUtil.drawString(bannerSprite, GameText.statusMessages, graphics, "\u65f6\u95f4\u5230!", (GameConfig.screenWidth >> 1) + 10, GameConfig.screenHeight >> 1, 25, 25, 11, 0, 17, 0);
        } else {
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // Each paint advances the dialog by one frame, so its speed follows the paint rate.
            dialogMenu.draw(graphics, 0, 0);
            dialogMenu.advance();
        }
        RenderUtil.drawFooter(graphics, 0);



    }

    private void stepResultBoard() {
        this.frameCount2++;
        if (this.frameCount2 == 1) {
            this.flagAS = true;
            if (this.animAR == null) {
                loadStoryAnimation();
            }
            this.animator = null;
            if (GameConfig.screenWidth == 128) {
                // The chapter is stage / 2 here, unlike the intro, which uses the last chapter.
                this.animator = new HudPanel(GameText.storyChapters[stage / 2], 20, 25, 90);
            } else if (GameConfig.screenWidth == 176) {
                this.animator = new HudPanel(GameText.storyChapters[stage / 2], 34, 65, 112);
            } else if (GameConfig.screenWidth == 208) {
                this.animator = new HudPanel(GameText.storyChapters[stage / 2], 44, 80, 132);
            } else if (GameConfig.screenWidth == 240) {
                this.animator = new HudPanel(GameText.storyChapters[stage / 2], 54, 108, 132);
            } else if (GameConfig.screenWidth == 320) {
                this.animator = new HudPanel(GameText.storyChapters[stage / 2], 54, 84, 204);
            } else if (GameConfig.screenWidth == 360) {
                this.animator = new HudPanel(GameText.storyChapters[stage / 2], 66, 216, 218);
            }

            this.animator.setDuration(22);
            this.animator.setRepeat(2);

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

            RenderUtil.finishLoading();
        } else {
            RenderUtil.setUpdateMode(0, 2);
            leftMargin++;

            if (leftMargin > 170) {
                leftMargin = -550;
            }



            // Key 5 and a confirm on a completed panel both clear isPaused before scene 13.
            if (Input.keys[5] == 1) {
                isPaused = false;
                changeScene((byte) 13, true);
            }

            if (Input.keys[4] == 1 || Input.keys[6] == 1) {

                if (animator.isComplete()) {
                    isPaused = false;
                    changeScene((byte) 13, true);

                } else if (this.flagAS && this.animator.state == 2) {
                    flagAS = false;
                    if (animAR != null) {
                        this.animAR.setAnimation(1);
                        this.animAR.setFrame(0);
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
        RenderUtil.drawFooter(graphics, 0);
    }

    private void stepBeginStage() {
        frameCount2++;
        RenderUtil.setUpdateMode(0, -1);
        if (frameCount2 == 1) {
            // Story and panel images are dropped before initLevel loads the stage.
            releaseImages();


            if (this.imgAQ != null) {
                this.imgAQ.release();
                this.imgAQ = null;
            }

            this.animAR = null;


            this.bottomSprite = null;
            this.imgCb = null;
            this.bgPicture = null;


            playLevelMusic();

            initLevel(stage);
            // Only stage 5 gets a countdown, and stepPlay steps it only while stage is 5.
            if (stage == 5) {
                this.countdownTimer = new Boss2(80);
            }
            if (GameConfig.sfxMode) {
                soundPlayer.stop();
                soundPlayer.playEffect(21);
            } else {
                soundPlayer.playMusic(GameConfig.musicIds[12], 1);
            }


        } else {
            // Confirming starts play in scene 14. Until then the hero still updates, and
            // clampScroll keeps the camera in range.
            Hero.update();


            if (Input.keys[4] == 1 || Input.keys[6] == 1) {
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

        // indexBn is the slide offset from updateSlide, so the rows move in from the right until
        // it reaches 0.
        RenderUtil.drawString(communitySprite, GameText.menuLabels, graphics, GameText.mapNames[stage / 2], this.indexBn + (GameConfig.screenWidth >> 1), y[1], 20, 20, 9, 0, 17, 0);
        String t = "";
        if (stage % 2 == 1) {
            t = "\u4e0b\u7bc7";
        } else {
            t = "\u4e0a\u7bc7";
        }
        RenderUtil.drawString(communitySprite, GameText.menuLabels, graphics, t, this.indexBn + (GameConfig.screenWidth >> 1), y[2], 20, 20, 9, 0, 17, 0);

        RenderUtil.drawString(communitySprite, GameText.menuLabels, graphics, "\u5206\u6570", rowOffset + this.indexBn, rx, 20, 20, 9, 0, 20, 0);

        // Numbers are right-aligned at rx2, 11 pixels per digit.
        int length = ("" + Hero.kills).length();
        RenderUtil.drawString(digitFont, GameText.digitChars, graphics, "" + Hero.kills, this.indexBn + (rx2 - length * 11), rx, 11, digitFont.getHeight(), 11, 0, 20, 0);
        // Only the top quarter of spriteCache[7] is drawn.
        RenderUtil.drawRegion(graphics, spriteCache[7], rowOffset + indexBn, rx + ry1, 0, 0, spriteCache[7].getWidth(), spriteCache[7].getHeight() / 4);
        RenderUtil.drawString(digitFont, GameText.digitChars, graphics, "" + (int) Hero.comboA, this.indexBn + (spriteCache[7].getWidth() + rowOffset + 4), rx + ry1 + 3, 11, digitFont.getHeight(), 11, 0, 20, 0);
        // Two extra digit widths cover the appended "00", so the combined string is right-aligned
        // at rx2 like the other numbers.
        int comboDigits = ("" + (int) Hero.comboA).length() + 2;
        RenderUtil.drawString(digitFont, GameText.digitChars, graphics, Hero.comboA + "00", this.indexBn + (rx2 - comboDigits * 11), rx + ry1 + 3, 11, digitFont.getHeight(), 11, 0, 20, 0);
        RenderUtil.drawString(communitySprite, GameText.menuLabels, graphics, "\u65f6\u95f4", rowOffset + this.indexBn, rx + ry1 * 2, 20, 20, 9, 0, 20, 0);
        int length1 = String.valueOf(Hero.lives).length();
        RenderUtil.drawString(digitFont, GameText.digitChars, graphics, "" + Hero.lives, this.indexBn + (rx2 - length1 * 11), rx + ry1 * 2, 11, digitFont.getHeight(), 11, 0, 20, 0);
        // The last two rows show only when lives are at maxLives and comboA equals ammo.
        if (Hero.lives == Hero.maxLives && Hero.comboA == Hero.ammo) {
            RenderUtil.drawString(communitySprite, GameText.menuLabels, graphics, "\u603b\u5206", rowOffset + this.indexBn, rx + ry1 * 3, 20, 20, 9, 0, 20, 0);
            int length2 = ("" + Hero.hitTimer).length();
            RenderUtil.drawString(digitFont, GameText.digitChars, graphics, "" + Hero.hitTimer, this.indexBn + (rx2 - length2 * 11), rx + ry1 * 3, 11, digitFont.getHeight(), 11, 0, 20, 0);
            RenderUtil.drawString(communitySprite, GameText.menuLabels, graphics, "\u7d2f\u8ba1", rowOffset + this.indexBn, rx + ry1 * 4, 20, 20, 9, 0, 20, 0);
            int length3 = ("" + Hero.depth).length();
            RenderUtil.drawString(digitFont, GameText.digitChars, graphics, "" + Hero.depth, this.indexBn + (rx2 - length3 * 11), rx + ry1 * 4, 11, digitFont.getHeight(), 11, 0, 20, 0);
        }
        RenderUtil.drawFooter(graphics, 0);
        if (imgBR != null) {
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.drawImage(imgBR, GameConfig.screenWidth, GameConfig.screenHeight, 40);
        }

    }

    private void stepPlay() {
        frameCount2++;

        // keyRight is set to 14 on every play frame, not just on entry.
        keyRight = 14;
        if (frameCount2 == 1) {
            enabledAs = true;

            sceneA = null;
            endMarker = null;
            // The markers are looked up once per scene entry. Either may be null, and every later
            // use checks for that.
            sceneA = findSpriteById(-4);
            endMarker = findSpriteById(-5);
            Hero.nextState = 1;
            Hero.timeLeft = Hero.timeLimit;

        } else {
            handleTilt();
            if (Input.keys[5] == 1) {
                changeScene((byte) 16, true);
            }
            // This only acts on stage 0, on frame 2 (the first frame after setup), when no trigger
            // is set and scratchBuffer[0] is 0.
            if (stage == 0) {
                if (Hero.triggerId == -1) {
                    if (frameCount2 == 2) {
                        if (GameConfig.scratchBuffer[0] == 0) {
                            changeScene((byte) 40, true);
                        }
                    }
                }
            }
            // The time limit counts down once every 16 frames.
            if (frameCount % 16 == 0) {
                // Example: a timeLimit of 60 lasts 960 frames.
                Hero.timeLeft--;
            }
            // timeLeft is clamped to 0 after the scene change, so further decrements in the same
            // scene cannot push the shown time negative.
            if (Hero.timeLeft <= 0) {
                changeScene((byte) 19, true);
                Hero.timeLeft = 0;
                Hero.stateFrame = 0;
                Hero.nextState = 12;
            }
            // Keys 7, 12 and 13 are only read while musicDisabled is set.
            if (GameConfig.musicDisabled) {

                if (Input.keys[7] == 1) {
                    changeScene((byte) 17, true);
                }
                if (Input.keys[12] == 1) {
                    Hero.ammo += 100;
                }

                if (Input.keys[13] == 1) {
                    Hero.extraCount++;
                }
            }
            if (stage == 5) {
                if (this.countdownTimer != null) {
                    this.countdownTimer.step();
                }
            }

            Hero.update();
            updateSprites();

            // A pending change to scene 40, 41, 42 or 44 ends the frame here, so the end-marker
            // check below cannot replace it with scene 15.
            if (nextScene == 40 || nextScene == 41 || nextScene == 42 || nextScene == 44) {
                return;
            }
            // Smaller posY is further along. Passing endMarker switches to scene 15, except while
            // scene 18 is current.
            if (endMarker != null && Hero.posY < endMarker.posY && currentScene != 18) {
                changeScene((byte) 15, true);
            }

            // Being between the two markers kills the hero. The isAlive test makes this fire only
            // once, so nextState is not set again on later frames.
            if (sceneA != null && Hero.posY < sceneA.posY && endMarker != null
                    && Hero.posY > endMarker.posY && Hero.isAlive) {
                Hero.isAlive = false;
                Hero.nextState = 13;
            }
        }
        clampScroll();
        updateEffects();
    }

    private void paintPlay(Graphics graphics) {
        paintScoreBoard(graphics);

        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        int yy = 0;
        // Widths other than these three draw the animation at y 0.
        if (GameConfig.screenWidth == 240) {
            yy = 175;
        } else if (GameConfig.screenWidth == 320) {
            yy = 175;
        } else if (GameConfig.screenWidth == 360) {
            yy = 310;
        }
        animAW.draw(graphics, GameConfig.screenWidth >> 1, yy);
        animAW.advance();
    }
}
