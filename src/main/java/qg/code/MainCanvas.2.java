/*
 * Renders the game's screens onto a Graphics: the loading bar, logo, help pages, pause, game over,
 * hidden-zone unlock, exit page and the in-play scene with its HUD. drawGame paints back to front:
 * the scrolling background chosen by STAGE, the stage 5 boss, the map, lower enemies, the
 * character, upper enemies, then the HUD pieces. Overlay screens such as game over and help first
 * redraw the game or the logo background, then draw a frame and text on top. Positions are picked
 * by exact screen width from Device, so unlisted widths keep zero defaults. Static CLK, FRAME and
 * STAGE, plus Maps scroll and Character fields, drive what is drawn; the two animations advance
 * one step each time they are drawn.
 */
package qg.code;

import qg.animation.Animation;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class MainCanvas extends Canvas implements Runnable {

	public static int CLK = 0;// 全部时钟
	/**
	 * Visible widths in pixels of the loading bar image for each FRAME value; drawLoading clamps
	 * FRAME to the last entry, so FRAME 3 shows 138 px and FRAME 20 shows 360.
	 */
	private static final int[] loadStep = { 0, 60, 100, 138, 177, 215, 263, 304, 360 };
	public static int FRAME = 0;
	
	/**
	 * Current stage number: selects the background layout and extra effects in drawLongView, and
	 * stage 5 enables boss drawing.
	 */
	public static byte STAGE = 0;

	private Image imgLoading_0;
	private Image imgLoading_1;
	private Image imgGJLast;
	private Image imgGJSoftkey;
	private Image imgLongView;// 背景
	public static Image imgp4;
	public static Image imgBar0;
	public static Image imgBar1;
	public static Image imgBar2;
	public static Image imgBmf1;
	public static Image imgBmf3;
	private Image imgp6;
	private Image imgp8;
	private Image imgLongView_5_0;// 背景5水面波纹1
	private Image imgLongView_5_1;// 背景5水面波纹2

	/**
	 * Shared sprite sheets; slot 7 also feeds the HUD, its top quarter as the leaf icon and its
	 * quarter height as the life icon's vertical offset.
	 */
	public static Image[] imgEnemyArray = new Image[19];
	private Image[] imgLeafArray = new Image[3];

	private Boss2 boss2;
	private Animation openAni;
	private Animation unlockAni;

	/**
	 * 0 makes help pages draw over the logo background, 1 over the live game scene; any other
	 * value leaves the background undrawn.
	 */
	private byte returnToMainmenuOrPausemenu;

	/**
	 * Ripple direction flag: 1 moves waveX right, 0 moves it left; waveX is the ripple layer's
	 * left edge.
	 */
	private int wavePoint = 1;
	private int waveX;

	/**
	 * Full-screen exit image if loaded, otherwise a black screen with three centered text lines;
	 * the softkey image is split into four equal-height rows, row 2 drawn bottom-left and row 3
	 * bottom-right.
	 */
	private void drawGJExit(Graphics g) {
		if (imgGJLast != null) {
			Tool.drawImage_top_left(g, imgGJLast, 0, 0);
		} else {
			Tool.clearScreen(g, 0);
			Tool.drawString2(g, "更多精彩游戏", Device.SC_WIDTH / 2, Device.SC_HEIGHT / 2 - 35, 0xffffff, 0xffffffff, Graphics.TOP | Graphics.HCENTER);
			Tool.drawString2(g, "尽在游戏频道", Device.SC_WIDTH / 2, Device.SC_HEIGHT / 2 - 10, 0xffffff, 0xffffffff, Graphics.TOP | Graphics.HCENTER);
			Tool.drawString2(g, "wap.gamechannel.example", Device.SC_WIDTH / 2, Device.SC_HEIGHT / 2 + 15, 0xffffff, 0xffffffff, Graphics.TOP | Graphics.HCENTER);
		}
		if (imgGJSoftkey != null) {
			int w = imgGJSoftkey.getWidth();
			// A 96 px tall softkey image gives h = 24, so the rows start at source y 48 and 72.
			int h = imgGJSoftkey.getHeight() / 4;
			Tool.drawClipImage_top_left(g, imgGJSoftkey, 0, Device.SC_HEIGHT - h, 0, h * 2, w, h);
			Tool.drawClipImage_top_left(g, imgGJSoftkey, Device.SC_WIDTH - w, Device.SC_HEIGHT - h, 0, h * 3, w, h);
		}
	}

	private void drawGame(Graphics g) {
		Tool.clearScreen(g, 0);
		drawLongView(g);

		// Drawn before the map so map tiles can cover the boss.
		if (STAGE == 5 && boss2 != null) {
			boss2.drawBoss(g);
		}

		Maps.drawGameMapPhy(Maps.mapx, Maps.mapy);

		// 显示的下层敌人
		_drawEnemy(g);

		Character.drawCharacter(g);

		// 显示的上层敌人
		_drawEnemyUpperLayer(g);

		// HUD parts come after all sprites so they stay on top, with the black frame last of all.
		drawJourneyBar(g);
		drawLeafIcon(g);
		drawLifeIcon(g);
		drawTime(g);
		drawScore(g);
		drawBonus(g);
		drawLightBar(g);
		drawBlackFrame(g);
	}

	private void drawGameOver(Graphics g) {
		drawGame(g);

		// ys[0] is the title y and ys[1] the menu y; widths without values here leave them at 0.
		int[] ys = new int[2];
		if (Device.SC_WIDTH == 128) {
			drawFrame(g, 120, 128);
			ys[0] = 34;
			ys[1] = 58;
		} else if (Device.SC_WIDTH == 176) {
			drawFrame(g, 160, 120);
		} else if (Device.SC_WIDTH == 208) {
			drawFrame(g, 180, 180);
			ys[0] = 51;
			ys[1] = 90;
		} else if (Device.SC_WIDTH == 240) {
			drawFrame(g, 220, 160);
			ys[0] = 90;
			ys[1] = 144;
		} else if (Device.SC_WIDTH == 320) {
			drawFrame(g, 260, 140);
			ys[0] = 63;
			ys[1] = 115;
		} else if (Device.SC_WIDTH == 360) {
			drawFrame(g, 320, 430);
			ys[0] = 125;
			ys[1] = 282;
		}

		drawTitle(g, "游戏结束", ys[0]);

		// Scratch array of three ints handed to the menu drawer.
		int[] menu_cursor = new int[3];
		drawMenuTextAndCursor(g, Device.TEXTS_FAIL, ys[1], menu_cursor);

		Tool.drawSoftkeys(g, 0);
	}

	private void drawHelp0(Graphics g) {
		switch (returnToMainmenuOrPausemenu) {
		case 0:
			drawLogoBg(g);
			break;
		case 1:
			drawGame(g);
			break;
		}

		// Title y per screen width; other widths use 0.
		int titleY = 0;
		if (Device.SC_WIDTH == 128) {
			titleY = 10;
		} else if (Device.SC_WIDTH == 176) {
			titleY = 9;
		} else if (Device.SC_WIDTH == 208) {
			titleY = 8;
		} else if (Device.SC_WIDTH == 240) {
			titleY = 40;
		} else if (Device.SC_WIDTH == 320) {
			titleY = 13;
		} else if (Device.SC_WIDTH == 360) {
			titleY = 119;
		}

		drawTitle(g, "操作说明", titleY);

		drawFrameAndTxt(g, Device.helpText_0);
		
		Tool.drawSoftkeys(g, 0);
	}

	private void drawHelp1(Graphics g) {
		switch (returnToMainmenuOrPausemenu) {
		case 0:
			drawLogoBg(g);
			break;
		case 1:
			drawGame(g);
			break;
		}

		int titleY = 0;
		if (Device.SC_WIDTH == 128) {
			titleY = 10;
		} else if (Device.SC_WIDTH == 176) {
			titleY = 9;
		} else if (Device.SC_WIDTH == 208) {
			titleY = 8;
		} else if (Device.SC_WIDTH == 240) {
			titleY = 40;
		} else if (Device.SC_WIDTH == 320) {
			titleY = 13;
		} else if (Device.SC_WIDTH == 360) {
			titleY = 119;
		}

		drawTitle(g, "角色特技", titleY);

		drawFrameAndTxt(g, Device.helpText_1);

		Tool.drawSoftkeys(g, 0);
	}

	private void drawHideZoneUnlock(Graphics g) {
		drawSelectZone(g);

		// Clip reset to the full screen so the unlock animation is not cut by the clip the
		// selection screen left.
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);

		int y = 0;
		if (Device.SC_WIDTH == 240) {
			y = 175;
		} else if (Device.SC_WIDTH == 320) {
			y = 175;
		} else if (Device.SC_WIDTH == 360) {
			y = 310;
		}

		// Drawn at the horizontal center, then advanced one frame, so animation speed follows the
		// repaint rate.
		unlockAni.draw(g, Device.SC_WIDTH >> 1, y);
		unlockAni.logic();
	}

	private void drawInterupt(Graphics g) {
		Tool.clearScreen(g, 0);

		// Two bitmap-font lines centered 25 px above and 15 px below the screen middle.
		Tool.drawBmf(imgBmf1, Constant.bmfText1, g, "暂停", Device.SC_WIDTH >> 1, (Device.SC_HEIGHT >> 1) - 25, 20, 20, 9, 0, Graphics.TOP | Graphics.HCENTER,
				0);
		Tool.drawBmf(imgBmf1, Constant.bmfText1, g, "回到游戏", Device.SC_WIDTH >> 1, (Device.SC_HEIGHT >> 1) + 15, 20, 20, 9, 0, Graphics.TOP | Graphics.HCENTER,
				0);

		Tool.drawSoftkeys(g, 0xffffff);
	}

	private void drawJourneyBar(Graphics g) {// 3视图中右侧的滚动条
		if (imgBar0 != null && imgBar2 != null) {
			int bh = imgBar0.getHeight();
			int x = Device.SC_WIDTH - 13;
			int y = (Device.SC_HEIGHT - bh) / 2;
			// i is the filled bar length: 0 when mapy equals mapHeight - SC_HEIGHT, bh when mapy
			// is 0. With mapHeight 1000, SC_HEIGHT 320, mapy 340 and bh 200, i = 340*200/680 =
			// 100.
			int i = (Maps.mapHeight - Device.SC_HEIGHT - Maps.mapy) * bh / (Maps.mapHeight - Device.SC_HEIGHT);
			// Whole bar, then a 4 px stripe from source x 13, then the top bh - i of the bar
			// again, leaving the stripe visible only in the bottom i pixels so the fill grows
			// upward.
			Tool.drawClipImage_top_left(g, imgBar0, x, y, 0, 0, 12, bh);
			Tool.drawClipImage_top_left(g, imgBar0, x + 4, y, 13, 0, 4, bh);
			Tool.drawClipImage_top_left(g, imgBar0, x, y, 0, 0, 12, bh - i);

			// Marker sits left of the bar, centered on the top of the fill and raised 3 px.
			Tool.drawImage_top_left(g, imgBar2, x - imgBar2.getWidth(), y + bh - i - imgBar2.getHeight() / 2 - 3);
		} else {
			// Without bar images, a primitive bar spans the middle half of the screen height: red
			// track, yellow fill of h pixels from the bottom, black outline.
			int x = Device.SC_WIDTH - 8;
			int y = Device.SC_HEIGHT >> 2;
			int height = Device.SC_HEIGHT >> 1;
			g.setClip(x, y, 4, height + 1);

			g.setColor(0xff0000);
			g.fillRect(x + 1, y, 2, height);

			int h = (Maps.mapHeight - Device.SC_HEIGHT - Maps.mapy) * height / (Maps.mapHeight - Device.SC_HEIGHT);
			g.setColor(0xffff00);
			g.fillRect(x + 1, y + height - h, 2, h);

			g.setColor(0x000000);
			g.drawRect(x, y, 3, height);

			// Clip restored before the arrows because they lie left of the 4 px bar clip.
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			// A larger black arrow under a smaller orange one 1 px further left gives the marker
			// an outline.
			Tool.drawArrow(g, Device.SC_WIDTH - 14, y + height - h, 0x000000, 3, 6);
			Tool.drawArrow(g, Device.SC_WIDTH - 15, y + height - h, 0xFF6633, 3, 4);
		}
	}

	private void drawLeafIcon(Graphics g) {// 3视图中左侧显示的叶子
		if (imgEnemyArray[7] != null) {
			// Top quarter of sprite sheet 7 is the leaf icon at (4, 2); the count is drawn beside
			// it at a per-width position.
			Tool.drawClipImage_top_left(g, imgEnemyArray[7], 4, 2, 0, 0, imgEnemyArray[7].getWidth(), imgEnemyArray[7].getHeight() / 4);
		}

		// 显示叶数个数
		int x = 0;
		int y = 0;

		if (Device.SC_WIDTH == 128) {
			x = 17;
			y = 0;
		} else if (Device.SC_WIDTH == 176) {
			x = 32;
			y = 4;
		} else if (Device.SC_WIDTH == 208) {
			x = 32;
			y = 4;
		} else if (Device.SC_WIDTH == 240) {
			x = 32;
			y = 4;
		} else if (Device.SC_WIDTH == 320) {
			x = 32;
			y = 4;
		} else if (Device.SC_WIDTH == 360) {
			x = 48;
			y = 10;
		}

		Tool.drawBmf(imgBmf3, Constant.bmfText3, g, Character.showLeaf + "", x, y, 11, imgBmf3.getHeight(), 11, 0, Graphics.TOP | Graphics.LEFT, 0);
	}

	private void drawLifeIcon(Graphics g) {// 3视图中左侧显示的玩家生命数
		if (Character.C_IDX == 3) {
			if (imgp4 != null && imgEnemyArray[7] != null) {
				Tool.drawImage_top_left(g, imgp4, 2, imgEnemyArray[7].getHeight() / 4 + 2);
			}
		} else {
			// Each row holds source x, y, width and height of the character head in imgCharacter,
			// indexed by C_IDX; row 0 changes per width, rows 1 and 2 only at width 360.
			int[][] clip = new int[4][];
			clip[0] = new int[] { 164, 0, 28, 23 };
			clip[1] = new int[] { 148, 0, 28, 23 };
			clip[2] = new int[] { 158, 0, 28, 24 };
			clip[3] = new int[4];

			if (Device.SC_WIDTH == 128) {
				clip[0][0] = 76;
				clip[0][1] = 0;
				clip[0][2] = 14;
				clip[0][3] = 12;
			} else if (Device.SC_WIDTH == 176) {
				clip[0][0] = 115;
				clip[0][1] = 0;
				clip[0][2] = 19;
				clip[0][3] = 16;
			} else if (Device.SC_WIDTH == 208) {
				clip[0][0] = 115;
				clip[0][1] = 0;
				clip[0][2] = 19;
				clip[0][3] = 16;
			} else if (Device.SC_WIDTH == 240) {
			} else if (Device.SC_WIDTH == 320) {
			} else if (Device.SC_WIDTH == 360) {
				clip[0][0] = 246;
				clip[0][1] = 0;
				clip[0][2] = 42;
				clip[0][3] = 34;

				clip[1][0] = 221;
				clip[1][1] = 0;
				clip[1][2] = 42;
				clip[1][3] = 33;

				clip[2][0] = 235;
				clip[2][1] = 0;
				clip[2][2] = 42;
				clip[2][3] = 35;
			}

			Tool.drawClipImage_top_left(g, Character.imgCharacter, 2, imgEnemyArray[7].getHeight() / 4 + 6,
					clip[Character.C_IDX][0], clip[Character.C_IDX][1], clip[Character.C_IDX][2], clip[Character.C_IDX][3]);
		}

		// Shows spare lives, not counting the current one, clamped at 0: life 3 shows 2, life 0
		// shows 0.
		int n = Character.life - 1;
		if (n < 0) {
			n = 0;
		}

		// 显示残机数
		int x = 0;
		int y = 0;

		if (Device.SC_WIDTH == 128) {
			x = 17;
			y = 14;
		} else if (Device.SC_WIDTH == 176) {
			x = 32;
			y = 24;
		} else if (Device.SC_WIDTH == 208) {
			x = 32;
			y = 20;
		} else if (Device.SC_WIDTH == 240) {
			x = 32;
			y = 29;
		} else if (Device.SC_WIDTH == 320) {
			x = 32;
			y = 29;
		} else if (Device.SC_WIDTH == 360) {
			x = 48;
			y = 47;
		}

		Tool.drawBmf(imgBmf3, Constant.bmfText3, g, "" + n, x, y, 11, imgBmf3.getHeight(), 11, 0, Graphics.TOP | Graphics.LEFT, 0);
	}

	// 游戏中显示的特技持续时间
	private void drawLightBar(Graphics g) {
		// lightTime runs up to 160; the image bar uses source rows 0 (frame), 15 (fill) and 25
		// (flash overlay).
		if (imgBar1 != null) {
			if (Character.lightTime > 0) {
				int w = imgBar1.getWidth();
				Tool.drawClipImage_top_left(g, imgBar1, (Device.SC_WIDTH - w) / 2, 10, 0, 0, w, 14);
				if (Character.lightTime < 32) {
					// Below 32 ticks the overlay shows on 2 of every 4 ticks, making the bar blink
					// near the end.
					if ((Character.lightTime % 4) < 2) {
						Tool.drawClipImage_top_left(g, imgBar1, (Device.SC_WIDTH - w) / 2, 10, 0, 25, w, 14);
					}
				}
				// Fill width is lightTime * w / 160: w = 120 and lightTime 80 give 60 px.
				Tool.drawClipImage_top_left(g, imgBar1, (Device.SC_WIDTH - w) / 2, 15, 0, 15, Character.lightTime * w / 160, 5);
				Tool.drawImage_top_hcenter(g, imgp6, (Device.SC_WIDTH >> 2) + 1 + ((Device.SC_WIDTH >> 1) - 2) * Character.lightTime / 160, 11);
			}
		} else {
			if (Character.lightTime > 0) {
				// Without bar images the colors swap every 2 ticks during the last 31 ticks.
				if (Character.lightTime < 32) {
					if ((Character.lightTime % 4) < 2) {
						drawLightBar1(g, 0x54ff, 0xfeff75);
					} else {
						drawLightBar1(g, 0xffaa00, 0x8c);
					}
				} else {
					drawLightBar1(g, 0x54ff, 0xfeff75);
				}
			}
		}
	}

	private void drawLightBar1(Graphics g, int color1, int color2) {
		g.setClip(Device.SC_WIDTH >> 2, 10, Device.SC_WIDTH >> 1, 8);
		g.setColor(color1);
		g.fillRect(Device.SC_WIDTH >> 2, 10, Device.SC_WIDTH >> 1, 8);
		g.setColor(color2);
		// With SC_WIDTH 240 and lightTime 160 the track is x 60 to 180, the fill starts at 62 with
		// width 118, and the marker centers at 179.
		g.fillRect((Device.SC_WIDTH >> 2) + 2, 12, ((Device.SC_WIDTH >> 1) - 2) * Character.lightTime / 160, 4);
		Tool.drawImage_top_hcenter(g, imgp6, (Device.SC_WIDTH >> 2) + 1 + ((Device.SC_WIDTH >> 1) - 2) * Character.lightTime / 160, 7);
	}

	private void drawLoading(Graphics g) {
		// White screen, static image at y 255, then the bar image at y 291 cropped to the loadStep
		// width.
		Tool.clearScreen(g, 0xffffff);

		if (imgLoading_0 != null) {
			Tool.drawClipImage_top_left(g, imgLoading_0, 0, 255, 0, 0, imgLoading_0.getWidth(), imgLoading_0.getHeight());
		}

		if (imgLoading_1 != null) {
			Tool.drawClipImage_top_left(g, imgLoading_1, 0, 291, 0, 0, loadStep[Math.min(FRAME, loadStep.length - 1)], imgLoading_1.getHeight());
		}
	}

	private void drawLogo(Graphics g) {
		drawLogoBg(g);

		// CLK % 15 <= 7 shows the prompt for 8 of every 15 ticks, making it blink.
		if (CLK % 15 <= 7) {
			if (Device.SC_WIDTH == 128) {
				// White text then black text 1 px higher gives a shadow on the smallest screen.
				Tool.drawString2(g, "按确定键继续", Device.SC_WIDTH / 2, Device.SC_HEIGHT - 10, 0xffffff, 0xffffffff, Graphics.HCENTER | Graphics.BOTTOM);
				Tool.drawString2(g, "按确定键继续", Device.SC_WIDTH / 2, Device.SC_HEIGHT - 11, 0x000000, 0xffffffff, Graphics.HCENTER | Graphics.BOTTOM);
			} else {
				if (Device.SC_HEIGHT == 320) {
					Tool.drawImage_top_hcenter(g, imgp8, Device.SC_WIDTH >> 1, 280);
				} else {
					Tool.drawImage_top_hcenter(g, imgp8, Device.SC_WIDTH >> 1, Device.SC_HEIGHT * 75 / 100);
				}
			}
		}
	}

	private void drawLogoBg(Graphics g) {
		if (Device.SC_WIDTH == 128) {
			Tool.clearScreen(g, 11332605);
		} else {
			Tool.clearScreen(g, 0x5DD4FF);
		}

		drawCloud(g);

		// Clip widened 35 px past both screen edges so the opening animation can reach beyond
		// them.
		g.setClip(-35, 0, Device.SC_WIDTH + 70, Device.SC_HEIGHT);

		openAni.draw(g, 0, 0);
		openAni.logic();
	}

	private void drawLongView(Graphics g) { // 所有关卡里面的背景图
		// The background is 420 px tall; offset maps the scroll to 0..420 - SC_HEIGHT. With
		// SC_HEIGHT 320, mapy 0 gives offset 100 and image y 0, and the largest mapy gives offset
		// 0 and image y -100.
		int offset = (420 - Device.SC_HEIGHT) * (Maps.mapHeight - Device.SC_HEIGHT - Maps.mapy) / (Maps.mapHeight - Device.SC_HEIGHT);
		// Caps offset when mapy is negative, which would push the ratio above one.
		if (offset > 420 - Device.SC_HEIGHT) {
			offset = 420 - Device.SC_HEIGHT;
		}
		switch (STAGE) {
		case 0:
		case 1:
			Tool.drawImage_top_left(g, imgLongView, Device.SC_WIDTH - imgLongView.getWidth(), Device.SC_HEIGHT - 420 + offset);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			Tool.drawImage_top_left(g, imgLongView, 0, Device.SC_HEIGHT - 420 + offset);
			break;
		case 7:
			// Stage 7 tiles three copies side by side.
			Tool.drawImage_top_left(g, imgLongView, 0, Device.SC_HEIGHT - 420 + offset);
			Tool.drawImage_top_left(g, imgLongView, imgLongView.getWidth(), Device.SC_HEIGHT - 420 + offset);
			Tool.drawImage_top_left(g, imgLongView, imgLongView.getWidth() * 2, Device.SC_HEIGHT - 420 + offset);
			break;
		default:
			Tool.drawImage_top_left(g, imgLongView, Device.SC_WIDTH - imgLongView.getWidth(), Device.SC_HEIGHT - 420 + offset);
			break;
		}

		// Adds per-stage effects over the background.
		switch (STAGE) {
		case 2:
		case 3:
			Tool.darwParticle(g, 2, imgLeafArray);
			break;
		case 6:
		case 7:
			drawStars(g, Device.SC_HEIGHT - 420 + offset);
			break;
		case 10:
		case 11:
			if (imgLongView_5_0 != null) {
				// Moves one pixel per call between 0 and SC_WIDTH minus the image width: a 300 px
				// ripple on a 240 px screen swings between -60 and 0.
				if (wavePoint == 1) {
					waveX++;
					if (waveX >= 0) {
						wavePoint = 0;
					}
				} else {
					waveX--;
					if (waveX <= Device.SC_WIDTH - imgLongView_5_0.getWidth()) {
						wavePoint = 1;
					}
				}

				Tool.drawImage_top_left(g, imgLongView_5_0, waveX, Device.SC_HEIGHT - 420 + offset);
			}
			if (imgLongView_5_1 != null) {
				// The second ripple layer stays aligned to the right edge.
				Tool.drawImage_top_left(g, imgLongView_5_1, Device.SC_WIDTH - imgLongView_5_1.getWidth(), Device.SC_HEIGHT - 420 + offset);
			}
			break;
		default:
			break;
		}
	}

}
