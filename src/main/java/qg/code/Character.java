/*
 * Runs the player character as a state machine held entirely in static fields. Each tick,
 * processCharacter copies c_modeWanted into c_mode, runs that mode's case, updates the leaves and
 * recomputes the screen position. drawCharacter then draws the sprite frame for the mode and sets
 * c_w/c_h from it. A mode change written to c_modeWanted takes effect on the next tick; rebound
 * and reboundLeft write both fields to switch at once. processHMove applies horizontal input,
 * processJump2 handles mid-air extra jumps, and shoot steers homing bullets. setChracter or
 * setChracterNotClean resets the per-run state before ticking starts.
 */
package qg.code;

import java.util.Vector;

import qg.j2me.Graphics;
import qg.j2me.Image;

public class Character {
	/**
	 * Values for c_mode and c_modeWanted; each selects a case in both processCharacter and
	 * drawCharacter.
	 */
	public static final byte C_STAND = 0;	
	public static final byte C_NORMAL_SQUAT1 = 1;	
	public static final byte C_NORMAL_SQUAT2 = 2;	
	public static final byte C_TRAMPOLINE_SQUAT1 = 3;	
	public static final byte C_TRAMPOLINE_SQUAT2 = 4;	
	public static final byte C_JUMP_1 = 5;	
	public static final byte C_JUMP_2 = 6;	
	public static final byte C_TRAMPOLINE = 8;	
	public static final byte C_FLY = 9;	
	public static final byte C_FALLDOWN = 10;	
	public static final byte C_DAMAGE = 11;	
	public static final byte C_DIE = 12;	
	public static final byte C_FLOAT = 13;	
	
	public static int stageScore;
	public static Image imgCharacter;
	/**
	 * Logical position, drawn bottom-centred, so c_y is the feet; processHMove clamps c_x to
	 * 5..123.
	 */
	public static int c_x;
	public static int c_y;
	/**
	 * Size of the sprite frame last drawn by drawCharacter, so it lags one draw behind a mode
	 * change.
	 */
	public static int c_w;
	public static int c_h;
	public static short c_mode;
	/**
	 * Mode for the next tick; most transitions write only this field, so the new mode starts one
	 * tick later.
	 */
	public static short c_modeWanted;
	/**
	 * Ticks since the current mode began; transitions reset it to 0 so the mode's C_FRAME == 1
	 * branch runs its setup.
	 */
	public static int C_FRAME;
	/**
	 * First index into Device.characterData; it also gates powers while lightTime > 0 (1: stronger
	 * first jump, 0: a third jump, 3: homing shots) and is the sound played when damaged.
	 */
	public static short C_IDX;
	/**
	 * 0 after moving left and 1 after moving right; it picks a block of nine frames, face*9 ..
	 * face*9+8.
	 */
	public static int face;
	/**
	 * Screen position from the last recompute; the fall checks in processCharacter read the
	 * previous tick's sy.
	 */
	public static int sx, sy;
	public static int zx,zy;
	/**
	 * Leaf particles spawned on damage; processCharacter advances them and removeLeaf drops the
	 * whole array.
	 */
	public static Leaf[] leafArray;
	public static short leafCount;
	/**
	 * Damage buffer: each hit subtracts 10 (floored at 0), and a hit at 0 kills.
	 */
	public static short showLeaf;
	public static int showScore;
	/**
	 * Horizontal speed per tick; processHMove moves it one step toward zero on every even
	 * MainCanvas.CLK.
	 */
	public static int xmove;
	public static int timeScore;
	public static int accumulationScore;
	public static short Atk=10;
	/**
	 * Popup text drawn by drawGetScore, 13 pixels per character.
	 */
	public static String getScore="";
	public static int getScoreX;
	public static int getScoreY;
	public static int getScoreTime;
	public static int getScoreMaxTime=30;
	public static int getScoreInertia;

	public static int getMedal;
	public static int getEnemy;
	public static Vector aimVector = new Vector();
	public static Vector bulletVector = new Vector();

	public static int[] scoreArray=new int[16];
	public static int resultTimeScore;
	public static int TOTAL_TIME=300;
	public static int TIME_TOTAL_SCORE=12000;
	public static int showBonusTime=-1;
	
	public static short life=3;
	
	public static int lastScore;
	public static int bonus;
	
	public static void afresh() {
		life=3;
		CUR_RP=-1;
	}
	
	public static int leaveTime;
	public static short CUR_RP=-1;
	
	public static boolean addLifeOnce;
	public static boolean freezingCharacter;
	public static boolean floatOnce;
	
	public static int floorIdx;
	
	public static int damageTime;
	
	public static int lightTime;
	/**
	 * Ticks a held direction must wait before fast movement after a release or a rebound.
	 */
	private static int forbidTime=8;
	public static int continuousLMove=forbidTime,continuousRMove=forbidTime;
	public static int inertia;
	/**
	 * Vertical speeds, negative upward. Example for INERTIA_JUMP: two ticks at -9, then -8 up to 1
	 * one step per tick; the arc rises 18+36 = 54 units before C_FALLDOWN takes over at 2.
	 */
	public static int INERTIA_FLY=-19;
	public static int INERTIA_TRAMPOLINE=-13;
	public static int INERTIA_JUMP=-9;
	public static int INERTIA_JUMP_2=-5;
	public static int INERTIA_DAMAGE=-6;

	/**
	 * Marks a fresh press (value 1) of left (2 or 8) or right (3 or 9) by zeroing its hold
	 * counter, so a hold that starts on the ground moves at full speed once processHMove runs in
	 * the air.
	 */
	private static void checkMoveFlag() {
		if(Key.keyPressedArray[2]==1||Key.keyPressedArray[8]==1) {
			continuousLMove=0;
		}
		if(Key.keyPressedArray[3]==1||Key.keyPressedArray[9]==1) {
			continuousRMove=0;
		}
	}
	
	// Drops the leaves once none of them is above the bottom edge anymore.
	private static void removeLeaf() {
		boolean b=true;
		boolean downScreen=false;
		if(leafArray!=null) {
			for(int i=0;i<leafArray.length;i++) {
				if(leafArray[i]!=null) {
					// Setting i to the length ends the loop at the first leaf still above the
					// bottom edge plus 30; an array of only null entries is dropped as well.
					if(leafArray[i].getXY()[1]<Device.SC_HEIGHT+30) {
						b=false;
						i=leafArray.length;
						downScreen=true;
					}
				}
			}
			if(b==true) {
				leafArray=null;
			}
			if(downScreen==false) {
				if(leafArray!=null) {
					leafArray=null;
				}
			}
		}
	}		

	/**
	 * Steps every leaf once; processCharacter calls it after movement and before removeLeaf.
	 */
	private static void doLeaf() {
		if(leafArray!=null) {
			for(int i=0;i<leafArray.length;i++) {
				if(leafArray[i]!=null) {
					leafArray[i].processLeaf();
				}
			}
		}
	}

	private static void drawGetScore(Graphics g,int ax,int ay) {
		// The caller arms the popup by setting getScoreTime to getScoreMaxTime; the first call
		// afterwards anchors the text at (ax, ay) with speed -20. Adding 5 per call moves it -20,
		// -15, -10, -5, 0, so it rises 50 pixels and then falls.
		getScoreTime--;
		int addDrawWidth=13*getScore.length(); 
		if(getScoreTime==getScoreMaxTime-1) {
			getScoreInertia =-20;
			getScoreX=ax;
			getScoreY=ay;
		}
		getScoreY+=getScoreInertia;
		getScoreInertia+=5;
		if(getScoreTime>0) {
			// Text that would pass the right edge is shifted to end 10 pixels inside it; "500" is
			// 39 pixels wide.
			if(getScoreX+addDrawWidth>Device.SC_WIDTH) {
				Tool.drawBmf(MainCanvas.imgBmf4, Constant.bmfText4, g,getScore, Device.SC_WIDTH-addDrawWidth-10, getScoreY,13,21,11,0,20,0);
			}else {
				Tool.drawBmf(MainCanvas.imgBmf4, Constant.bmfText4, g,getScore, getScoreX-6, getScoreY,13,21,11,0,20,0);
			}
		}
		// The text keeps moving after the timer ends; the medal and enemy counts are cleared once
		// it falls below the screen.
		if(getScoreY>Device.SC_HEIGHT) {
			getMedal=0;
			getEnemy=0;
		}

		
	}
	
	private static void drawBullet(Graphics g) {
		// Destroyed bullets are skipped, not removed, which keeps index i matched with aimVector
		// in shoot.
		for(int i=0;i<bulletVector.size();i++) {
			Bullet b = (Bullet) bulletVector.elementAt(i);
			if(!b.destroyed) {
				b.draw(g);
			}
		}
	}
	
	public static void drawCharacter(Graphics g) {
		// The position is recomputed here as well, so drawing matches c_x/c_y even when they
		// changed after the last processCharacter.
		zx = MainCanvas.getzoomX(c_x);
		zy = MainCanvas.getzoomY(c_y);
		sx = zx;
		sy = MainCanvas.getScreenRelativeY(zy);
		// Layer order: imgp27 behind the sprite, then the sprite, leaves, imgp28, the extra-jump
		// effect, bullets and the score popup. Each sheet stacks frames vertically, chosen by CLK.
		if(lightTime>0&&MainCanvas.imgp27!=null) {
			int h=MainCanvas.imgp27.getHeight()/4;
			Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp27, sx, sy+5, 0, h*(MainCanvas.CLK%4), MainCanvas.imgp27.getWidth(), h);
		}
		switch(c_mode) {
		case C_STAND:
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9][0], Device.characterData[C_IDX][face*9][1], Device.characterData[C_IDX][face*9][2], Device.characterData[C_IDX][face*9][3]);
			c_w = Device.characterData[C_IDX][face*9][2];
			c_h = Device.characterData[C_IDX][face*9][3];
			break;
		case C_NORMAL_SQUAT1 :
		case C_NORMAL_SQUAT2 :
		case C_TRAMPOLINE_SQUAT1 :
		case C_TRAMPOLINE_SQUAT2 :
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+3][0], Device.characterData[C_IDX][face*9+3][1], Device.characterData[C_IDX][face*9+3][2], Device.characterData[C_IDX][face*9+3][3]);
			c_w = Device.characterData[C_IDX][face*9+3][2];
			c_h = Device.characterData[C_IDX][face*9+3][3];
			break;
		case C_JUMP_1 :
		case C_JUMP_2 :
		case C_TRAMPOLINE :
			// Airborne modes cycle frames 5, 8 and 7 by C_FRAME % 3.
			switch(C_FRAME%3){
			case 0 :
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+5][0], Device.characterData[C_IDX][face*9+5][1], Device.characterData[C_IDX][face*9+5][2], Device.characterData[C_IDX][face*9+5][3]);
				c_w = Device.characterData[C_IDX][face*9+5][2];
				c_h = Device.characterData[C_IDX][face*9+5][3];
				break;
			case 1 :
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+8][0], Device.characterData[C_IDX][face*9+8][1], Device.characterData[C_IDX][face*9+8][2], Device.characterData[C_IDX][face*9+8][3]);
				c_w = Device.characterData[C_IDX][face*9+8][2];
				c_h = Device.characterData[C_IDX][face*9+8][3];
				break;
			case 2 :
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+7][0], Device.characterData[C_IDX][face*9+7][1], Device.characterData[C_IDX][face*9+7][2], Device.characterData[C_IDX][face*9+7][3]);
				c_w = Device.characterData[C_IDX][face*9+7][2];
				c_h = Device.characterData[C_IDX][face*9+7][3];
				break;
			}
			break;
		case C_FLY :
			// Frame 1 is shown while the rise is faster than INERTIA_JUMP, the jump cycle after
			// that; in both cases c_w/c_h come from frame 1.
			if(inertia > INERTIA_JUMP){
				switch(C_FRAME%3){
				case 0 :
					Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+5][0], Device.characterData[C_IDX][face*9+5][1], Device.characterData[C_IDX][face*9+5][2], Device.characterData[C_IDX][face*9+5][3]);
					c_w = Device.characterData[C_IDX][face*9+5][2];
					c_h = Device.characterData[C_IDX][face*9+5][3];
					break;
				case 1 :
					Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+8][0], Device.characterData[C_IDX][face*9+8][1], Device.characterData[C_IDX][face*9+8][2], Device.characterData[C_IDX][face*9+8][3]);
					c_w = Device.characterData[C_IDX][face*9+8][2];
					c_h = Device.characterData[C_IDX][face*9+8][3];
					break;
				case 2 :
					Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+7][0], Device.characterData[C_IDX][face*9+7][1], Device.characterData[C_IDX][face*9+7][2], Device.characterData[C_IDX][face*9+7][3]);
					c_w = Device.characterData[C_IDX][face*9+7][2];
					c_h = Device.characterData[C_IDX][face*9+7][3];
					break;
				}
			}else{
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+1][0], Device.characterData[C_IDX][face*9+1][1], Device.characterData[C_IDX][face*9+1][2], Device.characterData[C_IDX][face*9+1][3]);
			}
			c_w = Device.characterData[C_IDX][face*9+1][2];
			c_h = Device.characterData[C_IDX][face*9+1][3];
			break;
		case C_FALLDOWN :
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+2][0], Device.characterData[C_IDX][face*9+2][1], Device.characterData[C_IDX][face*9+2][2], Device.characterData[C_IDX][face*9+2][3]);
			c_w = Device.characterData[C_IDX][face*9+2][2];
			c_h = Device.characterData[C_IDX][face*9+2][3];
			break;
		case C_DAMAGE :
			// Drawn only on even damageTime, giving a flicker; on skipped ticks c_w/c_h keep their
			// old values.
			if(damageTime>0){
				if(damageTime%2==0){
					Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+4][0], Device.characterData[C_IDX][face*9+4][1], Device.characterData[C_IDX][face*9+4][2], Device.characterData[C_IDX][face*9+4][3]);
					c_w = Device.characterData[C_IDX][face*9+4][2];
					c_h = Device.characterData[C_IDX][face*9+4][3];
				}
			}
			break;
		case C_DIE :
			Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+6][0], Device.characterData[C_IDX][face*9+6][1], Device.characterData[C_IDX][face*9+6][2], Device.characterData[C_IDX][face*9+6][3]);
			c_w = Device.characterData[C_IDX][face*9+6][2];
			c_h = Device.characterData[C_IDX][face*9+6][3];
			break;
		case C_FLOAT :
			switch(C_FRAME%3){
			case 0 :
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+5][0], Device.characterData[C_IDX][face*9+5][1], Device.characterData[C_IDX][face*9+5][2], Device.characterData[C_IDX][face*9+5][3]);
				c_w = Device.characterData[C_IDX][face*9+5][2];
				c_h = Device.characterData[C_IDX][face*9+5][3];
				break;
			case 1 :
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+8][0], Device.characterData[C_IDX][face*9+8][1], Device.characterData[C_IDX][face*9+8][2], Device.characterData[C_IDX][face*9+8][3]);
				c_w = Device.characterData[C_IDX][face*9+8][2];
				c_h = Device.characterData[C_IDX][face*9+8][3];
				break;
			case 2 :
				Tool.drawClipImage_bottom_hcenter(g, imgCharacter, sx, sy, Device.characterData[C_IDX][face*9+7][0], Device.characterData[C_IDX][face*9+7][1], Device.characterData[C_IDX][face*9+7][2], Device.characterData[C_IDX][face*9+7][3]);
				c_w = Device.characterData[C_IDX][face*9+7][2];
				c_h = Device.characterData[C_IDX][face*9+7][3];
				break;
			}
			break;
		}
		if(leafArray!=null) {
			for(int i=0;i<leafArray.length;i++) {
				if(leafArray[i]!=null) {
					leafArray[i].drawLeaf(g);
				}
			}			
		}
		if(lightTime>0&&MainCanvas.imgp28!=null) {
			// 176-wide screens use a two-frame sheet that switches every second tick.
			if(Device.SC_WIDTH==176){
				int h=MainCanvas.imgp28.getHeight()/2;
				Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp28, sx, sy+5, 0, h*((MainCanvas.CLK/2)%2), MainCanvas.imgp28.getWidth(), h);
			}else{
				int h=MainCanvas.imgp28.getHeight()/4;
				Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp28, sx, sy+5, 0, h*(MainCanvas.CLK%4), MainCanvas.imgp28.getWidth(), h);
			}
		}
		if(c_mode==C_JUMP_2){
			// flag_jump_2 counts extra jumps: 0 or 1 draw imgp29, and 2, possible only for C_IDX 0
			// during lightTime, draws imgp30.
			if(flag_jump_2==0||flag_jump_2==1){
				if(MainCanvas.imgp29!=null){
					if(Device.SC_WIDTH==176){
						int w=MainCanvas.imgp29.getWidth();
						int h=MainCanvas.imgp29.getHeight()/2;
						Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp29, sx, sy+5, 0, h*((MainCanvas.CLK/2)%2), w, h);
					}else{
						int w=MainCanvas.imgp29.getWidth()/2;
						int h=MainCanvas.imgp29.getHeight()/4;
						Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp29, sx, sy+5, face*w, h*(MainCanvas.CLK%4), w, h);
					}
				}
			}else if(flag_jump_2==2){
				if(MainCanvas.imgp30!=null){
					int h=MainCanvas.imgp30.getHeight()/4;
					int w=MainCanvas.imgp30.getWidth()/2;
					Tool.drawClipImage_bottom_hcenter(g, MainCanvas.imgp30, sx, sy+5, face*w, h*(MainCanvas.CLK%4), w, h);
				}
			}
		}
		drawBullet(g);
		drawGetScore(g, sx, sy-26);
	}
	
	public static void processCharacter() {
		c_mode = c_modeWanted;
		// Both timers drop every tick without a floor, so they go negative; their readers test
		// only > 0.
		damageTime--;
		lightTime--;
		switch(c_mode) {
		case C_STAND:
			checkMoveFlag();
			break;
		case C_NORMAL_SQUAT1 :
			checkMoveFlag();
			shoot();
			// Incrementing and then zeroing C_FRAME makes the next mode start at frame 1. SQUAT2
			// leads to SQUAT1 and then JUMP_1, so a squat lasts two ticks.
			C_FRAME++;
			C_FRAME = 0;
			c_modeWanted = C_JUMP_1;
			break;
		case C_NORMAL_SQUAT2 :
			checkMoveFlag();
			shoot();
			C_FRAME++;
			C_FRAME = 0;
			xmove = 0;
			c_modeWanted = C_NORMAL_SQUAT1;
			break;
		case C_TRAMPOLINE_SQUAT1 :
			checkMoveFlag();
			shoot();
			C_FRAME++;
			C_FRAME = 0;
			c_modeWanted = C_TRAMPOLINE;
			break;
		case C_TRAMPOLINE_SQUAT2 :
			checkMoveFlag();
			shoot();
			C_FRAME++;
			C_FRAME = 0;
			xmove = 0;
			c_modeWanted = C_TRAMPOLINE_SQUAT1;
			break;
		case C_JUMP_1 :
			shoot();
			C_FRAME++;
			// Sound choice: C_IDX 1 plays 16, otherwise floorIdx 1 plays 18, otherwise 9.
			if(C_FRAME == 1){
				if(C_IDX==1){
					MainCanvas.playSE(16);
				}else{
					if(floorIdx==1){
						MainCanvas.playSE(18);
					}else{
						MainCanvas.playSE(9);
					}
				}
				checkMoveFlag();
				flag_jump_2 = 0;
				if(C_IDX==1&&lightTime>0){
					inertia = -11;
				}else{
					inertia = INERTIA_JUMP;
				}
				c_y += inertia;
			}else{
				processHMove();
				// When processJump2 starts an extra jump it has already moved c_y, so this tick's
				// own vertical step is skipped.
				if(!processJump2()){
					if(C_FRAME > 2){
						inertia+=1;
					}
					c_y += inertia;
					if(inertia > 1){
						C_FRAME = 0;
						c_modeWanted = C_FALLDOWN;
					}
				}
			}
			break;
		case C_JUMP_2 :
			shoot();
			C_FRAME++;
			processHMove();
			// processJump2 already applied -5; this sets the new arc, -7 for a third jump. From -5
			// the arc rises 5+4+3+2+1 = 15 before falling at 2. A chain is impossible on frame 1
			// because inertia must exceed -5.
			if(C_FRAME == 1){
				inertia = INERTIA_JUMP_2;
				if(flag_jump_2==2){
					inertia = -7;
				}
			}
			if(!processJump2()){
				c_y += inertia;
				inertia++;
				if(inertia > 1){
					C_FRAME = 0;
					c_modeWanted = C_FALLDOWN;
				}
			}
			break;
		case C_TRAMPOLINE :
			shoot();
			C_FRAME++;
			processHMove();
			if(C_FRAME == 1){
				MainCanvas.playSE(17);
				flag_jump_2 = 0;
				inertia = INERTIA_TRAMPOLINE;
				c_y += inertia;
			}else{
				if(!processJump2()){
					if(C_FRAME > 2){
						inertia+=1;
					}
					c_y += inertia;
					if(inertia > 1){
						C_FRAME = 0;
						c_modeWanted = C_FALLDOWN;
					}
				}
			}
			break;
		// INERTIA_FLY is incremented on frame 1 too, so the rise goes -19, -18, and so on.
		case C_FLY :
			shoot();
			processHMove();
			C_FRAME++;
			if(C_FRAME == 1){
				flag_jump_2 = 0;
				inertia = INERTIA_FLY;
				c_y += inertia;
				inertia++;
			}else{
				if(!processJump2()){
					c_y += inertia;
					inertia++;
					if(inertia > 1){
						C_FRAME = 0;
						c_modeWanted = C_FALLDOWN;
					}
				}
			}
			break;
		case C_FALLDOWN :
			shoot();
			C_FRAME++;
			processHMove();
			if(!processJump2()){
				if(C_FRAME == 1){
					inertia++;
					c_y += inertia;
				}else{
					inertia++;
					// Falling speed is capped at 7 per tick; more than 20 pixels below the screen
					// means death.
					if(inertia > 7)
						inertia = 7;
					c_y += inertia;
					if(sy > Device.SC_HEIGHT + 20){
						C_FRAME = 0;
						c_modeWanted = C_DIE;
					}
				}
			}
			break;
		case C_DAMAGE :
			C_FRAME++;
			processHMove();
			// First damage tick: 50 flicker ticks, knock-up -6, and 10 leaves if showLeaf >= 10,
			// else 4 if it is above 0. Example: showLeaf 15 gives 10 leaves and 5, the next hit 4
			// leaves and 0, the third hit C_DIE.
			if(C_FRAME == 1){
				MainCanvas.playSE(C_IDX);
				Tool.vibratePhone();
				damageTime = 50;
				inertia = INERTIA_DAMAGE;
				if(showLeaf>=10){
					leafArray = new Leaf[10];	
				}else if(showLeaf>0){
					leafArray = new Leaf[4];
				}
				if(leafArray!=null) {
					for(int i=0;i<leafArray.length;i++) {
						leafArray[i] = new Leaf(sx, sy);
					}
					
				}			
				if(showLeaf==0) {
					C_FRAME = 0;
					c_modeWanted = C_DIE;
				}else {
					showLeaf -= 10;
					if(showLeaf<0)
						showLeaf = 0;
				}
				
			}else{
				inertia++;
				if(inertia > 7)
					inertia = 7;
				c_y += inertia;
				if(sy > Device.SC_HEIGHT + 20){
					C_FRAME = 0;
					c_modeWanted = C_DIE;
				}
			}
			break;
		case C_DIE :
			C_FRAME++;
			// The first tick only sets -13. Later ticks fall, and once capped at 7 and off screen
			// a life is taken (floored at 0) and state 20 is requested.
			if(C_FRAME == 1){
				inertia = INERTIA_TRAMPOLINE;
			}else{
				inertia++;
				if(inertia > 7){
					inertia = 7;
					if(sy > Device.SC_HEIGHT + 20){
						C_FRAME = 0;
						life--;
						if(life<=0){
							life = 0;
						}
						MainCanvas.wantedState((byte) 20, true);
					}
				}
				c_y += inertia;
			}
			break;
		case C_FLOAT :
			C_FRAME++;
			processHMove();
			// Rises 5 per tick; it ends only when MainCanvas.ene5 exists and CAMERA_Y is within
			// the top quarter of the screen.
			c_y -= 5;
			if(MainCanvas.ene5!=null) {
				if(MainCanvas.CAMERA_Y<=Device.SC_HEIGHT/4) {
					C_FRAME = 0;
					c_modeWanted = C_FALLDOWN;
				}
			}
			break;
		}
		doLeaf();
		removeLeaf();
		// Refreshed here so the next tick's fall checks and drawCharacter see this tick's
		// movement.
		zx = MainCanvas.getzoomX(c_x);
		zy = MainCanvas.getzoomY(c_y);
		sx = zx;
		sy = MainCanvas.getScreenRelativeY(zy);
	}
	
	/**
	 * Extra jumps used in the current airborne run; JUMP_1, TRAMPOLINE and FLY reset it on their
	 * first frame.
	 */
	private static short flag_jump_2;
	
	/**
	 * Key value 1 is taken as a press (speed 2, hold counter cleared), 2 as held (speed 4 once the
	 * counter reaches 0, else it counts down), and -1 as a release (counter re-armed to
	 * forbidTime).
	 */
	private static void processHMove(){
		if(!forbidHMove){
			if(Key.keyPressedArray[2]==-1 || Key.keyPressedArray[8]==-1)
				continuousLMove = forbidTime;
			if(Key.keyPressedArray[3]==-1 || Key.keyPressedArray[9]==-1)
				continuousRMove = forbidTime;
			
			if(Key.keyPressedArray[2] == 1 || Key.keyPressedArray[8] == 1){
				face = 0;
				xmove = -2;
				continuousLMove = 0;
			}
			if(Key.keyPressedArray[2] == 2 || Key.keyPressedArray[8] == 2){
				if(continuousLMove<=0){
					face = 0;
					xmove = -4;
				}else
					continuousLMove--;
			}
			if(Key.keyPressedArray[3] == 1 || Key.keyPressedArray[9] == 1){
				face = 1;
				xmove = 2;
				continuousRMove = 0;
			}
			if(Key.keyPressedArray[3] == 2 || Key.keyPressedArray[9] == 2){
				if(continuousRMove<=0){
					face = 1;
					xmove = 4;
				}else{
					continuousRMove--;
				}
			}
			c_x += xmove;
			if(xmove>0){
				if(MainCanvas.CLK%2==0){
					xmove--;
				}
			}else if(xmove<0){
				if(MainCanvas.CLK%2==0){
					xmove++;
				}
			}
		}
		// forbidHMove lasts one call: input and movement are skipped for that tick, but the c_x
		// clamp still runs.
		forbidHMove = false;
		if(c_x <= 5)
			c_x = 5;
		else if(c_x >= 123)
			c_x = 123;
	}
	
	private static boolean processJump2(){
		boolean jmp2 = false;
			// One extra jump is allowed, two for C_IDX 0 during lightTime. Keys 4, 0, 8 and 9
			// trigger it, so 8 and 9 also steer.
			int condition=1;
			if(C_IDX==0&&lightTime>0)
				condition=2;
			// inertia must exceed -5, so no extra jump fires during the steep start of a rise.
			if(flag_jump_2 < condition && 
					(Key.keyPressedArray[4]==1 || Key.keyPressedArray[0]==1 || Key.keyPressedArray[8]==1 || Key.keyPressedArray[9]==1)&&
					inertia > INERTIA_JUMP_2){
				MainCanvas.playSE(14);
				flag_jump_2++;
				C_FRAME = 0;
				c_modeWanted = C_JUMP_2;
				c_y += INERTIA_JUMP_2;
				jmp2 = true;
			}
		return jmp2;
	}
	private static void shoot() {
		// With C_IDX 3 during lightTime, every on-screen enemy with index 10..16 not yet aimed is
		// marked and gets one bullet, so bulletVector[i] chases aimVector[i].
		if(C_IDX==3&&lightTime>0) {
			for(int i=0;i<MainCanvas.enemyArray.length;i++) {
				if(MainCanvas.enemyArray[i]!=null) {
					if(MainCanvas.enemyArray[i].index>=10&&MainCanvas.enemyArray[i].index<=16) {
						if(MainCanvas.enemyArray[i].isInTheScreen(Device.SC_HEIGHT/10,0)) {
							if(!MainCanvas.enemyArray[i].aimed) {
								MainCanvas.enemyArray[i].aimed=true;
								aimVector.addElement(MainCanvas.enemyArray[i]);
								bulletVector.addElement(new Bullet(c_x, c_y));
							}
						}
					}
				}
			}
		}
		for(int i=0;i<bulletVector.size();i++) {
			Bullet b = (Bullet) bulletVector.elementAt(i);
			if(!b.destroyed) {
				Enemy e=(Enemy)aimVector.elementAt(i);
				// Size is halved before scaling, in integer steps: w 40 on a 176-wide screen gives
				// 20*128/176 = 14.
				b.move(e.e_x+e.w/2*128/Device.SC_WIDTH,e.e_y+e.h/2*128/Device.SC_HEIGHT);
				// The hit box reaches 5 units left of and above the enemy and counts only when
				// e.state is 0.
				if(b.bu_x>e.e_x-5&&b.bu_x<e.e_x+e.w*128/Device.SC_WIDTH&&b.bu_y>e.e_y-5&&b.bu_y<e.e_y+e.h*128/Device.SC_HEIGHT&&e.state==0) {
					e.beCollisioned();
					b.destroyed=true;
				}				
			}
		}
	}
	
	public static boolean forbidHMove;
	
	/**
	 * Kicks away from the current motion (xmove 0 counts as leftward motion and kicks right) and
	 * enters JUMP_2 at once. forbidHMove keeps the 6 from decaying for one tick, and the opposite
	 * hold counter is re-armed so a held key cannot push back right away.
	 */
	public static void rebound(){
		if(xmove > 0){
			forbidHMove = true;
			C_FRAME = 0;
			c_modeWanted = c_mode = C_JUMP_2;
			xmove = -6;
			continuousRMove = forbidTime;
		}else{
			forbidHMove = true;
			C_FRAME = 0;
			c_modeWanted = c_mode = C_JUMP_2;
			xmove = 6;
			continuousLMove = forbidTime;
		}
	}
	/**
	 * Same as the rightward-moving case of rebound, but always kicks left.
	 */
	public static void reboundLeft() {
		forbidHMove = true;
		C_FRAME = 0;
		c_modeWanted = c_mode = C_JUMP_2;
		xmove = -6;
		continuousRMove = forbidTime;
	}
			
	/**
	 * Full reset that also clears leaf and score counters; setChracterNotClean keeps them.
	 */
	public static void setChracter(byte mode, int f, int xx, int yy){
		leafCount = 0;
		showLeaf = 0;
		showScore = 0;
		setChracterNotClean(mode,f,xx,yy);
	}
	/**
	 * Clears powers, speeds, bullets and targets, starts the leave timer at TOTAL_TIME, and sets
	 * both mode fields so the given mode runs from frame 1.
	 */
	public static void setChracterNotClean(byte mode, int f, int xx, int yy){
		addLifeOnce=true;
		freezingCharacter=false;
		floatOnce=true;
		lightTime=0;
		xmove=0;
		c_modeWanted = c_mode = mode;
		C_FRAME = 0;
		face = f;
		c_x = xx;
		c_y = yy;
		leaveTime=TOTAL_TIME;
		inertia = 0;
		bulletVector.removeAllElements();
		aimVector.removeAllElements();
	}
	   
}
