package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.AppUtils;
import app.render.BaseScene;
import app.render.GameImage;
import app.render.Graphics;

/**
 * Paints the current scene, turns touches into key codes and runs the update loop on its own
 * thread. Scene state lives in static fields.
 */
public class GameCanvas extends BaseScene implements Runnable {
    /**
     * savedScene and resumeScene both hold the scene that was showing when the canvas was last
     * hidden, as set in onLeave.
     */
    public static byte savedScene;
    public static byte prevScene;
    public static byte resumeScene;
    public static int frameCount;
    public static boolean paused;
    public static short pageIndex;
    public static Graphics currentGraphics;
    public static GameImage logoImage;
    public static GameImage backgroundImage;
    public static GameImage maskImage;
    public static GameImage shadeImage;
    public static GameImage coverImage;
    public static GameImage backgroundImage2;
    public static GameImage overlayImage;
    public static GameImage bgSprite;
    public static GameImage panelImage;
    public static GameImage titleImage;
    public static GameImage frameImage;
    public static GameImage communitySprite;
    public static GameImage frameImage2;
    public static GameImage bannerSprite;
    public static GameImage digitFont;
    public static GameImage dialogImage;
    public static GameImage coinImage;
    public static long startTime;
    public static long frameStartTime;
    public static GameCanvas instance;
    public static int sceneIndex;
    public static int nextIndex;
    public static boolean isPaused;
    public static FramePlayer loadingIndicator;
    public static SoundManager soundPlayer;
    public static long fps;
    public static byte scene;
    public static byte nextScene;
    private static String canvasTag = "MainCanvas";
    public static String hintText = "";
    public static String titleText = "";
    public static String footerText = "";
    public static String hintText2 = "";
    public static String hintText3 = "";
    public static boolean extraFlag = false;
    public static int tick = 0;
    public static boolean hidden = false;
    public static byte stage = 0;
    public static String[] buttonLabels = {"", ""};
    public static GameImage[] spriteCache = new GameImage[19];
    private static int defaultLevel = 0;
    public static String extraText = "";
    /**
     * Pointer button bits set in onPointerPress: 1 bottom-left, 2 bottom-right, 4 bottom-centre, 8
     * top, 0x10 upper-left, 0x20 upper-right.
     */
    private int buttonFlags;
    private int marqueeX;
    private SpriteSheet zoneSheet;
    private FramePlayer zoneAnimation;
    private int rowHeight;
    private int listTop;
    private int rowCount;
    private GameImage characterSheet;
    private GameImage zoneRowImage;
    private GameImage zoneCursorImage;
    private GameImage zonePointerImage;
    private GameImage zoneMarkImage;
    private GameImage zoneBadgeImage;
    private int characterOffsetX;
    /**
     * This is the selection after the previous pointer press; a second tap that matches it
     * confirms.
     */
    private byte lastSelection;
    private byte selection;
    /**
     * This is the row whose text the marquee is showing. A change of row restarts the scroll.
     */
    private byte marqueeRow;
    private Thread gameThread;
    private GameImage cursorIcon;
    private GameImage arrowIcon;
    private boolean canAct = true;
    private boolean canRedraw = true;
    private int blinkCounter = 0;
    private GameImage[] buttonImages = new GameImage[8];
    private int buttonsEnabled = 1;
    /**
     * animations and the four effect arrays below are parallel, with one entry per effect. State 2
     * marks an effect that resetEffects will respawn.
     */
    private FramePlayer[] animations = new FramePlayer[5];
    private int[] effectX = new int[5];
    private int[] effectY = new int[5];
    private int[] effectDelay = new int[5];
    private int[] effectState = new int[5];
    private boolean stopped = false;
    private int currentLevel;
    int lineGap;
    cn.obtarel.mobage.android.j mobage;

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
     * and top and 30 px from the bottom, a random start delay between 0 and 20, and state 0 again.
     * An effect without an animation is still reset.
     */
    private void resetEffects() {
        for (int idx = 0; idx < effectX.length; idx++) {
            if (effectState[idx] == 2) {
                effectX[idx] = RenderUtil.randomInt(10, GameConfig.screenWidth - 10);
                effectY[idx] = RenderUtil.randomInt(10, GameConfig.screenHeight - 30);
                effectDelay[idx] = RenderUtil.randomInt(0, 20);
                effectState[idx] = 0;
                if (animations[idx] != null) {
                    // The animation replays once from sequence 0, without looping.
                    animations[idx].setSequence(0);
                    animations[idx].setLooping(false);
                }
            }
        }
    }

    private void paintCharSelect(Graphics graphics) {
        drawBackground2(graphics);
        int textY;
        // Only widths 240, 320 and 360 get a frame; other widths draw the title at y 0.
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
            // The character sheet holds 8 equal cells stacked vertically. Slots are drawn cellH +
            // 8 px apart.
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
                // Picks one of 8 cell rows. A record value of 1 selects rows 0-3 and a value of 0
                // selects rows 4-7, offset by the slot. For example, slot 2 with record 0 gives
                // row (1 % 2 * 4 + 2) = 6, so srcY = 6 * cellH.
                int srcY = ((GameConfig.recordBuffer[slot] + 1) % 2 * 4 + slot) * cellH;
                RenderUtil.drawImageClipped(graphics, characterSheet, baseX + characterOffsetX, baseY + (cellH + 8) * slot, 0, srcY, sheetW, cellH);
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
            // The cursor icon cycles through 4 cells by tick and follows the selection down the
            // same spacing as the slots.
            RenderUtil.drawImageClipped(graphics, cursorIcon, iconX + characterOffsetX, selection * (cellH + 8) + iconY, 0, tick % 4 * iconCellH, iconW, iconCellH);
        }
        RenderUtil.drawSoftKeys(graphics, 0);
    }

    /**
     * The sheet and its animation are rebuilt on every call, but the five zone images are loaded
     * only the first time and then reused.
     */
    private void loadZones() {
        zoneSheet = new SpriteSheet();
        int[] noOffsets = new int[0];
        zoneSheet.loadData(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("zone.dat").toString(), null, noOffsets);
        // The sheet takes a single image, bound at index 0.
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
        // The scan stops at the first zero flag, so lastIdx is the index just before it. For
        // example, flags 1,1,2,1,1,0 give lastIdx 4, and rows 0-2 are drawn below. If flags[0] is
        // 0, lastIdx stays 0 and one row is still drawn.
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
        // This chain overrides the 176 settings above for the other widths. A 128-wide screen
        // keeps zeros for all three values.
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
        // Two zones share a row, so row r covers indexes 2r and 2r+1. The row image holds 8 cells,
        // which covers indexes up to 15.
        for (int row = 0; row <= lastIdx / 2; row++) {
            RenderUtil.drawImageClipped(graphics, zoneRowImage, baseX, baseY + row * rowStep, 0, row * cellH, sheetW, cellH);
        }
        int cursorW = zoneCursorImage.getWidth();
        int cursorCellH = zoneCursorImage.getHeight() / 10;
        // The cursor image has 10 cells and advances one every 2 ticks, so a full cycle takes 20
        // ticks.
        RenderUtil.drawImageClipped(graphics, zoneCursorImage, baseX - 6, yOffset + selection / 2 * rowStep, 0,
                tick / 2 % 10 * cursorCellH, cursorW, cursorCellH);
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
            // On 128-wide screens the whole badge image is one cell, and frame 0 is forced below.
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
        // The slot count includes every flag other than -1, so -1 entries take no position and
        // later zones move up. Only flag 2 draws a badge.
        for (int j = 0; j < GameConfig.flags.length; j++) {
            if (GameConfig.flags[j] != -1) {
                if (GameConfig.flags[j] == 2) {
                    // The badge frame depends on the zone index: 0-3 use frame 1, 4-9 frame 0,
                    // 10-11 frame 2, 12-13 frame 3 and 14-15 frame 4. An index past 15 keeps the
                    // frame of the previous badge.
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
                    // Even slots use the left half of the badge image and sit in the left column.
                    // Odd slots use the right half and are drawn half a width further right.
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
                    // The mark switches cell every row: counts 0-1 use cell 0, 2-3 use cell 1, 4-5
                    // use cell 0 again.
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
        // The pointer has 4 cells, changing every 2 ticks. Its column comes from selection % 2 and
        // its row from selection / 2, and it is drawn 5 px above the row.
        RenderUtil.drawImageClipped(graphics, zonePointerImage, rowXs2[selection % 2], selection / 2 * rowStep + rowY2 - 5, 0,
                tick / 2 % 4 * pointerCellH, pointerW, pointerCellH);
        // Scrolls the selected row's text across the bottom of the screen.
        if (GameConfig.screenWidth == 240 || GameConfig.screenWidth == 360) {
            // The text restarts from the right edge whenever the selected row changes.
            if (selection / 2 != marqueeRow) {
                marqueeX = GameConfig.screenWidth;
            }
            marqueeRow = (byte) (selection / 2);
            // Once the text has scrolled its full width plus 40 px off the left, it wraps back to
            // the right edge. It moves 3 px per paint.
            if (marqueeX < -RenderUtil.font.stringWidth(GameText.introLines[selection / 2]) - 40) {
                marqueeX = GameConfig.screenWidth;
            }
            marqueeX -= 3;
            graphics.setColor(0);
            if (GameConfig.screenWidth == 240) {
                // The clip keeps the text inside a strip along the bottom 50 px, inset 40 px from
                // each side.
                graphics.setClipReplace(40, GameConfig.screenHeight - 50, GameConfig.screenWidth - 80, 50);
                graphics.drawString(GameText.introLines[selection / 2], marqueeX, GameConfig.screenHeight - RenderUtil.font.getHeight() - 2, 20);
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
        // Coming back from the background shows the pause screen (scene 38) unless the hidden
        // scene was 0, 2, 39 or 47. Both fields are set, so the pause screen is the current and
        // the pending scene at once.
        if (hidden && scene != 0 && scene != 2 && scene != 39 && scene != 47) {
            nextScene = 38;
            scene = 38;
        }
        hidden = false;
    }

    @Override
    protected void onKeyPress(int keyCode) {
        AppUtils.report(canvasTag, "keyCode = " + keyCode);
        KeyState.pressKey(keyCode);
    }

    @Override
    protected void onPointerPress(int x, int y) {
        // Painting is shifted right by getOffsetX, so touches are shifted back into canvas
        // coordinates. Only x is translated, so y stays as given.
        int localX = x - getOffsetX();
        // Outside scenes 14, 15, 18 and 42, the strip below y 580 acts as two corner keys. The
        // left 100 px sends -6 and the right 100 px sends -7. Those four scenes handle that strip
        // in their own cases below.
        if (scene != 14 && scene != 18 && scene != 15 && scene != 42) {
            if (localX < 100 && y > 580) {
                onKeyPress(-6);
            }
            if (localX > GameConfig.screenWidth - 100 && y > 580) {
                onKeyPress(-7);
            }
        }
        switch (scene) {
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
                // Taps above the bottom strip confirm. Taps inside the strip are left to the
                // corner keys above.
                if (y <= 580) {
                    onKeyPress(-5);
                }
                break;
            case 9:
                // The top-left 80 x 80 corner restores the default level, then carries on into the
                // list handling below.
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
                // Row bounds are strict, so a tap exactly on the border between two rows selects
                // nothing. Tapping the row chosen by the previous tap confirms it. Any other row
                // only moves the selection and plays sound 4.
                for (int row = 0; row < rowCount; row++) {
                    if (y > listTop + rowHeight * row && y < listTop + (row + 1) * rowHeight) {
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
                // Character slots are tested as bands ending at y 245, 330, 415 and 500. A slot
                // responds only when its record entry is 1; otherwise the tap does nothing.
                if (y > 160 && y < 245) {
                    if (GameConfig.recordBuffer[0] == 1) {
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
                // 199 picks the even zone of the row. An x up to 134, or from 200 to 265, picks
                // the odd zone. An x of 266 or more picks nothing. Only zones with a nonzero flag
                // can be selected.
                if (localX <= 134 || localX >= 134 + 66) {
                    int slotBase = 66 * 2;
                    if (localX < 134 + 132) {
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
                // With music disabled, the area right of x 290 is split into three 75 px bands,
                // each sending its own key code.
                if (GameConfig.musicDisabled && localX > 290) {
                    if (y < 75) {
                        onKeyPress(42);
                    } else if (y < 150) {
                        onKeyPress(35);
                    } else if (y < 225) {
                        onKeyPress(48);
                    }
                }
                // With touch controls on, each on-screen button sends a key and sets a buttonFlags
                // bit, using the same bits paintControls takes. The regions overlap, so one tap
                // can fire two buttons. For example, y 590 and x 230 hit both the centre and the
                // right button.
                if (GameConfig.touchControls[0] == 1) {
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
                // Without touch controls, only the top-centre button and a general confirm below y
                // 100 remain.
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
                // Once RenderUtil.isAtEnd() is true, taps confirm instead of scrolling by screen
                // half.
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
        // This is recorded after every press, so the two-tap confirm compares against the
        // selection left by the previous touch.
        lastSelection = selection;
    }

    @Override
    protected void paint(Graphics graphics) {
        // This is the start time of the paint. The elapsed milliseconds end up as text in
        // extraText; for example, a 12 ms paint leaves "12".
        frameStartTime = System.currentTimeMillis();
        currentGraphics = graphics;
        // All scenes draw in canvas coordinates, and this translation centres them on the wider
        // display.
        currentGraphics.translate(getOffsetX(), 0);
        switch (scene) {
            case 0:
                drawOverlay(currentGraphics);
                break;
            case 2:
                drawHud(currentGraphics);
                break;
            case 6:
                drawBackdrop2(currentGraphics);
                break;
            case 8:
                drawHelp(currentGraphics);
                break;
            case 9:
                drawMainMenu2(currentGraphics);
                break;
            case 10:
                paintCharSelect(currentGraphics);
                break;
            case 11:
                paintZoneSelect(currentGraphics);
                break;
            case 12:
                drawMainMenu(currentGraphics);
                break;
            case 13:
                drawPageSelect(currentGraphics);
                break;
            case 14:
                drawStory(currentGraphics);
                break;
            case 15:
                drawPausedOrGame(currentGraphics);
                break;
            case 16:
                drawOptionsMenu2(currentGraphics);
                break;
            case 17:
                drawLevelSelect(currentGraphics);
                break;
            case 18:
                paintGame(currentGraphics);
                break;
            case 19:
                paintTimeUp(currentGraphics);
                break;
            case 20:
                paintTimeUpOrResult(currentGraphics);
                break;
            case 21:
                paintScoreBoard(currentGraphics);
                break;
            case 22:
                drawRankList(currentGraphics);
                break;
            case 23:
                drawChapterSelect(currentGraphics);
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
                drawHelp2(currentGraphics);
                break;
            case 28:
                drawOperationHelp(currentGraphics);
                break;
            case 29:
                drawCharacterSkills(currentGraphics);
                break;
            case 30:
                drawAbout2(currentGraphics);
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
                drawQuitConfirm(currentGraphics);
                break;
            case 35:
                paintPlay(currentGraphics);
                break;
            case 36:
                drawBackdrop(currentGraphics);
                break;
            case 37:
                drawIntro(currentGraphics);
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
                drawScene(currentGraphics);
                break;
            case 44:
                drawAbout(currentGraphics);
                break;
            case 45:
                drawTitleItem(currentGraphics);
                break;
            case 46:
                drawOptionItem(currentGraphics);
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
                drawRankMenu(currentGraphics);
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
                pauseDraw(currentGraphics);
                break;
            // Scenes not listed draw nothing, but the translation above still applies to them.
            default:
                break;
        }
        extraText = "" + (System.currentTimeMillis() - frameStartTime);
    }

    public void paintControls(Graphics graphics, int flags) {
        if (buttonsEnabled != 0) {
            // Button images come in pairs: the even index is the normal image and the following
            // odd index is the pressed one. The two bottom side buttons share pair 0-1, and the
            // two upper side buttons share pair 6-7.
            GameImage[] buttonPics = {buttonImages[0], buttonImages[0], buttonImages[2], buttonImages[4],
                    buttonImages[6], buttonImages[6]};
            // The clip is reset to the full screen first, because earlier drawing in the frame,
            // such as the zone marquee, can leave it narrowed.
            graphics.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // flags is narrowed to a byte, so only its low 8 bits count. Bits 0x01-0x20 match the
            // ones onPointerPress sets in buttonFlags.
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
            // The top-centre button is drawn whenever buttons are enabled. The other five are
            // drawn only with touch controls on.
            graphics.drawImage(buttonPics[3], GameConfig.screenWidth >> 1, 0, 17);
            if (GameConfig.touchControls[0] == 1) {
                graphics.drawImage(buttonPics[0], (GameConfig.screenWidth >> 1) - 82, GameConfig.screenHeight - 0, 40);
                // The right-side buttons reuse the left-side images, drawn with transform 2.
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
        hidden = true;
        // Music stops on every hide. soundPlayer can still be null at this point, hence the check.
        if (soundPlayer != null) {
            soundPlayer.stopMusic();
        }
        // The save is skipped when the pause screen is already pending or scene 47 was showing.
        // This way a second hide before the game resumes does not overwrite the scene saved by the
        // first.
        if (nextScene != 38 && scene != 47) {
            resumeScene = scene;
            savedScene = scene;
        }
        // Any key state left from before the canvas was hidden is dropped.
        KeyState.reset();
    }

    @Override
    protected void onKeyRelease(int keyCode) {
        KeyState.releaseKey(keyCode);
    }

    @Override
    protected void onPointerRelease(int x, int y) {
        switch (scene) {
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
        // Each call starts a fresh thread and makes it the only one run() keeps looping for. Any
        // earlier loop then ends and runs its shutdown path.
        gameThread = new Thread(this);
        gameThread.start();
    }

    // Horizontal offset that centres the canvas on the display.
    public int getOffsetX() {
        // Example: a displayWidth of 1080 at scale 2.5 gives 432 canvas units, and a 360-wide
        // canvas leaves (432 - 360) / 2 = 36. The cast truncates toward zero.
        return (int) ((game.myandroid.ScreenScale.displayWidth / game.myandroid.ScreenScale.scale - game.myandroid.ScreenScale.canvasWidth) / 2.0F);
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        // The loop runs until stopped is set or startThread replaces gameThread. A replaced loop
        // also reaches the stopMusic and exitGame calls at the end.
        while (thread == gameThread && !stopped) {
            long startMillis = System.currentTimeMillis();
            // While hidden nothing updates, but the loop keeps running and sleeping, so updates
            // resume as soon as hidden is cleared.
            if (!hidden) {
                updateState();
                KeyState.tick();
                updateSprites();
                updateTimers();
                applyNextState();
            }
            // fps counts only the update time, not the sleep. A frame under 1 ms leaves the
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
        // There is no null check here, unlike onLeave, so soundPlayer must be set before the loop
        // ends.
        soundPlayer.stopMusic();
        Main.exitGame();
    }

}
