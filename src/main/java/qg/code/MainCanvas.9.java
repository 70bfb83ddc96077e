/*
 * Per-state frame handlers for a game canvas: most process methods bump the shared FRAME counter,
 * treat FRAME 1 as one-time setup, and on later frames read Key.keyPressedArray and call
 * wantedState to request the next state by number. Menu screens share the MENU_IDX/LAST_MENU_IDX
 * cursor and accept input only while frameStoped is true, checked right after doFrameMove. The
 * gameplay states (waiting, playing, reaching the top) drive Character.processCharacter,
 * _processEnemy and screenMove in that order, sharing static fields with Character, Device and the
 * boss classes. Settings toggles are written out through saveOption as soon as they change.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Canvas;
import qg.j2me.Image;

/**
 * Static fields hold game-wide values such as stage, clock and state; instance fields hold the
 * menu cursor, one-shot flags and images loaded by individual screens.
 */
public class MainCanvas extends Canvas implements Runnable {
   
    /**
     * Read by processPlaying: leaveTime drops by one on each frame where CLK is a multiple of 16.
     */
    public static int CLK = 0;
    /**
     * Frame count within the current state; handlers increment it before anything else, so their
     * setup branch runs when it reaches 1.
     */
    public static int FRAME = 0;
    /**
     * Stage index; processReachTop treats even stages as ending at the top and odd stages as
     * leading to a boss.
     */
    public static byte STAGE = 0;
    public static byte gameState;
    /**
     * Requested next state; processPlaying reads it mid-frame so a request for 40, 41, 42 or 44
     * made by the character or enemy updates skips the end checks.
     */
    public static byte wantedState;

    public static MySound sound;
    /**
     * Filled by getSpecialStep(-4) and getSpecialStep(-5) when play starts; their e_y values are
     * compared with Character.c_y each frame.
     */
    public static Enemy ene4;
    public static Enemy ene5;
   
    public static short mshortm;
    /**
     * Set true when a revive is confirmed and cleared when the level is restarted from the pause
     * menu.
     */
    public static boolean smsRevive;
    /**
     * Target for resuming from pause; processPlaying rewrites it to 14 on every frame.
     */
    public static byte lastStateForContinue;

    /**
     * Menu cursor shared by every menu screen; each screen resets it in its setup, and character
     * select uses it as the character index.
     */
    private byte MENU_IDX;
    private byte LAST_MENU_IDX;

    private boolean failed_once = true;
    /**
     * One-shot guards on the result screen so sound 13 plays once when counting starts, once if
     * the count is skipped, and once when it finishes.
     */
    private boolean jifen_once_0 = true;
    private boolean jifen_once_1 = true;
    private boolean jifen_once_2 = true;
    
    private AnimationData storyData;
    private Animation storyAni;
    private Image imgp11;
    private Image imgp12;
    private Image imgp13;
    
    /**
     * Menu handlers ignore input until this is true.
     */
    private boolean frameStoped = false;

    private Image imgp3;

    /**
     * 0 when help was opened from the main menu, 1 when opened from pause; processSelectHelp uses
     * it for the back target (9 or 16) and to decide whether menu music plays.
     */
    private byte returnToMainmenuOrPausemenu;

    private Animation openAni;
    private Image imgp8;
    private int frameCurX;
    private Image imgLoading_0;
    private Image imgLoading_1;
    private Image imgGJLast;
    private Image imgGJSoftkey;
    
    /**
     * At most one of these is created per stage: boss2 in processPlayingWait for stage 5, the
     * others in processReachTop for odd stages; releaseBoss runs when a stage is set up.
     */
    private Boss0 boss0;
    private Boss1 boss1;
    private Boss2 boss2;
    private Boss3 boss3;
    private Boss4 boss4;
    private Boss5 boss5;
    private Boss6 boss6;
    private Boss7 boss7;
    /**
     * Zone index on the local ranking screen; zone i is unlocked when Device.unlockZone[i * 2] is
     * not -1.
     */
    private byte rankIdx;

    private void processLogo() {
        FRAME++;
        // Setup frees the splash images, prepares openAni looping object 0, action 1 from page 0,
        // and loads p8 except on 128-pixel-wide screens.
        if (FRAME == 1) {
            if (Splash.gjData != null) {
                Splash.gjData.releaseMFImageAll();
                Splash.gjData = null;
            }
            Splash.gjAni = null;
            if (openAni == null) {
                loadOpen();
            }
            openAni.setObject(0);
            openAni.setAction(1);
            openAni.setPage(0);
            openAni.setPause(false);
            openAni.setLoop(true);
            if (Device.SC_WIDTH != 128 && imgp8 == null) {
                imgp8 = Tool.getImg(Device.res_path + "p8");
            }
        }
        // Keys 4 or 6 leave the logo for state 9.
        if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
            wantedState((byte) 9, true);
        }
        sound.playSound(Device.soundMapping[13], -1);
    }
   
    private void processMainMenu() {
        FRAME++;
        sound.playSound(Device.soundMapping[13], -1);

        doFrameMove();

        // Setup drops the logo and splash images and the game resources, reloads the menu, resets
        // Character and shows openAni object 2 from page 12 without looping.
        if (FRAME == 1) {
            mshortm = 0;
            imgGJLast = null;
            imgGJSoftkey = null;
            imgp8 = null;
            releaseGameResource();
            loadMainMenu();
            Character.afresh();
            if (openAni == null) {
                loadOpen();
            }
            openAni.setObject(2);
            openAni.setLoop(false);
            openAni.setPage(12);

            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
            Tool.gc(8);
        } else if (FRAME != 1) {
            dom();
            Tool.setSoftkeys(0, -1);
            if (frameStoped) {
                // Cursor wraps over the number of entries in Device.TEXTS_MAINMENU.
                doMenuItem(Device.TEXTS_MAINMENU.length);
                if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                    playSE(5);
                    // Dispatch compares the label text rather than the index, so the entries can
                    // appear in any order or be absent; the ranking label ("排行榜") falls through
                    // and does nothing.
                    String s = Device.TEXTS_MAINMENU[MENU_IDX];
                    if (s.equals("进入游戏") == true) {
                        wantedState((byte) 10, true);
                    } else if (s.equals("更多游戏") == true) {
                        wantedState((byte) 34, true);
                    } else if (s.equals("排行榜") == true) {
                        // 排行榜项不做处理
                    } else if (s.equals("分 数") == true) {
                        wantedState((byte) 23, true);
                    } else if (s.equals("设 置") == true) {
                        wantedState((byte) 25, true);
                    } else if (s.equals("帮 助") == true) {
                        returnToMainmenuOrPausemenu = 0;
                        wantedState((byte) 27, true);
                    } else if (s.equals("关 于") == true) {
                        wantedState((byte) 30, true);
                    } else if (s.equals("退 出") == true) {
                        wantedState((byte) 33, true);
                    }
                }
            }
        }

    }

    private void processOpen() {
        FRAME++;
        // openAni is used below without a null check, so it must already have been loaded, as
        // processLogo does.
        if (FRAME == 1) {
            imgLoading_0 = null;
            imgLoading_1 = null;
            if (Splash.gjData != null) {
                Splash.gjData.releaseMFImageAll();
                Splash.gjData = null;
            }
            Splash.gjAni = null;
        }
        Tool.setSoftkeys(-1, 2);
        // Key 5 skips the opening to state 8; otherwise the state ends when the animation reaches
        // page 28, where it is paused.
        if (Key.keyPressedArray[5] == 1) {
            wantedState((byte) 8, true);
        } else {
            if (openAni.getPage() == 28) {
                openAni.setPause(true);
                wantedState((byte) 8, true);
            }
            sound.playSound(Device.soundMapping[13], -1);
        }
    }

    private void processOption() {
        FRAME++;

        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
        }

        Tool.setSoftkeys(0, 3);
        doFrameMove();
        if (frameStoped) {
            doMenuItem(Device.optionText.length);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                switch (MENU_IDX) {
                    case 0:
                        // 音效
                        forcePlaySE(5);
                        // Sound toggles between volume index 0 and 3; any nonzero value becomes 0.
                        if (MySound.VOLUME_IDX == 0) {
                            MySound.VOLUME_IDX = 3;
                        } else {
                            MySound.VOLUME_IDX = 0;
                        }
                        saveOption();
                        break;
                    case 1:
                        // 震动
                        playSE(5);
                        // (x + 1) % 2 flips between 0 and 1, e.g. 1 gives 2 % 2 = 0.
                        Device.canVibrate[0] = (byte) ((Device.canVibrate[0] + 1) % 2);
                        saveOption();
                        break;
                    case 2:
                        // 虚拟键盘
                        playSE(5);
                        Device.canVirtualKeyboard[0] = (byte) ((Device.canVirtualKeyboard[0] + 1) % 2);
                        saveOption();
                        break;
                    case 3:
                        // 重置游戏
                        playSE(5);
                        // Reset goes through the confirmation screen 26 instead of clearing here.
                        wantedState((byte) 26, true);
                        break;
                }
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 9, true);
            }
        }
        // Called every frame, so this screen stays silent.
        sound.stopSound();
    }

    private void processPause() {
        FRAME++;

        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
        }

        Tool.setSoftkeys(0, 3);
        doFrameMove();
        if (frameStoped) {
            doMenuItem(Device.TEXTS_PAUSE.length);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                // Device.ITEM_PAUSE maps each visible row to an action id, so the rows of
                // TEXTS_PAUSE can be a subset or reordering of the actions 0 to 6.
                switch (Device.ITEM_PAUSE[MENU_IDX]) {
                    case 0:
                        // 继续游戏
                        playSE(5);
                        // Passing false resumes into lastStateForContinue, the state that opened
                        // the pause menu.
                        wantedState(lastStateForContinue, false);
                        break;
                    case 1:
                        // 重新开始
                        playSE(5);
                        // Restart resets the character and clears smsRevive before going to state
                        // 13.
                        Character.afresh();
                        smsRevive = false;
                        wantedState((byte) 13, true);
                        break;

                    case 2:
                        // 音效
                        forcePlaySE(5);
                        if (MySound.VOLUME_IDX == 0) {
                            MySound.VOLUME_IDX = 3;
                        } else {
                            MySound.VOLUME_IDX = 0;
                        }
                        saveOption();
                        break;
                    case 3:
                        // 震动
                        playSE(5);
                        Device.canVibrate[0] = (byte) ((Device.canVibrate[0] + 1) % 2);
                        saveOption();
                        break;
                    case 4:
                        playSE(5);
                        Device.canVirtualKeyboard[0] = (byte) ((Device.canVirtualKeyboard[0] + 1) % 2);
                        saveOption();
                        break;
                    case 5:
                        // 帮助
                        playSE(5);
                        returnToMainmenuOrPausemenu = 1;
                        wantedState((byte) 27, true);
                        break;
                    case 6:
                        playSE(5);
                        wantedState((byte) 31, true);
                        break;

                }
            } else if (Key.keyPressedArray[5] == 1) {
                // Key 5 behaves like choosing continue.
                wantedState(lastStateForContinue, false);
            }
        }
        sound.stopSound();
    }

    private void processPlaying() {
        FRAME++;
        // Written every frame so pause always returns to state 14.
        lastStateForContinue = 14;

        if (FRAME == 1) {
            // Setup fetches both boundary enemies, requests character mode 1 and refills the timer
            // to TOTAL_TIME.
            failed_once = true;
            ene4 = null;
            ene5 = null;
            ene4 = getSpecialStep(-4);
            ene5 = getSpecialStep(-5);

            /* 初始化角色 */
            Character.c_modeWanted = 1;
            Character.leaveTime = Character.TOTAL_TIME;
        } else {
            sensorLeftRight();
            
            /* 暂停游戏 */
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 16, true);
            }
            // The stage 0 tip (state 40) fires only on the second frame, with CUR_RP -1 and tip 0
            // not yet shown.
            if (STAGE == 0 && Character.CUR_RP == -1 && FRAME == 2 && Device.showTip[0] == 0) {
                wantedState((byte) 40, true);
            }
            /* 时间减少 */
            if (CLK % 16 == 0) {
                Character.leaveTime--;
            }
            // On time-out it requests state 19, clamps the timer at 0 and starts character mode 12
            // from frame 0.
            if (Character.leaveTime <= 0) {
                wantedState((byte) 19, true);
                Character.leaveTime = 0;
                Character.C_FRAME = 0;
                Character.c_modeWanted = 12;
            }
            // Debug keys: 7 jumps to state 17, 12 adds 100 to showLeaf, 13 adds a life.
            if (Device.DEBUG == true) {
                if (Key.keyPressedArray[7] == 1) {
                    wantedState((byte) 17, true);
                }
                if (Key.keyPressedArray[12] == 1) {
                    Character.showLeaf += 100;
                }
                if (Key.keyPressedArray[13] == 1) {
                    Character.life++;
                }
            }

            // The stage 5 boss runs during normal play, before the character update.
            if (STAGE == 5 && boss2 != null) {
                boss2.processBoss();
            }
            
            Character.processCharacter();
            _processEnemy();

            // 处于以下状态时，跳过本帧剩余逻辑
            if (wantedState == 40 || wantedState == 41 || wantedState == 42 || wantedState == 44) {
                return;
            }
            /* 检测游戏是否结束 */
            if (ene5 != null && Character.c_y < ene5.e_y && gameState != 18) {
                wantedState((byte) 15, true);
            }
            // Between the two boundaries (c_y below ene4.e_y and above ene5.e_y) mode 13 is
            // requested once; floatOnce must be reset elsewhere to allow it again.
            if (ene4 != null && Character.c_y < ene4.e_y) {
                if (ene5 != null && Character.c_y > ene5.e_y) {
                    if (Character.floatOnce == true) {
                        Character.floatOnce = false;
                        Character.c_modeWanted = 13;
                    }
                }
            }
        }
        // Screen scrolling and game sound run on the setup frame too.
        screenMove();
        playGameSound();
    }

    private void processPlayingWait() {
        FRAME++;
        Tool.setSoftkeys(0, -1);
        // Setup releases the previous zone, story animation and images and bosses, then
        // initialises the current stage.
        if (FRAME == 1) {
            releaseZone();
            if (storyData != null) {
                storyData.releaseMFImageAll();
                storyData = null;
            }
            storyAni = null;
            imgp11 = null;
            imgp12 = null;
            imgp13 = null;

            releaseBoss();
            initStage(STAGE);
            // Stage 5's boss is created here because processReachTop creates none for that stage.
            if (STAGE == 5) {
                boss2 = new Boss2(80);
            }
            /* 停止当前音乐，播放提示音 */
            if (Device.USE_SOUND_POOL == true) {
                sound.stopSound();
                sound.playSE(21);
            } else {
                sound.playSound(Device.soundMapping[12], 1);
            }
        } else {
            /* 角色运动 */
            Character.processCharacter();
            // The character keeps moving while waiting; keys 4 or 6 start play (state 14).
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                wantedState((byte) 14, true);
            }
        }
        screenMove();
    }

    private void processResult() {
        FRAME++;
        Tool.setSoftkeys(0, -1);

        doFrameMove();

        // resultTimeScore starts from TIME_TOTAL_SCORE and counts down to timeScore.
        if (FRAME == 1) {
            jifen_once_0 = true;
            jifen_once_1 = true;
            jifen_once_2 = true;
            Character.resultTimeScore = Character.TIME_TOTAL_SCORE;
        }
        if (frameStoped) {
            if (jifen_once_0 == true) {
                jifen_once_0 = false;
                playSE(13);
            }
            // Counts 100 per frame, e.g. from 1000 to a timeScore of 700 in three frames, while
            // leafCount climbs by one per frame to showLeaf.
            if (Character.resultTimeScore > Character.timeScore) {
                Character.resultTimeScore -= 100;
            }
            if (Character.leafCount < Character.showLeaf) {
                Character.leafCount++;
            }
            // Both totals must match exactly before confirm advances.
            if (Character.resultTimeScore == Character.timeScore && Character.leafCount == Character.showLeaf) {
                if (jifen_once_2 == true) {
                    jifen_once_2 = false;
                    playSE(13);
                }

                if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                    // First confirm on stage 0 shows tip screen 45 once; finishing stages 1, 7 and
                    // 13 unlocks characters 1, 2 and 3 via state 35; otherwise switchFlow chooses
                    // the next state.
                    if (STAGE == 0 && Device.showTip[4] == 0) {
                        Device.showTip[4] = 1;
                        saveOption();
                        wantedState((byte) 45, true);
                    } else if (STAGE == 1 && Device.unlockCharacter[1] == 0) {
                        wantedState((byte) 35, true);
                        Device.unlockCharacter[1] = 1;
                    } else if (STAGE == 7 && Device.unlockCharacter[2] == 0) {
                        wantedState((byte) 35, true);
                        Device.unlockCharacter[2] = 1;
                    } else if (STAGE == 13 && Device.unlockCharacter[3] == 0) {
                        wantedState((byte) 35, true);
                        Device.unlockCharacter[3] = 1;
                    } else {
                        
                        switchFlow();
                    }
                }
            } else if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                // 触键跳过积分计算过程
                if (jifen_once_1 == true) {
                    jifen_once_1 = false;
                    playSE(13);
                }
                // Confirm during counting jumps both totals to their final values.
                Character.resultTimeScore = Character.timeScore;
                Character.leafCount = Character.showLeaf;
            }
        }
    }

    private void processReachTop() {
        FRAME++;
        // Setup: even stages play the top sound through the sound pool when enabled; odd stages
        // play sound mapping 8.
        if (FRAME == 1) {
            Tool.gc(10);
            if (STAGE % 2 == 0) {
                if (Device.USE_SOUND_POOL == true) {
                    sound.stopSound();
                    sound.playSE(20);
                } else {
                    sound.playSound(Device.soundMapping[11], 1);
                }
            } else {
                sound.playSound(Device.soundMapping[8], 1);
            }
        } else {
            if (STAGE % 2 == 0) {
                // Even stages freeze the character and move on to state 17 after 32 frames.
                Character.freezingCharacter = true;
                if (FRAME > 32) {
                    wantedState((byte) 17, true);
                }
            } else {
                // Odd stages scroll automatically, free unused pictures at frame 22 and create
                // that stage's boss at frame 23 before entering state 18.
                autoScreenMove();
                if (FRAME == 22) {
                    releaseNousePicture();
                }
                if (FRAME == 23) {
                    // Stage 5 is absent since its boss already exists; any other stage enters
                    // state 18 with no boss created here.
                    switch (STAGE) {
                        case 1:
                            boss0 = new Boss0(80);
                            break;
                        case 3:
                            boss1 = new Boss1(80);
                            break;
                        case 7:
                            boss3 = new Boss3(80);
                            break;
                        case 9:
                            boss4 = new Boss4(80);
                            break;
                        case 11:
                            boss5 = new Boss5(80);
                            break;
                        case 13:
                            boss6 = new Boss6(80);
                            break;
                        case 15:
                            boss7 = new Boss7(80);
                            break;
                    }
                    wantedState((byte) 18, true);
                }
            }
            Character.processCharacter();
            _processEnemy();
        }
        screenMove();
    }

    private void processSelectCharacter() {
        FRAME++;

        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
            // p3 is loaded once and kept across visits.
            if (imgp3 == null) {
                imgp3 = Tool.getImg(Device.res_path + "p3");
            }

            if (openAni == null) {
                loadOpen();
            }
            openAni.setObject(2);
            openAni.setLoop(false);
            openAni.setPage(12);

        }

        Tool.setSoftkeys(0, 3);
        doFrameMove();
        if (frameStoped) {
            // Keys 0 and 1 scan left or right to the nearest unlocked character and stop at the
            // ends without wrapping; locked characters are skipped.
            if (Key.keyPressedArray[0] == 1) {
                // 向左选择已解锁角色
                for (int i = MENU_IDX - 1; i >= 0; i--) {
                    if (Device.unlockCharacter[i] == 1) {
                        MENU_IDX = (byte) i;
                        LAST_MENU_IDX = MENU_IDX;
                        playSE(4);
                        break;
                    }
                }
            }
            if (Key.keyPressedArray[1] == 1) {
                // 向右选择已解锁角色
                for (int i = (MENU_IDX + 1); i < Device.unlockCharacter.length; i++) {
                    if (i < Device.unlockCharacter.length && Device.unlockCharacter[i] == 1) {
                        MENU_IDX = (byte) i;
                        LAST_MENU_IDX = MENU_IDX;
                        playSE(4);
                        break;
                    }
                }
            }
            // Confirm loads the image "c" plus the index (e.g. "c2"), records C_IDX, restarts from
            // stage 0 and goes to state 11.
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                playSE(5);
                Character.imgCharacter = null;
                Character.imgCharacter = Tool.getImg(Device.res_path + "c" + MENU_IDX);
                Character.C_IDX = MENU_IDX;

                STAGE = 0;
                wantedState((byte) 11, true);
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 9, true);
            }
        }
        sound.playSound(Device.soundMapping[13], -1);

    }

    private void processSelectHelp() {
        FRAME++;
        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
        }

        Tool.setSoftkeys(0, 3);
        doFrameMove();
        if (frameStoped) {
            // Two items: 0 opens state 28, 1 opens state 29.
            doMenuItem(2);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                switch (MENU_IDX) {
                    case 0:
                        wantedState((byte) 28, true);
                        playSE(5);
                        break;
                    case 1:
                        wantedState((byte) 29, true);
                        playSE(5);
                        break;
                }
            }
            if (Key.keyPressedArray[5] == 1) {
                switch (returnToMainmenuOrPausemenu) {
                    case 0:
                        wantedState((byte) 9, true);
                        break;
                    case 1:
                        wantedState((byte) 16, true);
                        break;
                }
            }
        }

        // Music plays only when help came from the main menu.
        if (returnToMainmenuOrPausemenu == 0) {
            sound.playSound(Device.soundMapping[13], -1);
        }
    }

    private void processRankSelect() {
        FRAME++;

        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
        }

        Tool.setSoftkeys(0, 3);
        doFrameMove();
        if (frameStoped) {
            // Two items: 0 leads to state 24, 1 to state 23.
            doMenuItem(2);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                switch (MENU_IDX) {
                    case 0:
                        wantedState((byte) 24, true);
                        break;
                    case 1:
                        wantedState((byte) 23, true);
                        break;
                }
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 9, true);
            }
        }
        sound.playSound(Device.soundMapping[13], -1);
    }

    private void processRankLocal() {
        FRAME++;

        if (FRAME == 1) {
            rankIdx = 0;
        }

        Tool.setSoftkeys(-1, 3);
        doFrameMove();

        if (frameStoped) {

            // Keys 2 and 3 move to the nearest unlocked zone, e.g. with zoneScore of length 8 the
            // last index is 3, and from 1 with zone 2 locked (unlockZone[4] == -1) key 3 lands on
            // 3 if unlockZone[6] is not -1; if none qualifies rankIdx stays.
            if (Key.keyPressedArray[2] == 1) {
                // 排行榜左移
                for (int i = rankIdx; i > 0; i--) {
                    if (Device.unlockZone[(i - 1) * 2] == -1) {
                        continue;
                    }
                    rankIdx = (byte) (i - 1);
                    break;
                }
            }
            if (Key.keyPressedArray[3] == 1) {
                // 排行榜右移
                for (int i = rankIdx; i < Device.zoneScore.length / 2 - 1; i++) {
                    if (Device.unlockZone[(i + 1) * 2] == -1) {
                        continue;
                    }
                    rankIdx = (byte) (i + 1);
                    break;
                }
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 9, true);
            }
        }
        sound.playSound(Device.soundMapping[13], -1);
    }

    /**
     * Only counts frames.
     */
    private void processQQRankRequest() {
        FRAME++;
    }

    private void processQQRankFailed() {
    }

    private void processQQRankShow() {

    }

    private void processReviveOK() {
        FRAME++;
        Tool.setSoftkeys(0, -1);

        // Reset every frame.
        frameCurX = 0;

        if (FRAME == 1) {
            Tool.restSectionTxt();
        } else {

            // Only key 6 confirms the revive here.
            if (Key.keyPressedArray[6] == 1) {
                // 灵位-1
                Character.CUR_RP--;
                if (STAGE % 2 == 0) {
                    if (Character.CUR_RP < -2) {
                        Character.CUR_RP = -2;
                    }
                } else {
                    if (Character.CUR_RP < -3) {
                        Character.CUR_RP = -3;
                    }
                }
                // 复活
                smsRevive = true;
                // Revive restores three lives and restarts through state 13.
                Character.life = 3;
                wantedState((byte) 13, true);
            }
        }

    }

    private void processResetgameConfirm() {
        FRAME++;

        if (FRAME == 1) {
            // Cursor starts on item 1, which returns without clearing.
            MENU_IDX = 1;
            LAST_MENU_IDX = MENU_IDX;
        }

        Tool.setSoftkeys(0, 3);
        doFrameMove();
        if (frameStoped) {
            doMenuItem(2);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                switch (MENU_IDX) {
                    case 0:// 清除RMS，然后返回设置界面
                        wantedState((byte) 25, true);
                        // The saved data is cleared after the return to settings (state 25) has
                        // been requested; the back key also returns there without clearing.
                        clearAllRMS();
                        break;
                    case 1:// 返回设置界面
                        wantedState((byte) 25, true);
                        break;
                }
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 25, true);
            }
        }
        sound.playSound(Device.soundMapping[13], -1);
    }

}
