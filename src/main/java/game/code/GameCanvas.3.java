package game.code;
import java.util.HashMap;

import anim.FramePlayer;
import anim.SpriteSheet;
import game.myandroid.MainActivity;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;

/**
 * Scene controller. Each update method counts frames since entering its scene in enterCount, doing
 * setup at 1 and handling input afterwards.
 */
public class GameCanvas extends BaseScene implements Runnable {

    public static byte keyLeft;
    public static byte keyRight;
    public static byte keyFire;
    public static boolean gamePaused;
    public static GameImage menuFont;
    public static GameImage digitFont;
    public static GameImage titleFont;
    public static GameImage scoreFont;
    private static Scenery bgShared;
    public static long lastTick;
    public static GameCanvas instance;
    public static boolean finished;
    public static int currentScene;
    public static int nextScene;
    public static boolean isPaused;
    public static FramePlayer overlayAnim;
    public static FramePlayer dialogMenu;
    public static SoundManager soundPlayer;
    public static byte currentScene2;
    public static byte nextScene2;

    private static String canvasTag = "MainCanvas";

    public static String message2 = "";
    public static String labelOne = "";
    public static String hintText = "";
    public static boolean shaking = false;
    private static int frameTick = 0;
    public static int frameCount2 = 0;
    public static int enterCount = 0;
    public static boolean sceneFlag = false;
    public static byte stage = 0;

    /**
     * Fixed capacity of 300 actors.
     */
    public static Monster[] actors = new Monster[300];
    public static String name1 = "";
    public static String message3 = "";
    public static String message4 = "";
    public static String labelFour = "";
    public static String labelFive = "";
    public static String countLabel = "";
    public static String labelSeven = "";

    private int buttonFlags;
    private int cursorX;
    private int drawZ;
    private Scenery bgA;
    private Scenery bgB;
    private Scenery bgC;
    private SpriteSheet backgroundWidget;
    private boolean animating;
    private SpriteSheet failedData;
    private SpriteSheet flagBank;
    private SpriteSheet imageBottom;
    private FramePlayer startAnim;
    private FramePlayer unlockAnim;
    private SpriteSheet countdownBar;
    private FramePlayer endAnim;
    private int itemSpacing;
    private int menuY;
    private int itemCount;
    private int holdTimer;

    private Boss0 stage1Scene;
    private Boss1 mapScreen;
    private Boss2 countdownTimer;
    private Boss3 shopScreen;
    private BossLevel4 rankScreen;
    private BossLevel5 helpScreen;
    private Boss6Stage dialogScreen;
    private Boss7Stage menuScreen;

    private GameImage scoreImage;
    private GameImage lastImage;
    private GameImage progressMarker;
    private GameImage boardImage;
    private GameImage panelImage;
    private int slideOffset;
    private byte lastSelection;
    private byte selection;
    private byte openedFromMenu;
    private int resultTimer;
    private GameImage cursorIcon;
    private boolean warningReady = true;
    private boolean tallySoundReady = true;
    private boolean canAct = true;
    private boolean canRedraw = true;
    private int blinkCounter = 0;
    private GameImage[] buttonImages = new GameImage[8];
    private int buttonsEnabled = 1;
    private int backgroundColor = 16514961;
    private SpriteSheet[] iconSheets = new SpriteSheet[5];
    private int[] buttonOffsets = new int[5];
    private boolean showIntro = true;
    private boolean menuReady = false;
    private boolean leaveRequested = false;
    cn.obtarel.mobage.android.j mobageClient;

    private void updateOptionsMenu() {
        int onAutoScrollBound = 0;
        enterCount++;
        // Setup runs only on the first frame after entering the scene, since changeScene resets
        // enterCount to 0.
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
            RenderUtil.resetScroll();
        }
        RenderUtil.setIconIndices(-1, 3);
        updateSlide();
        if (menuReady) {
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
        // (openedFromMenu 0).
        if (this.openedFromMenu == 0) {
            soundPlayer.playMusic(GameConfig.musicIds[13], -1);
        }
    }

    private void drawOptionsMenu2(Graphics g) {
        int menuHint = 0;
        drawWorld(g);
        int[] array = new int[2];
        // Only the listed widths set positions; any other width leaves them 0. array[0] is the
        // title row and array[1] the first menu row.
        if (GameConfig.screenWidth == 128) {
            drawPanel(g, 120, GameConfig.screenHeight);
            array[0] = 7;
            array[1] = 26;
        } else if (GameConfig.screenWidth == 176) {
            drawPanel(g, 160, 204);
            array[1] = 55;
        } else if (GameConfig.screenWidth == 208) {
            drawPanel(g, 160, 204);
            array[0] = 5;
            array[1] = 58;
        } else if (GameConfig.screenWidth == 240) {
            drawPanel(g, 220, 260);
            array[0] = 40;
            array[1] = 110;
        } else if (GameConfig.screenWidth == 320) {
            drawPanel(g, 260, 240);
            array[0] = 13;
            array[1] = 62;
        } else if (GameConfig.screenWidth == 360) {
            drawPanel(g, 320, 430);
            array[0] = 125;
            array[1] = 220;
        }
        drawCenteredText(g, "\u6682\u505c", array[menuHint++]);
        int[] array2 = new int[8];
        // items 2 to 4 are overwritten, so pauseMenuItems needs at least 5 entries and at most 8
        // (the length of array2). Their suffix reflects the current sound setting and the
        // bufferD/bufferE toggles.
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

    private void updateConfirmMenu() {
        int onAutoScrollBound = 0;
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
            RenderUtil.resetScroll();
        }
        RenderUtil.setIconIndices(-1, 3);
        updateSlide();
        if (menuReady) {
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
        // Widths not listed leave every row at y 0. Width 176 leaves the title row at 0.
        if (GameConfig.screenWidth == 128) {
            drawPanel(g, 120, 128);
            yOffsets[0] = 25;
            yOffsets[1] = 45;
            yOffsets[2] = 75;
        } else if (GameConfig.screenWidth == 176) {
            drawPanel(g, 160, 120);
            yOffsets[1] = 76;
            yOffsets[2] = 106;
        } else if (GameConfig.screenWidth == 208) {
            drawPanel(g, 180, 180);
            yOffsets[0] = 50;
            yOffsets[1] = 74;
            yOffsets[2] = 105;
        } else if (GameConfig.screenWidth == 240) {
            drawPanel(g, 220, 160);
            yOffsets[0] = 90;
            yOffsets[1] = 121;
            yOffsets[2] = 176;
        } else if (GameConfig.screenWidth == 320) {
            drawPanel(g, 260, 170);
            yOffsets[0] = 47;
            yOffsets[1] = 82;
            yOffsets[2] = 117;
        } else if (GameConfig.screenWidth == 360) {
            drawPanel(g, 320, 430);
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

    private void updateLevelSelect() {
        enterCount++;
        if (enterCount == 1) {
            // This menu starts with item 1 selected.
            lastSelection = (this.selection = 1);
        }
        // blinkCounter is a sub-state: 0 runs the menu, 1 requests leaving and stops music.
        switch (this.blinkCounter) {
            case 0:
                RenderUtil.setIconIndices(0, 3);
                updateSlide();
                if (menuReady) {
                    moveSelection(2);
                    if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                        switch (this.selection) {
                            case 0:
                                // Pinning enterCount at 2 keeps the enterCount == 1 setup from
                                // running again.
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

    private void drawLevelSelect(Graphics g) {
        drawWorld(g);
        if (stage % 2 == 0) {
            drawEffects(g);
        }
        // labelOne and message3 here are locals that shadow the static String fields of the same
        // names; the statics are untouched.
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
        // Two consecutive stages share one map name (stage / 2). Even stages draw the first-part
        // label, odd stages the second.
        RenderUtil.drawImageText(digitFont, GameText.statusMessages, g, GameText.mapNames[stage / 2], GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        if (stage % 2 == 0) {
            RenderUtil.drawImageText(digitFont, GameText.statusMessages, g, "\u4e0a\u7bc7", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        } else {
            RenderUtil.drawImageText(digitFont, GameText.statusMessages, g, "\u4e0b\u7bc7", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        }
        RenderUtil.drawImageText(digitFont, GameText.statusMessages, g, "\u901a\u5173", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        // New-record text shows only after 10 frames and blinks 3 frames on, 3 off, while this
        // stage's score beats keyTimers[stage].
        if (resultTimer > 10 && Hero.hitTimer > Hero.keyTimers[stage] && resultTimer % 6 < 3) {
            RenderUtil.drawImageText(digitFont, GameText.statusMessages, g, "\u65b0\u7eaa\u5f55", GameConfig.screenWidth >> 1, message3[labelOne++], 25, 25, 11, 0, 17, 0);
        }
    }

    private void updateLastGame() {
        enterCount++;
        if (enterCount == 1) {
            // The image is loaded once and kept for later entries.
            if (lastImage == null) {
                lastImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("g_last").toString());
            }
        } else {
            // Both keys leave the scene. finished records which key was used: true for key 6,
            // false for key 5.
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
        // Draw order is back to front: backdrop, tiles, the stage 5 background, map, sprites,
        // boss, hero, foreground sprites, then HUD and controls.
        RenderUtil.fillBackground(g, 0xFFFFFF);
        drawBackdrop(g);
        drawScrollingTiles(g);
        if (stage == 5) {
            countdownTimer.drawBackground(g);
        }
        // The shake offsets computed in updateGameplay are applied here.
        TileMap.drawMap(TileMap.offsetX + currentScene, TileMap.offsetY + nextScene);
        paintBanner(g);
        drawSprites(g);
        switch (stage) {
            case 1:
                stage1Scene.draw(g);
                break;
            case 3:
                mapScreen.draw(g);
                break;
            case 5:
                countdownTimer.draw(g);
                break;
            case 7:
                shopScreen.draw(g);
                break;
            case 9:
                rankScreen.draw(g);
                break;
            case 11:
                helpScreen.draw(g);
                break;
            case 13:
                dialogScreen.draw(g);
                break;
            case 15:
                menuScreen.draw(g);
                break;
            default:
                break;
        }
        Hero.draw(g);
        drawSpritesBack(g);
        drawStatusBar(g);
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
     * before switching. Only nextScene2 is set here; the switch itself happens elsewhere. With
     * inhibitHeldKeys false, enterCount keeps counting, so the target scene skips its enterCount
     * == 1 setup. Requires instance to be set.
     */
    public static void changeScene(byte newMode, boolean inhibitHeldKeys) {
        if (currentScene2 != 38 && currentScene2 != 47) {
            keyLeft = currentScene2;
        }
        if (currentScene2 != 47) {
            keyFire = currentScene2;
        }
        if (inhibitHeldKeys) {
            enterCount = 0;
        }
        nextScene2 = newMode;
        instance.clearInputFlags();
    }

    private void drawProgressBar(Graphics g, int rgb1, int rgb2) {
        g.setClipReplace(GameConfig.screenWidth >> 2, 10, GameConfig.screenWidth >> 1, 8);
        g.setColor(rgb1);
        g.fillRect(GameConfig.screenWidth >> 2, 10, GameConfig.screenWidth >> 1, 8);
        g.setColor(rgb2);
        // Fill width is (screenWidth / 2 - 2) * scoreGoal / 160, so 160 means full. For example,
        // width 240 and scoreGoal 80 give 118 * 80 / 160 = 59 px. The marker follows the fill end,
        // and the clip limits drawing to the bar rectangle.
        g.fillRect((GameConfig.screenWidth >> 2) + 2, 12, ((GameConfig.screenWidth >> 1) - 2) * Hero.scoreGoal / 160, 4);
        RenderUtil.drawImageCenterX(g, progressMarker, (GameConfig.screenWidth >> 2) + 1 + ((GameConfig.screenWidth >> 1) - 2) * Hero.scoreGoal / 160, 7);
    }

    private void drawTitle(Graphics g, String text) {
        // Text box sizes per screen width. At width 128, heights 128 and 149 use the shorter box.
        if (GameConfig.screenWidth == 128) {
            drawPanel(g, 120, GameConfig.screenHeight - 5);
            if (GameConfig.screenHeight == 128) {
                RenderUtil.drawScrollText(g, text, slideOffset + 10, 15, 102, 89, 0);
            } else if (GameConfig.screenHeight == 149) {
                RenderUtil.drawScrollText(g, text, slideOffset + 10, 15, 102, 89, 0);
            } else {
                RenderUtil.drawScrollText(g, text, slideOffset + 10, 28, 102, 98, 0);
            }
        } else if (GameConfig.screenWidth == 176) {
            drawPanel(g, 160, 204);
            RenderUtil.drawScrollText(g, text, slideOffset + 32, 44, 115, 130, 0);
        } else if (GameConfig.screenWidth == 208) {
            drawPanel(g, 160, 204);
            RenderUtil.drawScrollText(g, text, slideOffset + 42, 54, 128, 105, 0);
        } else if (GameConfig.screenWidth == 240) {
            drawPanel(g, 220, 260);
            RenderUtil.drawScrollText(g, text, slideOffset + 42, 74, 158, 185, 0);
        } else if (GameConfig.screenWidth == 320) {
            drawPanel(g, 260, 240);
            RenderUtil.drawScrollText(g, text, slideOffset + 62, 40, 198, 160, 0);
        } else if (GameConfig.screenWidth == 360) {
            drawPanel(g, 320, 430);
            RenderUtil.drawScrollText(g, text, slideOffset + 76, 178, 212, 320, 0);
        }
    }

    private void drawCenteredText(Graphics g, String text, int y) {
        // x includes slideOffset so the text moves with the sliding panel.
        RenderUtil.drawImageText(menuFont, GameText.menuLabels, g, text, slideOffset + GameConfig.screenWidth / 2, y, 20, 20, 9, 0, 17, 0);
    }

    /**
     * states must be at least as long as items, and selection must be a valid index into items
     * whenever menuReady is set.
     */
    private void drawMenuItems(Graphics g, String[] items, int menuY, int[] states) {
        this.menuY = menuY;
        itemSpacing = 26;
        itemCount = items.length;
        if (GameConfig.screenWidth == 360) {
            // Wider screens use larger row spacing; the cursor y uses the same spacing.
            itemSpacing = 41;
        }
        if (GameConfig.screenWidth == 128) {}
        for (int i = 0; i < itemCount; i++) {
            RenderUtil.drawImageText(menuFont, GameText.menuLabels, g, items[i], GameConfig.screenWidth / 2 + slideOffset, menuY + itemSpacing * i, 20, 20, 9, 2, 17, states[i]);
        }
        if (menuReady) {
            // Cursor placement assumes 20 px per character, matching the font cell passed above.
            // For example, width 240, 4 characters and a 16 px cursor give 120 - 40 - 16 - 15 =
            // 49. x is floored at 18.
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
                RenderUtil.drawRegion(g, cursorIcon, arrowX, arrowY, 0, frameCount2 % 4 * frameHeight, frameWidth, frameHeight);
            }
        }
    }

    private void updateBackoff() {
        int onAutoScrollBound = 0;
        enterCount++;
        RenderUtil.setIconIndices(0, -1);
        slideOffset = onAutoScrollBound;
        if (enterCount == 1) {
            RenderUtil.resetScroll();
        } else if (KeyState.keyState[6] == 1) {
            Hero.retryLevel--;
            // retryLevel drops by one per use, floored at -2 on even stages and -3 on odd ones.
            // Lives are reset to 3 before restarting in scene 13.
            if (stage % 2 == 0) {
                if (Hero.retryLevel < -2) {
                    Hero.retryLevel = -2;
                }
            } else if (Hero.retryLevel < -3) {
                Hero.retryLevel = -3;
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
        slideOffset = onAutoScrollBound;
        if (enterCount == 1) {
            RenderUtil.resetScroll();
        } else if (KeyState.keyState[6] == 1) {
            // drawZ is set by updateResultWait before entering this scene. Each of 0, 1 and 2
            // leads to scene 8; other values do nothing.
            switch (drawZ) {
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

    private void updateMainMenu() {
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = 0);
        }
        RenderUtil.setIconIndices(0, 3);
        updateSlide();
        if (menuReady) {
            moveSelection(GameConfig.pauseMenuItems.length);
            if (KeyState.keyState[4] != 1 && KeyState.keyState[6] != 1) {
                if (KeyState.keyState[5] == 1) {
                    // Back behaves like choosing item 0 and returns to the mode stored in
                    // keyRight.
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
                        // Sound toggles between 0 and 3. The two option bytes toggle with (x + 1)
                        // % 2, so any nonzero value becomes 0 or 1. Every change is saved
                        // immediately.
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
                        openedFromMenu = 1;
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
        // Music is stopped every frame while this menu is shown.
        soundPlayer.stopMusic();
    }

    private void updatePauseSelect() {
        // Item 1 is preselected. Item 1 and back both go to scene 16.
        int onAutoScrollBound = 1;
        enterCount++;
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
        }
        RenderUtil.setIconIndices(0, 3);
        updateSlide();
        if (menuReady) {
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
            // Score for the clear, computed once on the first frame. Bonus is goal minus 100 per
            // energy point spent, floored at 0. For example, goal 5000, startEnergy 40 and energy
            // 25 give 5000 - 15 * 100 = 3500; kills 120 and ammo 30 then give hitTimer 120 + 3000
            // + 3500 = 6620.
            Hero.cursorX = Hero.goal - (Hero.startEnergy - Hero.energy) * 100;
            if (Hero.cursorX < 0) {
                Hero.cursorX = 0;
            }
            Hero.hitTimer = Hero.kills + Hero.ammo * 100 + Hero.cursorX;
            // counters[stage] keeps the best score per stage, and depth is recomputed as the sum
            // of all of them. That sum is the value the score screen uploads.
            if (Hero.hitTimer > GameConfig.counters[stage]) {
                GameConfig.counters[stage] = Hero.hitTimer;
            }
            Hero.depth = 0;
            for (int i = 0; i < GameConfig.counters.length; i++) {
                Hero.depth += GameConfig.counters[i];
            }
            updateScore();
            if (Hero.ammo >= 50) {
                // This must run before unlockNextStage, because that method ends with
                // saveSettings, which is what persists the 2.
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
        // The first entry after the current stage that is not -1 ends the search. Only a 0 there
        // is changed, and a 1 or 2 is left as is, so at most one stage unlocks per clear. If every
        // later entry is -1, nothing changes, but settings are still saved.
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
        switch (Hero.rank) {
            case 0:
                if (GameConfig.effectMode) {
                    soundPlayer.stopMusic();
                    soundPlayer.playJingle(22);
                    break;
                }
                soundPlayer.playMusic(GameConfig.musicIds[16], 1);
                break;
            case 1:
                if (GameConfig.effectMode) {
                    soundPlayer.stopMusic();
                    soundPlayer.playJingle(23);
                    break;
                }
                soundPlayer.playMusic(GameConfig.musicIds[17], 1);
                break;
            case 2:
                if (GameConfig.effectMode) {
                    soundPlayer.stopMusic();
                    soundPlayer.playJingle(24);
                    break;
                }
                soundPlayer.playMusic(GameConfig.musicIds[18], 1);
                break;
            case 3:
                if (GameConfig.effectMode) {
                    soundPlayer.stopMusic();
                    soundPlayer.playJingle(25);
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
        // Resume and back in the pause menu use keyRight, so they return to this scene. Because
        // that change does not reset enterCount, first-frame setup is not re-run.
        keyRight = 18;
        if (enterCount > 20) {
            showIntro = false;
        }
        // screen shake
        if (shaking) {
            frameTick++;
            if (frameTick > 24) {
                shaking = false;
            }
            currentScene = RenderUtil.randomInt(1, 3);
            nextScene = RenderUtil.randomInt(1, 3);
            if (RenderUtil.randomInt(0, 1) == 0) {
                currentScene *= -1;
            }
            if (RenderUtil.randomInt(0, 1) == 0) {
                nextScene *= -1;
            }
        } else {
            currentScene = 0;
            nextScene = 0;
        }
        // warningReady re-arms only on the first frame, so the state-12 warning sound plays at
        // most once per entry.
        if (enterCount == 1) {
            warningReady = true;
        } else {
            handleTilt();
            if (gamePaused) {
                holdTimer++;
            }
            // holdTimer grows only while gamePaused is set, and after 20 such frames the scene
            // switches to 17.
            if (holdTimer > 20) {
                changeScene((byte) 17, true);
            }
            // One energy point is lost every 16 frames of frameCount2. At zero the hero is forced
            // into state 12 and the scene switches to 19.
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
            // Only odd stages 1 to 15 have a boss object; even stages update none. paintGame uses
            // the same mapping.
            switch (stage) {
                case 1:
                    stage1Scene.update();
                    break;
                case 3:
                    mapScreen.update();
                    break;
                case 5:
                    countdownTimer.update();
                    break;
                case 7:
                    shopScreen.update();
                    break;
                case 9:
                    rankScreen.update();
                    break;
                case 11:
                    helpScreen.update();
                    break;
                case 13:
                    dialogScreen.update();
                    break;
                case 15:
                    menuScreen.update();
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

    private void updateLoading() {
        enterCount++;
        // Nothing runs on the first frame; hero update and music start from the second.
        if (enterCount != 1) {
            Hero.update();
            playLevelMusic();
        }
    }

    private void updateResultWait() {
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
                drawZ = 1;
                changeScene((byte) 32, true);
            }
        }
        RenderUtil.setIconIndices(0, -1);
    }

    private void updateDialog() {
        int onAutoScrollBound = 0;
        enterCount++;
        soundPlayer.stopMusic();
        if (enterCount == 1) {
            lastSelection = (this.selection = (byte) onAutoScrollBound);
        }
        RenderUtil.setIconIndices(onAutoScrollBound, -1);
        updateSlide();
        if (menuReady) {
            moveSelection(2);
            if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                switch (this.selection) {
                    // Retry resets lives and restarts in scene 13 unpaused; item 1 goes to scene
                    // 9.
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
        if (menuReady) {
            if (tallySoundReady) {
                tallySoundReady = false;
                playSound(13);
            }
            // Tally runs one step per frame: lives falls 100 at a time from goal toward cursorX,
            // and comboA climbs by one toward ammo. The end-of-tally branch needs both to be
            // exactly equal.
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
                        // The uploaded value is the sum of best scores over all stages (depth),
                        // not this stage's score. It is sent under both keys.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("score", String.valueOf(Hero.depth));
                        map.put("score_str", String.valueOf(Hero.depth));
                        mobageClient.a(MainActivity.instance, MainActivity.instance.getApplicationContext(), map, new ScoreUploadListener(this));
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
        // Stage 15 is last and goes to scene 37. Every other stage continues through
        // checkEnoughLeaf.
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
            // recordBuffer index and animation frame pair up per stage: 1 to 1, 7 to 2, 13 to 3.
            // Any other stage plays the animation with its default frame.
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
}
