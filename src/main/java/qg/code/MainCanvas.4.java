/*
 * Paints the menu, result and selection screens onto a Graphics context, choosing pixel positions
 * by exact Device.SC_WIDTH (and sometimes SC_HEIGHT). Widths a branch does not list keep the zero
 * defaults and get no frame. Most screens first paint a backdrop (drawLogoBg or drawGame), then a
 * frame, titles and a menu or numbers, and end with Tool.drawSoftkeys. Instance fields carry state
 * between frames: MENU_IDX places the cursors, CLK picks animation frames, frameCurX is added to
 * the x of frame contents, and zoneInfoX with LAST_ZONE_IDX keep the zone text scrolling across
 * repaints.
 */
package qg.code;

import qg.animation.Animation;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class MainCanvas extends Canvas implements Runnable {
    /**
     * Font sheet paired with Constant.bmfText1 in Tool.drawBmf for titles and labels, always
     * called here with 20 and 20 as its size arguments.
     */
    public static Image imgBmf1;
    /**
     * Font sheet paired with Constant.bmfText3 for numbers; callers right-align them by
     * subtracting 11 pixels per character, matching the 11 passed to each call.
     */
    public static Image imgBmf3;

    /* 游戏计时 */
    public static int CLK;
    /**
     * STAGE / 2 indexes Constant.zoneName and STAGE % 2 picks one of two suffix labels, so stages
     * 4 and 5 both show zone 2, with different suffixes.
     */
    public static byte STAGE;

    /* 敌人图片的数组 */
    public static Image[] imgEnemyArray = new Image[19];
    /**
     * Holds 8 equal rows, one per row of zone labels; drawSelectZone shows rows 0 through
     * CNT_UNLOCK_ZONE / 2.
     */
    private Image imgZone0;
    /**
     * Holds 10 stacked frames that drawSelectZone cycles every second CLK tick beside the selected
     * row.
     */
    private Image imgZone1;
    /**
     * Holds 4 stacked frames, drawn as the animated marker on the selected zone.
     */
    private Image imgZone2;
    /**
     * Holds 2 stacked frames, drawn on every zone whose unlock value is 0.
     */
    private Image imgZone3;
    /**
     * Holds a left and a right half for the two zone columns and, except at width 128, five frame
     * rows; drawn on zones whose unlock value is 2.
     */
    private Image imgZone4;
    /**
     * Drawn at the origin right after drawSelectZone clears the screen, so every zone marker lands
     * on top of it.
     */
    private Animation zoneAni;
    /**
     * Holds 4 stacked cursor frames; CLK % 4 moves to the next one on every tick.
     */
    private Image imgp15;
    /**
     * Holds 8 stacked portraits: rows 0-3 for unlocked characters and rows 4-7 for locked ones.
     * While it is null, the portraits and cursor are not drawn.
     */
    private Image imgp3;
    /**
     * Zone row (MENU_IDX / 2) used on the previous repaint; a different row restarts the info text
     * scroll.
     */
    private byte LAST_ZONE_IDX;
    /**
     * Selection index: on the character screen it is the row, and on the zone screen MENU_IDX / 2
     * is the row and MENU_IDX % 2 the column.
     */
    private byte MENU_IDX;
    /**
     * 0 draws the logo backdrop and 1 the game view behind the help menu; any other value draws no
     * backdrop.
     */
    private byte returnToMainmenuOrPausemenu;
    /**
     * Added to the x of every item drawn inside a frame, so changing it moves all of a frame's
     * contents sideways together.
     */
    private int frameCurX;
    /**
     * 0 selects the logo backdrop and 1 or 2 the game view for the sending screens; other values
     * draw no backdrop.
     */
    private int buyGameCause;
    /**
     * Left x of the scrolling zone info text. Each zone-screen repaint moves it 3 pixels left, and
     * it is reset to the screen width.
     */
    private int zoneInfoX;

    /**
     * Draws over the logo backdrop a confirmation box with three title lines and a two-item menu;
     * the frame size and y positions depend on the screen width.
     */
    private void drawResetgameConfirm(Graphics g) {
        this.drawLogoBg(g);
        int title0_y = 0;
        int title1_y = 0;
        int title2_y = 0;
        int menu_y = 0;
        // At width 128, the screen height also shifts the whole block, by 20 pixels on screens
        // taller than 128.
        if (Device.SC_WIDTH == 128) {
            this.drawFrame(g, 120, 128);
            if (Device.SC_HEIGHT == 128) {
                title0_y = 5;
                title1_y = 28;
                title2_y = 48;
                menu_y = 75;
            } else {
                title0_y = 25;
                title1_y = 48;
                title2_y = 68;
                menu_y = 95;
            }
        } else if (Device.SC_WIDTH == 176) {
            this.drawFrame(g, 160, 160);
            // This branch sets no first-title y, so that title is drawn at y 0.
            title1_y = 65;
            title2_y = 88;
            menu_y = 123;
        } else if (Device.SC_WIDTH == 208) {
            this.drawFrame(g, 180, 180);
            title0_y = 21;
            title1_y = 69;
            title2_y = 89;
            menu_y = 125;
        } else if (Device.SC_WIDTH == 240) {
            this.drawFrame(g, 220, 160);
            title0_y = 90;
            title1_y = 121;
            title2_y = 143;
            menu_y = 176;
        } else if (Device.SC_WIDTH == 320) {
            this.drawFrame(g, 260, 200);
            title0_y = 32;
            title1_y = 70;
            title2_y = 92;
            menu_y = 133;
        } else if (Device.SC_WIDTH == 360) {
            this.drawFrame(g, 320, 430);
            title0_y = 119;
            title1_y = 175;
            title2_y = 226;
            menu_y = 338;
        }
        this.drawTitle(g, "\u91cd\u7f6e\u6e38\u620f", title0_y);
        this.drawTitle(g, "\u5220\u9664\u6240\u6709", title1_y);
        this.drawTitle(g, "\u6e38\u620f\u6570\u636e?", title2_y);
        // Passes a fresh all-zero int[3] with the two menu strings; the cursor placement is left
        // to drawMenuTextAndCursor.
        this.drawMenuTextAndCursor(g, new String[] {"\u662f", "\u5426"}, menu_y, new int[3]);
        Tool.drawSoftkeys(g, 0);
    }

    /**
     * Draws the game view, then a stats frame: zone name, a half label, the score, the leaf count
     * with its value, and the time score. Two total rows are added only once the counters have
     * settled.
     */
    private void drawResult(Graphics g) {
        this.drawGame(g);
        int tip_y0 = 0;
        int tip_y1 = 0;
        int tip_y2 = 0;
        int text0_left_x = 0;
        int text1_left_x = 0;
        int text0_y = 0;
        int rowWavy = 0;
        if (Device.SC_WIDTH == 128) {
            // At width 128 the frame takes the full screen height, unlike the fixed heights of the
            // other widths.
            this.drawFrame(g, 128, Device.SC_HEIGHT);
            tip_y0 = 5;
            // A negative y puts the zone name and half label above the top edge, so at width 128
            // only the title and figures show.
            tip_y1 = -50;
            tip_y2 = -50;
            text0_left_x = 17;
            text1_left_x = 115;
            text0_y = 30;
            rowWavy = 18;
        } else if (Device.SC_WIDTH == 176) {
            this.drawFrame(g, 160, 204);
            rowWavy = 21;
        } else if (Device.SC_WIDTH == 208) {
            this.drawFrame(g, 180, 204);
            tip_y0 = 8;
            tip_y1 = 30;
            tip_y2 = 48;
            text0_left_x = 38;
            text1_left_x = 145;
            text0_y = 92;
            rowWavy = 21;
        } else if (Device.SC_WIDTH == 240) {
            this.drawFrame(g, 220, 260);
            tip_y0 = 40;
            tip_y1 = 76;
            tip_y2 = 98;
            text0_left_x = 50;
            text1_left_x = 196;
            text0_y = 128;
            rowWavy = 28;
        } else if (Device.SC_WIDTH == 320) {
            this.drawFrame(g, 260, 240);
            tip_y0 = 13;
            tip_y1 = 47;
            tip_y2 = 65;
            text0_left_x = 67;
            text1_left_x = 252;
            text0_y = 90;
            rowWavy = 25;
        } else if (Device.SC_WIDTH == 360) {
            this.drawFrame(g, 320, 430);
            tip_y0 = 122;
            tip_y1 = 191;
            tip_y2 = 233;
            text0_left_x = 89;
            text1_left_x = 280;
            text0_y = 289;
            rowWavy = 32;
        }
        this.drawTitle(g, "\u5206\u6570\u7edf\u8ba1", tip_y0);
        // The x is half the screen width plus frameCurX; STAGE / 2 chooses which zone name
        // appears.
        Tool.drawBmf(MainCanvas.imgBmf1, Constant.bmfText1, g,
                Constant.zoneName[MainCanvas.STAGE / 2],
                (Device.SC_WIDTH >> 1) + this.frameCurX, tip_y1, 20, 20, 9,
                0, 17, 0);
        String zhUpperOrLower = null;
        // Odd stages take the first label and even stages the second.
        if ((MainCanvas.STAGE % 2) == 1) {
            zhUpperOrLower = "\u4e0b\u7bc7";
        } else {
            zhUpperOrLower = "\u4e0a\u7bc7";
        }
        Tool.drawBmf(MainCanvas.imgBmf1, Constant.bmfText1, g,
                zhUpperOrLower, (Device.SC_WIDTH >> 1) + this.frameCurX, tip_y2,
                20, 20, 9, 0, 17, 0);
        Tool.drawBmf(MainCanvas.imgBmf1, Constant.bmfText1, g,
                "\u5206\u6570", text0_left_x + this.frameCurX,
                text0_y, 20, 20, 9, 0, 20, 0);
        // Right-aligns at text1_left_x; for example, at width 240 a showScore of 1234 starts at
        // 196 - 4 * 11 = 152, plus frameCurX.
        Tool.drawBmf(MainCanvas.imgBmf3, Constant.bmfText3, g, ("" + Character.showScore), text1_left_x - (("" + Character.showScore).length() * 11) + this.frameCurX,
                text0_y, 11, MainCanvas.imgBmf3.getHeight(), 11, 0, 20, 0);
        // Only the top quarter of imgEnemyArray[7] is cut out (height / 4), so the first of its
        // four stacked frames serves as the leaf icon.
        Tool.drawClipImage_top_left(g, MainCanvas.imgEnemyArray[7],
                text0_left_x + this.frameCurX, text0_y + rowWavy, 0, 0, MainCanvas.imgEnemyArray[7].getWidth(), MainCanvas.imgEnemyArray[7].getHeight() / 4);
        // The count starts 4 pixels right of the icon and 3 pixels lower, lining the digits up
        // with the icon.
        Tool.drawBmf(MainCanvas.imgBmf3, Constant.bmfText3, g,
                "" + (int) Character.leafCount, text0_left_x + MainCanvas.imgEnemyArray[7].getWidth() + 4 + this.frameCurX,
                text0_y + rowWavy + 3, 11, MainCanvas.imgBmf3.getHeight(), 11, 0, 20,
                0);
        // Shows the leaf count followed by two zeros. The alignment counts the digits of the
        // int-cast count plus 2, so a count of 12 gives "1200" starting 44 pixels left of
        // text1_left_x.
        Tool.drawBmf(MainCanvas.imgBmf3, Constant.bmfText3, g, "" + Character.leafCount + "00", text1_left_x - ((("" + (int) Character.leafCount).length() + 2) * 11) + this.frameCurX,
                text0_y + rowWavy + 3, 11, MainCanvas.imgBmf3.getHeight(), 11, 0, 20,
                0);
        Tool.drawBmf(MainCanvas.imgBmf1, Constant.bmfText1, g,
                "\u65f6\u95f4", text0_left_x + this.frameCurX,
                text0_y + rowWavy + rowWavy, 20, 20, 9, 0, 20,
                0);
        Tool.drawBmf(MainCanvas.imgBmf3, Constant.bmfText3, g,
                "" + Character.resultTimeScore, text1_left_x - ("" + Character.resultTimeScore).length() * 11
                        + this.frameCurX, text0_y + rowWavy + rowWavy, 11, MainCanvas.imgBmf3.getHeight(), 11,
                0, 20, 0);

        // The total and cumulative rows wait until resultTimeScore has reached timeScore and
        // leafCount has reached showLeaf; until then only the first rows are drawn.
        if (Character.resultTimeScore == Character.timeScore
                && Character.leafCount == Character.showLeaf) {
            Tool.drawBmf(MainCanvas.imgBmf1, Constant.bmfText1, g,
                    "\u603b\u5206", text0_left_x + this.frameCurX,
                    text0_y + rowWavy + rowWavy + rowWavy, 20, 20, 9,
                    0, 20, 0);
            // Each following row sits one more rowWavy lower; at width 240 the rows are at 128,
            // 156, 184, 212 and 240.
            Tool.drawBmf(MainCanvas.imgBmf3, Constant.bmfText3, g, ("" + Character.stageScore), text1_left_x - (("" + Character.stageScore).length() * 11) + this.frameCurX,
                    text0_y + rowWavy + rowWavy + rowWavy, 11, MainCanvas.imgBmf3.getHeight(), 11,
                    0, 20, 0);
            Tool.drawBmf(MainCanvas.imgBmf1, Constant.bmfText1, g,
                    "\u7d2f\u8ba1", text0_left_x + this.frameCurX,
                    text0_y + rowWavy + rowWavy + rowWavy + rowWavy, 20, 20,
                    9, 0, 20, 0);
            Tool.drawBmf(MainCanvas.imgBmf3, Constant.bmfText3, g, ("" + Character.accumulationScore), text1_left_x
                            - (("" + Character.accumulationScore).length() * 11) + this.frameCurX,
                    text0_y + rowWavy + rowWavy + rowWavy + rowWavy, 11, MainCanvas.imgBmf3.getHeight(),
                    11, 0, 20, 0);
        }
        Tool.drawSoftkeys(g, 0);
    }

    /**
     * Shows the Constant.tipReviveOK message in a frame over the game view.
     */
    private void drawReviveOK(Graphics g) {
        this.drawGame(g);
        this.drawFrameAndTxt(g, Constant.tipReviveOK);
        Tool.drawSoftkeys(g, 0);
    }

    /**
     * Right-aligns showScore at the screen's right edge at y 22; a 3-digit score at width 240
     * starts at 240 - 33 = 207.
     */
    private void drawScore(Graphics g) {
        String str = "" + Character.showScore;
        int th = 22;
        int tw = str.length();
        Tool.drawBmf(MainCanvas.imgBmf3, Constant.bmfText3, g, str, Device.SC_WIDTH
                        - (tw * 11), th, 11, MainCanvas.imgBmf3.getHeight(), 11, 0, 20,
                0);
    }

    /**
     * Draws over the logo backdrop four character portraits in a column, each locked or unlocked
     * by Device.unlockCharacter, and an animated cursor at row MENU_IDX.
     */
    private void drawSelectCharacter(Graphics g) {
        this.drawLogoBg(g);
        int title_y = 0;
        // Only widths 240, 320 and 360 get a frame and a title offset; any other width draws the
        // title at y 0 without a frame.
        if (Device.SC_WIDTH == 240) {
            this.drawFrame(g, 240, 280);
            title_y = 30;
        } else if (Device.SC_WIDTH == 320) {
            this.drawFrame(g, 260, 240);
            title_y = 70;
        } else if (Device.SC_WIDTH == 360) {
            this.drawFrame(g, 330, 550);
            title_y = 63;
        }
        this.drawTitle(g, "\u9009\u62e9\u89d2\u8272", title_y);
        if (this.imgp3 != null) {
            int PER_WIDTH = this.imgp3.getWidth();
            int PER_HEIGHT = this.imgp3.getHeight() / 8;
            int SELECT_CHARACTER_LEFT_X = 56;
            int SELECT_CHARACTER_TOP_Y = 85;
            int index = 0;
            if (Device.SC_WIDTH == 360) {
                SELECT_CHARACTER_LEFT_X = 84;
                SELECT_CHARACTER_TOP_Y = 165;
            }
            // locked characters use the frames four rows below the unlocked ones
            do {
                // The source row is ((unlock + 1) % 2) * 4 + index; for example, character 2 with
                // unlock value 0 uses row 6, and with value 1 uses row 2. Rows on screen are
                // PER_HEIGHT + 8 apart.
                Tool.drawClipImage_top_left(g, this.imgp3, this.frameCurX + SELECT_CHARACTER_LEFT_X, SELECT_CHARACTER_TOP_Y + ((PER_HEIGHT + 8) * index), 0, (((Device.unlockCharacter[index] + 1) % 2) * 4 + index) * PER_HEIGHT, PER_WIDTH, PER_HEIGHT);
                ++index;
            } while (index < 4);
            int cursor_x = 35;
            int cursor_y = 95;
            int cursorWidth = this.imgp15.getWidth();
            // The cursor sheet is cut into four frames, and PER_HEIGHT + 8 moves the cursor by the
            // same step as the portraits.
            int cursorHeight = this.imgp15.getHeight() / 4;
            if (Device.SC_WIDTH == 360) {
                cursor_x = 54;
                cursor_y = 190;
            }
            Tool.drawClipImage_top_left(g, this.imgp15, this.frameCurX + cursor_x, cursor_y + (this.MENU_IDX * (PER_HEIGHT + 8)), 0, (MainCanvas.CLK % 4) * cursorHeight, cursorWidth, cursorHeight);
        }
        Tool.drawSoftkeys(g, 0);
    }

    private void drawSelectHelp(Graphics g) {
        // The backdrop depends on where help was opened from. This value must be set to 0 or 1
        // before drawing, or no backdrop is painted.
        switch (this.returnToMainmenuOrPausemenu) {
            case 0: {
                this.drawLogoBg(g);
                break;
            }
            case 1: {
                this.drawGame(g);
                break;
            }
        }
        int title_y = 0;
        int menu_y = 0;
        // Each width has its own frame size and title and menu offsets; width 176 leaves the title
        // at y 0.
        if (Device.SC_WIDTH == 128) {
            this.drawFrame(g, 120, 110);
            title_y = 25;
            menu_y = 63;
        } else if (Device.SC_WIDTH == 176) {
            this.drawFrame(g, 160, 130);
            menu_y = 88;
        } else if (Device.SC_WIDTH == 208) {
            this.drawFrame(g, 180, 180);
            title_y = 16;
            menu_y = 88;
        } else if (Device.SC_WIDTH == 240) {
            this.drawFrame(g, 220, 160);
            title_y = 90;
            menu_y = 144;
        } else if (Device.SC_WIDTH == 320) {
            this.drawFrame(g, 260, 160);
            title_y = 52;
            menu_y = 114;
        } else if (Device.SC_WIDTH == 360) {
            this.drawFrame(g, 320, 430);
            title_y = 119;
            menu_y = 290;
        }
        this.drawTitle(g, "\u5e2e\u52a9", title_y);
        this.drawMenuTextAndCursor(g, new String[] {"\u64cd\u4f5c\u8bf4\u660e", "\u89d2\u8272\u7279\u6280"}, menu_y, new int[3]);
        Tool.drawSoftkeys(g, 0);
    }

    /**
     * Paints the zone map. Zones lie in a two-column grid of rows zoneNumBmfHeight apart, one slot
     * per Device.unlockZone entry that is not -1. Each slot shows a marker according to its value
     * (2 or 0), then the animated selection marker and, at widths 240 and 360, a scrolling info
     * line for the selected row.
     */
    private void drawSelectZone(Graphics g) {
        Tool.clearScreen(g, 14736072);
        this.zoneAni.draw(g, 0, 0);
        // Vertical step between zone rows; unlisted widths leave it 0, which stacks all rows on
        // the first.
        int zoneNumBmfHeight = 0;
        if (Device.SC_WIDTH == 128) {
            zoneNumBmfHeight = 18;
        } else if (Device.SC_WIDTH == 176
                || Device.SC_WIDTH == 208) {
            zoneNumBmfHeight = 22;
        } else if (Device.SC_WIDTH == 240) {
            zoneNumBmfHeight = 32;
        } else if (Device.SC_WIDTH == 320) {
            zoneNumBmfHeight = 30;
        } else if (Device.SC_WIDTH == 360) {
            zoneNumBmfHeight = 48;
        }
        // Becomes the index of the last nonzero entry before the first 0. For {1, 1, 1, 0, ...} it
        // is 2, so label rows 0 and 1 are drawn; if entry 0 is 0, it stays 0.
        int CNT_UNLOCK_ZONE = 0;
        for (int i = 0; i < Device.unlockZone.length; i++) {
            if (Device.unlockZone[i] != 0) {
                CNT_UNLOCK_ZONE = i;
            } else {
                break;
            }
        }
        int zone0_x = 0;
        int zone0_y = 0;
        int zone1_y = 0;
        int zone3_y = 0;
        int zone3_x1 = 0;
        int zone3_x2 = 0;
        int zone4_x = 0;
        int zone4_y = 0;
        int zone2_y = 0;
        int zone2_x1 = 0;
        int zone2_x2 = 0;
        // This is a separate if, so the 176 values are not overwritten by the width chain below.
        if (Device.SC_WIDTH == 176) {
            zone0_x = 20;
            zone0_y = 15;
            zone1_y = 10;
        }
        if (Device.SC_WIDTH == 208) {
            zone0_x = 38;
            zone0_y = 15;
            zone1_y = 10;
        } else if (Device.SC_WIDTH == 240) {
            zone0_x = 18;
            zone0_y = 29;
            zone1_y = 23;
        } else if (Device.SC_WIDTH == 320) {
            zone0_x = 53;
            zone0_y = 1;
            zone1_y = 0;
        } else if (Device.SC_WIDTH == 360) {
            zone0_x = 28;
            zone0_y = 123;
            zone1_y = 113;
        }

        int PER_WIDTH0 = this.imgZone0.getWidth();
        int PER_HEIGHT0 = this.imgZone0.getHeight() / 8;
        int index = 0;
        do {
            // Exits once index passes CNT_UNLOCK_ZONE / 2, so at least row 0 is always drawn.
            if (index > CNT_UNLOCK_ZONE / 2) {
                break;
            }
            Tool.drawClipImage_top_left(g, this.imgZone0, zone0_x,
                    zone0_y + (index * zoneNumBmfHeight), 0, index
                            * PER_HEIGHT0, PER_WIDTH0, PER_HEIGHT0);
            ++index;
        } while (true);

        // Sits 6 pixels left of the label column on the selected row; MENU_IDX / 2 turns the
        // selection into its row.
        int zone1_x = zone0_x - 6;
        int PER_WIDTH1 = this.imgZone1.getWidth();
        int PER_HEIGHT1 = this.imgZone1.getHeight() / 10;
        Tool.drawClipImage_top_left(g, this.imgZone1, zone1_x,
                zone1_y + (this.MENU_IDX / 2 * zoneNumBmfHeight), 0,
                (MainCanvas.CLK / 2 % 10) * PER_HEIGHT1, PER_WIDTH1,
                PER_HEIGHT1);

        int PER_WIDTH4 = this.imgZone4.getWidth();
        int PER_HEIGHT4 = this.imgZone4.getHeight() / 5;
        if (Device.SC_WIDTH == 128) {
            if (Device.SC_HEIGHT == 128) {
                zone4_x = 86;
                zone4_y = 14;
            } else {
                zone4_x = 85;
                zone4_y = 33;
            }
            // At width 128 the whole sheet height is one frame, and zone34_index is forced to 0
            // below to match.
            PER_HEIGHT4 = this.imgZone4.getHeight();
        } else if (Device.SC_WIDTH == 176) {
            zone4_x = 143;
            zone4_y = 16;
        } else if (Device.SC_WIDTH == 208) {
            zone4_x = 161;
            zone4_y = 16;
        } else if (Device.SC_WIDTH == 240) {
            zone4_x = 198;
            zone4_y = 32;
        } else if (Device.SC_WIDTH == 320) {
            zone4_x = 232;
            zone4_y = 4;
        } else if (Device.SC_WIDTH == 360) {
            zone4_x = 297;
            zone4_y = 126;
        }

        // zoneSlot counts the zones that are shown (not -1) and gives their place on screen
        index = 0;
        // zone34_index keeps its value from one entry to the next, so an index above 15 reuses the
        // last frame chosen.
        int zone34_index = 0;
        int zoneSlot = 0;
        do {
            if (index >= Device.unlockZone.length) {
                break;
            }
            // Entries equal to -1 are skipped without taking a slot, so the zones after them move
            // up in the grid.
            if (Device.unlockZone[index] != -1) {
                if (Device.unlockZone[index] == 2) {
                    // Indices 0-3 use frame 1, indices 4-9 frame 0, and each pair from 10 to 15
                    // frames 2, 3 and 4.
                    if (index == 0 || index == 1 || index == 2 || index == 3) {
                        zone34_index = 1;
                    }

                    if (index == 4 || index == 5 || index == 6 || index == 7
                            || index == 8 || index == 9) {
                        zone34_index = 0;
                    }

                    if (index == 10 || index == 11) {
                        zone34_index = 2;
                    }

                    if (index == 12 || index == 13) {
                        zone34_index = 3;
                    }

                    if (index == 14 || index == 15) {
                        zone34_index = 4;
                    }

                    if (Device.SC_WIDTH == 128) {
                        zone34_index = 0;
                    }

                    // Even slots use the left half of the sheet in the left column and odd slots
                    // the right half offset by half a width. Slot 11 at index 11, for example,
                    // draws the right half on row 5 with frame 2.
                    if (zoneSlot % 2 == 0) {
                        Tool.drawClipImage_top_left(g, this.imgZone4, zone4_x,
                                zone4_y + (zoneSlot / 2 * zoneNumBmfHeight), 0
                                        , zone34_index * PER_HEIGHT4,
                                PER_WIDTH4 / 2, PER_HEIGHT4);
                    } else {
                        Tool.drawClipImage_top_left(g, this.imgZone4, zone4_x + PER_WIDTH4
                                / 2, zone4_y + (zoneSlot / 2 * zoneNumBmfHeight),
                                PER_WIDTH4 / 2, zone34_index * PER_HEIGHT4, PER_WIDTH4 / 2,
                                PER_HEIGHT4);
                    }
                }
                ++zoneSlot;
            }
            ++index;
        } while (true);

        int PER_MAX_STATUS = 2;
        if (Device.SC_WIDTH == 128) {
            zone3_x1 = 25;
            zone3_x2 = 46;
            zone3_y = Device.SC_HEIGHT == 128 ? 11 : 29;
        } else if (Device.SC_WIDTH == 176) {
            zone3_x1 = 69;
            zone3_x2 = 91;
            zone3_y = 14;
        } else if (Device.SC_WIDTH == 208) {
            zone3_x1 = 87;
            zone3_x2 = 109;
            zone3_y = 14;
        } else if (Device.SC_WIDTH == 240) {
            zone3_x1 = 89;
            zone3_x2 = 127;
            zone3_y = 31;
        } else if (Device.SC_WIDTH == 320) {
            zone3_x1 = 125;
            zone3_x2 = 163;
            zone3_y = 1;
        } else if (Device.SC_WIDTH == 360) {
            zone3_x1 = 135;
            zone3_x2 = 195;
            zone3_y = 123;
        }

        int PER_WIDTH3 = this.imgZone3.getWidth();
        // This sheet has two frames, so PER_MAX_STATUS is 2 here; it is reset to 4 for the marker
        // sheet below.
        int PER_HEIGHT3 = this.imgZone3.getHeight() / PER_MAX_STATUS;
        index = 0;
        zoneSlot = 0;
        do {
            if (index >= Device.unlockZone.length) {
                break;
            }
            if (Device.unlockZone[index] != -1) {
                if (Device.unlockZone[index] == 0) {
                    // The frame alternates by row: slot 5 lies on row 2 and uses frame 0 at
                    // zone3_x2, and slot 2 lies on row 1 and uses frame 1 at zone3_x1.
                    int zone3Frame = zoneSlot / 2 % PER_MAX_STATUS;
                    Tool.drawClipImage_top_left(g, this.imgZone3, zoneSlot % 2 == 0 ? zone3_x1
                            : zone3_x2, zone3_y + (zoneSlot / 2 * zoneNumBmfHeight),
                            0, zone3Frame * PER_HEIGHT3, PER_WIDTH3,
                            PER_HEIGHT3);
                }
                ++zoneSlot;
            }
            ++index;
        } while (true);

        PER_MAX_STATUS = 4;
        // Advances one frame every two CLK ticks, cycling through four frames.
        int zone2Frame = MainCanvas.CLK / 2 % PER_MAX_STATUS;
        if (Device.SC_WIDTH == 128) {
            zone2_x1 = 28;
            zone2_x2 = 48;
            zone2_y = Device.SC_HEIGHT == 128 ? 15 : 33;
        } else if (Device.SC_WIDTH == 176) {
            zone2_x1 = 74;
            zone2_x2 = 99;
            zone2_y = 18;
        } else if (Device.SC_WIDTH == 208) {
            zone2_x1 = 92;
            zone2_x2 = 117;
            zone2_y = 18;
        } else if (Device.SC_WIDTH == 240) {
            zone2_x1 = 99;
            zone2_x2 = 134;
            zone2_y = 32;
        } else if (Device.SC_WIDTH == 320) {
            zone2_x1 = 133;
            zone2_x2 = 168;
            zone2_y = 5;
        } else if (Device.SC_WIDTH == 360) {
            zone2_x1 = 149;
            zone2_x2 = 201;
            zone2_y = 125;
        }

        int PER_WIDTH2 = this.imgZone2.getWidth();
        int PER_HEIGHT2 = this.imgZone2.getHeight() / PER_MAX_STATUS;
        // The column comes from MENU_IDX parity and the row from MENU_IDX / 2; the marker is
        // raised 5 pixels above the row.
        Tool.drawClipImage_top_left(g, this.imgZone2, this.MENU_IDX % 2 == 0 ? zone2_x1
                        : zone2_x2, zone2_y - 5 + (this.MENU_IDX / 2 * zoneNumBmfHeight),
                0, zone2Frame * PER_HEIGHT2, PER_WIDTH2, PER_HEIGHT2);
        int zoneInfoBottom;
        // scrolling info text of the selected zone
        if (Device.SC_WIDTH == 240
                || Device.SC_WIDTH == 360) {
            // Only a row change restarts the scroll, so moving between the two zones of one row
            // keeps the text moving.
            if ((this.MENU_IDX / 2) != this.LAST_ZONE_IDX) {
                this.zoneInfoX = Device.SC_WIDTH;
            }

            this.LAST_ZONE_IDX = (byte) (this.MENU_IDX / 2);
            // Restarts once the text has fully passed the left side with a 40-pixel gap; a
            // 200-pixel string restarts when zoneInfoX drops below -240.
            if (this.zoneInfoX < -(Tool.TEXT_FONT.stringWidth(Constant.zoneInfoStrArray[this.MENU_IDX / 2])) - 40) {
                this.zoneInfoX = Device.SC_WIDTH;
            }

            this.zoneInfoX -= 3;
            g.setColor(0);
            if (Device.SC_WIDTH == 240) {
                zoneInfoBottom = Device.SC_HEIGHT - 50;
                // The clip keeps the text inside a 50-pixel band at the bottom with 40-pixel
                // margins on both sides. At width 360 the band is at y 560 and 35 pixels wider on
                // each side.
                g.setClip(40, zoneInfoBottom, Device.SC_WIDTH - 80, 50);
                g.drawString(Constant.zoneInfoStrArray[this.MENU_IDX / 2], this.zoneInfoX, Device.SC_HEIGHT - Tool.TEXT_FONT.getHeight() - 2, 20);
            } else if (Device.SC_WIDTH == 360) {
                zoneInfoBottom = 560;
                g.setClip(-35, zoneInfoBottom, Device.SC_WIDTH + 70, 50);
                g.drawString(Constant.zoneInfoStrArray[this.MENU_IDX / 2], this.zoneInfoX, zoneInfoBottom + 5, 20);
            }
        }
        // Softkeys are drawn after the info text, at whatever clip the branch above left set.
        Tool.drawSoftkeys(g, 0);
    }

    /**
     * Shows the Constant.tipSending message in a frame over a backdrop chosen by buyGameCause.
     */
    private void drawSendBuyGameStep0(Graphics g) {
        switch (this.buyGameCause) {
            case 0: {
                this.drawLogoBg(g);
                break;
            }
            case 1: {
                this.drawGame(g);
                break;
            }
            case 2: {
                this.drawGame(g);
                break;
            }
        }
        this.drawFrameAndTxt(g, Constant.tipSending);
        Tool.drawSoftkeys(g, 0);
    }

    /**
     * Paints the same backdrop choice and Constant.tipSending message as drawSendBuyGameStep0.
     */
    private void drawSendBuyGameStep1(Graphics g) {
        switch (this.buyGameCause) {
            case 0: {
                this.drawLogoBg(g);
                break;
            }
            case 1: {
                this.drawGame(g);
                break;
            }
            case 2: {
                this.drawGame(g);
                break;
            }
        }
        this.drawFrameAndTxt(g, Constant.tipSending);
        Tool.drawSoftkeys(g, 0);
    }
}
