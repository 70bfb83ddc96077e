/*
 * A boss fight: the boss drops in from above the screen, patrols left and right, and takes damage
 * when the character touches it in an attacking mode. While it is alive it keeps a pool of up to
 * four Enemy minions filled. processBoss runs the state logic each frame and then recomputes the
 * screen position, and drawBoss renders the boss, its minions and an HP bar. State changes are
 * requested through wantedState and take effect at the start of the next processBoss call. When
 * the boss dies it rises off the screen and then sets MainCanvas.bossDead.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Boss0 {
	// data
	public short sx;
	public short sy;
	/**
	 * Fixed pool of four minions. A null slot is free, and doEnemy refills it on the next spawn
	 * cycle.
	 */
	private Enemy[] eneArray = new Enemy[4];
	public int[] anidataarray = new int[1];
	public int[] aniarray = new int[0];

	public static final byte STATE_IN = 0;
	public static final byte STATE_NOMAL = 1;
	public static final byte STATE_DAMAGE = 2;
	public static final byte STATE_OUT = 3;
	public byte wantedState;
	/**
	 * Static, so every Boss0 shares it. processBoss copies wantedState into it first, so a state
	 * asked for during one frame only takes hold on the next.
	 */
	public static byte state;

	public short zx;
	public short zy;
	public short b_x;
	public short b_y;

	/**
	 * Starts at 80, so the first doEnemy call (which raises it to 81) spawns minions at once.
	 */
	private int createTime = 80;

	public byte point;
	public int damageTime;
	public int outTime;
	Image[] imgBoss;

	public AnimationData aniData;
	public Animation ani;

	public int HP;
	public int maxHP;

	// methode
	public Boss0(int HP) {
		this.HP = HP;
		maxHP = HP;
		state = STATE_IN;
		b_x = 64;
		b_y = -10;
		point = (byte) Tool.getRandom(0, 1);
		load();
	}

	/**
	 * Every 81 calls, fills each empty slot with an Enemy at a random y between 50 and 80, using
	 * one of four paired start x and data values. It then advances every live minion and frees any
	 * whose zoomed screen y has passed the bottom of the screen.
	 */
	private void doEnemy() {
		++createTime;
		if (createTime > 80) {
			for (int i = 0; i < eneArray.length; i++) {
				if (eneArray[i] == null) {
					int y = Tool.getRandom(50, 80);
					int[] x = { -30, -50, 128, 148 };
					int[] data_start = { 108, 118, 10, 20 };
					int numZ = 10;
					int random = Tool.getRandom(0, 3);
					eneArray[i] = new Enemy(x[random],
							y, numZ, data_start[random], MainCanvas.imgEnemyArray[numZ]);
					
				}
			}
			createTime = 0;
		}

		for (int i = 0; i < eneArray.length; i++) {
			if (eneArray[i] != null) {
				eneArray[i].processEnemy();
			}
		}

		for (int i = 0; i < eneArray.length; i++) {
			if (eneArray[i] != null
					&& MainCanvas
							.getScreenRelativeY(MainCanvas.getzoomY(eneArray[i].e_y)) > Device.SC_HEIGHT) {
				eneArray[i] = null;
			}
		}
	}

	private void drawEnemy(Graphics g) {
		for (int i = 0; i < eneArray.length; i++) {
			if (eneArray[i] != null) {
				eneArray[i].drawEnemy(g);
				eneArray[i].drawEnemyUpperLayer(g);
			}
		}
	}

	/**
	 * Normal HP bar. An image frame is drawn, plus a fill strip clipped to w*HP/maxHP pixels; for
	 * example, w=100 with HP 30 of 60 gives 50. Without the bar images it falls back to two filled
	 * rectangles spanning the middle half of the screen.
	 */
	private void drawHPBar0(Graphics g) {
		if (MainCanvas.imgBar1 != null && MainCanvas.imgBar3 != null) {
			int w = MainCanvas.imgBar1.getWidth();

			Tool.drawImage_top_left(g, MainCanvas.imgBar3, (Device.SC_WIDTH - w)
					/ 2 - MainCanvas.imgBar3.getWidth() + 4, Device.SC_HEIGHT
					- 20);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1,
					(Device.SC_WIDTH - w) / 2, Device.SC_HEIGHT - 20, 0, 0, w,
					14);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1,
					(Device.SC_WIDTH - w) / 2, Device.SC_HEIGHT - 15, 0, 20, w
							* HP / maxHP, 5);
		} else {
			g.setClip(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11,
					Device.SC_WIDTH >> 1, 8);
			g.setColor(0x64);
			g.fillRect(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11,
					Device.SC_WIDTH >> 1, 8);
			g.setColor(0xFF0000);
			g.fillRect((Device.SC_WIDTH >> 2) + 2, Device.SC_HEIGHT - 9,
					((Device.SC_WIDTH >> 1) - 4) * HP / maxHP, 4);
		}
	}

	/**
	 * Same layout as drawHPBar0, but the frame comes from source row 25 and the fallback uses
	 * other colours. drawBoss alternates the two bars to flash during damage.
	 */
	private void drawHPBar1(Graphics g) {
		if (MainCanvas.imgBar1 != null && MainCanvas.imgBar3 != null) {
			int w = MainCanvas.imgBar1.getWidth();

			Tool.drawImage_top_left(g, MainCanvas.imgBar3, (Device.SC_WIDTH - w)
					/ 2 - MainCanvas.imgBar3.getWidth() + 4, Device.SC_HEIGHT
					- 20);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1,
					(Device.SC_WIDTH - w) / 2, Device.SC_HEIGHT - 20, 0, 25, w,
					14);
			Tool.drawClipImage_top_left(g, MainCanvas.imgBar1,
					(Device.SC_WIDTH - w) / 2, Device.SC_HEIGHT - 15, 0, 20, w
							* HP / maxHP, 5);
		} else {
			g.setClip(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11,
					Device.SC_WIDTH >> 1, 8);
			g.setColor(0xFFFF9C);
			g.fillRect(Device.SC_WIDTH >> 2, Device.SC_HEIGHT - 11,
					Device.SC_WIDTH >> 1, 8);
			g.setColor(0x00FFFF);
			g.fillRect((Device.SC_WIDTH >> 2) + 2, Device.SC_HEIGHT - 9,
					((Device.SC_WIDTH >> 1) - 4) * HP / maxHP, 4);
		}
	}

	/**
	 * Loads the boss sheet and boss0.dat, binds the sheet as frame image 0 and loops action 0.
	 * Failures are only printed, so aniData or ani may stay null.
	 */
	private void load() {
		try {
			imgBoss = null;
			imgBoss = new Image[1];
			imgBoss[0] = null;
			imgBoss[0] = Tool.getImg(Device.res_path + "boss0");

			aniData = new AnimationData();
			aniData.load(Device.res_path + "boss0.dat", anidataarray, aniarray);
			for (int i = 0; i < 1; i++) {
				aniData.setMFImage(i, imgBoss[i]);
			}
			ani = new Animation(aniData);
			ani.setAction(0);
			ani.setLoop(true);

			point = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves 2 units per call, turning at the edges. For example, from 64 it goes left to 24 (below
	 * 25), flips point, then climbs to 104 (above 102) and flips back.
	 */
	private void move() {
		if (point == 0) {
			b_x -= 2;
			if (b_x < 25) {
				point = 1;
			}
		} else {
			b_x += 2;
			if (b_x > 102) {
				point = 0;
			}
		}
	}

	/**
	 * Uses rect 0 of the current animation frame, offset by the screen position sx/sy. A hit needs
	 * the character's x strictly inside the rect and its vertical span (sy - c_h up to sy)
	 * overlapping the rect.
	 */
	public boolean collideTest() {
		boolean flag = false;
		short[] rect = aniData.getRect(0, ani.getFrame(), 0, 0, 0, 0, 0, 0, 0);
		if (rect != null
				&& Character.sx > sx + rect[0]
				&& Character.sx < sx + rect[0] + rect[2]
				&& (Character.sy > sy + rect[1] && Character.sy
						- Character.c_h < sy + rect[1] + rect[3])) {
			flag = true;
		}
		return flag;
	}

	public void drawBoss(Graphics g) {
		// Recomputed here as well, so drawing uses the latest b_x/b_y.
		zx = (short) MainCanvas.getzoomX(b_x);
		zy = (short) MainCanvas.getzoomY(b_y);
		sx = zx;
		sy = (short) (MainCanvas.getScreenRelativeY(zy));
		
	

		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		ani.draw(g, zx + MainCanvas.shakeX, zy + MainCanvas.shakeY);
		// The animation advances as it is drawn, so it steps once per draw call.
		ani.logic();
		drawEnemy(g);
		// During damage, damageTime's parity switches bar styles every frame to make the bar
		// flash.
		if (state == STATE_DAMAGE) {
			if (damageTime % 2 == 0) {
				drawHPBar0(g);
			} else {
				drawHPBar1(g);
			}
		} else {
			drawHPBar0(g);
		}
	}

	public void processBoss() {
		state = wantedState;
		switch (state) {
		case STATE_IN:
			b_y += 2;
			if (b_y > 32) {
				wantedState = STATE_NOMAL;
			}
			break;
		case STATE_NOMAL:
			// Contact hurts the boss only in character mode 5 or 6. In mode 10 it instead forces
			// the character into mode 11 from frame 0.
			if (collideTest()) {
				if (Character.c_mode == 5
						|| Character.c_mode == 6) {
					Character.rebound();
					HP -= Character.Atk;
					damageTime = 0;
					ani.setAction(1);
					ani.setLoop(true);
					wantedState = STATE_DAMAGE;
					MainCanvas.playSE(7);
				} else if (Character.c_mode == 10) {
					Character.C_FRAME = 0;
					Character.c_modeWanted = 11;
					Character.c_mode = 11;
				}
			}
			move();
			break;
		// The hit pose lasts until damageTime passes 20. The HP check below runs in the same call,
		// so a killing blow sets STATE_OUT last and overrides the return to STATE_NOMAL.
		case STATE_DAMAGE:
			damageTime++;
			if (damageTime > 20) {
				ani.setAction(0);
				ani.setLoop(true);
				wantedState = STATE_NOMAL;
			}
			if (HP > 0) {
				move();
			} else {
				outTime = 0;
				Character.showScore += 10000;
				wantedState = STATE_OUT;
				MainCanvas.playSE(6);
				MainCanvas.redBlackFlag = true;
			}
			break;
		// Every frame it clears the minions and freezes the character. After 20 frames it rises 1
		// unit per frame until above y -10, then flags bossDead.
		case STATE_OUT:
			outTime++;
			Character.freezingCharacter = true;
			for(int i =0;i<eneArray.length;i++){
				eneArray[i] = null;
			}
			if (outTime > 20) {
				b_y--;
				if (b_y < -10) {
					MainCanvas.bossDead = true;
				}
			}
			break;
		}
		// Runs in every state, after the switch.
		doEnemy();
		zx = (short) MainCanvas.getzoomX(b_x);
		zy = (short) MainCanvas.getzoomY(b_y);
		sx = zx;
		sy = (short) (MainCanvas.getScreenRelativeY(zy));
	}

	/**
	 * Drops the image, animation and minion references. It expects load to have succeeded, since
	 * aniData and ani are used without null checks.
	 */
	public void releaseBoss() {
		for (int i = 0; i < imgBoss.length; i++) {
			imgBoss[i] = null;
		}
		aniData.releaseMFImageAll();
		aniData = null;
		ani.close();
		ani = null;
		if(eneArray!=null){
			int len = eneArray.length;
			for(int i =0;i<len;i++){
				eneArray[i] = null;
			}
			eneArray = null;
		}
	}
}
