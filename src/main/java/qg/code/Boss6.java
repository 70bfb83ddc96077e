/*
 * Runs a boss that drops in from above, pauses, and then shuttles between x 32 and x 96 at y 32.
 * Meanwhile two minor enemies are respawned into empty slots on a cycle. While an enemy is in its
 * state 0, it is pinned each update to a position supplied by MainCanvas. Body contact counts only
 * while the boss is on its line. On death the enemies are cleared and the boss rises off the top
 * until bossDead is set. The boss is drawn after the enemies, on top.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss6 extends BossBase {
	
	private static final short B_MAX_X = 96;
	private static final short B_MIN_X = 32;
	private static final short B_Y = 32;
	
	Image[] imgBoss;
	private byte dir;
	public Boss6(int random) {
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
				// The boss starts at (32, -10), above the top edge, and descends to (32, 32).
				initPos(B_MIN_X, -10);
				setSpeed(1024);
				setDes(B_MIN_X, B_Y);
				dir = 0;
				break;
			}
			case STATE_MOVE: {
				dir = 0;
				setDes(B_MAX_X, B_Y);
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
				// Each arrival flips dir and sends the boss to the other end. dir 0 means it is
				// heading for x 96.
				if (move()) {
					if (dir == 0) {
						setDes(B_MIN_X, B_Y);
						dir = 1;
					} else {
						setDes(B_MAX_X, B_Y);
						dir = 0;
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
		// With STAY_TIME 16 the cycle is 80 updates, and the slots are first filled on the very
		// first update.
		zakuRefreshTimer = (zakuRefreshTimer + 1) % MAX_REFRESH_TIME;
		
		// Contact is ignored while the boss enters or leaves.
		if ((state == STATE_STAY || state == STATE_MOVE) && collideTest() == 0) {
			if (isCharacterAttack()) {
				doCharacterAttack();
				beAttacked(Character.Atk);
			} else {
				doCharacterHurt();
			}
		}
		/**********************************************************************/
		
		// zaku in state 0 follow the positions given by the canvas
		int[][] pos = MainCanvas.get13StepXY();
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] != null) {
				zakuList[i].processEnemy();
				if (zakuList[i].state == 0) {
					zakuList[i].e_x = (short) pos[i][0];
					zakuList[i].e_y = (short) pos[i][1];
				}
			}
		}
		
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] != null && isEnemyDied(zakuList[i])) {
				zakuList[i] = null;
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
			imgBoss[0] = Tool.getImg(Device.res_path + "boss6");
			aniData = new AnimationData();
			
			aniData.load(Device.res_path + "boss6.dat",H_NUM,L_NUM);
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
		ani.setAction(1);
		ani.setLoop(true);
	}
	
	@Override
	public void drawBoss_i(Graphics g) {
		/*********************** 绘制杂鱼 *********************/
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] != null) {				
				zakuList[i].drawEnemy(g);
				zakuList[i].drawEnemyUpperLayer(g);
			}
		}
		/*****************************************************/
		
		
		if (ani != null) {
			// Resets the clip to the full screen so that a clip left on g by the enemy drawing
			// cannot crop the boss.
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			ani.draw(g, sx + MainCanvas.shakeX, sy + MainCanvas.shakeY);
			ani.logic();
		}
	}
	

	@Override
	public void doDie_i() {
		MainCanvas.playSE(6);
		setState(STATE_OUT);
		ani.setAction(1);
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
		
		if (zakuList != null) {
			for(int i=0; i<zakuList.length; i++) {
				zakuList[i] = null;
			}
			
			zakuList = null;
		}
	}
	
	
	/************************************ 杂鱼 *******************************************************/
	private int zakuRefreshTimer;
	private static final int MAX_REFRESH_TIME = STAY_TIME * 5;
	private static final int MAX_ZAKU = 2;
	private Enemy[] zakuList;
	
	/**
	 * Holds x, y pairs per slot: slot 0 starts at (24, 40) and slot 1 at (96, 64).
	 */
	private static final int[] posList = {24, 40, 96, 64, 64, 80};

	private void refreshZaku() {
		for(int i=0; i<MAX_ZAKU; i++) {
			if (zakuList[i] == null) {
				// Fills only empty slots, so a living enemy is never replaced.
				zakuList[i] = new Enemy(posList[i*2], posList[i*2+1], 16, posList[i*2+0], MainCanvas.imgEnemyArray[16]);
			}
		}
	}
	
	/**********************************************************************************************/

}
