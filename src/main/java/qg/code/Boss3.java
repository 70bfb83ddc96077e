/*
 * Runs a stationary boss that plays an entry animation, alternates between two one-shot attack
 * animations, and after death loops a hit animation for a fixed count of updates before setting
 * MainCanvas.bossDead. update drives the state machine and resolves contact with the character.
 * drawBoss_i advances the animation and sets attackEnd when a one-shot ends, which lets doAttack
 * start the next attack. Hits on the boss queue short spark effects in a three-slot table that
 * drawBoss_i plays and then frees.
 */
package qg.code;

import java.lang.reflect.Array;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss3 extends BossBase {

	private static final int ATTACK_LOOP_COUNT = 2;
	/**
	 * These are static, so each constructor overwrites them for every instance. A screen width not
	 * listed below keeps the previous values, which are 0 before any match.
	 */
	private static int B_X = 0;
	private static int B_Y = 0;
	Image[] imgBoss;
	private byte flag;
	
	public Boss3(int random) {
		super(random);
		int[] dims = {3, 3};
		// Holds three effect slots of three ints each. Column 0 is the frame index, or -1 when the
		// slot is free, and columns 1 and 2 hold the hit position.
		effectList = (int[][]) Array.newInstance(int.class, dims);
		// boss position depends on the screen width
		if (Device.SC_WIDTH == 176) {
			B_X = 104;
			B_Y = 84;
		}else if (Device.SC_WIDTH == 208) {
			B_X = 103;
			B_Y = 84;
		}else if (Device.SC_WIDTH == 240) {
			B_X = 104;
			B_Y = 86;
		}else if (Device.SC_WIDTH == 320) {
			B_X = 103;
			B_Y = 80;
		}else if (Device.SC_WIDTH == 360) {
			B_X = 103;
			B_Y = 83;
		}

		setState(STATE_IN);
		flag = 0;
		attackTimer = 0;
		attackEnd = true;
		
		for (int i = 0; i < MAX_EFFECT; i++) {
			effectList[i][0] = -1;
		}
		
		load();
		
	}

	
	private boolean attackEnd;
	private static final int MAX_EFFECT = 3;
	private int[][] effectList;

	/**
	 * Takes the first free slot. When all three slots are playing, the new effect is dropped.
	 */
	private void addEffect(int x, int y) {
		for(int i=0; i<MAX_EFFECT; i++) {
			if (effectList[i][0] == -1) {
				effectList[i][0] = 0;
				effectList[i][1] = x;
				effectList[i][2] = y;
				break;
			}
		}
	}
	
	
	/******************************************** 普通攻击 *******************************************/
	private int attackTimer;

	/**
	 * Starts an attack only while isAttacked is clear and the previous one-shot animation has
	 * ended. Worked example, starting with attackTimer 0 and flag 0: the first call plays action
	 * 1. The second call finds attackTimer 1, resets it, flips flag and plays action 2. The third
	 * call flips back and plays action 1, so the two attacks alternate.
	 */
	private void doAttack() {
		if (isAttacked || !attackEnd) {
			return;
		}
		
		attackEnd = false;
		
		if (attackTimer >= ATTACK_LOOP_COUNT - 1) {
			attackTimer = 0;
			flag ^= 0x01;
		}
		attackTimer++;
		
		if (flag == 0) {
			ani.setAction(1);
			ani.setLoop(false);
		} else {
			ani.setAction(2);
			ani.setLoop(false);
		}
	}
	
	/************************************************************************************************/
	
	
	
	/******************************************** 一般化操作 *******************************************/
	
	public static final byte STATE_IN = 0;
	public static final byte STATE_NORMAL = 1;
	public static final byte STATE_OUT = 2;


	@Override
	public void enterState(byte state) {
		switch(state) {
			case STATE_IN: {
				initPos(B_X, B_Y);
				setAction(0, false);
				break;
			}
			case STATE_NORMAL: {
				attackEnd = true;
				flag = 0;
				attackTimer = 0;
				break;
			}
			case STATE_OUT: {
				dieTimer = 0;
				break;
			}
		}
	}

	@Override
	public void update(byte state) {
		switch (state) {
			case STATE_IN: {
				if (ani.isEnd()) {
					setState(STATE_NORMAL);
				}
				break;
			}
			case STATE_NORMAL: {
				doAttack();
				break;
			}
			case STATE_OUT: {
				// enterState sets dieTimer to 0 and it rises by one per update, so bossDead is
				// first set on the 33rd update in STATE_OUT.
				if (dieTimer >= 32) {
					MainCanvas.bossDead = true;
				}
				dieTimer++;
				break;
			}
		}
	
		// This local shadows the field flag. Contact is tested in every state but leaving.
		int flag = state != STATE_OUT ? collideTest() : -1;
		
		// On result 0 with an attacking character, the character is pushed back, damages the boss
		// and leaves a spark at its own position. On result 0 otherwise, the character is hurt.
		// Results 1 and 2 hurt the character through the other routine.
		if (flag == 0) {
			if (isCharacterAttack()) {
				Character.reboundLeft();
				beAttacked(Character.Atk);
				addEffect(Character.c_x, Character.c_y);
				MainCanvas.playSE(7);
			} else {
				doCharacterHurt();
			}

		} else if (flag == 2 || flag == 1) {
				doCharacterHurt_i();
		}
	}

	@Override
	public void load() {
		imgBoss = null;
		imgBoss = new Image[1];
		
		try {
			
			int H_NUM[] = new int[1];
			int L_NUM[] = {};
			
			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path + "boss3");
			
			aniData = new AnimationData();
			
			// Any exception here is printed and swallowed, which can leave ani null. drawBoss_i
			// checks for that case.
			aniData.load(Device.res_path + "boss3.dat",H_NUM,L_NUM);
			for (int i = 0; i < 1; i++) {
				aniData.setMFImage(i, imgBoss[i]);
			}
			
			ani = new Animation(aniData);
			setAction(0, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	@Override
	public void drawBoss_i(Graphics g) {
		if (ani != null) {
			ani.draw(g, sx + MainCanvas.shakeX, sy + MainCanvas.shakeY);
			ani.logic();
			if (ani.isEnd()) {
				attackEnd = true;
			}
		}	
		
		for(int i=0; i<MAX_EFFECT; i++) {
			if (effectList[i][0] != -1) {
				int w = MainCanvas.imgp26.getWidth();
				// The sheet holds four frame rows, or two on the 128 and 176 widths. The frame
				// index selects the source row, and after three draws the slot is freed again.
				int h = MainCanvas.imgp26.getHeight() / 4;
				if (Device.SC_WIDTH == 128 || Device.SC_WIDTH == 176) {
					h = MainCanvas.imgp26.getHeight() / 2;
				}
				Tool.drawClipImage_top_left(g, MainCanvas.imgp26, MainCanvas.getzoomX(effectList[i][1]) - w/2, MainCanvas.getScreenRelativeY(MainCanvas.getzoomY(effectList[i][2])) - h/2, 0, effectList[i][0] * h, w, h);
				effectList[i][0]++;
				if (effectList[i][0] == 3) {
					effectList[i][0] = -1;
				}
			}
		}

	}
	
	public void beAttacked(int atk) {
		if (!isAttacked) {
			MainCanvas.playSE(7);
			
			attackedTimer = 0;
			isAttacked = true;
			HP -= atk;
			
			if (HP <= 0) {
				HP = 0;
				doDie();
			} else {
				setAttackedAction();
			}			
		}
	}
	
	
	/***************************************** 攻击出现时的动作 ****************************************/
	@Override
	public void setAttackedAction() {
		ani.setAction(3);
		ani.setLoop(true);
		// Flipping flag while attackTimer is 0 makes the next doAttack play the other attack from
		// the one just used.
		attackEnd = true;
		attackTimer = 0;
		flag ^= 0x01;
	}
	/***************************** Boss死亡 ***********************************/
	private int dieTimer;

	@Override
	public void doDie_i() {
		MainCanvas.playSE(6);
		setState(STATE_OUT);
		ani.setAction(3);
		ani.setLoop(true);
	}
	
	
	@Override
	public void releaseBoss() {
		super.releaseBoss();
		if (imgBoss != null) {
			for (int i = 0; i < 1; i++) {
				imgBoss[i] = null;
			}
			imgBoss = null;
		}
	}
}
