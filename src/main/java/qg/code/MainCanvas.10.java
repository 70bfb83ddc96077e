/*
 * Most processX methods here run once per frame for one game state. They bump the shared FRAME
 * counter, do setup when FRAME is 1 (freeing earlier images, loading new ones, resetting the text
 * section) and on later frames read Key.keyPressedArray to move a selection or call wantedState.
 * Static fields hold images, enemies, sound and the stage index that other classes share. The
 * release methods null out images and animation data before others are loaded. The save methods
 * copy Device arrays into RMS records, and screenMove makes the camera follow the character and
 * derives the map offset from it.
 */
package qg.code;
import com.calvotor.mobile.platform.ChargePlatform;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Canvas;
import qg.j2me.Image;

public class MainCanvas extends Canvas implements Runnable {

	/**
	 * Vertical camera offset. screenMove only ever lowers it toward the character and clamps it at
	 * 0.
	 */
	public static int CAMERA_Y; 

	/**
	 * Set back to 0 whenever processSelectZone starts a charge.
	 */
	public static int chargeFlag = 0;

	/**
	 * Counts frames spent in the current state. Handlers treat FRAME == 1 as the entry frame, so
	 * it must be 0 when a state starts.
	 */
	public static int FRAME = 0;

	/**
	 * Zone index chosen on the select screen. processStory uses STAGE / 2, so stages 4 and 5 both
	 * show cutscene 2.
	 */
	public static byte STAGE = 0;
	public static Image imgp25;

	public static Image imgp26;

	public static Image imgp27;

	public static Image imgp28;

	public static Image imgp29;

	public static Image imgp30;

	/**
	 * Fixed 300 slots. releaseGameResource nulls every one.
	 */
	public static Enemy[] enemyArray = new Enemy[300];

	public static Image[] imgEnemyArray = new Image[19];

	public static Image imgp7_1;
	public static Image imgp7break;

	public static MySound sound;

	public static Animation endstoryAni;

	/**
	 * Read by processSelectZone and processTipBuyGameStep1 to tell which state led into them.
	 */
	public static byte lastStateForInterupt;

	public static boolean smsRevive;

	public static byte wantedState;

	private static RMS optionRMS;

	/**
	 * Index into Device.unlockZone. In the shown code LAST_MENU_IDX is always set to the same
	 * value.
	 */
	private byte MENU_IDX;

	private byte LAST_MENU_IDX;

	private Image imgp3;

	private Image imgp6;

	private Image imgp9;

	private Image imgp10;

	private Image imgp31;

	private Image imgp11;

	private Image imgp12;

	private Image imgp13;

	private Image imgOpen;

	private Image imgZone0;

	private Image imgZone1;
	private Image imgZone2;
	private Image imgZone3;
	private Image imgZone4;

	private Image imgLoading_0;

	private Image imgLoading_1;

	private Image imgLongView;
	private Image imgLongViewExtra;
	private RMS scoreRMS;
	private RMS gameRMS;
	private RMS smsRMS;
	private Animation unlockAni;
	private AnimationData unlockData;

	private Animation zoneAni;
	private AnimationData zoneData;

	private AnimationData endstoryData;

	private Animation bigAni;

	private Boss0 boss0;
	private Boss1 boss1;
	private Boss2 boss2;
	private Boss3 boss3;
	private Boss4 boss4;
	private Boss5 boss5;
	private Boss6 boss6;
	private Boss7 boss7;

	/**
	 * processSendFailed switches on values 0 to 2, and all three lead to state 8.
	 */
	private int buyGameCause;

	private int frameCurX;

	private Splash splash;

	private Animation storyAni;
	private int storyCurX;
	private boolean storyFlagObject1;

	/**
	 * Bit mask of touch keys. releaseTouchpad clears bits 0 to 5.
	 */
	private int touchState;

	private WordOneByOne word;

	/**
	 * Tip and purchase handlers ignore confirm and scroll keys until this is true.
	 */
	private boolean frameStoped = false;

	/**
	 * Set when entering a zone is replaced by a charge request.
	 */
	boolean chargeInterrupt = false;

	/**
	 * Zone select screen. Slots in Device.unlockZone equal to -1 are skipped, and only values of 1
	 * or more can be selected.
	 */
	private void processSelectZone() {
		FRAME++;
		Tool.setSoftkeys(0, 3);
		// Entry frame: frees unlock, story, menu, game and boss resources before loadZone, so only
		// zone art stays in memory.
		if (FRAME == 1) {
			imgp3 = null;
			if (unlockData != null) {
				unlockData.releaseMFImageAll();
				unlockData = null;
			}
			unlockAni = null;
			if (endstoryData != null) {
				endstoryData.releaseMFImageAll();
				endstoryData = null;
			}
			endstoryAni = null;
			releaseMainMenu();
			releaseGameResource();
			Character.CUR_RP = -1;
			releaseBoss();
			imgp9 = null;
			imgp10 = null;
			imgOpen = null;
			loadZone();
			MENU_IDX = 0;
			LAST_MENU_IDX = MENU_IDX;
			// coming back from these states, preselect the next unlocked zone
			if (lastStateForInterupt == 21 || lastStateForInterupt == 35
					|| lastStateForInterupt == 36 || lastStateForInterupt == 45
					|| lastStateForInterupt == 56
					|| lastStateForInterupt == 84
					|| lastStateForInterupt == 85) {
				// Searches from STAGE + 1 for the first selectable zone. For example, with STAGE 2
				// and unlockZone {1,1,1,0,1}, slot 3 is skipped and MENU_IDX becomes 4.
				for (int i = STAGE + 1; i < Device.unlockZone.length; i++) {
					if (Device.unlockZone[i] != -1) {
						if (Device.unlockZone[i] >= 1) {
							MENU_IDX = (byte) i;
							LAST_MENU_IDX = MENU_IDX;
							break;
						}
					}
				}
			}
			Tool.gc(9);
		} else {

			// Keys 0 and 1 step two slots at a time and keys 2 and 3 step one. The search jumps
			// over locked slots, e.g. from 5 with key 0 it tries 3 and then 1, and stops below 0.
			if (Key.keyPressedArray[0] == 1) {
				for (int i = MENU_IDX - 2; i >= 0; i = i - 2) {
					if (MENU_IDX - 2 >= 0) {
						if (Device.unlockZone[i] != -1) {
							if (Device.unlockZone[i] >= 1) {
								MENU_IDX = (byte) i;
								LAST_MENU_IDX = MENU_IDX;
								playSE(4);
								break;
							}
						}
					}
				}
			}
			if (Key.keyPressedArray[1] == 1) {
				for (int i = MENU_IDX + 2; i < Device.unlockZone.length; i = i + 2) {
					if (MENU_IDX + 2 < Device.unlockZone.length) {
						if (Device.unlockZone[i] != -1) {
							if (Device.unlockZone[i] >= 1) {
								MENU_IDX = (byte) i;
								LAST_MENU_IDX = MENU_IDX;
								playSE(4);
								break;
							}
						}
					}
				}
			}
			if (Key.keyPressedArray[2] == 1) {
				for (int i = MENU_IDX - 1; i >= 0; i--) {
					if (MENU_IDX - 1 >= 0) {
						if (Device.unlockZone[i] != -1) {
							if (Device.unlockZone[i] >= 1) {
								MENU_IDX = (byte) i;
								LAST_MENU_IDX = MENU_IDX;
								playSE(4);
								break;
							}
						}
					}
				}
			}
			if (Key.keyPressedArray[3] == 1) {
				for (int i = MENU_IDX + 1; i < Device.unlockZone.length; i++) {
					if (MENU_IDX + 1 < Device.unlockZone.length) {
						if (Device.unlockZone[i] != -1) {
							if (Device.unlockZone[i] >= 1) {
								MENU_IDX = (byte) i;
								LAST_MENU_IDX = MENU_IDX;
								playSE(4);
								break;
							}
						}
					}
				}
			}
			if (Key.keyPressedArray[4] == 1
					|| Key.keyPressedArray[6] == 1) {
				STAGE = MENU_IDX;
				playSE(5);
				// If charge item 0 is not bought and has been entered 3 or more times, a charge
				// starts instead of entering the zone.
				if (!ChargePlatform.isChargedByIndex(0)
						&& ChargePlatform.getEnterTimesByIndex(0) >= 3) {
					chargeInterrupt = true;
					chargeFlag = 0;
					ChargePlatform.chargeByIndex(0);
				} else {
					post_ZoneSelected();
				}
			}
			// Key 5 leaves to state 10.
			if (Key.keyPressedArray[5] == 1) {
				wantedState((byte) 10, true);
			}
		}
		sound.playSound(Device.soundMapping[13], -1);
	}

	private void processSendBuyGameStep0() {
	}

	private void processSendBuyGameStep1() {
	}

	private void processSendFailed() {
		FRAME++;
		Tool.setSoftkeys(0, -1);
		frameCurX = 0;
		if (FRAME == 1) {
			Tool.restSectionTxt();
		} else {
			if (Key.keyPressedArray[6] == 1) {
				// Every known cause returns to state 8. Any other value stays here.
				switch (buyGameCause) {
				case 0:
					wantedState((byte) 8, true);
					break;
				case 1:
					wantedState((byte) 8, true);
					break;
				case 2:
					wantedState((byte) 8, true);
					break;
				}
			}
		}
	}

	private void processSendRevive() {
	}

	private void processSplash() {
		// The splash and both loading images are created only on the first call.
		if (splash == null) {
			imgLoading_0 = Tool.getImg(Device.res_path + "loading_0");

			imgLoading_1 = Tool.getImg(Device.res_path + "loading_1");
			splash = new Splash(this);
		}
		if (splash != null) {
			splash.process();
		}
	}

	private void processStory() {
		FRAME++;
		if (FRAME == 1) {

			storyFlagObject1 = true;
			if (storyAni == null) {
				loadStory();
			}
			word = null;
			// Text box position and size depend on screen width. Only these six widths create a
			// WordOneByOne.
			if (Device.SC_WIDTH == 128) {
				word = new WordOneByOne(
						Constant.cutsceneStrArray[STAGE / 2],
						20, 25, 90);
			} else if (Device.SC_WIDTH == 176) {
				word = new WordOneByOne(
						Constant.cutsceneStrArray[STAGE / 2],
						34, 65, 112);
			} else if (Device.SC_WIDTH == 208) {
				word = new WordOneByOne(
						Constant.cutsceneStrArray[STAGE / 2],
						44, 80, 132);
			} else if (Device.SC_WIDTH == 240) {
				word = new WordOneByOne(
						Constant.cutsceneStrArray[STAGE / 2],
						54, 108, 132);
			} else if (Device.SC_WIDTH == 320) {
				word = new WordOneByOne(
						Constant.cutsceneStrArray[STAGE / 2],
						54, 84, 204);
			} else if (Device.SC_WIDTH == 360) {
				word = new WordOneByOne(
						Constant.cutsceneStrArray[STAGE / 2],
						66, 216, 218);
			}
			word.setDistance(22);
			word.setSpeed(2);
			// Zone art is released before the story images are loaded, to keep memory low.
			releaseZone();
			if (imgp11 == null) {
				imgp11 = Tool.getImg(Device.res_path + "p11");
			}
			if (imgp13 == null) {
				imgp13 = Tool.getImg(Device.res_path + "p13");
			}
			// p12 is not loaded on 128-wide screens.
			if (imgp12 == null && Device.SC_WIDTH != 128) {
				imgp12 = Tool.getImg(Device.res_path + "p12");
			}
			// storyCurX then rises by one each frame and wraps to -550 once it passes 170.
			storyCurX = -360;
			Tool.restSectionTxt();
		} else {
			Tool.setSoftkeys(0, 2);

			storyCurX++;
			if (storyCurX > 170) {
				storyCurX = -550;
			}
			// Key 5 skips the whole story and goes straight to state 13.
			if (Key.keyPressedArray[5] == 1) {
				smsRevive = false;
				wantedState((byte) 13, true);
			}
			if (Key.keyPressedArray[4] == 1
					|| Key.keyPressedArray[6] == 1) {
				if (word.isEndPart()) {
					smsRevive = false;
					wantedState((byte) 13, true);
				} else {
					if (storyFlagObject1) {
						// Once the text reaches part 2, the animation switches to object 1 a
						// single time, guarded by storyFlagObject1.
						if (word.indexText == 2) {
							storyFlagObject1 = false;
							if (storyAni != null) {
								storyAni.setObject(1);
								storyAni.setAction(0);
							}
						}
					}
				}
			}
		}

		sound.playSound(Device.soundMapping[14], -1);
	}

	private void processTimeOver() {
		FRAME++;
		// The entry frame does no character update or sound.
		if (FRAME != 1) {
			Character.processCharacter();
			playGameSound();
		}
	}

	private void processTip0() {
		FRAME++;
		if (FRAME == 1) {
			Tool.restSectionTxt();
		}
		Tool.setSoftkeys(0, -1);
		doFrameMove();
		if (frameStoped) {
			// Marks tip 0 as seen and saves it once, so the option record is written only the
			// first time.
			if (Device.showTip[0] == 0) {
				Device.showTip[0] = 1;
				saveOption();
			}
			if (Key.keyPressedArray[4] == 1
					|| Key.keyPressedArray[6] == 1) {
				wantedState((byte) 14, false);

			}
			if (Key.keyPressedArray[0] == 1) {
				Tool.rollUp();
			}
			if (Key.keyPressedArray[1] == 1) {
				Tool.rollDown();
			}
		}
	}

	/**
	 * Same flow as processTip0, but it records Device.showTip[1].
	 */
	private void processTip1() {
		FRAME++;
		if (FRAME == 1) {
			Tool.restSectionTxt();
		}
		Tool.setSoftkeys(0, -1);
		doFrameMove();
		if (frameStoped) {
			if (Device.showTip[1] == 0) {
				Device.showTip[1] = 1;
				saveOption();
			}
			if (Key.keyPressedArray[4] == 1
					|| Key.keyPressedArray[6] == 1) {
				wantedState((byte) 14, false);

			}
			if (Key.keyPressedArray[0] == 1) {
				Tool.rollUp();
			}
			if (Key.keyPressedArray[1] == 1) {
				Tool.rollDown();
			}
		}
	}

	/**
	 * Same flow as processTip0, but it records Device.showTip[2].
	 */
	private void processTip2() {
		FRAME++;
		if (FRAME == 1) {
			Tool.restSectionTxt();
		}
		Tool.setSoftkeys(0, -1);
		doFrameMove();
		if (frameStoped) {
			if (Device.showTip[2] == 0) {
				Device.showTip[2] = 1;
				saveOption();
			}
			if (Key.keyPressedArray[4] == 1
					|| Key.keyPressedArray[6] == 1) {
				wantedState((byte) 14, false);

			}
			if (Key.keyPressedArray[0] == 1) {
				Tool.rollUp();
			}
			if (Key.keyPressedArray[1] == 1) {
				Tool.rollDown();
			}
		}
	}

	private void processTip3() {
		FRAME++;
		if (FRAME == 1) {
			Tool.restSectionTxt();
			loadBig();
		}
		// Stays until the big animation reaches page 10, then returns to state 14 without the tip
		// softkeys.
		if (bigAni.getPage() == 10)
			wantedState((byte) 14, false);
	}

	private void processTip4() {
		FRAME++;
		if (FRAME == 1) {
			Tool.restSectionTxt();
		}
		Tool.setSoftkeys(0, -1);
		doFrameMove();
		if (frameStoped) {
			// Tip 4 is stored in showTip slot 3.
			if (Device.showTip[3] == 0) {
				Device.showTip[3] = 1;
				saveOption();
			}
			if (Key.keyPressedArray[4] == 1
					|| Key.keyPressedArray[6] == 1) {
				wantedState((byte) 14, false);

			}
			if (Key.keyPressedArray[0] == 1) {
				Tool.rollUp();
			}
			if (Key.keyPressedArray[1] == 1) {
				Tool.rollDown();
			}
		}
	}

	private void processTip5() {
		FRAME++;
		doFrameMove();
		if (FRAME == 1) {
			Tool.restSectionTxt();
		} else {
			if (Key.keyPressedArray[4] == 1
					|| Key.keyPressedArray[6] == 1) {
				// Confirm hands off to checkUnlockZone rather than a fixed state.
				checkUnlockZone();
			}
			if (Key.keyPressedArray[0] == 1) {
				Tool.rollUp();
			}
			if (Key.keyPressedArray[1] == 1) {
				Tool.rollDown();
			}
		}
	}

	private void processTip6() {
		FRAME++;
		Tool.setSoftkeys(0, -1);
		doFrameMove();
		if (FRAME == 1) {
			Tool.restSectionTxt();
		} else {
			if (frameStoped) {
				if (Key.keyPressedArray[4] == 1
						|| Key.keyPressedArray[6] == 1) {
					// Confirm goes to state 11, but only after the frame has stopped.
					wantedState((byte) 11, true);
				}
			}
		}
	}

	private void processTip7() {
		FRAME++;
		frameCurX = 0;
		if (FRAME == 1) {
			Tool.restSectionTxt();
		}
		// Stops sound on every frame of this state.
		sound.stopSound();
	}

	private void processTipBuyGameStep0() {
		FRAME++;
		doFrameMove();
		Tool.setSoftkeys(-1, 3);
		if (FRAME == 1) {
			Tool.restSectionTxt();
			// Each entry counts one try and saves it right away.
			Device.tryCount[0]++;
			saveSMSRelevant();
		} else {
			if (frameStoped) {
				if (Key.keyPressedArray[0] == 1) {
					Tool.rollUp();
				}
				if (Key.keyPressedArray[1] == 1) {
					Tool.rollDown();
				}
				// Confirm appears and works only once the text has been scrolled to its last line.
				if (Tool.atLastLine()) {
					Tool.setSoftkeys(0, 3);
					if (Key.keyPressedArray[6] == 1) {
						wantedState((byte) 53, true);
					}
				}

				if (Key.keyPressedArray[5] == 1) {
					wantedState((byte) 8, true);
				}
			}
		}
	}

	private void processTipBuyGameStep1() {
		FRAME++;
		doFrameMove();
		Tool.setSoftkeys(-1, 3);
		if (FRAME == 1) {
			Tool.restSectionTxt();
			// Coming from state 53 skips the count, so step 0 followed by step 1 records a single
			// try.
			if (lastStateForInterupt != 53) {
				Device.tryCount[0]++;
			}
			saveSMSRelevant();
		} else {
			if (frameStoped) {
				if (Key.keyPressedArray[0] == 1) {
					Tool.rollUp();
				}
				if (Key.keyPressedArray[1] == 1) {
					Tool.rollDown();
				}
				if (Tool.atLastLine()) {
					Tool.setSoftkeys(0, 3);
					if (Key.keyPressedArray[6] == 1) {
						wantedState((byte) 54, true);
					}
				}
				if (Key.keyPressedArray[5] == 1) {
					wantedState((byte) 8, true);
				}
			}
		}
	}

	private void processTipRevive() {
		FRAME++;
		doFrameMove();
		if (FRAME == 1) {
			Tool.restSectionTxt();
		} else {
			if (frameStoped) {
				if (Key.keyPressedArray[0] == 1) {
					Tool.rollUp();
				}
				if (Key.keyPressedArray[1] == 1) {
					Tool.rollDown();
				}
				// Softkeys switch between confirm and cancel-only as the reader reaches the last
				// line or not.
				if (Tool.atLastLine()) {
					Tool.setSoftkeys(0, 3);
					if (Key.keyPressedArray[6] == 1) {
						wantedState((byte) 55, true);
					}
				} else {
					Tool.setSoftkeys(-1, 3);
				}
				if (Key.keyPressedArray[5] == 1) {
					// Cancel returns to state 32.
					wantedState((byte) 32, true);
				}
			}
		}
	}

	private void processUploadScore() {
	}

	private void processUploadScoreConfirm() {
	}

	/**
	 * Each boss frees its own data before its reference is dropped, so a later load starts fresh.
	 */
	private void releaseBoss() {
		if (boss0 != null) {
			boss0.releaseBoss();
			boss0 = null;
		}
		if (boss1 != null) {
			boss1.releaseBoss();
			boss1 = null;
		}
		if (boss2 != null) {
			boss2.releaseBoss();
			boss2 = null;
		}
		if (boss3 != null) {
			boss3.releaseBoss();
			boss3 = null;
		}
		if (boss4 != null) {
			boss4.releaseBoss();
			boss4 = null;
		}
		if (boss5 != null) {
			boss5.releaseBoss();
			boss5 = null;
		}
		if (boss6 != null) {
			boss6.releaseBoss();
			boss6 = null;
		}
		if (boss7 != null) {
			boss7.releaseBoss();
			boss7 = null;
		}
	}

	private void releaseGameResource() {
		imgp26 = null;
		imgp27 = null;
		imgp28 = null;
		imgp29 = null;
		imgp30 = null;
		Maps.tileImage = null;
		for (int i = 10; i < 17; i++) {
			imgEnemyArray[i] = null;
		}
		imgEnemyArray[0] = null;
		imgEnemyArray[1] = null;
		imgEnemyArray[2] = null;
		imgEnemyArray[7] = null;
		imgp7break = null;
		imgLongView = null;
		imgLongViewExtra = null;
		imgp6 = null;
		imgp31 = null;
		imgp7_1 = null;
		imgp7break = null;
		// These loops leave all 19 enemy images and all 300 enemy slots null, whatever the earlier
		// lines cleared.
		for (int i = 0; i < imgEnemyArray.length; i++) {
			imgEnemyArray[i] = null;
		}
		for (int i = 0; i < enemyArray.length; i++) {
			enemyArray[i] = null;
		}
	}

	private void releaseMainMenu() {
	}

	/**
	 * Drops a fixed set of images and enemy slots, then calls Tool.gc(11).
	 */
	private void releaseNousePicture() {
		imgp25 = null;
		imgp6 = null;
		imgp28 = null;
		imgEnemyArray[4] = null;
		imgEnemyArray[5] = null;
		imgEnemyArray[6] = null;
		imgEnemyArray[8] = null;
		imgEnemyArray[9] = null;
		imgEnemyArray[11] = null;
		imgEnemyArray[12] = null;
		imgEnemyArray[13] = null;
		imgEnemyArray[15] = null;
		Tool.gc(11);
	}

	private void releaseTouchpad() {
		// Releases six keys (-3, -5, -4, -7, '1', '3') and clears touch bits 0, 2, 1, 3, 4 and 5
		// in turn.
		keyReleased(-3);
		touchState &= 0xfffffffe;

		keyReleased(-5);
		touchState &= 0xfffffffb;

		keyReleased(-4);
		touchState &= 0xfffffffd;

		keyReleased(-7);
		touchState &= 0xfffffff7;

		keyReleased('1');
		touchState &= 0xffffffef;

		keyReleased('3');
		touchState &= 0xffffffdf;

	}

	private void releaseZone() {
		imgZone0 = null;
		imgZone1 = null;
		imgZone2 = null;
		imgZone3 = null;
		imgZone4 = null;
		// Animation images are freed before the data reference is dropped.
		if (zoneData != null) {
			zoneData.releaseMFImageAll();
		}
		zoneData = null;
		zoneAni = null;
	}

	private void resetZone() {
		// Only when neither purchase flag is set: clears the total score, locks every real zone
		// except zone 0 while keeping -1 slots as they are, and zeroes all zone scores.
		if (Device.buyGame[0] == 0 && Device.buyGame[1] == 0) {
			Character.accumulationScore = 0;
			for (int i = 0; i < Device.unlockZone.length; i++) {
				if (Device.unlockZone[i] != -1) {
					Device.unlockZone[i] = 0;
				}
			}
			Device.unlockZone[0] = 1;
			for (int i = 0; i < Device.zoneScore.length; i++) {
				Device.zoneScore[i] = 0;
			}
			return;
		}
	}

	private void saveGame() {
		// Records 1 to 3 hold unlocked characters, unlocked zones and hidden-zone flags.
		gameRMS.update(1, Device.unlockCharacter);
		gameRMS.update(2, Device.unlockZone);
		gameRMS.update(3, Device.hideZoneFlag);
	}

	/**
	 * Static so tip handlers and others can save options, and it uses the static optionRMS.
	 */
	public static void saveOption() {
		optionRMS
				.update(1, Tool.intToByte(MySound.VOLUME_IDX));
		optionRMS.update(2, Device.showTip);
		optionRMS.update(3, Device.canVibrate);
		optionRMS.update(4, Device.canVirtualKeyboard);
	}

	private void saveSMSRelevant() {
		// Record 1 holds try counts and record 2 holds purchase flags.
		smsRMS.update(1, Device.tryCount);
		smsRMS.update(2, Device.buyGame);
	}

	private void saveScore() {
		// Four bytes per zone score, so the 64-byte buffer holds up to 16 zones. Record 2 stores
		// the total score.
		byte[] buf = new byte[64];
		byte[] tmp;
		int count = 0;
		for (int i = 0; i < Device.zoneScore.length; i++) {
			tmp = Tool.intToByte(Device.zoneScore[i]);
			buf[count++] = tmp[0];
			buf[count++] = tmp[1];
			buf[count++] = tmp[2];
			buf[count++] = tmp[3];
		}
		scoreRMS.update(1, buf);
		tmp = Tool.intToByte(Character.accumulationScore);
		scoreRMS.update(2, tmp);
	}

	private void screenMove() {
		// The threshold is 41% of the screen height, e.g. 131 on a 320-high screen. When the
		// character is above it, the camera is pulled up to zy - 131 but never below 0.
		if (Character.sy < (Device.SC_HEIGHT * 41 / 100)) {
			if (CAMERA_Y > Character.zy - (Device.SC_HEIGHT * 41 / 100)) {
				CAMERA_Y = Character.zy - (Device.SC_HEIGHT * 41 / 100);
				if (CAMERA_Y < 0) {
					CAMERA_Y = 0;
				}
			}
		}
		// Works out to about (CAMERA_Y - SC_HEIGHT) / 2, so the backdrop moves at half the
		// camera's speed. For example, mapHeight 1000, SC_HEIGHT 320 and CAMERA_Y 1000 give 0 +
		// 680 / 2 = 340, and a CAMERA_Y of 200 gives -60, which is clamped to 0.
		Maps.mapy = CAMERA_Y - Maps.mapHeight
				+ (Maps.mapHeight * 2 - Device.SC_HEIGHT - CAMERA_Y) / 2;
		if (Maps.mapy < 0) {
			Maps.mapy = 0;
		}
	}
}
