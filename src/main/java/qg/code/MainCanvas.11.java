/*
 * Runs the game's main canvas: a thread loop ticks about every 60 ms, paint draws the screen
 * chosen by the byte gameState, and touch and tilt input are turned into key codes. Each tick runs
 * doProcessEvent, Key.resetKeyCode, a synchronous repaint and then changeState, so a state change
 * only takes effect after the current frame is drawn. Touches go through keyPressed into
 * Key.keyPre, the same path as hardware keys. wantedState(...) records a pending state and the
 * states to return to. hideNotify and showNotify pause the loop through INTERRUPT and may force
 * state 38, which paint draws with drawInterupt.
 */
package qg.code;

import android.content.Context;
import qg.j2me.ATool;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;
import qg.myandroid.AContext;

public class MainCanvas extends Canvas implements Runnable {
    /**
     * gameState selects the paint branch; wantedState holds a requested next state;
     * lastStateForInterupt and lastStateForTip7 keep the state that was current before states 38
     * and 47 were entered.
     */
    public static byte gameState,  lastStateForInterupt,  lastStateForTip7,  wantedState;
    public static Graphics gg;
    /**
     * showNotify clears chargeInterrupt only once this is zero or positive.
     */
    public static int chargeFlag = 0;
    private static String TAG = "MainCanvas";
    /**
     * Frame counter that wantedState(...) resets to 0 when its resetFrame argument is true.
     */
    public static int FRAME = 0;
    /**
     * While true, the run loop skips event handling, painting and state changes but keeps its
     * timing sleep; hideNotify sets it and showNotify clears it.
     */
    public static boolean INTERRUPT = false;
    public static MySound sound;
    public static byte STAGE = 0;
    /**
     * A tap on the same item as the previous tap confirms it; pointerPressed copies MENU_IDX into
     * LAST_MENU_IDX at the end of every tap.
     */
    private byte LAST_MENU_IDX,  MENU_IDX;
    /**
     * Computed as 1000 divided by the frame's work time in ms, before the sleep, so 40 ms of work
     * gives 25.
     */
    public static long FPS;
    public static long time2;
    public static MainCanvas instance;
    public static boolean isDecorImage;
    /**
     * post_PayOK acts only on the values 1 and 3.
     */
    static int mBPCallFrom;
    /**
     * Menu hit-testing: item i covers taps with y strictly between menu_y + menu_linespace*i and
     * menu_y + menu_linespace*(i+1).
     */
    private int menu_length;
    private int menu_linespace;
    private int menu_y;
    /**
     * When 1, the help screens (states 27 to 29) are painted with isDecorImage set.
     */
    private byte returnToMainmenuOrPausemenu;
    /**
     * The loop in run keeps going only while its own thread is this field, so assigning a new
     * thread stops an older loop.
     */
    private Thread thread;
    /**
     * Bits set by play-state touches: 0x01 for -3, 0x02 for -4, 0x04 for -5, 0x08 for -7, 0x10 for
     * 49 and 0x20 for 51, the same bit layout drawTouchPad reads from keyInfo.
     */
    private int touchState;
    /**
     * drawTouchPad uses even indices as normal images and the following odd index as the pressed
     * image of the same button.
     */
    private Image[] imgTouchpad = new Image[8];
    private int TouchpadVisibleOnOff = 1; // 指示Touchpad图片显示与否1,visible,0,unvisible
    private boolean exitFlag = false;
    boolean chargeInterrupt = false;

    // 无虚拟按键时, 用重力感应的X值模拟左右键
    private void sensorLeftRight() {
        // Tilt acts as left and right only when there are no virtual keys. Thresholds on sensorX:
        // between -1 and 1 clears both entries to -1; (-2, -1] sets entry 3 to 1; -2 or below sets
        // it to 2; (1, 2) sets entry 2 to 1; above 2 sets it to 2. Exactly 1.0 or 2.0 matches no
        // branch and leaves the array unchanged, for example sensorX = 2.0.
        if (Device.canVirtualKeyboard[0] == 0) {
            if (AContext.sensorX > -1.0F && AContext.sensorX < 1.0F) {
                Key.keyPressedArray[3] = -1;
                Key.keyPressedArray[2] = -1;
            } else if (AContext.sensorX > -2.0F && AContext.sensorX <= -1.0F) {
                Key.keyPressedArray[3] = 1;
                Key.keyPressedArray[2] = -1;
            } else if (AContext.sensorX <= -2.0F) {
                // A strong tilt also zeroes Character.continuousRMove before entry 3 is set to 2;
                // the opposite tilt below zeroes continuousLMove.
                Character.continuousRMove = 0;
                Key.keyPressedArray[3] = 2;
                Key.keyPressedArray[2] = -1;
            } else if (AContext.sensorX > 1.0F && AContext.sensorX < 2.0F) {
                Key.keyPressedArray[2] = 1;
                Key.keyPressedArray[3] = -1;
            } else if (AContext.sensorX > 2.0F) {
                Character.continuousLMove = 0;
                Key.keyPressedArray[2] = 2;
                Key.keyPressedArray[3] = -1;
            }
        }
    }

    private void switchFlow() {
        gotoEndstoryOrCheckUnlockZone();
    }

    /**
     * Only records the request; gameState itself is not changed here. instance must already be
     * set, because releaseTouchpad is called on it.
     */
    public static void wantedState(byte wantedState, boolean resetFrame) {
        // 记录打断前的状态(打断及提示7本身除外)
        if (gameState != 38 && gameState != 47) {
            // States 38 and 47 are skipped so that leaving them through another request keeps the
            // earlier return point. For example, from state 14, wantedState(47, …) sets both
            // fields to 14, and a later call made while in 47 leaves them at 14.
            lastStateForInterupt = gameState;
        }
        if (gameState != 47) {
            lastStateForTip7 = gameState;
        }
        if (resetFrame) {
            FRAME = 0;
        }
        MainCanvas.wantedState = wantedState;
        instance.releaseTouchpad();
    }

    public void drawTouchPad(Graphics g, int keyInfo) {
        // Buttons are drawn only while TouchpadVisibleOnOff is nonzero.
        if (TouchpadVisibleOnOff != 0) { // Touchpad图片显示
            // Six slots: the two bottom side buttons share image 0, the bottom centre uses 2, the
            // top uses 4 and the two upper side buttons share 6; bits of keyInfo swap a slot to
            // its pressed image.
            Image[] img = new Image[] {//
                    imgTouchpad[0], imgTouchpad[0], //
                            imgTouchpad[2], imgTouchpad[4], //
                    imgTouchpad[6], imgTouchpad[6]};
            // The clip is reset to the full screen so an earlier clip cannot cut off the buttons.
            g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
            // 按下的按键换成按下状态的图片
            if ((keyInfo & 0x01) != 0) {
                img[0] = imgTouchpad[1];
            }
            if ((keyInfo & 0x02) != 0) {
                img[1] = imgTouchpad[1];
            }
            if ((keyInfo & 0x04) != 0) {
                img[2] = imgTouchpad[3];
            }
            if ((keyInfo & 0x08) != 0) {
                img[3] = imgTouchpad[5];
            }
            if ((keyInfo & 0x10) != 0) {
                img[4] = imgTouchpad[7];
            }
            if ((keyInfo & 0x20) != 0) {
                img[5] = imgTouchpad[7];
            }
            // 锚点: 17 = HCENTER|TOP, 40 = RIGHT|BOTTOM, 36 = LEFT|BOTTOM, 33 = HCENTER|BOTTOM; 变换2 = 水平镜像
            g.drawImage(img[3], (Device.SC_WIDTH >> 1), 0, 17);
            if (Device.canVirtualKeyboard[0] == 1) { // 支持虚拟按键
                // 333 - 251 = 82, so the left button ends 82 px left of centre and its mirrored
                // right partner starts 82 px right of centre; both sit on the bottom edge.
                g.drawImage(img[0], (Device.SC_WIDTH >> 1) - (333 - 251), Device.SC_HEIGHT, 40);
                g.drawRegion(img[1], 0, 0, img[1].getWidth(), img[1].getHeight(),
                        2, (Device.SC_WIDTH >> 1) + (333 - 251),
                        Device.SC_HEIGHT, 36);
                g.drawImage(img[2], Device.SC_WIDTH >> 1, Device.SC_HEIGHT, 33);
                // 691 - 601 = 90, so the upper side pair is drawn 90 px above the bottom, using
                // the same horizontal placement and mirroring as the lower pair.
                g.drawImage(img[4], (Device.SC_WIDTH >> 1) - (333 - 251), Device.SC_HEIGHT
                        - (691 - 601), 40);
                g.drawRegion(img[5], 0, 0, img[1].getWidth(), img[1].getHeight(),
                        2, (Device.SC_WIDTH >> 1) + (333 - 251),
                        Device.SC_HEIGHT - (691 - 601), 36);
            }
        }
    }

    @Override
    protected void keyPressed(int keyCode) {
        // Touch handlers also call this method, so synthetic key codes are logged and queued in
        // the same way as real ones.
        ATool.print(TAG, "keyCode = " + keyCode);
        Key.keyPre(keyCode);
    }

    @Override
    protected void keyReleased(int keyCode) {
        Key.keyRel(keyCode);
    }

    @Override
    protected void paint(Graphics g) {
        // The translate shifts all drawing by the same horizontal offset that pointerPressed
        // subtracts, which centres the 360-wide layout.
        time2 = System.currentTimeMillis();
        gg = g;
        gg.translate(getOffset4Android(), 0);
        // Reset every frame and then set only by the branches that need it; a gameState with no
        // case draws nothing.
        isDecorImage = false;
        switch (gameState) {
            case 0:
                drawSplash(g);
                break;
            case 2:
                drawLoading(g);
                break;
            case 6:
                drawOpen(g);
                break;
            case 8:
                drawLogo(g);
                break;
            case 9:
                drawMainMenu(g);
                break;
            case 10:
                drawSelectCharacter(g);
                break;
            case 11:
                isDecorImage = true;
                drawSelectZone(g);
                break;
            case 12:
                isDecorImage = true;
                drawStory(g);
                break;
            case 13:
                isDecorImage = true;
                drawPlayingWait(g);
                break;
            case 14:
                isDecorImage = true;
                drawPlaying(g);
                break;
            case 15:
                isDecorImage = true;
                drawReachTop(g);
                break;
            case 16:
                isDecorImage = true;
                drawPause(g);
                break;
            case 17:
                isDecorImage = true;
                drawComplete(g);
                break;
            case 18:
                isDecorImage = true;
                drawFightBoss(g);
                break;
            case 19:
                isDecorImage = true;
                drawTimeOver(g);
                break;
            case 20:
                isDecorImage = true;
                drawFailed(g);
                break;
            case 21:
                isDecorImage = true;
                drawResult(g);
                break;
            case 22:
                drawRankSelect(g);
                break;
            case 23:
                drawRankLocal(g);
                break;
            case 24:
                drawQQRankRequest(g);
                break;
            case 25:
                drawOption(g);
                break;
            case 26:
                drawResetgameConfirm(g);
                break;
            case 27:
                if (returnToMainmenuOrPausemenu == 1) {
                    isDecorImage = true;
                }
                drawSelectHelp(g);
                break;
            case 28:
                if (returnToMainmenuOrPausemenu == 1) {
                    isDecorImage = true;
                }
                drawHelp0(g);
                break;
            case 29:
                if (returnToMainmenuOrPausemenu == 1) {
                    isDecorImage = true;
                }
                drawHelp1(g);
                break;
            case 30:
                drawAbout(g);
                break;
            case 31:
                isDecorImage = true;
                drawBackToMainmenuConfirm(g);
                break;
            case 32:
                isDecorImage = true;
                drawGameOver(g);
                break;
            case 33:
                drawExitConfirm(g);
                break;
            case 34:
                drawBrowserConfirm(g);
                break;
            case 35:
                isDecorImage = true;
                drawCharacterUnlock(g);
                break;
            case 36:
                isDecorImage = true;
                drawHideZoneUnlock(g);
                break;
            case 37:
                isDecorImage = true;
                drawEndStory(g);
                break;
            case 38:
                drawInterupt(g);
                break;
            case 39:
                drawGJExit(g);
                break;
            case 40:
                isDecorImage = true;
                drawTip0(g);
                break;
            case 41:
                isDecorImage = true;
                drawTip1(g);
                break;
            case 42:
                isDecorImage = true;
                drawTip2(g);
                break;
            case 43:
                isDecorImage = true;
                drawTip3(g);
                break;
            case 44:
                isDecorImage = true;
                drawTip4(g);
                break;
            case 45:
                isDecorImage = true;
                drawTip5(g);
                break;
            case 46:
                isDecorImage = true;
                drawTip6(g);
                break;
            case 47:
                isDecorImage = true;
                drawTip7(g);
                break;
            case 50:
                drawTipBuyGameStep0(g);
                break;
            case 51:
                drawTipBuyGameStep1(g);
                break;
            case 52:
                drawTipRevive(g);
                break;
            case 53:
                drawSendBuyGameStep0(g);
                break;
            case 54:
                drawSendBuyGameStep1(g);
                break;
            case 55:
                drawSendRevive(g);
                break;
            case 56:
                drawBuyGameOK(g);
                break;
            case 57:
                drawReviveOK(g);
                break;
            case 58:
                drawSendFailed(g);
                break;
            case 79:
                drawDebugInfo(g);
                break;
            case 80:
                drawQQRankShow(g);
                break;
            case 81:
                drawQQRankFailed(g);
                break;
            case 84:
                drawUploadScoreConfirm(g);
                break;
            case 85:
                drawUploadScore(g);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pointerPressed(int x, int y) {
        // Converts the tap to layout coordinates using the offset that paint applies; y needs no
        // conversion.
        int offsetX = x - getOffset4Android();
        int offsetY = y;
        // Outside states 14, 15, 18 and 42, the bottom corners (within 100 px of either side and
        // below y = 580) act as the soft keys -6 and -7.
        if (gameState != 14 && gameState != 18 && gameState != 15
                && gameState != 42) {
            // 屏幕下方左右两角作为软键
            if (offsetX < 100 && offsetY > 580) {
                keyPressed(-6);
            }
            if (offsetX > Device.SC_WIDTH - 100 && offsetY > 580) {
                keyPressed(-7);
            }
        }
        switch (gameState) {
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
                // Only taps above the soft-key strip confirm, so a corner tap is not also read as
                // -5.
                if (offsetY <= 580) {
                    keyPressed(-5);
                }
                break;
            case 9:
            case 16:
            case 25:
            case 26:
            case 27:
            case 31:
            case 32:
            case 33:
            case 34:
                // 点中菜单项: 第二次点同一项即确认
                for (int i = 0; i < menu_length; i++) {
                    if (offsetY > menu_y + menu_linespace * i && offsetY < menu_y + menu_linespace * (i + 1)) {
                        MENU_IDX = (byte) i;
                        if (LAST_MENU_IDX == MENU_IDX) {
                            keyPressed(-5);
                        } else {
                            MainCanvas.playSE(4);
                        }
                    }
                }
                break;
            case 10:
                // 选择角色
                if (offsetY > 160 && offsetY < 245) {
                    if (Device.unlockCharacter[0] == 1) {
                        MENU_IDX = 0;
                        if (LAST_MENU_IDX == MENU_IDX) {
                            keyPressed(-5);
                        } else {
                            MainCanvas.playSE(4);
                        }
                    }
                } else if (offsetY > 160 && offsetY < 330) {
                    if (Device.unlockCharacter[1] == 1) {
                        MENU_IDX = 1;
                        if (LAST_MENU_IDX == MENU_IDX) {
                            keyPressed(-5);
                        } else {
                            MainCanvas.playSE(4);
                        }
                    }
                } else if (offsetY < 415) {
                    if (Device.unlockCharacter[2] == 1) {
                        MENU_IDX = 2;
                        if (LAST_MENU_IDX == MENU_IDX) {
                            keyPressed(-5);
                        } else {
                            MainCanvas.playSE(4);
                        }
                    }
                } else if (offsetY < 500 && Device.unlockCharacter[3] == 1) {
                    MENU_IDX = 3;
                    if (LAST_MENU_IDX == MENU_IDX) {
                        keyPressed(-5);
                    } else {
                        MainCanvas.playSE(4);
                    }
                }
                break;
            case 11:
                // 根据offsetY决定
                if (offsetX > 134 && offsetX < 200) { // 左半边
                    for (int i = 0; i < 8; i++) {
                        if (offsetY > i * 48 + 121 && offsetY < (i + 1) * 48 + 121 && Device.unlockZone[i * 2] != 0) {
                            MENU_IDX = (byte) (i * 2); // Left
                            if (LAST_MENU_IDX == MENU_IDX) {
                                keyPressed(-5);
                            } else {
                                MainCanvas.playSE(4);
                            }
                        }
                    }
                } else if (offsetX >= 200 && offsetX < 266) { // 右半边
                    for (int i = 0; i < 8; i++) {
                        if (offsetY > i * 48 + 121 && offsetY < (i + 1) * 48 + 121 && Device.unlockZone[i * 2 + 1] != 0) {
                            MENU_IDX = (byte) (i * 2 + 1); // Right
                            if (LAST_MENU_IDX == MENU_IDX) {
                                keyPressed(-5);
                            } else {
                                MainCanvas.playSE(4);
                            }
                        }
                    }
                }
                break;
            case 14:
            case 15:
            case 18: {
                // Debug strips on the right side, 75 px each, send 42, 35 and 48, the character
                // codes of '*', '#' and '0'.
                if (Device.DEBUG && offsetX > 290) { // 右侧调试按键
                    if (offsetY < 75) {
                        keyPressed(42);
                    } else if (offsetY < 150) {
                        keyPressed(35);
                    } else if (offsetY < 225) {
                        keyPressed(48);
                    }
                }
                // Each region is tested on its own, so one tap can press several keys. For
                // example, y = 590 and x = 230 matches both the -5 region and the -4 region and
                // sets bits 0x04 and 0x02.
                if (Device.canVirtualKeyboard[0] == 1) {
                    if (offsetY > 580 && offsetX > 0 && offsetX < 110) {
                        keyPressed(-3);
                        touchState |= 0x01;
                    }
                    if (offsetY > 555 && offsetX > 140 && offsetX < 240) {
                        keyPressed(-5);
                        touchState |= 0x04;
                    }
                    if (offsetY > 580 && offsetX > 220) {
                        keyPressed(-4);
                        touchState |= 0x02;
                    }
                    if (offsetY > 0 && offsetY < 70 && offsetX > 120 && offsetX < 240) {
                        keyPressed(-7);
                        touchState |= 0x08;
                    }
                    if (offsetY > 410 && offsetY < 580 && offsetX > 0 && offsetX < 110) {
                        keyPressed(49);
                        touchState |= 0x10;
                    }
                    if (offsetY > 410 && offsetY < 580 && offsetX > 220) {
                        keyPressed(51);
                        touchState |= 0x20;
                    }
                } else {
                    // Without virtual keys, the top-centre area sends -7 and any other tap below y
                    // = 100 confirms.
                    if (offsetY > 0 && offsetY < 70 && offsetX > 120 && offsetX < 240) {
                        keyPressed(-7);
                    } else if (offsetY > 100) {
                        keyPressed(-5);
                    }
                }
            }
            break;
            case 23:
                // The left half of the screen sends -3 and the right half sends -4.
                if (offsetX < Device.SC_WIDTH / 2) { // 左边
                    keyPressed(-3);
                } else { // 右边
                    keyPressed(-4);
                }
                break;
            case 28:
            case 29:
            case 30:
            case 50:
            case 51:
                // The upper half of the screen sends -1 and the lower half sends -2.
                if (offsetY < Device.SC_HEIGHT / 2) { // 上半屏
                    keyPressed(-1);
                } else { // 下半屏
                    keyPressed(-2);
                }
                break;
            case 42:
                // Taps scroll until Tool.atLastLine reports true; after that, a tap above the
                // soft-key strip confirms.
                if (Tool.atLastLine()) {
                    if (offsetY <= 580) {
                        keyPressed(-5);
                    }
                } else {
                    if (offsetY < Device.SC_HEIGHT / 2) { // 上半屏
                        keyPressed(-1);
                    } else {
                        keyPressed(-2);
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every state, so a tap anywhere updates the index that the next tap is compared
        // against.
        LAST_MENU_IDX = MENU_IDX;
    }

    @Override
    protected void pointerReleased(int x, int y) {
        // The touch-pad state is released on lift only in states 14 and 18; in state 15,
        // pointerReleased does nothing.
        switch (gameState) {
            case 14:
            case 18:
                releaseTouchpad();
                break;
            default:
                break;
        }
    }

    public void post_PayOK() {
        // With value 1, both buyGame flags and unlockZone[1] are set and both the SMS data and the
        // game are saved; with value 3, only the buyGame flags are set and only the SMS data is
        // saved. Any other value changes nothing.
        if (MainCanvas.mBPCallFrom == 1) {
            Device.buyGame[0] = 1;
            Device.unlockZone[1] = 1;
            Device.buyGame[1] = 1;
            saveSMSRelevant();
            saveGame();
        } else if (MainCanvas.mBPCallFrom == 3) {
            Device.buyGame[0] = 1;
            Device.buyGame[1] = 1;
            saveSMSRelevant();
        }
    }

    @Override
    public void hideNotify() {
        // Stops the run loop's processing and the sound until showNotify runs.
        INTERRUPT = true;
        if (sound != null) {
            sound.stopSound();
        }
        // The return state is not recorded when state 38 is already pending or the game is in
        // state 47.
        if (wantedState != 38 && gameState != 47) {
            lastStateForTip7 = gameState;
            lastStateForInterupt = gameState; // 保存打断时的状态
        }
        // Clears keys so that a key held when the app was hidden does not stay pressed afterwards.
        Key.clearKeycode();
    }

    @Override
    public void showNotify() {
        if (INTERRUPT) {
            // A charge interrupt returns without switching to state 38; chargeInterrupt stays true
            // while chargeFlag is negative.
            if (chargeInterrupt) {
                if (chargeFlag >= 0) {
                    chargeInterrupt = false;
                }
                INTERRUPT = false;
                return;
            }
            // 非计费打断
            if (gameState != 0 && gameState != 2 && gameState != 39 && gameState != 47) {
                wantedState = 38;
                gameState = 38;
            }
        }
        INTERRUPT = false;
    }

    public void start() {
        ATool.print(TAG, "start()");
        // Replacing the field makes any earlier loop exit at its next check.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        Thread t = Thread.currentThread();
        long FT_TIME = 0;
        // The order matters: input is handled, then key codes are reset, then the frame is painted
        // synchronously by serviceRepaints, and only then does changeState run.
        while (t == thread && !exitFlag) {
            long dt = System.currentTimeMillis();
            if (!INTERRUPT) {
                doProcessEvent();
                Key.resetKeyCode();
                repaint();
                serviceRepaints();
                changeState();
            }
            // The zero check avoids dividing by zero when a frame takes under 1 ms.
            if ((FT_TIME = System.currentTimeMillis() - dt) != 0) {
                FPS = 1000 / FT_TIME;
            }
            // Elapsed time is measured again and padded up to 60 ms, so 25 ms of work sleeps for
            // 35 ms, which caps the loop at about 16 frames per second. Longer frames only yield.
            if ((FT_TIME = System.currentTimeMillis() - dt) < 60) {
                try {
                    Thread.sleep(60 - FT_TIME);
                } catch (Exception e) {
                }
            } else {
                Thread.yield();
            }
        }
        // Only the thread that still owns the field stops the sound and exits the app; a replaced
        // thread simply ends.
        if (t == thread) {
            if (sound != null) {
                sound.stopSound();
            }
            Main.exitApp();
        }
    }

    void initTBState(Context mContext) {
    }

    void setLastRP() {
        // Sets a lower limit on Character.CUR_RP: -2 for even STAGE values and -3 for odd ones.
        // For example, STAGE 3 with CUR_RP -5 becomes -3; values at or above the limit are left
        // unchanged.
        if (STAGE % 2 == 0) {
            if (Character.CUR_RP < -2) {
                Character.CUR_RP = -2;
            }
        } else {
            if (Character.CUR_RP < -3) {
                Character.CUR_RP = -3;
            }
        }
    }

    public void do_uploadScore(byte header_result) {}

    public int getOffset4Android() {
        // The logical width is screenWidth divided by scaleW; subtracting 360 and halving centres
        // the layout. For example, 1080 / 2.5 = 432 and (432 - 360) / 2 = 36. The result is cast
        // to int, and screens narrower than 360 give a negative offset.
        return (int) (((AContext.screenWidth / AContext.scaleW) - 360.0F) / 2.0F);
    }
}
