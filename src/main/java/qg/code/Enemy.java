/*
 * Models one enemy, block or pickup in a level. processEnemy moves patrolling types between startx
 * and attribute, tests the player's position and mode against the object's box, and applies
 * landings, head-bumps, bonuses and knock-outs by writing straight into Character's static fields.
 * drawEnemy and drawEnemyUpperLayer then paint the object in two passes, picking sprite-sheet rows
 * or columns from time, state and point, and using the MainCanvas zoom helpers to turn logic
 * coordinates into screen pixels. The tick and both draw passes share time, once and state, so the
 * frame drawn depends on how many calls have passed since the last hit.
 */
package qg.code;

import qg.j2me.Graphics;
import qg.j2me.Image;

public class Enemy {
	/**
	 * Copied from e_x and e_y on a knock-out, so the hit effect stays where the blow landed while
	 * the enemy flies off.
	 */
	private short hitx, hity;// 碰撞時圖案出現位置
	/**
	 * Per-type counter: shells and boxes count it down, while leaves, balls and spiked enemies
	 * count it up. Hits reset it, and both draw passes read it to pick animation frames.
	 */
	private int time;// 計時
	/**
	 * Vertical speed of the knock-out arc: -12 on a hit, raised by 2 per call, so the enemy rises
	 * 12, 10, 8 … units, stops after six calls, then falls ever faster.
	 */
	private int inertia;// 跳躍力
	private byte fallPoint;// 墜落時面朝向

//	是否已碰撞
	public boolean aimed;
	private Image img;
	/**
	 * Starts at 1 when attribute lies right of the start, else 0. processMove flips it at each
	 * bound, and the draw code picks the left or right sprite row from it.
	 */
	private byte point;// 移動方向 0向左 1向右
	private byte flagH = (byte) 0;// 栗子頭連動的變數
	public short e_x;// 殲擊怪的X
	public short e_y;// 殲擊怪的Y
	private short startx;// 殲擊怪開始時的X
	/**
	 * Width and height in screen pixels from Device.eneData; processEnemy scales them to the logic
	 * units of e_x and e_y before any hit test.
	 */
	public short w;// 殲擊怪的寬
	public short h;// 殲擊怪的高

	/**
	 * Added both to the drawn y and to where a landing player is placed, so object and player sink
	 * together.
	 */
	private byte offsetY = 0;// 殲擊怪被踩時的垂直位移
	/**
	 * Static and overwritten at the top of every processEnemy call, before any use.
	 */
	private static int characterZW, characterZH;// 主角Zoom過後的水準，垂直
	/**
	 * Positive values are the second patrol bound. Zero or negative values stop processMove, and
	 * for index 0 the values -2, -3, -10, -11 and -12 mark flag floors and one-time tips.
	 */
	public short attribute;// 移動邊界或特殊屬性
	public byte index;// 殲擊怪的類別
	/**
	 * Cleared once the object is used: bonus paid, tip shown, flag lowered or enemy hit. Spiked
	 * enemies set it back three calls after a hit, which ends their hit effect.
	 */
	private boolean once = true;// 保持一次
	private byte flagMove = 8;// 殲擊怪的移動方式:0縱向 1 橫向
	/**
	 * Leaves and balls move on from 1 to 2 after a short collected phase, and neither draw pass
	 * paints them in state 2.
	 */
	public byte state = 0;// 狀態 0: 存在 1:消失

	private static byte DY_VALUE = 3;//震動的距離
	/**
	 * Shared by all instances. An index-0 object with attribute -2 or -3 sets it when landed on,
	 * and any index-0 object clears it when the player is in neither mode 1 nor 2. The index-6
	 * flag pole reads it.
	 */
	private static boolean collisionRPFloor = false;// 用在旗子座標反彈

	/**
	 * 
	 * @param x
	 *            殲擊怪的X
	 * @param y
	 *            殲擊怪的Y
	 * @param t
	 *            殲擊怪的類別
	 * @param a
	 *            移動邊界或特殊屬性
	 */
	public Enemy(int x, int y, int t, int a, Image img) {
		this.e_x = (short) x;
		this.startx = this.e_x;
		this.e_y = (short) y;
		this.index = (byte) t;
		this.w = Device.eneData[index][0];
		this.h = Device.eneData[index][1];
		this.attribute = (short) a;
		this.img = img;
		// Faces towards attribute first when it lies right of the start; e.g. start 100 and
		// attribute 140 gives point 1, while any attribute at or left of the start, negatives
		// included, gives 0.
		if (attribute > startx) {
			point = 1;
		} else {
			point = 0;
		}
		// Falling leaves get a random starting time, so their spin frames are not in step.
		if (index == 7) {
			time = Tool.getRandom(0, 3);
		}
		if (index == 16) {
			if (Device.SC_WIDTH == 320)
				e_y -= 6;
			if (Device.SC_WIDTH == 360)
				e_y += 5;
		}
	}

//	繪出碰撞特效
	private void drawCollisionEffect(Graphics g) {
		// imgp26 holds frames stacked vertically, four of them (two on 128- and 176-wide screens),
		// and time picks the row. The frame is centred on hitx, hity, not on the moving enemy.
		int eneWidth = MainCanvas.imgp26.getWidth();
		int eneHeight = MainCanvas.imgp26.getHeight() >> 2;
		if (Device.SC_WIDTH == 128 || Device.SC_WIDTH == 176)
			eneHeight = MainCanvas.imgp26.getHeight() >> 1;
		Tool.drawClipImage_top_left(g, MainCanvas.imgp26, MainCanvas.getzoomX(hitx) - eneWidth / 2, MainCanvas
				.getScreenRelativeY(MainCanvas.getzoomY(hity))
				- eneHeight / 2, 0, time * eneHeight, eneWidth, eneHeight);
	}

//	移動
	private void processMove() {
		// The enemy steps one unit per call and turns once it is one past the far bound. With
		// start 100 and attribute 140 it runs to 141, turns, runs back to 99 and turns again.
		if (attribute > 0) {
			// 左右型
			if (point == 1) {
				e_x++;
				if (attribute > startx) {
					if (e_x > attribute) {
						point = 0;
					}
				} else {
					// When attribute lies left of the start, the start is the right bound.
					if (e_x > startx) {
						point = 0;
					}
				}
			} else if (point == 0) {
				e_x--;
				if (startx < attribute) {
					if (e_x < startx) {
						point = 1;
					}
				} else {
					if (e_x < attribute) {
						point = 1;
					}
				}
			}
		}
	}

	// 檢測是否給額外生命
	private void setAddLife() {
		// 顯示獎勵
		Character.showBonusTime = 19;
		// The bonus timer is always set, but the life is given only once: the first time showLeaf
		// reaches 50 while addLifeOnce is still true.
		if ((Character.addLifeOnce == true) && (Character.showLeaf >= 50)) {
			Character.addLifeOnce = false;
			Character.life++;
			MainCanvas.bonusText[0] = "奖励生命";
			MainCanvas.bonusText[1] = "";
		}
	}

//	設定獎分
	private void setBonus(int bp) {
		// Clearing once stops a block from paying twice; bp goes straight onto showScore, e.g.
		// setBonus(800) adds 800 and shows it.
		once = false;
		Character.showBonusTime = 19;
		Character.bonus = bp;
		MainCanvas.bonusText[0] = "奖励";
		MainCanvas.bonusText[1] = "" + Character.bonus;
		Character.showScore += Character.bonus;
	}

	/**
	 * 踩踏到怪物
	 */
	public void beCollisioned() {
		// In game state 14 each kill is worth more than the last: getEnemy counts kills, so the
		// first adds 2000, the second 4000 and the third 6000.
		if (MainCanvas.gameState == 14) {
			Character.getEnemy++;
			Character.getScore = Character.getEnemy + "x2000";
			Character.getScoreTime = Character.getScoreMaxTime;
			// 顯示分數
			Character.showScore += Character.getEnemy * 2000;
		}
		// State 1 ends hit tests and starts the knock-out flight; once false with time 0 starts
		// the hit effect drawn by drawEnemyUpperLayer.
		state = 1;
		once = false;
		time = 0;
		hitx = e_x;
		hity = e_y;
		inertia = -12;
		// The enemy is knocked away from the character. It flies right (fallPoint 1) when c_x is
		// left of the enemy's centre, e_x plus half its zoomed width.
		if (Character.c_x < e_x + ((this.w << 7) / Device.SC_WIDTH >> 1)) {
			fallPoint = 1;
		} else {
			fallPoint = 0;
		}
		MainCanvas.playSE(7);
	}

//	畫出怪物
	public void drawEnemy(Graphics g) {
		// getzoomX and getzoomY scale logic units to pixels, and getScreenRelativeY makes y
		// relative to the current view.
		int eX = MainCanvas.getzoomX(this.e_x);
		int eY = MainCanvas.getScreenRelativeY(MainCanvas.getzoomY(this.e_y));
		int off_y = MainCanvas.getzoomY(this.offsetY);
		// 畫面之外不繪製
		if (eY < -this.h || eY > Device.SC_HEIGHT)
			return;

		switch (index) {
		case 0: // 第一章栗子頭繪出
			if (MainCanvas.STAGE != 10 && MainCanvas.STAGE != 11 ){
				Tool.drawImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY);
			} else {
//				兩章圖片垂直位置有小差異
				Tool.drawImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y - 4 + MainCanvas.shakeY);
			}
			break;
		case 1: // 烏龜1繪出
			// After a stomp time restarts at 49 and drops each tick. 48 and 47 show the second and
			// third rows; every other time shows the first.
			if(time != 48 && time != 47){
				Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
					Device.enemyData_1[0], w, h);
			}else{
				if (time == 48)// 出現趴
					Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y +MainCanvas.shakeY, 0,
						Device.enemyData_1[1], w, h);
				if (time == 47)// 出現磯
					Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y +MainCanvas.shakeY, 0,
							Device.enemyData_1[2], w, h);
			}
			break;
		case 2: // 烏龜2繪出
			Tool.drawImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY);
			break;
		case 3: // 碰撞後的烏龜繪出
			// A landing sets time to 3 and processEnemy lowers it each call, so rows 0, h and 2h
			// show at times 3 (or below 1), 2 and 1, giving a short squash.
			if (time == 3 || time <= 0)
				Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0, 0,
						w, h);
			if (time == 2)
				Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
						h, w, h);
			if (time == 1)
				Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
						h * 2, w, h);
			break;
		case 4: // 第一章盒子繪出
			// Only the bounce frames at time 2 and 1 are painted here. drawEnemyUpperLayer paints
			// the resting look at time 3 or below 1, so once a bonus has cleared once and time
			// reaches 0, neither pass draws the box.
			if (this.once || time > 0) {
				if (time == 2) {
					Tool.drawClipImage_top_left(g, MainCanvas.imgpe4_1, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
							Device.enemyData_4[0], w, Device.enemyData_4[1]
									- Device.enemyData_4[0]);
				}
				if (time == 1) {
					Tool.drawClipImage_top_left(g, MainCanvas.imgpe4_1, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
							Device.enemyData_4[1], w, img.getHeight()
									- Device.enemyData_4[1]);
				}
			}
			break;
		case 5: // 第一章IQ方塊繪出
			if (this.once || time > 0) {
				if (Device.SC_WIDTH == 128 || Device.SC_WIDTH == 176) {
					Tool.drawImage_top_left(g, img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY);
				} else {
					// Three strips bounded by enemyData_5 play as time counts down from 3; a
					// further strip lies in drawEnemyUpperLayer.
					if (time == 3 || time <= 0) {
						Tool.drawClipImage_top_left(g, img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
								Device.enemyData_5[0], w, Device.enemyData_5[1]
										- Device.enemyData_5[0]);
					}
					if (time == 2) {
						Tool.drawClipImage_top_left(g, img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
								Device.enemyData_5[2], w, Device.enemyData_5[3]
										- Device.enemyData_5[2]);
					}
					if (time == 1) {
						Tool.drawClipImage_top_left(g, img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0,
								Device.enemyData_5[3], w, img.getHeight()
										- Device.enemyData_5[3]);
					}
				}
			}
			break;
		case 6:// 第一章旗桿繪出
			if (Device.SC_WIDTH == 128 || Device.SC_WIDTH == 176) {
				Tool.drawImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y - this.h + MainCanvas.shakeY);
			} else if (Device.SC_WIDTH == 208) {
				Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y - this.h + MainCanvas.shakeY, 0, (time % 2 / 2)
						* h, w, h);
			} else if (Device.SC_WIDTH == 240 || Device.SC_WIDTH == 320
					|| Device.SC_WIDTH == 360) {
				// The clip is opened to the whole screen so no clip left by an earlier draw cuts
				// the flag, and logic() steps the animation once per draw call.
				g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
				MainCanvas.flagAni.draw(g, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY);
				MainCanvas.flagAni.logic();
			}
			break;
		case 7:// 第二章落葉繪出
			switch (this.state) {
			case 0: // 繪出葉子0
				// time%8/2 gives rows 0 to 3, each held two calls; the state-1 sparkle is drawn by
				// drawEnemyUpperLayer.
				Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + off_y + MainCanvas.shakeY, 0, (time % 8 / 2)
						* h, w, h);
				break;
			}
			break;
		case 9:// 第二章電球繪出
			int eneWidth = this.img.getWidth();
			int eneHeight = this.img.getHeight() >> 2;
			switch (this.state) {
			case 0:
				Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, 0, (time % 8 / 2)
						* eneHeight, eneWidth, eneHeight);
				break;
			}
			break;
		case 10:// 第二章刺球繪出
		case 11:// 第二章堅果繪出
		case 12:// 第二章猛瑪刺球繪出
		case 15:// 第二章仙人掌繪出
			switch (this.state) {
			case 0:
			case 1:
				// Row 0 faces right and row h faces left, and the column alternates each call
				// except on 128-wide screens. In state 1 processEnemy sets point to time%2, so the
				// row flips every call.
				if (point == 0) {
					// 向左
					if (Device.SC_WIDTH == 128) {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, 0, h,
								w, h);
					} else {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, (time % 2)
								* w, h, w, h);
					}
				} else {
					// 向右
					if (Device.SC_WIDTH == 128) {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, 0, 0,
								w, h);
					} else {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, (time % 2)
								* w, 0, w, h);
					}
				}
				break;
			}
			break;
		case 13: // 箭頭繪出
			switch (this.state) {
			case 0:
			case 1:
				if (point == 0) {
					// 向左
					if (time % 4 < 2) {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, 0, h,
								w, h);
					} else {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, w, h,
								w, h);
					}
				} else {
					// 向右
					if (time % 4 < 2) {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, 0, 0, w,
								h);
					} else {
						Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, w, 0,
								w, h);
					}
				}
				break;
			}
			break;
		case 14: // 刺殼繪出
			switch (this.state) {
			case 0:
			case 1:
				if (Device.SC_WIDTH == 128) {
					Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, (time % 2)
							* w, 0, w, h);
				} else {
					Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, (time % 4)
							* w, 0, w, h);
				}
				break;
			}
			break;
		case 16:// 鰭繪出
			switch (this.state) {
			case 0:
			case 1:
				if (time % 4 < 2) {
					Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, 0, 0, w, h);
				} else {
					Tool.drawClipImage_top_left(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY, w, 0, w, h);
				}
				break;
			}
			break;
		case 17:// 第四章花繪出		
			if(Device.SC_WIDTH == 128){
				 	Tool.drawImage_bottom_hcenter(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY);	
				}else{
					// Flower time advances only here, only in gameState 15, and stops at 19;
					// otherwise it is held at 4. The head frame time%5 cycles 0 to 4, then rests
					// on 4 (19%5), the same frame shown outside that state.
					if (MainCanvas.gameState == 15) {
						time++;
					}else
						time = 4;
					if (time > 19)
						time = 19;
					// The stem runs from flowerData[5] to the sheet's right edge. The head is cut
					// between consecutive flowerData entries and drawn 4 pixels right, image
					// height minus 11 higher.
					Tool.drawClipImage_bottom_hcenter(g, this.img, eX + MainCanvas.shakeX, eY + MainCanvas.shakeY,
							Device.flowerData[5], 0, this.img.getWidth()
									- Device.flowerData[5], this.img.getHeight());
					Tool.drawClipImage_bottom_hcenter(g, this.img, eX + 4 + MainCanvas.shakeX, eY - this.img.getHeight()
							+ 11 + MainCanvas.shakeY, Device.flowerData[time % 5],
							0, Device.flowerData[time % 5 + 1]
									- Device.flowerData[time % 5], this.img.getHeight());
				}
			break;
		default:
			break;
		}
	}

//	繪出方塊上方敵人
	public void drawEnemyUpperLayer(Graphics g) {
		int eX = MainCanvas.getzoomX(this.e_x);
		int eY = MainCanvas.getScreenRelativeY(MainCanvas.getzoomY(this.e_y));
		int pixelX = eX;
		int pixelY = eY;
		int off_y = MainCanvas.getzoomY(this.offsetY);
		// Objects without an image, or whose top is beyond the screen by the image height, are
		// skipped.
		if (this.img == null || pixelY < -this.img.getHeight() || pixelY > Device.SC_HEIGHT)
			return;
		switch (index) {
		case 4:
			// 繪出方塊上方敵人
			if ((this.once || time > 0) && (time == 3 || time <= 0)) {
				Tool.drawImage_top_left(g, this.img, pixelX + MainCanvas.shakeX, pixelY + off_y + MainCanvas.shakeY);
			}
			break;
		case 5:
			if (Device.SC_WIDTH == 128 || Device.SC_WIDTH == 176) {
				break;
			}
			if (this.once || time > 0) {
				if (time == 3 || time <= 0) {
					// The strip is drawn 1 pixel up on 208-wide screens and 4 pixels down
					// otherwise.
					int yV = 4;
					if (Device.SC_WIDTH == 128)
						yV = -2;
					else if (Device.SC_WIDTH == 176 || Device.SC_WIDTH == 208)
						yV = -1;
					Tool.drawClipImage_top_left(g, this.img, pixelX + MainCanvas.shakeX, pixelY + off_y + yV + MainCanvas.shakeY, 0,
							Device.enemyData_5[1], w, Device.enemyData_5[2]
									- Device.enemyData_5[1]);
				}
			}
			break;
		case 7:// 葉子
			switch (state) {
			case 1:
				// The sparkle is centred over the leaf's eneData box. Elsewhere imgp7_1 holds
				// three frames of three calls each (time%9/3), matching the 9 calls before
				// processEnemy sets state 2.
				if (Device.SC_WIDTH == 128) {
					Tool.drawImage_top_left(g, MainCanvas.imgp7_1,
							pixelX - (w - Device.eneData[7][0])
									/ 2 + MainCanvas.shakeX, pixelY + off_y
									- (h - Device.eneData[7][1])
									/ 2 + MainCanvas.shakeY);
				} else {
					int eneWidth = (MainCanvas.imgp7_1.getWidth());
					int eneHeight = (MainCanvas.imgp7_1.getHeight() / 3);
					Tool.drawClipImage_top_left(g, MainCanvas.imgp7_1,
							pixelX - (eneWidth - Device.eneData[7][0]) / 2 + MainCanvas.shakeX, pixelY + off_y
									- (eneHeight - Device.eneData[7][1]) / 2 + MainCanvas.shakeY, 0,
							(time % 9 / 3) * eneHeight, eneWidth, eneHeight);
				}
			}
			break;
		case 8: // 第二章閃電畫出
				// Drawn at mid-screen height whatever e_y is, blinking on even times until time
				// reaches 20.
				if (time < 20 && time % 2 == 0)
					Tool.drawImage_top_left(g, this.img, pixelX + MainCanvas.shakeX, Device.SC_HEIGHT / 2);
			break;
		case 9:// 球
			int eneWidth = this.img.getWidth();
			int eneHeight = this.img.getHeight() >> 2;
			// On contact time restarts at 0, and the imgp25 burst, centred on the ball, advances a
			// frame every two calls until state 2 at time 9.
			if (MainCanvas.imgp25 != null) {
				int efW = MainCanvas.imgp25.getWidth();
				int efH = MainCanvas.imgp25.getHeight() >> 2;
				if(Device.SC_WIDTH == 176)
					efH = MainCanvas.imgp25.getHeight() >> 1;
				switch (this.state) {
				case 1:
					Tool.drawClipImage_top_left(g, MainCanvas.imgp25, pixelX + (eneWidth - efW) / 2 + MainCanvas.shakeX,
							pixelY + (eneHeight - efH) / 2 + MainCanvas.shakeY, 0, (time / 2) * efH, efW, efH);
					break;
				}
			}
			break;
		case 10:// 刺球
		case 11:// 堅果
		case 12:// 猛瑪刺球
		case 13:// 箭頭繪出
		case 14:// 刺殼繪出
		case 15:// 摩露繪出
		case 16:// 鰭繪出
			switch (state) {
			case 0:
			case 1:
				// once stays false for three calls after beCollisioned, so drawCollisionEffect
				// shows frames 0, 1 and 2.
				if (!once)
					drawCollisionEffect(g);// 畫出碰撞特效
				break;
			}
			break;
		case 18:// 玉字特效繪出
			// Visible when time%4 is 0 or 1, and only for the first 30 calls.
			if (time < 30 && time % 4 < 2)
				Tool.drawImage_top_left(g, this.img, pixelX + MainCanvas.shakeX, pixelY + MainCanvas.shakeY);
			break;
		default:
			break;
		}
	}

	/**
	 * 敵人是否在螢幕內
	 */
	public boolean isInTheScreen(int vt, int vd) {
		boolean t = false;
		int eY = MainCanvas.getScreenRelativeY(MainCanvas.getzoomY(this.e_y));
		// True when -h-5+vt <= eY <= SC_HEIGHT+vd. processEnemy's -60 keeps objects up to 60
		// pixels further above active; the leaf pull's 30 and 10 need the leaf 30 pixels lower but
		// allow 10 past the bottom.
		if (eY >= -this.h - 5 + vt ) {
			if (eY <= Device.SC_HEIGHT + vd) {
				t = true;
			}
		}
		return t;
	}

	// 檢查碰撞
	public void processEnemy() {
		// Objects outside this band are neither moved nor tested, so a knocked-out enemy stops
		// updating after leaving the view.
		if (!this.isInTheScreen(-60, 0))
			return;

		// Pixels become logic units as w*128/SC_WIDTH and h*128/SC_HEIGHT; e.g. w=24 on a 240-wide
		// screen gives 12, comparable with e_x and c_x.
		int eneZW = (this.w << 7) / Device.SC_WIDTH;
		int eneZH = (this.h << 7) / Device.SC_HEIGHT;
		characterZW = (Character.c_w << 7) / Device.SC_WIDTH;
		characterZH = (Character.c_h << 7) / Device.SC_HEIGHT;
		if (!Character.freezingCharacter)
			this.processMove();
		switch (index) {
		case 0:
			// 栗子頭被踩
			if (Character.c_mode != 2
					&& Character.c_mode != 1) {
				offsetY = 0;
				collisionRPFloor = false;
			}
			if (Character.c_mode == 10 || Character.c_mode == 11) {
				// Landing test used by several cases: c_x within the span widened by a quarter of
				// the player's width each side, and c_y within 8 units below the top e_y.
				if (Character.c_x > this.e_x - (characterZW >> 2)
						&& Character.c_x < this.e_x + eneZW + (characterZW >> 2)
						&& Character.c_y > this.e_y && Character.c_y < this.e_y + 8) {
					// -2 and -3 store the flag kind in CUR_RP and raise collisionRPFloor. -10, -11
					// and -12 request states 41, 42 and 44 once, only in stage 0 and only while
					// the matching showTip entry is 0.
					if (this.attribute == -2) {
						// 找到一般旗子座標，並且踩到旗子
						Character.CUR_RP = -2;
						collisionRPFloor = true;
					} else if (this.attribute == -3) {
						// 找到操作旗子座標，並且踩到旗子
						Character.CUR_RP = -3;
						collisionRPFloor = true;
					} else if (this.attribute == -10) {
						// 書本
						if (once) {
							once = false;
							if (MainCanvas.STAGE == 0 && Device.showTip[1] == 0){
								MainCanvas.wantedState((byte) 41, true);
							}
						}
					} else if (this.attribute == -11) {
						// 食人花
						if (once) {
							once = false;
							if (MainCanvas.STAGE == 0 && Device.showTip[2] == 0)
								MainCanvas.wantedState((byte) 42, true);
						}
					}else if (this.attribute == -12) {
						if (once) {
							once = false;
							if (MainCanvas.STAGE == 0 && Device.showTip[3] == 0){
								MainCanvas.wantedState((byte) 44, true);
							}
						}
					}
					// A frozen player lands in mode 0 with no sink; otherwise the object sinks by
					// DY_VALUE and the player is set 2 below its pressed top in mode 2, floorIdx
					// naming the kind landed on.
					if (Character.freezingCharacter) {
						Character.C_FRAME = 0;
						Character.c_y = this.e_y + 1;
						Character.floorIdx = 0;
						Character.c_modeWanted = 0;
						Character.c_mode = 0;
					} else {
						offsetY = DY_VALUE;
						Character.C_FRAME = 0;
						Character.c_y = this.e_y + offsetY + 2;
						Character.floorIdx = 0;// 栗子頭被踩
						Character.c_modeWanted = 2;
						Character.c_mode = 2;
					}
				}
			}
			break;
		case 1:
			// A landing is taken only when time is 0 or less; setting 49 locks out landings for 49
			// calls, and drawEnemy shows its special rows at 48 and 47.
			this.time--;
			if (Character.c_mode != 2
					&& Character.c_mode != 1)
				offsetY = 0;
			if (this.time <= 0 && (Character.c_mode == 10 || Character.c_mode == 11)
					&& Character.c_x > this.e_x - (characterZW >> 2)
					&& Character.c_x < this.e_x + eneZW + (characterZW >> 2)
					&& Character.c_y > this.e_y && Character.c_y < this.e_y + 8) {
				time = 49;
				offsetY = DY_VALUE;
				Character.C_FRAME = 0;
				Character.c_y = this.e_y + offsetY + 2;
				Character.floorIdx = 1;// 烏龜1被踩
				Character.c_modeWanted = 2;
				Character.c_mode = 2;
			}
			break;
		case 2:
			if (Character.c_mode != 2 && Character.c_mode != 1)
				offsetY = 0;
			if ((Character.c_mode == 10 || Character.c_mode == 11) 
					&& Character.c_x > this.e_x - (characterZW >> 2)
					&& Character.c_x < this.e_x + eneZW + (characterZW >> 2)
					&& Character.c_y > this.e_y && Character.c_y < this.e_y + 8) {
				offsetY = DY_VALUE;
				Character.C_FRAME = 0;
				Character.c_y = this.e_y + offsetY + 2;
				Character.floorIdx = 2;// 烏龜2被踩
				Character.c_modeWanted = 2;
				Character.c_mode = 2;
			}
			// A blow from below in modes 8, 9, 5 or 6 counts only while damageTime and lightTime
			// are both negative, c_x is strictly inside, and the player's top lies between 5 above
			// e_y and the bottom.
			if (Character.damageTime < 0 && Character.lightTime < 0
					&& (Character.c_mode == 8 || Character.c_mode == 9
							|| Character.c_mode == 5 || Character.c_mode == 6)
					&& Character.c_x > this.e_x
					&& Character.c_x < this.e_x + eneZW
					&& Character.c_y - characterZH < this.e_y + eneZH
					&& Character.c_y - characterZH > this.e_y - 5) {
				// 殻被尾巴攻擊
				Character.c_y = this.e_y - 2;
				Character.C_FRAME = 0;
				Character.floorIdx = 2;// 烏龜2尾巴被攻擊
				Character.c_modeWanted = 11;
			}
			break;
		case 3:
			// 烏龜殻
			time--;
			if (Character.c_mode == 10 || Character.c_mode == 11) {
				if (Character.c_x > this.e_x - (characterZW >> 2)
						&& Character.c_x < this.e_x + eneZW + (characterZW >> 2)
						&& Character.c_y > this.e_y && Character.c_y < this.e_y + 8) {
					// time 3 starts drawEnemy's squash; the player enters mode 4 with mode 3
					// queued.
					time = 3;
					Character.c_y = this.e_y + DY_VALUE + 2;
					Character.C_FRAME = 0;
					Character.floorIdx = 3;// 烏龜殻被踩
					Character.c_modeWanted = 3;
					Character.c_mode = 4;
				}
			}
			break;
		case 4:// 第一章盒子
			time--;
			// 撞到盒子
			if (((Character.c_mode == 8
				|| Character.c_mode == 9
				|| Character.c_mode == 5 || Character.c_mode == 6) 
				&& Character.c_x > this.e_x - (characterZW >> 2)
				&& Character.c_x < this.e_x + eneZW + (characterZW >> 2)
				&& Character.c_y - characterZH < this.e_y + eneZH 
				&& Character.c_y - characterZH > this.e_y - 10)) {
				if (this.once) {
					// The first paying bump scores by distance from the centre: within 3 gives
					// 1000, within 6 800, within 9 600, else 400 if over the box. E.g. e_x 100,
					// eneZW 16: centre 108, c_x 110 pays 1000 and 113 pays 800.
					if (Character.c_x > this.e_x + eneZW / 2 - 3
							&& Character.c_x < this.e_x + eneZW / 2 + 3) {
						setBonus(1000);
						time = 3;
					} else if (Character.c_x > this.e_x + eneZW / 2 - 6
							&& Character.c_x < this.e_x + eneZW / 2 + 6) {
						setBonus(800);
						time = 3;
					} else if (Character.c_x > this.e_x + eneZW / 2 - 9
							&& Character.c_x < this.e_x + eneZW / 2 + 9) {
						setBonus(600);
						time = 3;
					} else if (Character.c_x > this.e_x && Character.c_x < this.e_x + eneZW) {
						setBonus(400);
						time = 3;
					}
				}
				// Sound, push and queued mode 9 happen on every bump; a bump in the widened margin
				// outside the box pays nothing and leaves once set.
				MainCanvas.playSE(12);
				Character.c_y = this.e_y - 2;
				Character.C_FRAME = 0;
				Character.floorIdx = 4;// 跳動方塊被撞到
				Character.c_modeWanted = 9;
			}
			break;
		case 5:
			// 第二章IQ方塊
			if (Character.c_mode != 12) {
				time--;
				// 火箭尾氣吹方塊
				if (this.once) {
					if (Character.c_y > this.e_y - 6
							&& Character.c_y < this.e_y + eneZH + 6) {
						if (Character.c_x > this.e_x + eneZW / 2 - 3
								&& Character.c_x < this.e_x + eneZW / 2 + 3) {
							MainCanvas.playSE(11);
							setBonus(1000);
							time = 3;
						} else if (Character.c_x > this.e_x + eneZW / 2 - 6
								&& Character.c_x < this.e_x + eneZW / 2 + 6) {
							MainCanvas.playSE(11);
							setBonus(800);
							time = 3;
						} else if (Character.c_x > this.e_x + eneZW / 2 - 9
								&& Character.c_x < this.e_x + eneZW / 2 + 9) {
							MainCanvas.playSE(11);
							setBonus(600);
							time = 3;
						} else if (Character.c_x > this.e_x
								&& Character.c_x < this.e_x + eneZW) {
							MainCanvas.playSE(11);
							setBonus(400);
							time = 3;
						}
					}
				}
			}
			break;
		case 6:// 第一章旗桿
			// State 0 loops idle action 0; state 1 waits for the one-shot action 1 to end, then
			// loops action 2 in state 2.
			switch (state) {
			case 0:
				if (MainCanvas.flagAni != null) {
					MainCanvas.flagAni.setAction(0);
					MainCanvas.flagAni.setLoop(true);
				}
				break;
			case 1:
				if (MainCanvas.flagAni != null && MainCanvas.flagAni.isEnd()) {
					MainCanvas.flagAni.setAction(2);
					MainCanvas.flagAni.setLoop(true);
					state = 2;
				}
				break;
			}
			// While a flag floor is stood on the pole sinks; the first time also plays the sound,
			// starts action 1 and enters state 1.
			if (collisionRPFloor) {
				offsetY = DY_VALUE;
				// 旗子被踩
				if (once) {
					once = false;
					MainCanvas.playSE(15);
					if (MainCanvas.flagAni != null) {
						MainCanvas.flagAni.setAction(1);
						MainCanvas.flagAni.setLoop(false);
					}
					state = 1;
				}
			} else {
				offsetY = 0;
			}
			break;
		case 7:// 第二章落葉
			this.time++;
			switch (this.state) {
			case 0:
				// 被吸向主角
				if(Character.C_IDX == 2){
					if(Character.lightTime > 0){
						if (isInTheScreen(30, 10)){
							int trails[] = Tool.trail(e_x , e_y, Character.c_x, Character.c_y, 2);
							e_x += trails[0];
							e_y += trails[1];
						}
					}
				}
				// Modes 13, 8, 9, 5 and 6 collect when the player's top is within the leaf's
				// height or 10 above; mode 10 needs c_y within 8 below e_y. Both widen the span by
				// half the player's width.
				if (Character.c_mode == 13
						|| Character.c_mode == 8
						|| Character.c_mode == 9
						|| Character.c_mode == 5
						|| Character.c_mode == 6) {
					if (Character.c_x > this.e_x
							- (characterZW >> 1)
							&& Character.c_x < this.e_x + eneZW
									+ (characterZW >> 1)) {
						if ((Character.c_y - characterZH < this.e_y + eneZH)
								&& (Character.c_y - characterZH > this.e_y - 10)) {
							// Each leaf is worth getMedal*100, so the third gives 300; setAddLife
							// may then grant the one extra life.
							this.time = 0;
							this.state = 1;
							MainCanvas.playSE(8);
							Character.showLeaf++;
							// 花次數+1
							Character.getMedal++;
							Character.getScore = Character.getMedal + "x100";
							Character.getScoreTime = Character.getScoreMaxTime;
							// 顯示分數
							Character.showScore += Character.getMedal * 100;
							setAddLife();
						}
					}
				}
				if (Character.c_mode == 10) {
					if (Character.c_x > this.e_x
							- (characterZW >> 1)
							&& Character.c_x < this.e_x + eneZW
									+ (characterZW >> 1)) {
						if ((Character.c_y > this.e_y) && (Character.c_y < this.e_y + 8)) {
							this.time = 0;
							this.state = 1;
							MainCanvas.playSE(8);
							Character.showLeaf++;
							// 花次數+1
							Character.getMedal++;
							Character.getScore = Character.getMedal + "x100";
							Character.getScoreTime = Character.getScoreMaxTime;
							// 顯示分數
							Character.showScore += Character.getMedal * 100;
							setAddLife();
						}
					}
				}
				break;
			case 1:
				// The collected sparkle lasts until time reaches 4 on 128-wide screens and 9
				// elsewhere; state 2 then hides the leaf.
				if (Device.SC_WIDTH == 128) {
					if (time >= 4)
						this.state = 2;
				} else {
					if (time >= 9)
						this.state = 2;
				}
				break;
			}
			break;
		case 8:// 第二章閃電畫出
			this.time++;
			break;
		case 9:// 第二章電球畫出
			this.time++;
			switch (this.state) {
			case 0:
				// 碰到電球
				if ((Character.c_mode == 13
						|| Character.c_mode == 8
						|| Character.c_mode == 9
						|| Character.c_mode == 5
						|| Character.c_mode == 6
						|| Character.c_mode == 10)) {
					if (Character.c_x > this.e_x - (characterZW >> 1)
							&& Character.c_x < this.e_x + eneZW + (characterZW >> 1)) {
						if ((Character.c_y - characterZH < this.e_y + eneZH && Character.c_y > this.e_y)) {
							this.once = false;
							this.time = 0;
							this.state = 1;
							Character.lightTime = 160;
							MainCanvas.wantedState((byte) 43, true);
						}
					}
				}
				break;
			case 1:
				if (this.time > 8)
					this.state = 2;
				break;
			}
			break;
		case 10:// 第二章刺球畫出
		case 11:// 第二章堅果畫出
		case 12:// 第二章猛瑪刺球畫出1
		case 13:// 第二章箭頭畫出
		case 14:// 第二章刺殼畫出
		case 15:// 第二章仙人掌畫出
		case 16:// 第二章鰭畫出
			this.time++;
			if (!this.once)
				if (this.time >= 3)
					this.once = true;
			switch (state) {
			case 0:
				// 碰到怪
				if (((Character.c_mode == 8
						|| Character.c_mode == 9
						|| Character.c_mode == 5 || Character.c_mode == 6)
						&& Character.c_x > this.e_x - (characterZW >> 2)
						&& Character.c_x < this.e_x + eneZW + (characterZW >> 2)
						&& Character.c_y - characterZH < this.e_y + eneZH && Character.c_y - characterZH > this.e_y - 10)) {
					beCollisioned();
					Tool.vibratePhone();
				}// 碰到箭頭
				else if (Character.c_mode == 10
						&& Character.c_x > this.e_x - (characterZW >> 2)
						&& Character.c_x < this.e_x + eneZW + (characterZW >> 2)
						&& Character.c_y > this.e_y && Character.c_y < this.e_y + 8) {
					if (Character.lightTime > 0) {
						beCollisioned();
						Tool.vibratePhone();
					} else {
						Character.c_y = this.e_y + DY_VALUE + 2;
						Character.C_FRAME = 0;
						Character.floorIdx = -1;
						Character.c_modeWanted = 11;
						Character.c_mode = 11;
					}
				}
				break;
			// Knocked out: x moves 3 units a call away from the player while y follows the inertia
			// arc, with no further hit tests.
			case 1:
				this.point = (byte) (this.time % 2);// 圖畫的右左方形
				if (this.fallPoint == 0) {
					this.e_x -= 3;
				} else {
					this.e_x += 3;
				}
				this.e_y += this.inertia;
				this.inertia += 2;
				break;
			}
			break;
		case 18:// 玉字特效畫出
			this.time++;
			break;
		default:
			break;
		}
	}
}
