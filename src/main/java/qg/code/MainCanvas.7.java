/*
 * Loads and holds the game canvas's assets and saved settings, choosing images, animations and map
 * data by screen width and by the static STAGE index. Most loaders write into static state owned
 * by Device, Maps, Character and MySound, which other code then reads. loadOthers must run before
 * anything that plays sound, because it creates the shared MySound. The three record-store loaders
 * either seed an empty store with the current defaults or read the same records back by position.
 * openNextStage finds the next zone in Device.unlockZone, unlocks it or starts a charge, and then
 * saves.
 */
package qg.code;
import com.calvotor.mobile.platform.ChargePlatform;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.ATool;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;
import qg.myandroid.AContext;

public class MainCanvas extends Canvas implements Runnable {

    /**
     * Only read by paintDebugString, which prints them one per row, 20 pixels apart, starting at
     * y=60.
     */
    public static String strtime1, strtime2, strtime3, strtime4, strtime5, strtime6, strtime7, strtime8;

    /**
     * Drawn at the top of the debug overlay by paintDebugString.
     */
    public static long FPS;

    /**
     * Loaded by loadOthers whatever the screen width.
     */
    public static Image imgBmf1, imgBmf2, imgBmf3, imgBmf4, imgSoftkey;

    /**
     * loadOthers only loads these when SC_WIDTH is 240 or 360, so at other widths they stay null
     * unless set elsewhere.
     */
    public static Image imgBar0, imgBar1, imgBar2, imgBar3;

    public static boolean isDecordSide; // 左右侧边栏
    /**
     * Loaded lazily by paintSideBar the first time it draws with isDecordSide set.
     */
    Image imgBarL, imgBarR;

    /**
     * Created in loadOthers, and playCharacterLaugh1 calls it without a null check, so loadOthers
     * must run first.
     */
    public static MySound sound;
    /**
     * Holds four records in a fixed order: 1 volume index, 2 showTip, 3 vibrate, 4 virtual
     * keyboard.
     */
    private static RMS optionRMS;
    private RMS scoreRMS, smsRMS;

    /**
     * Set to 1 by openNextStage when it starts a charge for the next zone.
     */
    public static int chargeFlag = 0;
    /**
     * Chooses the stage assets: loadLongView and loadMap divide it by 2 to pair stages, so STAGE 5
     * gives view_2, the stage_2 tile image and stage_2_1.bin.
     */
    public static byte STAGE = 0;

    /**
     * Several of these are conditional: p8 and p14 skip 128-wide screens, p22 and p23 only load at
     * widths 240 and 360, and p19 and p20 depend on STAGE.
     */
    private Image imgp8, imgp14, imgp15, imgp16, imgp17, imgp18, imgp19, imgp20, imgp22, imgp23;

    // 树叶
    private Image[] imgLeafArray = new Image[3];

    /**
     * Cleared and reloaded for each stage by loadLongView.
     */
    private Image imgLongViewExtra;

    /**
     * The two view_5 images are per stage; imgLongView is loaded once and kept.
     */
    private Image imgLongView_5_0, imgLongView_5_1, imgLongView;

    // 剧情动画
    private Animation storyAni;
    private AnimationData storyData;

    // 开场动画
    private Animation openAni;
    private AnimationData openData;

    // 通过一个区域时 弹出的动画
    private Animation zoneAni;
    private AnimationData zoneData;

    // 解锁新游戏动画
    private Animation unlockAni;
    private AnimationData unlockData;

    /**
     * Creates the shared sound object first, then loads common images, calls loadFailed, adds the
     * width-dependent bars, and finishes with the font sheets and softkey image.
     */
    private void loadOthers() {
        sound = new MySound();

        imgp15 = Tool.getImg(Device.res_path + "p15");

        // 128-pixel-wide screens skip p8 and p14, so those fields stay null there.
        if (Device.SC_WIDTH != 128) {
            imgp8 = Tool.getImg(Device.res_path + "p8");
            imgp14 = Tool.getImg(Device.res_path + "p14");
        }

        imgp16 = Tool.getImg(Device.res_path + "p16");
        imgp17 = Tool.getImg(Device.res_path + "p17");
        imgp18 = Tool.getImg(Device.res_path + "p18");

        loadFailed();

        if (Device.SC_WIDTH == 128) {

        } else if (Device.SC_WIDTH == 176) {

        } else if (Device.SC_WIDTH == 208) {

        } else if (Device.SC_WIDTH == 240) {
            imgBar0 = Tool.getImg(Device.res_path + "bar0");
            imgBar1 = Tool.getImg(Device.res_path + "bar1");
            imgBar2 = Tool.getImg(Device.res_path + "bar2");
            imgBar3 = Tool.getImg(Device.res_path + "bar3");
            imgp22 = Tool.getImg(Device.res_path + "p22");
            imgp23 = Tool.getImg(Device.res_path + "p23");
        } else if (Device.SC_WIDTH == 360) {
            imgBar0 = Tool.getImg(Device.res_path + "bar0");
            imgBar1 = Tool.getImg(Device.res_path + "bar1");
            imgBar2 = Tool.getImg(Device.res_path + "bar2");
            imgBar3 = Tool.getImg(Device.res_path + "bar3");
            imgp22 = Tool.getImg(Device.res_path + "p22");
            imgp23 = Tool.getImg(Device.res_path + "p23");
        }

        imgBmf1 = Tool.getImg(Device.res_path + "bmf1");
        imgBmf2 = Tool.getImg(Device.res_path + "bmf2");
        imgBmf3 = Tool.getImg(Device.res_path + "bmf3");
        imgBmf4 = Tool.getImg(Device.res_path + "bmf4");
        imgSoftkey = Tool.getImg(Device.res_path + "softkey");
    }

    private void loadLongView() {
        // Releases the previous stage's extra images before loading what this stage needs.
        // imgLongView and imgLeafArray are not reset, so once loaded they are kept when STAGE
        // changes.
        imgp19 = imgp20 = imgLongView_5_0 = imgLongView_5_1 = imgLongViewExtra = null;

        if (imgLongView == null) {
            // Integer division pairs stages, so STAGE 6 and 7 both ask for view_3. Because of the
            // null check, the first view loaded stays for every later stage.
            imgLongView = Tool.getImg(Device.res_path + "view_" + STAGE / 2);
        }

        switch (STAGE) {
            case 0:
                break;
            case 1:
                break;
            case 2:
            case 3:
                // Stages 2 and 3 load p20 and three leaf frames, then call Tool.initWeather.
                imgp20 = Tool.getImg(Device.res_path + "p20");

                imgLeafArray[0] = Tool.getImg(Device.res_path + "leaf0");
                imgLeafArray[1] = Tool.getImg(Device.res_path + "leaf1");
                imgLeafArray[2] = Tool.getImg(Device.res_path + "leaf2");

                Tool.initWeather();
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
            case 7:
                // Stages 6 and 7 need p19.
                imgp19 = Tool.getImg(Device.res_path + "p19");
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                // Stage 10 uses only view_5_0; stage 11 also loads view_5_1.
                imgLongView_5_0 = Tool.getImg(Device.res_path + "view_5_0");
                break;
            case 11:
                imgLongView_5_0 = Tool.getImg(Device.res_path + "view_5_0");
                imgLongView_5_1 = Tool.getImg(Device.res_path + "view_5_1");
                break;
            case 12:
                break;
            case 13:
                break;
            case 14:
                break;
            case 15:
                break;
            case 16:
            case 17:
                break;
            case 18:
            case 19:
                break;
            case 20:
            case 21:
                break;
        }
    }

    /**
     * Scans Device.unlockZone from the entry after STAGE, skipping entries equal to -1. The first
     * entry that is not -1 stops the scan. If it is 0, index 0 is either charged now, which sets
     * chargeInterrupt and chargeFlag, or marked 1 when already paid; any other value just ends the
     * search. Example: STAGE 2 with entry 3 at -1 and entry 4 at 0 skips 3 and, if charged, sets
     * entry 4 to 1.
     */
    private void openNextStage() {
        boolean over = false;
        for (int i = STAGE + 1; i < Device.unlockZone.length && !over; i++) {
            if (i < Device.unlockZone.length) {
                if (Device.unlockZone[i] == -1)
                    continue;
                if (Device.unlockZone[i] == 0) {
                    if (!ChargePlatform.isChargedByIndex(0)) {
                        chargeInterrupt = true;
                        chargeFlag = 1;
                        ChargePlatform.chargeByIndex(0);
                    } else {
                        Device.unlockZone[i] = 1;
                    }
                }
                over = true;
            }
        }
        // Saves on every call, including when nothing changed or a charge has only just begun.
        saveGame();
    }

    /**
     * Set by openNextStage when a charge starts.
     */
    boolean chargeInterrupt = false;

    private void payFailLogic() {

    }

    private void loadMainMenu() {

    }

    /**
     * For stages with their own tiles, the image and .bin are loaded only while Maps.tileImage is
     * null; otherwise the loaded tiles are reused and only mapHeight changes. Heights scale from a
     * 320-pixel reference, multiplying before dividing to keep precision: with SC_HEIGHT 480,
     * 2880*480/320 = 4320.
     */
    private void loadMap() {
        switch (STAGE) {
            case 0:
            case 1:
                if (Maps.tileImage == null) {
                    // The load sequence is: clear args, set the tile image, request a full
                    // refresh, parse the map data, then size the map to the screen.
                    Maps.clearMapArgs();
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_0"));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_0.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 2880 * Device.SC_HEIGHT / 320;
                break;
            case 2:
            case 3:
                // Stages 2 and 3 only clear map args and set a height; no tiles are loaded here.
                Maps.clearMapArgs();
                Maps.mapHeight = 2880 * Device.SC_HEIGHT / 320;
                break;
            case 4:
                if (Maps.tileImage == null) {
                    Maps.clearMapArgs();
                    // STAGE/2 picks the tile image, and the .bin name picks the half: stage 4 uses
                    // stage_2 with stage_2_0.bin, and stage 5 uses stage_2 with stage_2_1.bin.
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_" + STAGE / 2));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_2_0.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 2976 * Device.SC_HEIGHT / 320;
                break;
            case 5:
                if (Maps.tileImage == null) {
                    Maps.clearMapArgs();
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_" + STAGE / 2));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_2_1.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 2976 * Device.SC_HEIGHT / 320;
                break;
            case 6:
                if (Maps.tileImage == null) {
                    Maps.clearMapArgs();
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_" + STAGE / 2));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_3_0.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 2976 * Device.SC_HEIGHT / 320;
                break;
            case 7:
                if (Maps.tileImage == null) {
                    Maps.clearMapArgs();
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_" + STAGE / 2));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_3_1.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 2976 * Device.SC_HEIGHT / 320;
                break;
            case 8:
                if (Maps.tileImage == null) {
                    Maps.clearMapArgs();
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_" + STAGE / 2));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_4_0.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 3200 * Device.SC_HEIGHT / 320;
                break;
            case 9:
                if (Maps.tileImage == null) {
                    Maps.clearMapArgs();
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_" + STAGE / 2));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_4_1.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 3200 * Device.SC_HEIGHT / 320;
                break;
            case 10:
            case 11:
                Maps.clearMapArgs();
                Maps.mapHeight = 3520 * Device.SC_HEIGHT / 320;
                break;
            case 12:
            case 13:
                if (Maps.tileImage == null) {
                    Maps.clearMapArgs();
                    Maps.setMapImg(Tool.getImg(Device.res_path + "stage_6"));
                    Maps.fullScreenRefresh = true;
                    Maps.loadingMapFromNewData(Device.res_path + "stage_6.bin", true);
                    Maps.init(Device.SC_WIDTH, Device.SC_HEIGHT);
                }
                Maps.mapHeight = 3680 * Device.SC_HEIGHT / 320;
                break;
            case 14:
            case 15:
                Maps.clearMapArgs();
                Maps.mapHeight = 3840 * Device.SC_HEIGHT / 320;
                Maps.mapHeight = 3840 * Device.SC_HEIGHT / 320;
                break;
            default:
                // Any stage not listed keeps the current map state and only gets a scaled height
                // of 4000.
                Maps.mapHeight = 4000 * Device.SC_HEIGHT / 320;
                break;
        }
    }

    /**
     * Loads story.dat with an empty mapping array, attaches story_0 to story_3 as frame images by
     * slot, and starts the animation at object 0, action 0.
     */
    private void loadStory() {
        storyData = new AnimationData();
        int[] mapArray = {};
        storyData.load(Device.res_path + "story.dat", null, mapArray);
        Image[] imArray = new Image[4];
        for (int i = 0; i < imArray.length; i++) {
            imArray[i] = Tool.getImg(Device.res_path + "story_" + i);
            storyData.setMFImage(i, imArray[i]);
        }
        storyAni = new Animation(storyData);
        storyAni.setObject(0);
        storyAni.setAction(0);
    }

    /**
     * Attaches ten images, open0 to open9, by slot. No object or action is set here.
     */
    private void loadOpen() {
        openData = new AnimationData();
        int[] mapArray = {};
        openData.load(Device.res_path + "open.dat", null, mapArray);
        Image[] tmpImg = new Image[10];
        for (int i = 0; i < tmpImg.length; i++) {
            tmpImg[i] = Tool.getImg(Device.res_path + "open" + i);
            openData.setMFImage(i, tmpImg[i]);
        }
        openAni = new Animation(openData);
    }

    /**
     * Attaches eight images, unlock_0 to unlock_7, by slot.
     */
    private void loadUnlock() {
        unlockData = new AnimationData();
        int[] mapArray = {};
        unlockData.load(Device.res_path + "unlock.dat", null, mapArray);
        Image[] imArray = new Image[8];
        for (int i = 0; i < imArray.length; i++) {
            imArray[i] = Tool.getImg(Device.res_path + "unlock_" + i);
            unlockData.setMFImage(i, imArray[i]);
        }
        unlockAni = new Animation(unlockData);
    }

    private Image imgZone0, imgZone1, imgZone2, imgZone3, imgZone4;

    /**
     * Rebuilds the zone animation on every call from one "zone" image in slot 0, set to play
     * action 0 once. The five zone images are loaded only while null, so repeat calls reuse them.
     */
    private void loadZone() {
        zoneData = new AnimationData();
        int[] mapArray = {};
        zoneData.load(Device.res_path + "zone.dat", null, mapArray);
        Image[] imArray = new Image[1];
        for (int i = 0; i < imArray.length; i++) {
            imArray[i] = Tool.getImg(Device.res_path + "zone");
            zoneData.setMFImage(i, imArray[i]);
        }
        zoneAni = new Animation(zoneData);
        zoneAni.setAction(0);
        zoneAni.setLoop(false);
        if (imgZone0 == null) {
            imgZone0 = Tool.getImg(Device.res_path + "zone0");
        }
        if (imgZone1 == null) {
            imgZone1 = Tool.getImg(Device.res_path + "zone1");
        }
        if (imgZone2 == null) {
            imgZone2 = Tool.getImg(Device.res_path + "zone2");
        }
        if (imgZone3 == null) {
            imgZone3 = Tool.getImg(Device.res_path + "zone3");
        }
        if (imgZone4 == null) {
            imgZone4 = Tool.getImg(Device.res_path + "zone4");
        }
    }

    // 记录和读取选项值(音量 提示 震动 虚拟键盘)
    private void loadOptionRMS() {
        // Record ids start at 1, matching the order in which the empty-store branch adds them.
        optionRMS = new RMS("xyyoption");
        // A new store gets a volume index of 2 and the current tip, vibrate and keyboard values.
        // The else branch reads the same positions back.
        if (optionRMS.getCount() == 0) {
            MySound.VOLUME_IDX = 2;
            optionRMS.add(Tool.intToByte(MySound.VOLUME_IDX));
            optionRMS.add(Device.showTip);
            optionRMS.add(Device.canVibrate);
            optionRMS.add(Device.canVirtualKeyboard);
        } else {
            // 选项记录（音量等）
            MySound.VOLUME_IDX = Tool.byteToInt(optionRMS.getRecord(1));
            // Copies five bytes into the existing showTip array instead of replacing it, so the
            // stored record must hold at least five bytes.
            byte[] buf = optionRMS.getRecord(2);
            Device.showTip[0] = buf[0];
            Device.showTip[1] = buf[1];
            Device.showTip[2] = buf[2];
            Device.showTip[3] = buf[3];
            Device.showTip[4] = buf[4];
            // These two fields are replaced by the stored arrays themselves.
            Device.canVibrate = optionRMS.getRecord(3);
            Device.canVirtualKeyboard = optionRMS.getRecord(4);
        }
    }

    // 记录和读取分数记录
    private void loadScoreRMS() {
        // Record 1 holds packed zone scores; record 2 holds the accumulated score.
        scoreRMS = new RMS("xyyscore");
        // 通关积分记录
        if (scoreRMS.getCount() == 0) {
            // The buffer is 8*4*2 = 64 bytes, room for 16 ints at 4 bytes each, so
            // Device.zoneScore must not exceed 16 entries. For example, 8 scores fill 32 bytes and
            // leave the rest zero.
            byte[] tmpByte = new byte[8 * 4 * 2];
            int index = 0;
            for (int i = 0; i < Device.zoneScore.length; i++) {
                byte[] tempImg = Tool.intToByte(Device.zoneScore[i]);
                tmpByte[index++] = tempImg[0];
                tmpByte[index++] = tempImg[1];
                tmpByte[index++] = tempImg[2];
                tmpByte[index++] = tempImg[3];
            }
            scoreRMS.add(tmpByte);
            scoreRMS.add(Tool.intToByte(0));
        } else {
            // Unpacks 4 bytes per score in the same order they were written. The record must hold
            // at least 4 bytes per zoneScore entry.
            byte[] tmpByte = scoreRMS.getRecord(1);
            int index = 0;
            for (int i = 0; i < Device.zoneScore.length; i++) {
                byte[] tempImg = new byte[4];

                // Logs the record length and current offset on each pass.
                ATool.print("+++", tmpByte.length + " , " + index);

                tempImg[0] = tmpByte[index++];
                tempImg[1] = tmpByte[index++];
                tempImg[2] = tmpByte[index++];
                tempImg[3] = tmpByte[index++];
                int score = Tool.byteToInt(tempImg);
                Device.zoneScore[i] = score;
            }
            // A new store writes 0 here, so the accumulated score starts at 0.
            Character.accumulationScore = Tool.byteToInt(scoreRMS.getRecord(2));
        }
    }

    // 记录和读取SMS付费记录
    private void loadSMSRMS() {
        // Record 1 is tryCount and record 2 is buyGame. When reading, two bytes are copied into
        // the existing buyGame array.
        smsRMS = new RMS("xyysms");
        if (smsRMS.getCount() == 0) {
            smsRMS.add(Device.tryCount);
            smsRMS.add(Device.buyGame);
        } else {
            Device.tryCount = smsRMS.getRecord(1);
            byte[] buf = smsRMS.getRecord(2);
            Device.buyGame[0] = buf[0];
            Device.buyGame[1] = buf[1];
        }
    }

    /**
     * Draws FPS twice, magenta one pixel down and right and then white on top, to give a shadow.
     * The timing strings follow in black below it.
     */
    private void paintDebugString(Graphics graphics) {
        graphics.setClip(0, 0, 480, 900);
        graphics.setColor(0xFF00FF);
        graphics.drawString("FPS= " + FPS, 21, 16, 20);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("FPS= " + FPS, 20, 15, 20);
        graphics.setColor(0);
        graphics.drawString("= " + strtime1, 20, 60, 20);
        graphics.drawString("= " + strtime2, 20, 80, 20);
        graphics.drawString("= " + strtime3, 20, 100, 20);
        graphics.drawString("= " + strtime4, 20, 120, 20);
        graphics.drawString("= " + strtime5, 20, 140, 20);
        graphics.drawString("= " + strtime6, 20, 160, 20);
        graphics.drawString("= " + strtime7, 20, 180, 20);
        graphics.drawString("= " + strtime8, 20, 200, 20);
    }

    // 绘制左右侧边栏，首次使用时按屏幕缩放加载
    private void paintSideBar(Graphics graphics) {
        // If either bar is null, both are loaded and scaled by dividing their size by the AContext
        // scale factors. For example, a 60-pixel-wide bar with scaleW 1.5 becomes 40 wide.
        if (isDecordSide) {
            if (imgBarL == null || imgBarR == null) {
                imgBarL = Tool.getImg(Device.res_path + "lbar");
                imgBarL = Image.toScaleImage(imgBarL, (int) (imgBarL.getWidth() / AContext.scaleW),
                        (int) (imgBarL.getHeight() / AContext.scaleH));
                imgBarR = Tool.getImg(Device.res_path + "rbar");
                imgBarR = Image.toScaleImage(imgBarR, (int) (imgBarR.getWidth() / AContext.scaleW),
                        (int) (imgBarR.getHeight() / AContext.scaleH));
            }
            graphics.drawImage(imgBarL, 0, 0, 24);
            graphics.drawImage(imgBarR, Device.SC_WIDTH, 0, 20);
        }
    }

    /* 播放主角笑声 */
    private void playCharacterLaugh1() {
        // Each character index 0 to 3 has its own laugh. With the sound pool, the current sound
        // stops and effect 22 plus the index plays; otherwise soundMapping entry 16 plus the index
        // plays. Any other index plays nothing.
        switch (Character.C_IDX) {
            case 0:
                if (Device.USE_SOUND_POOL) {
                    sound.stopSound();
                    sound.playSE(22);
                } else {
                    sound.playSound(Device.soundMapping[16], 1);
                }
                break;
            case 1:
                if (Device.USE_SOUND_POOL) {
                    sound.stopSound();
                    sound.playSE(23);
                } else {
                    sound.playSound(Device.soundMapping[17], 1);
                }
                break;
            case 2:
                if (Device.USE_SOUND_POOL) {
                    sound.stopSound();
                    sound.playSE(24);
                } else {
                    sound.playSound(Device.soundMapping[18], 1);
                }
                break;
            case 3:
                if (Device.USE_SOUND_POOL) {
                    sound.stopSound();
                    sound.playSE(25);
                } else {
                    sound.playSound(Device.soundMapping[19], 1);
                }
                break;
        }
    }

}
