/*
 * Runs a boss that drops in from above the screen, pauses, and then shuttles along a horizontal
 * line. While shuttling it switches between two looping animations after random waits. It also
 * keeps up to three minor enemies, respawned into empty slots on a fixed cycle. update moves the
 * boss, refills, processes and prunes the enemies, and resolves body contact. drawBoss_i draws the
 * enemies over the boss. On death the boss rises off the top edge and bossDead is set on arrival.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss4 extends BossBase {
	
	private static final short B_MAX_X = 96;
	private static final short B_MIN_X = 32;
	private static final short B_Y = 48;
	Image[] imgBoss;
	private byte dir;
	
	public Boss4(int random) {
		super(random);
		setState(STATE_IN);
		dir = 0;
		zakuRefreshTimer = 0;
		zakuList = new Enemy[MAX_ZAKU];
		
		for (int i=0; i<MAX_ZAKU; i++) {
			zakuList[i] = null;
		}
		
		
		load();
	}
	
	public static final byte STATE_IN = 0;
	public static final byte STATE_STAY = 1;
	public static final byte STATE_MOVE = 2;
	public static final byte STATE_OUT = 3;
	
	private static final short STAY_TIME = 16;
	
	

	@Override
	public void enterState(byte state) {
		switch(state) {
			case STATE_IN: {
				// The boss starts above the top edge at (32, -10) and descends to (32, 48).
				initPos(B_MIN_X, -10);
				setSpeed(1024);
				setDes(B_MIN_X, B_Y);
				dir = 0;
				break;
			}
			case STATE_MOVE: {
				hideTimer = Tool.getRandom(MIN_HIDE_TIME, MAX_HIDE_TIME);
				showTimer = SHOW_TIME;
				dir = 0;
				setDes(B_MAX_X, B_Y);
				break;
			}
			case STATE_OUT: {
				// Shifting m_x right by 10 turns the fixed-point x back into the unit the other
				// setDes calls use, so the boss leaves straight up from its current column.
				setDes(m_x >> 10, -10);
				break;
			}
		}
	}
	
	private int hideTimer;
	private int showTimer;
	private static final int SHOW_TIME = 16;
	private static final int MIN_HIDE_TIME = SHOW_TIME * 2;
	private static final int MAX_HIDE_TIME = SHOW_TIME * 5;

	@Override
	public void update(byte state) {
		switch (state) {
			case STATE_IN: {
				if (move()) {
					setState(STATE_STAY);
				}
				break;
			}
			case STATE_STAY: {
				if (m_stateTimer >= STAY_TIME) {
					setState(STATE_MOVE);
				}
				break;
			}
			case STATE_MOVE: {
				if (move()) {
					// Each arrival swaps the target between the two ends, x 32 and x 96, and
					// records the new heading in dir.
					if (dir == 0) {
						setDes(B_MIN_X, B_Y);
						dir = 1;
					} else {
						setDes(B_MAX_X, B_Y);
						dir = 0;
					}
				}
				// After a random wait of hideTimer updates, action 1 is set on the first of the
				// SHOW_TIME (16) updates, and action 0 is set when they run out. Then a new wait
				// is drawn. While isAttacked is set, the hit animation is left in place.
				if (hideTimer > 0) {
					hideTimer--;
				} else {
					if (showTimer > 0) {
						if (showTimer == SHOW_TIME) {
							if (!isAttacked) {
								setAction(1, true);
							}
						}
						showTimer--;
					} else {
						if (!isAttacked) {
							setAction(0, true);
						}
						hideTimer = Tool.getRandom(MIN_HIDE_TIME, MAX_HIDE_TIME);
						showTimer = SHOW_TIME;
					}
				}
				break;
			}
			case STATE_OUT: {
				if (move()) {
					MainCanvas.bossDead = true;
				}
				
				for(int i=0; i<MAX_ZAKU; i++) {
					zakuList[i] = null;
				}
				
				break;
			}
		}
		
		/******************************** 小怪更新 ****************************/
		if (state != STATE_OUT && zakuRefreshTimer == 0) {
			refreshZaku();
		}
		zakuRefreshTimer = (zakuRefreshTimer + 1) % MAX_REFRESH_TIME;
		
		// Body contact is checked only while the boss is on its line, not during entry or exit.
		if ((state == STATE_STAY || state == STATE_MOVE) && collideTest() == 0) {
			if (isCharacterAttack()) {
				doCharacterAttack();
				beAttacked(Character.Atk);
			} else {
				doCharacterHurt();
			}
		}
		/**********************************************************************/
		
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				zakuList[i].processEnemy();
			}
		}
		
		// Dead enemies are removed after processing, so their slots can be refilled at the next
		// refresh.
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				if (isEnemyDied(zakuList[i])) {
					zakuList[i] = null;
				}
			}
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
			imgBoss[0] = Tool.getImg(Device.res_path + "boss4");
			aniData = new AnimationData();
			
			aniData.load(Device.res_path + "boss4.dat",H_NUM,L_NUM);
			for (int i = 0; i < 1; i++) {
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);
			setAction(0, true);
		} catch (Exception e) {
			e.printStackTrace();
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
	
	@Override
	public void setAttackedAction() {
		ani.setAction(2);
		ani.setLoop(true);
	}
	
	@Override
	public void drawBoss_i(Graphics g) {
		if (ani != null) {
			ani.draw(g, sx + MainCanvas.shakeX, sy + MainCanvas.shakeY);
			ani.logic();
		}
		
		/*********************** 绘制杂鱼 *********************/
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] != null) {				
				zakuList[i].drawEnemy(g);
				zakuList[i].drawEnemyUpperLayer(g);
			}
		}
		/*****************************************************/
	}
	

	@Override
	public void doDie_i() {
		MainCanvas.playSE(6);
		setState(STATE_OUT);
		ani.setAction(2);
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
	
	
	
	/************************************ 杂鱼 *******************************************************/
	private int zakuRefreshTimer;
	private static final int MAX_REFRESH_TIME = STAY_TIME * 10;
	private static final int MAX_ZAKU = 3;
	private Enemy[] zakuList;
	
	/**
	 * Holds x, y pairs per slot: slot i reads entries 2i and 2i+1. For example, slot 1 starts at
	 * (56, 74).
	 */
	private static final int[] posList = {24, 74, 56, 74, 88, 74};

	private void refreshZaku() {
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] == null) {
				// Only empty slots are filled, so a living enemy is never replaced.
				zakuList[i] = new Enemy(posList[i*2], posList[i*2+1], 14, posList[i*2+0], MainCanvas.imgEnemyArray[14]);
			}
		}
	}
	
	/**********************************************************************************************/

}
