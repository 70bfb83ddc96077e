/*
 * Runs a boss that descends onto the screen and then repeats a four-point flight loop followed by
 * a rest. Along the loop it releases bursts of hearts kept in an eight-slot list. update steps the
 * state machine, runs every heart and checks contact: the boss body first, and the hearts only
 * when the body is not touching. Each heart is built with a reference to the boss, and
 * destroyHeart frees a heart's slot by identity.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss5 extends BossBase {
	
	private static final short B_MAX_X = 96;
	private static final short B_MIN_X = 32;
	private static final short B_MAX_Y = 96;
	private static final short B_MIN_Y = 32;
	Image[] imgBoss;
	private byte posIdx;
	public Boss5(int random) {
		super(random);
		setState(STATE_IN);
		posIdx = 0;
		
		heartList = new Heart[MAX_HEART];
		
		for (int i=0; i<MAX_HEART; i++) {
			heartList[i] = null;
		}
		
		load();
	}
	
	public static final byte STATE_IN = 0;
	public static final byte STATE_STAY0 = 1;
	public static final byte STATE_STAY1 = 2;
	public static final byte STATE_MOVE = 3;
	public static final byte STATE_OUT = 4;
	
	private static final short STAY0_TIME = 16;
	private static final short STAY1_TIME = 48;
	
    

	@Override
	public void enterState(byte state) {
		switch(state) {
			case STATE_IN: {
				posIdx = 0;
				// The boss enters at x 64 above the top edge and comes down to (64, 32), the same
				// point where each loop later ends.
				initPos(B_MIN_X * 2, -10);
				setSpeed(1024);
				setDes(64, B_MIN_Y);
				break;
			}
			case STATE_MOVE: {
				posIdx = 0;
				setDes(B_MAX_X, 64);
				break;
			}
			case STATE_OUT: {
				setDes(m_x >> 10, -10);
				break;
			}
		}
	}
	
	@Override
	public void update(byte state) {
		switch (state) {
			case STATE_IN: {
				if (move()) {
					setState(STATE_STAY0);
				}
				break;
			}
			case STATE_STAY0: {
				// setState only changes the target here, so the hearts still spawn at the boss's
				// current position.
				if (m_stateTimer >= STAY0_TIME) {
					setState(STATE_MOVE);
					generateHeart();
					setAction(1, true);
				}
				break;
			}
			case STATE_STAY1: {
				if (m_stateTimer >= STAY1_TIME) {
					setState(STATE_MOVE);
					generateHeart();
					setAction(1, true);
				}
				break;
			}
			case STATE_MOVE: {
				// One loop starts from the target (96, 64) set on entry. At posIdx 0 the boss
				// heads for (64, 96). At 1 it heads for (32, 64), since 96*2/3 is 64. At 2 it
				// heads for (64, 32) and drops hearts at (32, 64). At 3 it rests in STATE_STAY1
				// for 48 updates.
				if (move()) {
					if (posIdx == 0) {
						setDes(B_MIN_X * 2, B_MAX_Y);
					} else if (posIdx == 1) {
						setDes(B_MIN_X, B_MAX_Y * 2 / 3);
					} else if (posIdx == 2) {
						setDes(B_MIN_X * 2, B_MIN_Y);
						generateHeart();
					} else {
						setState(STATE_STAY1);
						setAction(0, true);
					}
					
					posIdx++;
				}
				break;
			}
			case STATE_OUT: {
				if (move()) {
					MainCanvas.bossDead = true;
				}
				
				for(int i=0; i<MAX_HEART; i++) {
					heartList[i] = null;
				}
				
				break;
			}
		}
		
		for(int i=0; i<MAX_HEART; i++) {
			if (heartList[i] != null) {
				heartList[i].run();
			}
		}
		
		
		/*************************************** 角色受迫 ***************************************/
		if (state != STATE_OUT && collideTest() == 0) {
			if (isCharacterAttack()) {
				doCharacterAttack();
				beAttacked(Character.Atk);
			} else {
				doCharacterHurt();
			}
		} else {
			for(int i=0; i<MAX_HEART; i++) {
				if (heartList[i] != null && heartList[i].collideTest() == 0) {
					doCharacterHurt_i();
					break;
				}
			}
		}
		/***************************************************************************************/
	}
	
	private static final short MAX_HEART = 8;
	private Heart[] heartList;
	
	/**
	 * Spawns up to three hearts at the boss position, each in the first empty slot. It stops early
	 * once all eight slots are in use.
	 */
	private void generateHeart() {
		for(int count=0; count<3; count++) {
			int idx;
			for(idx=0; idx<MAX_HEART; idx++) {
				if (heartList[idx] == null) {
					break;
				}
			}
			if (idx >= MAX_HEART) {
				return;
			}
			
			heartList[idx] = new Heart(m_x>>10, m_y>>10, this);
		}
	}
	
	/**
	 * Matches by reference and clears only the first matching slot. A heart that is not in the
	 * list changes nothing.
	 */
	public void destroyHeart(Heart heart) {
		for(int i=0; i<MAX_HEART; i++) {
			if (heartList[i] == heart) {
				heartList[i] = null;
				break;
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
			imgBoss[0] = Tool.getImg(Device.res_path + "boss5");
			aniData = new AnimationData();
			
			aniData.load(Device.res_path + "boss5.dat",H_NUM,L_NUM);
			for (int i = 0; i < 1; i++) {
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);
			setAction(0, true);
			// The heart image is loaded last, so an exception earlier in this block leaves
			// heartImg unset.
			heartImg = Tool.getImg(Device.res_path + "heart");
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
		
		//绘制心
		for(int i=0; i<MAX_HEART; i++) {
			if (heartList[i] != null) {
				heartList[i].drawEntity(g);
			}
		}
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
		
		if (heartList != null) {
			int len = heartList.length;
			for(int i=0; i<len; i++) {
				heartList[i] = null;
			}
			heartList = null;
		}
	}

	public Image heartImg;
}
