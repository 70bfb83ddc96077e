/*
 * A lightning boss that flies in from the right and visits the four corners of a square in turn,
 * pausing at each corner to fire a burst of LightningBall shots. Position and movement come from
 * BossBase: enterState sets a destination, and update calls move(), which returns true on arrival
 * to trigger the next state. m_x and m_y are fixed point, shifted right 10 bits to get whole
 * units. Each update also runs the live balls and resolves contact between the boss, the balls and
 * the character.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss1 extends BossBase {
	private static final short B_MIN_X = 32;
	private static final short B_MAX_X = B_MIN_X + 64;
	private static final short B_MIN_Y = 32;
	private static final short B_MAX_Y = B_MIN_Y + 64;
	public static final short MOVE_TIME = 32;
	public static final short ATTACK_TIME = MOVE_TIME;
	
	public static final byte STATE_IN = 0;
	public static final byte STATE_ATTACK = 1;
	public static final byte STATE_MOVE = 2;
	public static final byte STATE_OUT = 3;
	
	private static final int MAX_BALL = 6;
	private static final int MIN_BALL = 3;
	private static final int MAX_BALL_POOL = 16;
	private static final int SHOOT_INTERVAL = 6;
	private int shootCount;
	private int shootTimer;

	/**
	 * Corners in visiting order: (32,32), (32,96), (96,96), (96,32). Entry posIdx*2 is x and the
	 * next entry is y.
	 */
	private static final short[] posList = { 
		B_MIN_X, B_MIN_Y,
		B_MIN_X, B_MAX_Y,
		B_MAX_X, B_MAX_Y,
		B_MAX_X, B_MIN_Y
	};
	private byte posIdx;
	
	Image[] imgBoss;
	public Image ballImg;
	
	/**
	 * Pool of MAX_BALL_POOL slots. A null slot is free, and destroyBall clears the slot of a
	 * finished ball.
	 */
	private LightningBall[] ballList;

	public Boss1(int HP) {
		super(HP);
		setState(STATE_IN);
		ballList = new LightningBall[MAX_BALL_POOL];

		for (int i = 0; i < ballList.length; ++i) {
			ballList[i] = null;
		}
		posIdx = 0;
		load();
	}

	/**
	 * Paused while isAttacked. Fires when shootTimer is 0, then counts 1..5 and wraps, so a burst
	 * of 4 balls takes 19 calls.
	 */
	private void processShoot() {
		if (!isAttacked && shootCount > 0) {
			if (shootTimer == 0) {
				shootBall();
				--shootCount;
			}
			shootTimer = (shootTimer+1)%SHOOT_INTERVAL;
		}
		
	}
	/**
	 * Takes the first free slot. When all 16 slots are busy the shot is dropped. Balls spawn 10
	 * units above the boss centre.
	 */
	private void shootBall() {
		int i = 0;
		for (; i < MAX_BALL_POOL; ++i) {
			if (ballList[i] == null) {
				break;
			}
		}
		if (i < MAX_BALL_POOL) {
			ballList[i] = new LightningBall(m_x>>10, (m_y>>10)-10, posIdx, this);
		}
	}

	/**
	 * Ignored while isAttacked is set, so one hit registers until that flag is cleared. HP is
	 * clamped to 0 before doDie.
	 */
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
	/**
	 * Matches by reference. A ball not in the pool leaves the pool unchanged.
	 */
	public void destroyBall(LightningBall ball) {
		for (int i = 0; i < MAX_BALL_POOL; ++i) {
			if(ballList[i] == ball) {
				ballList[i] = null;
				break;
			}
		}
	}
	
	@Override
	public void doDie_i() {
		setState(STATE_OUT);
		MainCanvas.playSE(6);
		ani.setAction(2);
		ani.setLoop(true);
	}
	
	@Override
	public void drawBoss_i(Graphics g) {
		if(ani != null) {
			ani.draw(g, sx + MainCanvas.shakeX, sy + MainCanvas.shakeY);
			ani.logic();
		}
		for (int i = 0; i < MAX_BALL_POOL; ++i) {
			if(ballList[i] != null)
				ballList[i].drawEntity(g);
		}
	}
	/**
	 * STATE_IN starts off to the right at x 150 with a faster speed, and update lowers it to 1024
	 * on arrival. STATE_MOVE advances posIdx cyclically (3 wraps to 0).
	 */
	@Override
	public void enterState(byte state) {
		switch (state) {
		case STATE_IN: {
			initPos(150, B_MIN_Y);
			setSpeed(1024*4);
			setDes(posList[posIdx*2], posList[posIdx*2+1]);
			break;
		}
		case STATE_MOVE:
			setAction(0, true);
			posIdx = (byte) ((posIdx+1)%4);
			setDes(posList[posIdx*2], posList[posIdx*2+1]);
			break;
		case STATE_ATTACK: {
				shootTimer = 0;
				// Burst size comes from Tool.getRandom(MIN_BALL, MAX_BALL).
				shootCount = Tool.getRandom(MIN_BALL, MAX_BALL);
			// While hit, only the action fields are stored, so the current hit pose is not
			// replaced.
			if(isAttacked) {
				currentAction = 1;
				currentLoop = true;
			} else {
				setAction(1, true);
			}
			break;
		}
		case STATE_OUT:
			setDes(m_x >> 10 , -10);
			break;
		}
	}

	@Override
	public void load() {
		

		imgBoss = null;
		// Width-128 screens load only the boss sheet. Other widths also bind the lightning and
		// light2 sheets as frame images 1 and 2.
		if(Device.SC_WIDTH == 128) {
			imgBoss = new Image[1];
		} else {
			imgBoss = new Image[3];
		}
		try {
			int[] anidataarray = new int[1];
			int[] aniarray = new int[0];
			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path + "boss1");
			if(Device.SC_WIDTH != 128) {
				imgBoss[1] = null;
				imgBoss[1] = Tool.getImg(Device.res_path + "lightning");
				imgBoss[2] = null;
				imgBoss[2] = Tool.getImg(Device.res_path + "light2");
			}
			aniData = new AnimationData();
			aniData.load(Device.res_path + "boss1.dat", anidataarray, aniarray);
			for (int i = 0; i < imgBoss.length; i++) {
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);
			
			setAction(0, true);
			ballImg = Tool.getImg(Device.res_path + "lightningball");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void releaseBoss() {
		super.releaseBoss();
		if(imgBoss != null) {
			for (int i = 0; i < imgBoss.length; i++) {
				imgBoss[i] = null;
			}
			imgBoss = null;
		}

		if(ballList != null) {
			int len = ballList.length;
			for(int i = 0; i < len; ++i) {
				ballList[i] = null;
			}
			ballList = null;
		}
	}
	
	@Override
	public void setAttackedAction() {
		ani.setAction(2);
		ani.setLoop(true);
	}

	@Override
	public void update(byte state) {
		switch (state) {
		case STATE_IN:
			if(move()) {
				setSpeed(1024);
                setState(STATE_ATTACK);
            }
			break;
		case STATE_ATTACK: {
			// Shoots for the first ATTACK_TIME frames of the state. After that it leaves for the
			// next corner, but only once isAttacked has cleared.
			if(m_stateTimer< ATTACK_TIME) {
				processShoot();
			}
            else if(!isAttacked){
				setState(STATE_MOVE);
            }
            break;
		}
		case STATE_MOVE:
			if(move()) {
				setState(STATE_ATTACK);
			}
			break;
		case STATE_OUT:
			if(move()) 
				MainCanvas.bossDead = true;
			break;
		}
		// Balls run in every state, including the entry and exit flights.
		for (int i = 0; i < MAX_BALL_POOL; ++i) {
			if(ballList[i] != null)
				ballList[i].run();
		}
		if(state == STATE_ATTACK || state == STATE_MOVE) {
			
			// If body contact is not reported as 0, the first ball whose own test returns 0 hurts
			// the character and ends the update. Otherwise the character either damages the boss
			// when attacking or is hurt.
			if(collideTest() != 0) {
				// ball collide first
				for (int i = 0; i < MAX_BALL_POOL; ++i) {
					if(ballList[i] != null && ballList[i].collideTest() == 0) {
						doCharacterHurt_i();
						return;
					}
				}
			}
			else if(isCharacterAttack()) {
				doCharacterAttack();
				beAttacked(Character.Atk);
			}
			else 
				doCharacterHurt();
		}
	}
}
