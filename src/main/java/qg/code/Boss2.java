/*
 * A stationary boss whose position depends on screen width. It idles until gameState becomes 18,
 * holds a standby pose for 20 frames, then rotates while a separate tone animation sweeps through
 * a fixed cycle of directions. In STATE_ROTATE, contact with the body either damages the boss or
 * hurts the character, and any contact with the tone's rects hurts the character. After dying it
 * waits 32 frames and then flags bossDead.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss2 extends BossBase {

	public static final byte STATE_IDLE = 0;
	public static final byte STATE_STANDBY = 1;
	public static final byte STATE_ROTATE = 2;
	public static final byte STATE_DIE = 3;

	/**
	 * Static and set per screen width by the constructor. Widths not listed keep whatever value
	 * these already hold.
	 */
	private static int BOSS_X = 0;
	private static int BOSS_Y = 0;

	private final static int MAX_DIS = 36 << 10;
	private final static int TONE_HALF_WIDTH = 2;
	private static final int WIDTH_STEP = 128;
	private final static int TONE_LENGTH = 70 << 10;

	private final static int ROTATE_SPEED = 11;

	private Animation toneAni;
	private AnimationData toneAniData;
	int[] dirarr;
	int dirarrIdx;
	private int dieTimer;
	private int rotateAngle;
	private int realRotateAngle;
	Image[] imgBoss;

	public Boss2(int HP) {
		super(HP);
		// Tone direction cycle. setToneDir plays boss action dir+2 and tone action dir, then moves
		// to the next entry, wrapping after the eighth.
		dirarr = new int[]{ 0, 3, 0, 3, 1, 2, 1, 2 };
		dirarrIdx = 0;
		if(Device.SC_WIDTH != 128) {
			if(Device.SC_WIDTH == 176) {
				BOSS_X = 64;
				BOSS_Y = 80;
			} else if(Device.SC_WIDTH == 208) {
				BOSS_X = 64;
				BOSS_Y = 82;
			} else if(Device.SC_WIDTH == 240) {
				BOSS_X = 64;
				BOSS_Y = 82;
			} else if(Device.SC_WIDTH == 320) {
				BOSS_X = 64;
				BOSS_Y = 110;
			} else if(Device.SC_WIDTH == 360) {
				BOSS_X = 64;
				BOSS_Y = 65;
			}
		}
		setState(STATE_IDLE);
		load();
	}

	private void setToneDir() {
		ani.setAction(dirarr[dirarrIdx] + 2);
		ani.setLoop(true);
		toneAni.setAction(dirarr[dirarrIdx]);
		toneAni.setLoop(false);
		if (dirarrIdx < dirarr.length - 1) {
			++dirarrIdx;
		} else {
			dirarrIdx = 0;
		}

	}

	private void setToneRotation(int angle) {
		rotateAngle = angle;
		if (rotateAngle <= 360)
			realRotateAngle = (360 - rotateAngle);
		else if (rotateAngle <= 720)
			realRotateAngle = (1800 - rotateAngle);
		else if (rotateAngle <= 1080)
			realRotateAngle = (1800 - rotateAngle);
		else
			realRotateAngle = (1800 - rotateAngle);
	}

	/**
	 * Only in STATE_ROTATE. Scans layers 0 and 1 of the tone's current-frame rects and returns
	 * true at the first rect the character overlaps, using the same strict-x and vertical-span
	 * test as the body.
	 */
	private boolean testToneCollision() {
		boolean result = false;
		if (m_state == STATE_ROTATE) {
			for (int j = 0; j < TONE_HALF_WIDTH; ++j) {
				short[][] toneRect = toneAniData.getRectArray(0,
						toneAni.getFrame(), j, 0, 0, 0, 0, 0);
				if (toneRect != null && toneRect.length != 0) {
					for (int i = 0; i < toneRect.length; ++i) {
						if (Character.sx > sx + toneRect[i][0]
								&& Character.sx < sx + toneRect[i][0]
										+ toneRect[i][2]
								&& Character.sy > sy + toneRect[i][1]
								&& Character.sy - Character.c_h < sy
										+ toneRect[i][1] + toneRect[i][3]) {
							return true;
						}
					}
				}
			}
		}
		return result;
	}
	
	public void beAttacked(int att) {
		if (isAttacked == false) {
			MainCanvas.playSE(7);
			attackedTimer = 0;
			isAttacked = true;
			HP -= att;
			
			if(HP <= 0) {
				HP = 0;
				doDie();
			}
			else 
				setAttackedAction();
		}
	}
	
	@Override
	public void doDie_i() {
		MainCanvas.playSE(6);
		setState(STATE_DIE);
		ani.setAction(6);
		ani.setLoop(true);
		
	}
	@Override
	public void drawBoss_i(Graphics g) {
		if(ani != null) {
			// Drawn at the zoomed position, shifted up by the map scroll Maps.mapy and by screen
			// shake.
			ani.draw(g, zx + MainCanvas.shakeX, zy - Maps.mapy + MainCanvas.shakeY);

			ani.logic();
		}
	}

	/**
	 * Drawn at the unscrolled zoomed position and frozen while the boss is hit. When the tone
	 * reaches page 8 the next direction starts. The HP bar is drawn only here, and only while
	 * gameState is 18.
	 */
	public void drawTone(Graphics g) {
		if (m_state == STATE_ROTATE) {
			
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			toneAni.draw(g, zx, zy);

			if (!isAttacked)
				toneAni.logic();
			if (toneAni.getPage() == 8) {
				setToneDir();
			}
			if (MainCanvas.gameState == 18)
				drawHPBar(g);
		}
	}

	@Override
	public void enterState(byte state) {
		switch (state) {
		case STATE_IDLE:
			initPos(BOSS_X, BOSS_Y);
			break;
		case STATE_STANDBY:
			setAction(1, true);
			break;
		case STATE_ROTATE:
			// Restarts the direction cycle at index 1, so the next setToneDir uses dirarr[1] = 3.
			dirarrIdx = 1;
			setAction(2, true);
			break;
		case STATE_DIE:
			ani.setAction(6);
			ani.setLoop(true);
			dieTimer = 0;
			break;
		}
	}
	@Override
	public void setAttackedAction() {
		ani.setAction(6);
		ani.setLoop(true);
	}
	@Override
	public void update(byte state) {
		switch (state) {
		case STATE_IDLE:
			if(MainCanvas.gameState == 18)
				setState(STATE_STANDBY);
			break;
		case STATE_STANDBY:
			if(m_stateTimer>=20)
				setState(STATE_ROTATE);
			break;
		case STATE_ROTATE:{
			// Advances 11 per frame, wrapping at 1440; for example, 1434 + 11 = 1445 becomes 5.
			if (!isAttacked)
				rotateAngle = (rotateAngle + ROTATE_SPEED) % 1440;
			break;
		}
		case STATE_DIE:{
			// bossDead is first set on the 33rd frame in STATE_DIE, when dieTimer has reached 32.
			if(dieTimer>=32)
				 MainCanvas.bossDead = true;
			++dieTimer;
			break;
		}
			
		}
		if (state == STATE_ROTATE) {
			// When collideTest returns 0, the character either damages the boss or is hurt by it.
			// For any other result, the tone rects are tested instead.
			if (collideTest() == 0) {
				if (isCharacterAttack()) {
					doCharacterAttack();
					beAttacked(Character.Atk);
				} else {
					doCharacterHurt();
				}
			} else {
				if (testToneCollision()) {
					doCharacterHurt_i();
				}
			}
		}
	}
	/**
	 * Both animations use the single boss2 sheet as image 0. The tone loads boss2_1.dat and starts
	 * looping action 0.
	 */
	@Override
	public void load() {
		

		imgBoss = null;
		imgBoss = new Image[1];
		try {
			int[] anidataarray = new int[1];
			int[] aniarray = new int[0];
			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path + "boss2");

			aniData = new AnimationData();
			aniData.load(Device.res_path + "boss2_0.dat", anidataarray,
					aniarray);
			for (int i = 0; i < imgBoss.length; i++) {
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);

			setAction(0, true);

			anidataarray = new int[1];
			aniarray = new int[0];
			toneAniData = new AnimationData();
			toneAniData.load(Device.res_path + "boss2_1.dat", anidataarray,
					aniarray);
			for (int i = 0; i < imgBoss.length; i++) {
				toneAniData.setMFImage(i, imgBoss[i]);
			}
			toneAni = new Animation(toneAniData);
			toneAni.setAction(0);
			toneAni.setLoop(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the local sheet array after BossBase releases its own resources.
	 */
	@Override
	public void releaseBoss() {
		super.releaseBoss();
		if(imgBoss != null) {
			for (int i = 0; i < imgBoss.length; i++) {
				imgBoss[i] = null;
			}
			imgBoss = null;
		}
	}
}
