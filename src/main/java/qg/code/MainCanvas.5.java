/*
 * Per-frame drawing helpers for the game's main canvas: tip, purchase and revive overlays,
 * stage-specific ray and red/black flash effects, a twinkling star field and the opening story
 * scene. It also holds static queries over the shared enemy array and the setup for each stage.
 * Most overlay painters first redraw the game or logo background, then a framed text box, then the
 * softkeys, so the text always lands on top. The static fields STAGE, CLK, CAMERA_Y and enemyArray
 * are shared state that choose layouts and positions. initStage resets the per-stage flags, loads
 * resources, places the character on the enemy whose attribute equals Character.CUR_RP, then sets
 * and clamps the camera.
 */
package qg.code;

import qg.animation.Animation;
import qg.animation.AnimationData;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class MainCanvas extends Canvas implements Runnable{

	public static byte STAGE = 0;						// 关卡
	/**
	 * Fixed 300 slots; every scan here skips null entries.
	 */
	public static Enemy[] enemyArray=new Enemy[300];	// 敌人数组
	/**
	 * When null, get13StepXY returns null instead of positions.
	 */
	public static Enemy ene5;						    // 5号敌人
	public static boolean bossDead;
	private int bossDeadTime;
	public static byte wantedState;
	/**
	 * Frame counter that drives effect phases: CLK%4 for flashing, CLK%3 for star frames, CLK%2
	 * for the help band.
	 */
	public static int CLK = 0;
	public static boolean redBlackFlag = false;
	private static int redBlackTime = 0;

	private Image imgp9;
	private Image imgp10;
	private Image imgp31;

	private Image imgp11;
	private Image imgp12;
	private Image imgp13;
	private Animation storyAni;
	private WordOneByOne word;
	private Splash splash;

	private Image imgp19;
	private Animation bigAni;
	private AnimationData bigData;
	private AnimationData endstoryData;
	public static Animation endstoryAni;

	public static Image imgBmf1;
	public static Image imgBmf2;
	public static Image imgBmf3;
	/**
	 * Parallel per-star arrays: position, current frame (0 to 2) and whether the star is
	 * mid-twinkle.
	 */
	private int[] stars_x = new int[10];
	private int[] stars_y = new int[10];
	private int[] stars_idx = new int[10];
	private boolean[] stars_play = new boolean[10];
	private int frameCurX;
	private int storyCurX;

	public static boolean smsRevive;

	public static MySound sound;

	public static int CAMERA_Y;
	private boolean rayFlag = true;
	/**
	 * 0 redraws the logo background, 1 or 2 the game; any other value draws no background under
	 * the box.
	 */
	private int buyGameCause;

	private void drawSendFailed(Graphics g){
		switch(buyGameCause){
		case 0:drawLogoBg(g);break;
		case 1:drawGame(g);break;
		case 2:drawGame(g);break;
	}
		drawFrameAndTxt(g,Constant.tipSendFailed);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawSendRevive(Graphics g){
		drawGame(g);
		drawFrameAndTxt(g,Constant.tipSending);
		Tool.drawSoftkeys(g, 0);
	}

	/**
	 * Background effects for stages 3, 5, 7, 9, 11 and 15. The ray origin differs per stage, and
	 * the flash is drawn after the ray so it covers the whole screen.
	 */
	private void drawSpecialColor0(Graphics g){
		if(rayFlag){
			switch(STAGE){
			case 5:
				Tool.drawRay(g, Device.SC_WIDTH/2, Device.SC_HEIGHT/2, 0x00FA8341, 0x00FCCB64);
				break;
			case 7:
				Tool.drawRay(g, Device.SC_WIDTH, Device.SC_HEIGHT/2, 0x00FA8341, 0x00FCCB64);
				break;
			case 11:
				Tool.drawRay(g, Device.SC_WIDTH/2, 0, 0x00FA8341, 0x00FCCB64);
				break;
			case 3:
			case 15:
				Tool.drawRay(g, Device.SC_WIDTH, 50, 0x00FA8341, 0x00FCCB64);
				break;
			case 9:
				Tool.drawRay(g, 60, 0, 0x00FA8341, 0x00FCCB64);
				break;
			}
		}
		// 黑红交替闪屏
		if(redBlackFlag && (STAGE==5 || STAGE==7 || STAGE==11 || STAGE==3 || STAGE==9 || STAGE==15)){
			// Two frames black, then two red: CLK 0 and 1 give black, CLK 2 and 3 give red.
			if(CLK%4<2){
				Tool.clearScreen(g, 0x000000);
			}else{
				Tool.clearScreen(g, 0x00FF0000);
			}
		}
	}

	/**
	 * Same scheme as drawSpecialColor0, but for stages 1 and 13.
	 */
	private void drawSpecialColor1(Graphics g){
		if(rayFlag){
			switch(STAGE){
			case 1:
				Tool.drawRay(g, Device.SC_WIDTH/2, 0, 0x00FA8341, 0x00FCCB64);
				break;
			case 13:
				Tool.drawRay(g, 60, 0, 0x00FA8341, 0x00FCCB64);
				break;
		}
		}
		if(redBlackFlag && (STAGE==1 || STAGE==13)){
			if(CLK%4<2){
				Tool.clearScreen(g, 0x000000);
			}else{
				Tool.clearScreen(g, 0x00FF0000);
			}
		}
	}

	private void drawSplash(Graphics g){
		if(splash!=null){
			splash.drawSplash(g);
		}
		}

	/**
	 * Each frame, every star has a 1-in-100 chance to start twinkling. A playing star moves one
	 * frame every third tick and, after frame 2, returns to frame 0 and stops.
	 */
	private void drawStars(Graphics g,int camera_y) {
		for (int i = 0; i < stars_x.length; i++) {
			if (Tool.getRandom(0, 99) == 0) {
				stars_play[i] = true;
			}
		}
		for (int i = 0; i < stars_x.length; i++) {
			if (stars_play[i]) {
				if (CLK % 3 == 0) {
					stars_idx[i] += 1;
				}
				if (stars_idx[i] > 2) {
					stars_idx[i] = 0;
					stars_play[i] = false;
				}
			}
			// Idle stars are still drawn, using frame 0. Each frame is a third of the strip's
			// width, so with idx 2 the source x is two thirds of the width.
			Tool.drawClipImage_top_left(g, imgp19, stars_x[i], stars_y[i]+camera_y, stars_idx[i]*imgp19.getWidth()/3, 0, imgp19.getWidth()/3, imgp19.getHeight());
	 	}
	}

	private void drawStory(Graphics g) {
		Tool.clearScreen(g, 0x00000000);
		// Cloud positions for the default layout; 360-wide screens replace all four pairs, and all
		// four shift together by storyCurX.
		int baseCoord[][] = { { 62, 150 }, { 223, 106 }, { 308, 137 },
				{ 423, 123 } };
		if (Device.SC_WIDTH == 360) {
			baseCoord[0][0] = 94;
		 	baseCoord[0][1] = 255;
			baseCoord[1][0] = 333;
			baseCoord[1][1] = 180;
			baseCoord[2][0] = 460;
			baseCoord[2][1] = 232;
			baseCoord[3][0] = 630;
			baseCoord[3][1] = 210;
		}

		Tool.drawImage_top_left(g, imgp13, 0, 0);
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
	 	g.drawImage(imgp11, baseCoord[0][0] + storyCurX,  baseCoord[0][1], 20);
		g.drawImage(imgp11, baseCoord[1][0] + storyCurX,  baseCoord[1][1], 20);
		g.drawImage(imgp11, baseCoord[2][0] + storyCurX,  baseCoord[2][1], 20);
		g.drawImage(imgp11, baseCoord[3][0] + storyCurX,  baseCoord[3][1], 20);

		// logic runs after draw, so the advanced state appears on the next frame.
		storyAni.draw(g, 0, 0);
		storyAni.logic();
		word.drawWordOneByOne(g);

		// imgp12 is drawn after the animation and typed text, so it sits over them.
		Tool.drawImage_top_left(g, imgp12, 0, 0);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawTime(Graphics g){
		// Seconds are zero-padded, so leaveTime 65 gives "1:05".
		String second = Character.leaveTime%60+"";
		if(second.length()==1){
		second = "0"+second;
		}
		String time = Character.leaveTime/60+":"+second;
		int len = time.length();
		// Right-aligned at 11 px per character: "1:05" has length 4 and starts at SC_WIDTH-44.
		Tool.drawBmf(imgBmf3, Constant.bmfText3, g, time,
				Device.SC_WIDTH - len*11, 2, 11, imgBmf3.getHeight(), 11, 0, 20, 0);

	}

	private void drawTimeOver(Graphics g){
		drawGame(g);
		Tool.drawBmf(imgBmf2, Constant.bmfText2, g, "时间到!",
				(Device.SC_WIDTH>>1)+10, Device.SC_HEIGHT>>1, 25, 25, 11, 0, 17, 0);
	}

	private void drawTip0(Graphics g){
		drawGame(g);
		int yy = 40;
		// Title row per screen width; widths not listed keep the default of 40.
		switch(Device.SC_WIDTH){
			case 128: yy = 11;	break;
			case 176: yy = 6;	break;
			case 208: yy = 11;	break;
			case 240: yy = 40;	break;
			case 320: yy = 12;	break;
			case 360: yy = 123;	break;
		}
		drawTitle(g,"操作说明",yy);
		drawFrameAndTxt(g,Device.tip_0);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawTip1(Graphics g){
		drawGame(g);
		int yy = 0;
		// Unlike the other tips, unlisted widths leave the title at row 0.
		switch(Device.SC_WIDTH){
			case 128: yy = 11;				break;
			case 176: yy = 9;			break;
			case 208: yy = 11;			break;
			case 240: yy = 40;			break;
			case 320: yy = 12;			break;
			case 360: yy = 123; 	break;
		}
		drawTitle(g, "操作说明", yy);
		drawFrameAndTxt(g,Device.tip_1);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawTip2(Graphics g){
		drawGame(g);
		int yy = 40;
		switch(Device.SC_WIDTH){
			case 128: yy = 11;	break;
			case 176: yy = 9;	break;
			case 208: yy = 11;	break;
			case 240: yy = 40;	break;
			case 320: yy = 12;	break;
			case 360: yy = 123; break;
		}
		drawTitle(g,"特技说明" ,yy);
		// No softkeys are drawn for this tip.
		drawFrameAndTxt(g,Device.helpText_1);
	}

	private void drawTip3(Graphics g){
		
		drawGame(g);
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		// The backdrop tiles imgp31 once at width 240 and in a 2x2 grid at width 360. Other widths
		// get no backdrop and no animation drawing, though logic still advances.
		if (Device.SC_WIDTH == 240) {
			Tool.drawImage_top_left(g, imgp31, 0, 0);
		} else if (Device.SC_WIDTH == 360) {
			Tool.drawImage_top_left(g, imgp31, 0,0);
			Tool.drawImage_top_left(g, imgp31, 240,0);
			Tool.drawImage_top_left(g, imgp31, 0,320);
			Tool.drawImage_top_left(g, imgp31, 240,320);
		}
		// Nothing beyond the backdrop is drawn until loadBig has created bigAni.
		if (bigAni == null) {
			return;
		}
		if (bigAni.getPage() >= 1) {
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			int y = 0;
			int height = 0;
			if(Device.SC_WIDTH == 240){
				y = Device.SC_HEIGHT/6+18;
				height = 33;
				}
			else
				if(Device.SC_WIDTH == 360){
					y += Device.SC_HEIGHT/6+69;
					height = 72;
			}
			// The two colours swap every frame. The inner stripe starts 11 px down and is a third
			// of the band: at width 240 the band is 33 tall and the stripe covers its middle 11.
			if (CLK % 2 == 0) {
				g.setColor(0x00FEFF75);
				g.fillRect(0, y, Device.SC_WIDTH, height);
				g.setColor(0x00FFD356);
				g.fillRect(0, y + 11, Device.SC_WIDTH, height / 3);
			} else {
				g.setColor(0x00FFD356);
				g.fillRect(0, y, Device.SC_WIDTH, height);
				g.setColor(0x00FEFF75);
				g.fillRect(0, y + 11, Device.SC_WIDTH, height / 3);
			}
		}
		if(Device.SC_WIDTH == 240){
			bigAni.draw(g, 0, 0);
		}else
			if(Device.SC_WIDTH == 360)
			bigAni.draw(g, 0, 104);
		bigAni.logic();
	}

	private void drawTip4(Graphics g){
		drawGame(g);
		drawFrameAndTxt(g,Constant.tip4);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawTip5(Graphics g){
		drawGame(g);
		String text = Constant.tip5_0;
		// From 50 leaves up, the second message is shown.
		if (Character.showLeaf >= 50) {
			text = Constant.tip5_1;
		}

		drawFrameAndTxt(g, text);
		Tool.drawSoftkeys(g, 0);
			}

	private void drawTip6(Graphics g){
		drawSelectZone(g);
		drawFrameAndTxt(g,Constant.tip6);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawTip7(Graphics g){
	}

	private void drawTipBuyGameStep0(Graphics g){
		switch(buyGameCause){
			case 0:		drawLogoBg(g);break;
			case 1:		drawGame(g);	break;
			case 2:		drawGame(g);	break;
		}
		drawFrameAndTxt(g, "");
		Tool.drawSoftkeys(g, 0);
	}

	private void drawTipBuyGameStep1(Graphics g){
		switch(buyGameCause){
			case 0:		drawLogoBg(g);break;
			case 1:		drawGame(g);	break;
			case 2:		drawGame(g);	break;
		}
		drawFrameAndTxt(g, "");
		Tool.drawSoftkeys(g, 0);
	}

	private void drawTipRevive(Graphics g){
		drawGame(g);
		drawFrameAndTxt(g,Constant.tipRevive);
		Tool.drawSoftkeys(g, 0);
	}

	/**
	 * Centred horizontally, shifted sideways by frameCurX.
	 */
	private void drawTitle(Graphics g ,String str,int yy){
		Tool.drawBmf(imgBmf1, Constant.bmfText1 , g, str,
						Device.SC_WIDTH / 2 + frameCurX, yy, 20, 20, 9, 0, 17, 0);
	}

	private void drawUploadScore(Graphics g){
	}

	private void drawUploadScoreConfirm(Graphics g){
	}

	public static void forcePlaySE(int idx) {
		if (sound != null) {
			sound.forcePlaySE(idx);
		}
	}

	/**
	 * Collects, in array order, the first two enemies lying above ene5 (smaller e_y). For each it
	 * stores e_x+4 and a y raised by 128*eneData[16][1]/SC_HEIGHT; any pair still at -1 means no
	 * second match was found.
	 */
	public static int[][] get13StepXY() {
		int[][] xy = new int[2][2];
		xy[0][0] = -1;
		xy[0][1] = -1;
		xy[1][0] = -1;
		xy[1][1] = -1;
		if (ene5 != null) {
			for (int i = 0; i < enemyArray.length; i++) {
				if (enemyArray[i] != null) {
					if (enemyArray[i].e_y < ene5.e_y) {
						if (xy[0][0] == -1 && xy[0][1] == -1) {
							xy[0][0] = enemyArray[i].e_x + 4;
							xy[0][1] = enemyArray[i].e_y
									- (128 * Device.eneData[16][1] / Device.SC_HEIGHT);
						} else if (xy[1][0] == -1 && xy[1][1] == -1) {
							xy[1][0] = enemyArray[i].e_x + 4;
							xy[1][1] = enemyArray[i].e_y
									- (128 * Device.eneData[16][1] / Device.SC_HEIGHT);
						}
					}
				}
			}
		} else {
			return null;
		}
		return xy;
	}

	private int getCol(){
		return 0x00FFFF99;
	}

	public static int getScreenRelativeY(int camera_y) {
		return camera_y - CAMERA_Y;
	}

/**
 * Returns the first enemy in array order with the given attribute, or null.
 */
public static Enemy getSpecialStep(int attribute){
		for (int i = 0; i < enemyArray.length; i++) {
			if(enemyArray[i]!=null){
				if(enemyArray[i].attribute==attribute){
	return enemyArray[i];
				}
			}
		}
	return null;
	}

	/**
	 * Maps a 0-128 logical coordinate to pixels: multiplication binds before the shift, so at
	 * width 240, x=64 gives 120.
	 */
	public static int getzoomX(int x) {
		return Device.SC_WIDTH * x >> 7;
	}

	public static int getzoomY(int y) {
		return Device.SC_HEIGHT * y >> 7;
	}

	/**
	 * Stage 15 requests state 37; every other stage checks zone unlocks.
	 */
	private void gotoEndstoryOrCheckUnlockZone(){
		if (STAGE == 15) {
			wantedState((byte) 37, true);
			} else {
			checkUnlockZone();
		}
	}

	/**
	 * Scans unlockZone without its last two entries. It returns 0 if any entry is 0, else 1 if any
	 * is 1, else 2: {2,1,2,...} gives 1.
	 */
	private int haveEnoughLeaf() {
		for (int i = 0; i < Device.unlockZone.length-2; i++) {
			if (Device.unlockZone[i] == 0) {
				return 0;
			}
		}
		for (int i = 0; i < Device.unlockZone.length-2; i++) {
			if (Device.unlockZone[i] == 1) {
				return 1;
			}
		}
		return 2;
	}

	private void initDevice() {
			// Only sets the about-screen text; \n marks line breaks.
			Constant.aboutText = "喜羊羊大跳跃\n\n版本1.0已破解\n 示例游戏\n\n卡通形象授权方：\n示例动漫形象有限公司\n\n开发商：\n示例开发公司\n\n客服电话\n000-00000000-000\n\n客服邮箱\nservice@support.example\n\n感谢您的支持！\n\n本软件使用 DynaFont 。\nDynaFont是 DynaComware\nTaiwan Inc.的注册商标。";

	}

	/**
	 * Boss and flash state are reset before loading. getSpecialStep scans enemyArray, so it must
	 * follow the loaders.
	 */
	private void initStage(int stage){
		bossDeadTime = 0;
		bossDead = false;
		rayFlag = true;
		redBlackFlag = false;
		redBlackTime = 0;
		STAGE = (byte) stage;
		loadGameResource();
		loadMap();
		loadLongView();
		loadFireworks();
		createStars();
		loadEnemyData();

		Maps.mapx = 0;
		Enemy specialEnemy = getSpecialStep(Character.CUR_RP);
		int width = 1;
		if(specialEnemy!=null){
			// Centre x in logical units: an enemy 60 px wide on a 240 screen adds 60*128/240/2 =
			// 16. A centre past 64 (the right half) passes 0 as the width argument instead of 1.
			int enemyMiddleX = specialEnemy.e_x+(specialEnemy.w<<7)/Device.SC_WIDTH/2;
			if(enemyMiddleX>64)width=0;
			// Revival by message uses the NotClean setup variant; otherwise the character is set
			// up normally.
			if (smsRevive) {
				Character.setChracterNotClean((byte) 0, width, enemyMiddleX, specialEnemy.e_y+2);
			} else {
				Character.setChracter((byte) 0, width, enemyMiddleX, specialEnemy.e_y+2);
			}
			Character.processCharacter();
		}
		// -2 and -3 put the camera so the start enemy sits 9/10 down the screen. -1 uses the map
		// height, and any other value keeps the previous CAMERA_Y.
		switch(Character.CUR_RP){
		case -4:		CAMERA_Y = 0;break;
		case -3:
		case -2:		CAMERA_Y = getzoomY(specialEnemy.e_y)-(Device.SC_HEIGHT*9/10);break;
		case -1:		CAMERA_Y = Maps.mapHeight*2-Device.SC_HEIGHT;		break;
			}

		// A negative camera is clamped to the top before the screen scrolls.
		if(CAMERA_Y<0)CAMERA_Y =0;
		screenMove();
	}

	/**
	 * The frame images are chosen by Character.C_IDX and bound to slots 0 to 3 in load order.
	 */
	private void loadBig() {
		bigData = new AnimationData();
		bigData.load(Device.res_path + "big.dat", null, new int[0]);
		Image[] temp = new Image[4];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = Tool.getImg(Device.res_path + "big" + Character.C_IDX
					+ "_" + i);
			bigData.setMFImage(i, temp[i]);
		}
		bigAni = new Animation(bigData);
		bigAni.setAction(0);
	}

	/**
	 * Each cloud image loads once and is kept for later calls.
	 */
	private void loadCloud() {
		if (imgp9 == null) {
			imgp9 = Tool.getImg(Device.res_path + "p9");
		}
		if (imgp10 == null) {
			imgp10 = Tool.getImg(Device.res_path + "p10");
		}
	}

	/**
	 * The ten images fill slots 0 to 9 in the order the data file indexes them. The animation
	 * plays once without looping.
	 */
	private void loadEndstory() {
		endstoryData = new AnimationData();
		endstoryData.load(Device.res_path + "endstory.dat", null, new int[0]);
		Image[] temp = new Image[10];
		temp[0] = Tool.getImg(Device.res_path + "open8");
		temp[1] = Tool.getImg(Device.res_path + "e0");
		temp[2] = Tool.getImg(Device.res_path + "e1");
		temp[3] = Tool.getImg(Device.res_path + "e2");
		temp[4] = Tool.getImg(Device.res_path + "e3_1");
		temp[5] = Tool.getImg(Device.res_path + "e4");
		temp[6] = Tool.getImg(Device.res_path + "e5");
		temp[7] = Tool.getImg(Device.res_path + "e6");
		temp[8] = Tool.getImg(Device.res_path + "open9");
		temp[9] = Tool.getImg(Device.res_path + "story_1");
		if (temp != null) {
			for (int i = 0; i < temp.length; i++) {
				endstoryData.setMFImage(i, temp[i]);
			}
			endstoryAni = new Animation(endstoryData);
			endstoryAni.setAction(0);
			endstoryAni.setLoop(false);
		}
	}
}
