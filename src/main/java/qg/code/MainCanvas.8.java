/*
 * Implements per-frame handlers for the game's screens and states, plus the static state they
 * share: STAGE, FRAME, CLK, sound and the charge flags. Each process method increments FRAME, does
 * one-time setup when FRAME equals 1, then polls Key.keyPressedArray and requests a new state
 * through wantedState(byte, boolean). Menu screens keep the highlighted entry in
 * MENU_IDX/LAST_MENU_IDX, call doMenuItem with the entry count, and accept input only once
 * frameStoped is set after doFrameMove. Gameplay handlers tick the timer, character, enemies and
 * the boss for the current stage. The failure path either revives the player or hands off to
 * ChargePlatform charging.
 */
package qg.code;
import com.calvotor.mobile.platform.ChargePlatform;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Canvas;
import qg.j2me.Image;

public class MainCanvas extends Canvas implements Runnable{

    /**
     * Set true together with exitFlag by the browser confirm and by slot 6 on the g_last screen;
     * slot 5 on that screen clears it.
     */
    public static boolean LAUNCH_BROWSER;
    /**
     * Once true during the boss fight, bossDeadTime counts up each frame, and after it exceeds 20,
     * state 17 is requested.
     */
    public static boolean bossDead;
    /**
     * processFightBoss writes 18 here on every frame it runs.
     */
    public static byte lastStateForContinue;

    /**
     * Indexes Device.zoneScore and Device.unlockZone, and chooses the music pair, the boss and the
     * character to unlock.
     */
    public static byte STAGE;

    /**
     * processInterupt checks this for 126 after restoring the interrupted state.
     */
    public static byte wantedState;
    /**
     * State that processInterupt restores, passing false as wantedState's second argument.
     */
    public static byte lastStateForInterupt;

    public static MySound sound;

    private byte LAST_MENU_IDX;
    private byte MENU_IDX;

    /**
     * Guards the failure sound so that it plays only once; the first boss-fight frame sets it back
     * to true.
     */
    private boolean failed_once = true;
    /**
     * Cleared once the boss fight passes its 20th frame.
     */
    private boolean rayFlag = true;

    public static boolean redBlackFlag = false; // 是否进行屏幕闪烁
    /**
     * Counts frames of the red flash; the flash flag is cleared once this exceeds 24.
     */
    private static int redBlackTime = 0;
    
    /**
     * When charge index 0 is already charged, this decides between an immediate revive and a
     * charge request for index 1.
     */
    public static boolean alwaysRevive = false;
    /**
     * Set to 1 when processFailed requests charge index 0, and to 2 when it requests index 1.
     */
    public static int chargeFlag = 0;
    /**
     * Screen shake offsets: during the flash, the magnitude comes from Tool.getRandom(1, 3) and
     * the sign is flipped when getRandom(0, 1) returns 0; otherwise both are 0.
     */
    public static int shakeX, shakeY;

    public static Animation failedAni;
    public static Animation endstoryAni;

    // 所有背景
    private Image imgp11;
    private Image imgp12;
    private Image imgp13;
    private Image imgGJLast;

    private Animation unlockAni;
    private AnimationData unlockData;

    /**
     * Stays true until the end story switches endstoryAni to object 1, so that switch happens only
     * once.
     */
    private boolean endStoryFlagObject1;
    /**
     * Set by the exit, browser and g_last screens instead of requesting a state.
     */
    private boolean exitFlag = false;
    /**
     * Set true just before each ChargePlatform.chargeByIndex call in processFailed.
     */
    boolean chargeInterrupt = false;


    /**
     * Priority order: failure mode 12 stops music and plays SE 10 once; otherwise a positive
     * lightTime with an available mapping 20 plays that track; otherwise the stage music plays.
     * Stages share tracks in pairs, so STAGE 5 plays soundMapping[5 / 2] = soundMapping[2]. Any
     * STAGE outside 0–15 plays nothing.
     */
    private void playGameSound() {
        if (Character.c_mode == 12) {
            if (failed_once) {
                failed_once = false;
                sound.stopSound();
                playSE(10);
            }
        }
        else if (Character.lightTime > 0 && Device.soundMapping[20] != -1) {
            sound.playSound(Device.soundMapping[20], -1);
        }
        else {
            // 每两关共用一首背景音乐
            switch (STAGE) {
            case 0:
            case 1:
                sound.playSound(Device.soundMapping[0], -1);
                break;
            case 2:
            case 3:
                sound.playSound(Device.soundMapping[1], -1);
                break;
            case 4:
            case 5:
                sound.playSound(Device.soundMapping[2], -1);
                break;
            case 6:
            case 7:
                sound.playSound(Device.soundMapping[3], -1);
                break;
            case 8:
            case 9:
                sound.playSound(Device.soundMapping[4], -1);
                break;
            case 10:
            case 11:
                sound.playSound(Device.soundMapping[5], -1);
                break;
            case 12:
            case 13:
                sound.playSound(Device.soundMapping[6], -1);
                break;
            case 14:
            case 15:
                sound.playSound(Device.soundMapping[7], -1);
                break;
            }
        }
    }

    /**
     * Does nothing until sound has been assigned.
     */
    public static void playSE(int i) {
        if (sound != null) {
            sound.playSE(i);
        }
    }

    /**
     * The first branch takes precedence. For example, if unlockZone has 18 entries and STAGE is 16
     * with enough leaves, state 46 is requested even though 16 is even. Otherwise even stages go
     * to state 12, and odd stages clear smsRevive and go to state 13.
     */
    private void post_ZoneSelected() {

        if (haveEnoughLeaf() == 1 && STAGE == Device.unlockZone.length - 2) {
            wantedState((byte) 46, true);
        }
        else if (STAGE % 2 == 0) {
            wantedState((byte) 12, true);
        } 
        else {
            smsRevive = false;
            wantedState((byte) 13, true);
        }
    }

    /**
     * Scrollable text screen: key slot 5 returns to state 9, and slots 0 and 1 call Tool.rollUp
     * and Tool.rollDown, but only after frameStoped is set.
     */
    private void processAbout() {
        FRAME++;
        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
            Tool.restSectionTxt();
        }
        Tool.setSoftkeys(-1, 3);
        this.doFrameMove();
        if (frameStoped) {
            if (Key.keyPressedArray[5] == 1) {
                this.wantedState((byte) 9, true);
            }
            if (Key.keyPressedArray[0] == 1) {
                Tool.rollUp();
            }
            if (Key.keyPressedArray[1] == 1) {
                Tool.rollDown();
            }

        }
        // Called every frame, so the menu track keeps being requested while this screen is shown.
        sound.playSound(Device.soundMapping[13], -1);
    }

    /**
     * Two-entry confirm that starts on entry 1: confirming entry 0 requests state 9, while entry 1
     * or key slot 5 requests state 16.
     */
    private void processBackToMainmenuConfirm() {
        FRAME++;
        if (FRAME == 1) {
            MENU_IDX = 1;
            LAST_MENU_IDX = MENU_IDX;
        }
        Tool.setSoftkeys(0, 3);
        this.doFrameMove();
        if (frameStoped) {
            doMenuItem(2);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                switch (MENU_IDX) {
                case 0:
                    wantedState((byte) 9, true);
                    break;
                case 1:
                    wantedState((byte) 16, true);
                }
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 16, true);
            }
        }
    }
    /**
     * Confirming entry 0 sets exitFlag and LAUNCH_BROWSER without requesting a state; entry 1 or
     * slot 5 requests state 9. Sound is stopped on every frame.
     */
    private void processBrowserConfirm() {
        FRAME++;
        if (FRAME == 1) {
            MENU_IDX = 1;
            LAST_MENU_IDX = MENU_IDX;
        }
        Tool.setSoftkeys(0, 3);
        this.doFrameMove();
        if (frameStoped) {
            doMenuItem(2);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                switch (MENU_IDX) {
                case 0:
                    exitFlag = true;
                    LAUNCH_BROWSER = true;
                    break;
                case 1:
                    wantedState((byte) 9, true);
                    break;
                }
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 9, true);
            }
        }
        sound.stopSound();
    }

    /**
     * On its first frame it marks both buyGame entries as 1 and persists them via saveSMSRelevant.
     */
    private void processBuyGameOK() {
        FRAME++;
        Tool.setSoftkeys(0, -1);
        frameCurX = 0; // x要重复,所以每次进入都要置0
        if (FRAME == 1) {
            Tool.restSectionTxt();
            Device.buyGame[0] = 1;
            Device.buyGame[1] = 1;
            saveSMSRelevant();
        }
        else if (Key.keyPressedArray[6] == 1) { // ok
            
        }
    }

    /**
     * STAGE 1, 7 and 13 unlock characters 1, 2 and 3 and show the matching animation object; the
     * game is saved right after. A confirm key calls switchFlow only after the non-looping
     * animation has ended.
     */
    private void processCharacterUnlock() {
        FRAME++;
        Tool.setSoftkeys(0, -1);
        if (FRAME == 1) {
            playSE(19);
            loadUnlock();
            unlockAni.setLoop(false);
            switch (STAGE) {
            case 1:
                Device.unlockCharacter[1] = 1;
                unlockAni.setObject(1);
                unlockAni.setAction(0);
                break;
            case 7:
                Device.unlockCharacter[2] = 1;
                unlockAni.setObject(2);
                unlockAni.setAction(0);
                break;
            case 13:
                Device.unlockCharacter[3] = 1;
                unlockAni.setObject(3);
                unlockAni.setAction(0);
            }
            this.saveGame();
        }
        else if(unlockAni.isEnd()){
            if(Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1 ){
               this.switchFlow();
            }
        }
    }

    /**
     * First frame scoring example: with TIME_TOTAL_SCORE 10000, TOTAL_TIME 90 and leaveTime 60,
     * timeScore = 10000 - 30 * 100 = 7000, clamped at 0. With showScore 1200 and 40 leaves,
     * stageScore = 1200 + 4000 + 7000 = 12200. This replaces zoneScore[STAGE] only if it is
     * higher, and accumulationScore is rebuilt as the sum of all zone scores.
     */
    private void processComplete() {
        FRAME++;
        if (FRAME == 1) {
            completeTime = 0;
            Character.timeScore = Character.TIME_TOTAL_SCORE
                    - (Character.TOTAL_TIME - Character.leaveTime) * 100;
            if (Character.timeScore < 0) {
                Character.timeScore = 0;
            }
            Character.stageScore = Character.showScore + Character.showLeaf
                    * 100 + Character.timeScore;
            if (Character.stageScore > Device.zoneScore[STAGE]) {
                Device.zoneScore[STAGE] = Character.stageScore;
            }
            Character.accumulationScore = 0;
            for (int i = 0; i < Device.zoneScore.length; i++) {
                Character.accumulationScore += Device.zoneScore[i];
            }
            this.saveScore();
            // Fifty or more leaves set this zone's unlock entry to 2, persisted as RMS record 2.
            if (Character.showLeaf >= 50) {
                Device.unlockZone[STAGE] = 2;
                gameRMS.update(2, Device.unlockZone);
            }
            isNewCharaUnlock = false;
            // Each character unlocks only the first time its stage is cleared; record 1 is
            // rewritten only when something new was unlocked.
            if (STAGE == 1 && Device.unlockCharacter[1] == 0) {
                Device.unlockCharacter[1] = 1;
                isNewCharaUnlock = true;
            }
            else if (STAGE == 7 && Device.unlockCharacter[2] == 0) {
                Device.unlockCharacter[2] = 1;
                isNewCharaUnlock = true;
            }
            else if (STAGE == 13 && Device.unlockCharacter[3] == 0) {
                Device.unlockCharacter[3] = 1;
                isNewCharaUnlock = true;
            }
            if (isNewCharaUnlock) {
                gameRMS.update(1, Device.unlockCharacter);
            }
            this.openNextStage();
            playCharacterLaugh1();
        }
        else {
            completeTime++;
            // Key slot 4 requests state 21, whenever it is pressed after the first frame.
            if (Key.keyPressedArray[4] == 1) {
                this.wantedState((byte) 21, true);
            }
        }
    }
    
    private void processDebugInfo() {
        if (Key.keyPressedArray[4] == 1) {
        }
    }
    
    /**
     * Frees game resources, loads the ending animation and images, and builds a WordOneByOne text
     * placed according to Device.SC_WIDTH. Only widths 128, 176, 208, 240, 320 and 360 are
     * handled, and p12 is skipped at width 128. Key slot 5 skips to checkUnlockZone.
     */
    private void processEndStory() {
        FRAME++;
        if (FRAME == 1) {
            this.releaseGameResource();
            endStoryFlagObject1 = true;
            if (endstoryAni == null) {
                loadEndstory();
            }
            word = null;
            if (Device.SC_WIDTH == 128) {
                word = new WordOneByOne(
                        Constant.cutsceneStrArray[Constant.cutsceneStrArray.length - 1],
                        20, 25, 90);
            }
            else if (Device.SC_WIDTH == 176) {
                word = new WordOneByOne(
                        Constant.cutsceneStrArray[Constant.cutsceneStrArray.length - 1],
                        34, 80, 112);
            }
            else if (Device.SC_WIDTH == 208) {
                word = new WordOneByOne(
                        Constant.cutsceneStrArray[Constant.cutsceneStrArray.length - 1],
                        44, 80, 132);
            }
            else if (Device.SC_WIDTH == 240) {
                word = new WordOneByOne(
                        Constant.cutsceneStrArray[Constant.cutsceneStrArray.length - 1],
                        54, 108, 132);
            }
            else if (Device.SC_WIDTH == 320) {
                word = new WordOneByOne(
                        Constant.cutsceneStrArray[Constant.cutsceneStrArray.length - 1],
                        54, 84, 204);
            }
            else if (Device.SC_WIDTH == 360) {
                word = new WordOneByOne(
                        Constant.cutsceneStrArray[Constant.cutsceneStrArray.length - 1],
                        66, 216, 218);
            }
            word.setDistance(22);
            word.setSpeed(2);
            
            releaseZone();
            if (imgp11 == null) { // 之前的图片可能已被释放
                imgp11 = Tool.getImg(Device.res_path + "p11"); 
            }
            if (imgp13 == null) { 
                imgp13 = Tool.getImg(Device.res_path + "p13"); 
            }
            if (imgp11 == null) {
                imgp11 = Tool.getImg(Device.res_path + "p11");
            }
            if (imgp13 == null) {
                imgp13 = Tool.getImg(Device.res_path + "p13");
            }
            if (imgp12 == null && Device.SC_WIDTH != 128) {
                imgp12 = Tool.getImg(Device.res_path + "p12");
            }
            // storyCurX advances by one per frame from -360 and wraps to -550 once it passes 170.
            storyCurX = -360;
            Tool.restSectionTxt();
            
        }
        else {
            Tool.setSoftkeys(0, 2);
            storyCurX++;
            if (storyCurX > 170) {
                storyCurX = -550;
            }
            
            if (Key.keyPressedArray[5] == 1) {
                this.checkUnlockZone();
            }
            // When the first action of object 0 finishes, the animation switches to a looping
            // action 1.
            if (endstoryAni != null && endstoryAni.getObject() == 0
                    && endstoryAni.getAction() == 0 && endstoryAni.isEnd()) {
                endstoryAni.setAction(1);
                endstoryAni.setLoop(true);
            }
            // A confirm key ends the story via checkUnlockZone once the text is finished. Before
            // that, the first confirm while the text is at index 3 switches the animation to
            // object 1.
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                if (word.isEndPart()) { // 游戏通关了
                    this.checkUnlockZone();
                }
                else {
                    if (endStoryFlagObject1 && word.indexText == 3) {
                        endStoryFlagObject1 = false;
                        if (endstoryAni != null) {
                            endstoryAni.setObject(1);
                            endstoryAni.setAction(0);
                            endstoryAni.setLoop(false);
                        }
                    }
                }
            }
        }
        // Uses mapping 10 for the music unless it is -1, in which case it falls back to mapping
        // 13.
        if (Device.soundMapping[10] == -1) {
            sound.playSound(Device.soundMapping[13], -1);
        }
        else {
            sound.playSound(Device.soundMapping[10], -1);
        }
    }

    /**
     * Two-phase exit: confirming entry 0 sets mm_exit_state to 1 and FRAME to 2. The next call
     * then takes case 1, setting exitFlag and stopping sound. Entry 1 or slot 5 requests state 9.
     */
    private void processExitConfirm() {
        FRAME++;
        if (FRAME == 1) {
            MENU_IDX = 1;
            LAST_MENU_IDX = MENU_IDX;
        }
        switch (mm_exit_state) {
        case 0:
            Tool.setSoftkeys(0, 3);
            this.doFrameMove();
            if (frameStoped) {
                doMenuItem(2);
                if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                    switch (MENU_IDX) {
                    case 0:
                        FRAME = 2;
                        mm_exit_state = 1;// 标识是否要退出游戏
                        playSE(5);
                        break;
                    case 1:
                        this.wantedState((byte) 9, true);
                        playSE(5);
                        break;
                    }
                }
                if (Key.keyPressedArray[5] == 1) {
                    this.wantedState((byte) 9, true);
                }
            }
            sound.playSound(Device.soundMapping[13], -1);
            break;
        case 1:
            exitFlag = true;
            sound.stopSound();
        }
    }

    /**
     * Acts once failedAni ends, or on a confirm key after time has run out. With lives left it
     * requests state 13 with smsRevive false. Out of lives, it either revives immediately (index 0
     * charged and alwaysRevive) or requests charge index 1 or 0, setting chargeFlag to 2 or 1;
     * those charge branches request no state.
     */
    private void processFailed() {
        FRAME++;
        if (FRAME == 1) {
            sound.stopSound();
            if (failedAni != null) {
                failedAni.setAction(0);
            }
        }
        else {
            if (failedAni.isEnd()
                    || (Character.leaveTime <= 0 && (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1))) {
                if (Character.life > 0) {
                    smsRevive = false;
                    wantedState((byte) 13, true);
                }
                else {
                    buyGameCause = 1;
                    if (ChargePlatform.isChargedByIndex(0)) {
                        if (alwaysRevive) {
                            // The revive restores the last respawn point and 3 lives, and marks
                            // smsRevive. If getMedal is under 50, both counters gain 50, so
                            // getMedal 30 becomes 80.
                            this.setLastRP();
                            Character.life = 3;
                            smsRevive = true;
                            if (Character.getMedal < 50)
                            {
                                Character.getMedal += 50;
                                Character.showLeaf += 50;
                            }
                            wantedState((byte) 13, true);
                        }
                        else {
                            chargeInterrupt = true;
                            chargeFlag = 2;
                            ChargePlatform.chargeByIndex(1);
                        }
                    }
                    else if (!ChargePlatform.isChargedByIndex(0)) {
                        chargeInterrupt = true;
                        chargeFlag = 1;
                        ChargePlatform.chargeByIndex(0);
                    }
                    else {
                        do_uploadScore((byte)32);
                        wantedState((byte)32, true);
                    }
                }
            }
        }
        Tool.setSoftkeys(0, -1);
    }

    private void processFightBoss() {
        FRAME++;
        Tool.setSoftkeys(-1, 1);

        // 记录该关，用于继续
        lastStateForContinue = 18;// 18是攻击boss的state

        // rayFlag turns false from frame 21 on.
        if (FRAME > 20) {
            rayFlag = false;
        }

        // 用于boss战，闪红光效果
        if (redBlackFlag) {
            // The flash lasts 25 frames: it ends when redBlackTime reaches 25.
            redBlackTime++;
            if (redBlackTime > 24) {
                redBlackFlag = false;
            }
            shakeX = Tool.getRandom(1, 3);
            shakeY = Tool.getRandom(1, 3);

            if (Tool.getRandom(0, 1) == 0) {
                shakeX *= -1;
            }
            if (Tool.getRandom(0, 1) == 0) {
                shakeY *= -1;
            }
        }
        else {
            shakeX = 0;
            shakeY = 0;
        }
        // Resetting failed_once on the first frame lets the failure sound play again in this
        // fight.
        if (FRAME == 1) {
            failed_once = true;
        }
        else {
            sensorLeftRight();
            if (bossDead) {
                bossDeadTime++;
            }
            if (bossDeadTime > 20) {
                wantedState((byte) 17, true);
            }
            // One unit of leaveTime is used whenever CLK is a multiple of 16, so 60 units last 960
            // ticks.
            if (CLK % 16 == 0) {
                Character.leaveTime--;
            }
            // On time-out, state 19 is requested, the timer is clamped to 0, and character mode 12
            // is queued with its frame counter reset.
            if (Character.leaveTime <= 0) {
                wantedState((byte) 19, true);
                Character.leaveTime = 0;
                Character.C_FRAME = 0;
                Character.c_modeWanted = 12;
            }
            Character.processCharacter();
            this._processEnemy();
            // boss 行动
            switch (STAGE) {
            case 1:
                boss0.processBoss();
                break;
            case 3:
                boss1.processBoss();
                break;
            case 5:
                boss2.processBoss();
                break;
            case 7:
                boss3.processBoss();
                break;
            case 9:
                boss4.processBoss();
                break;
            case 11:
                boss5.processBoss();
                break;
            case 13:
                boss6.processBoss();
                break;
            case 15:
                boss7.processBoss();
                break;
            }
            if (Key.keyPressedArray[5] == 1) {
                wantedState((byte) 16, true);
            }
            // Plays the failure sound once, the same way as the mode-12 branch of playGameSound.
            if (Character.c_mode == 12
                    && failed_once) {
                failed_once = false;
                sound.stopSound();
                playSE(10);
            }
        }
        // Runs on every frame, including the first, so the view follows even before gameplay ticks
        // start.
        screenMove();

        // 玩游戏音乐
        sound.playSound(Device.soundMapping[9], -1);
    }

    /**
     * Loads g_last lazily on the first frame. Slot 6 exits and launches the browser; slot 5 exits
     * without it.
     */
    private void processGJExit() {
        FRAME++;
        if (FRAME == 1) {
            if (imgGJLast == null) {
                imgGJLast = Tool.getImg(Device.res_path + "g_last");
            }
        }
        else {
            if (Key.keyPressedArray[6] == 1) {
                exitFlag = true;
                LAUNCH_BROWSER = true;
            }
            if (Key.keyPressedArray[5] == 1) {
                exitFlag = true;
                LAUNCH_BROWSER = false;
            }
        }
    }

    /**
     * Stops sound every frame. The entry count comes from Device.TEXTS_FAIL. Entry 0 resets the
     * character via afresh and requests state 13 without an SMS revive; entry 1 requests state 9.
     */
    private void processGameOver() {
        FRAME++;
        sound.stopSound();
        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
        }
        Tool.setSoftkeys(0, -1);
        this.doFrameMove();
        if (frameStoped) {
            doMenuItem(Device.TEXTS_FAIL.length);
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                switch (MENU_IDX) {
                case 0:
                    playSE(5);
                    Character.afresh();
                    smsRevive = false;
                    wantedState((byte) 13, true);
                    break;
               case 1:
                   playSE(5);
                    this.wantedState((byte) 9, true);
                    break;
              }
           }
        }
    }

    /**
     * Slot 5 returns to state 27. Menu music is requested only when returnToMainmenuOrPausemenu is
     * 0.
     */
    private void processHelp0() {
        FRAME++;
        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
            Tool.restSectionTxt();
        }
        Tool.setSoftkeys(-1, 3);
        this.doFrameMove();
        if (frameStoped) {
            if (Key.keyPressedArray[5] == 1) {
                this.wantedState((byte) 27, true);
            }
            if (Key.keyPressedArray[0] == 1) {
                Tool.rollUp();
            }
            if (Key.keyPressedArray[1] == 1) {
                Tool.rollDown();
            }

        }
        if (this.returnToMainmenuOrPausemenu == 0) {
            sound.playSound(Device.soundMapping[13], -1);
        }
    }

    /**
     * Behaves the same as processHelp0: same keys, same return state 27, same music condition.
     */
    private void processHelp1() {
        FRAME++;
        if (FRAME == 1) {
            MENU_IDX = 0;
            LAST_MENU_IDX = MENU_IDX;
            Tool.restSectionTxt();
        }
        Tool.setSoftkeys(-1, 3);
        this.doFrameMove();
        if (frameStoped) {
            if (Key.keyPressedArray[5] == 1) {
                this.wantedState((byte) 27, true);
            }
            if (Key.keyPressedArray[0] == 1) {
                Tool.rollUp();
            }
            if (Key.keyPressedArray[1] == 1) {
                Tool.rollDown();
            }

        }
        if (this.returnToMainmenuOrPausemenu == 0) {
            sound.playSound(Device.soundMapping[13], -1);
        }
    }

    /**
     * Drops imgp12 and imgp13 and releases the unlock images. It then reloads the zone and the
     * unlock animation, shows object 4 once and saves. A confirm key after the animation ends
     * requests state 11.
     */
    private void processHideZoneUnlock() {
        FRAME++;
        Tool.setSoftkeys(0, -1);
        if (FRAME == 1) {
            playSE(19);
            imgp12 = null;
            imgp13 = null;
            if(unlockData!=null){
                unlockData.releaseMFImageAll();
            }
            unlockAni=null;
            this.loadZone();
            this.loadUnlock();
            unlockAni.setObject(4);
            unlockAni.setAction(0);
            unlockAni.setLoop(false);
            this.saveGame();
        }
        else if (unlockAni != null && unlockAni.isEnd()) {
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                this.wantedState((byte) 11, true);
            }
        }
    }

    private void processInterupt() {
        FRAME++;
        Tool.setSoftkeys(0, -1);
        if (FRAME == 1) {
            sound.stopSound();
        }
        else {
            if (Key.keyPressedArray[4] == 1 || Key.keyPressedArray[6] == 1) {
                // For state 15, setting FRAME to 2 means the next FRAME++ yields 3, so that
                // state's FRAME == 1 setup does not run again.
                this.wantedState(lastStateForInterupt, false);
                if (lastStateForInterupt == 15) {
                    FRAME = 2;
                }
                if (this.wantedState == 126) {
                    this.wantedState((byte)9, true);
                }
            }
        }
        
        // 进入其他界面停止音乐
        sound.stopSound();
    }

    /**
     * Spreads loading over frames: frame 3 loads shared resources, frame 4 loads and starts the
     * non-looping opening animation, and frame 8 requests state 6; the other frames are idle.
     */
    private void processLoading() {
        FRAME++;
        if (FRAME == 1) {
        }
        else if (FRAME == 2) {
        }
        else if (FRAME == 3) {
            loadOthers();
        }
        else if (FRAME == 4) {
            loadOpen();
            openAni.setAction(0);
            openAni.setLoop(false);
        }
        else if (FRAME == 8) {
            this.wantedState((byte) 6, true);
        }
    }

    /**
     * Record 1 holds unlockCharacter and record 2 holds unlockZone, both written via update.
     */
    private RMS gameRMS;                               // record management system实例
    /**
     * processFailed sets this to 1 when no lives remain.
     */
    private int buyGameCause;                          // 购买游戏clause代码

    /**
     * processFightBoss uses this to decrement the timer every 16 ticks.
     */
    public static int CLK=0; // 已步骤来记时
    
    private Animation openAni;                         // 游戏开始动画
    
    /**
     * processBuyGameOK sets this back to 0 on every frame.
     */
    private int frameCurX;                             // 有些界面用到随机等时,用于更新每一帧的x
    private int storyCurX;                             // 游戏结束动画x pos
    public static int FRAME = 0;                       // 当前帧  public static
    
    /**
     * Counts frames once bossDead is set; above 20, state 17 is requested.
     */
    private int bossDeadTime; // boss战死亡后，boss死亡动画之后的时间
    /**
     * Zeroed on the first frame of the completion screen and incremented on each frame after it.
     */
    private int completeTime; // 过关界面的时间
    /**
     * One boss per odd stage; processFightBoss picks which one runs.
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
     * Help screens request menu music only when this is 0.
     */
    private byte returnToMainmenuOrPausemenu;

    private int mm_exit_state = 0; // 0退出确认 ,1已经确认了
    /**
     * Menu and text screens ignore input until this is set, checking it after doFrameMove.
     */
    private boolean frameStoped = false;
    private boolean isNewCharaUnlock = false; // 此关成功后是否有新角色解锁

    /**
     * Set true only by the charged revive in processFailed; the other paths to state 13 clear it.
     */
    public static boolean smsRevive = false; // 是否要发送复活短信？

    /**
     * The end story's text; isEndPart and indexText drive its confirm handling.
     */
    private WordOneByOne word;

}
