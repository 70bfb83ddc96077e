/*
 * Renders many of the game's screens onto a canvas: the about page, confirmation dialogs, the
 * purchase notice, the stage-complete, failed and unlock screens, and the boss fight. It also
 * holds the helpers for bats, clouds, fireworks, bonus text and a tiled dialog frame. Most screens
 * pick hard-coded positions by comparing Device.SC_WIDTH against six fixed widths; any other width
 * leaves positions at zero and draws no frame. Dialog screens paint a backdrop first (drawGame or
 * drawLogoBg), then drawFrame, then text and softkeys, so each later call draws over the earlier
 * ones. Animation timing comes from the shared counter CLK.
 */
package qg.code;

import qg.animation.Animation;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class MainCanvas extends Canvas implements Runnable {
	/**
	 * Shared stage index: STAGE / 2 selects the zone name, and the odd values 1 to 15 each select
	 * a boss in drawFightBoss.
	 */
	public static byte STAGE = 0;
	/**
	 * Tick counter that drives the bat wing frame, the cloud scroll offset and the fireworks start
	 * times.
	 */
	public static int CLK = 0;
	/**
	 * shakeX and shakeY are added to Maps.mapx and Maps.mapy when drawFightBoss draws the map.
	 */
	public static int shakeX;
	public static int shakeY;
	/**
	 * The two parts are concatenated and drawn by drawBonus, which empties both once
	 * Character.showBonusTime goes negative.
	 */
	public static String[] bonusText = new String[] { "", "", };
	/**
	 * drawComplete reads this to delay the new-record text and make it blink.
	 */
	private int completeTime;
	private int touchState;
	/**
	 * Horizontal shift applied both to the frame drawn by drawFrame and to the text placed inside
	 * it.
	 */
	private int frameCurX;
	/**
	 * bat_x at or below minus the sprite width means the bat is offscreen and waiting to respawn.
	 */
	private int bat_x;
	private int bat_y;
	/**
	 * X position of the imgp23 strip scrolling inside drawFrame; it drops by one on each drawFrame
	 * call.
	 */
	private int p23x;
	private Image imgp9;
	private Image imgp10;
	private Image imgp14;
	private Image imgp16;
	private Image imgp17;
	private Image imgp18;
	private Image imgp20;
	private Image imgp22;
	private Image imgp23;
	/**
	 * Parallel per-firework state for five slots; drawFireworks sets fireworks_flag to 1 while a
	 * slot plays and to 2 once its animation ends.
	 */
	private Animation[] fireworksAni = new Animation[5];
	private int[] fireworks_x = new int[5];
	private int[] fireworks_y = new int[5];
	private int[] fireworks_time = new int[5];
	private int[] fireworks_flag = new int[5];
	public static Animation failedAni;
	private Animation unlockAni;
	public static Image imgBmf2;
	private Boss0 boss0;
	private Boss1 boss1;
	private Boss2 boss2;
	private Boss3 boss3;
	private Boss4 boss4;
	private Boss5 boss5;
	private Boss6 boss6;
	private Boss7 boss7;

	/**
	 * Only the title y depends on width here; a width outside the six listed keeps y at 0.
	 */
	private void drawAbout(Graphics g) {
		int y = 0;

		drawLogoBg(g);
		if (Device.SC_WIDTH == 128) {
			y = 10;
		} else if (Device.SC_WIDTH == 176) {
			y = 9;
		} else if (Device.SC_WIDTH == 208) {
			y = 8;
		} else if (Device.SC_WIDTH == 240) {
			y = 40;
		} else if (Device.SC_WIDTH == 320) {
			y = 13;
		} else if (Device.SC_WIDTH == 360) {
			y = 119;
		}
		drawTitle(g, "关于", y);
		drawFrameAndTxt(g, Constant.aboutText);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawBackToMainmenuConfirm(Graphics g) {
		// The confirmation dialog is drawn over the current game scene; txt_y holds the title,
		// question and menu row positions for each frame size.
		drawGame(g);
		int[] txt_y = new int[3];
		if (Device.SC_WIDTH == 128) {
			drawFrame(g, 120, 128);
			txt_y[0] = 25;
			txt_y[1] = 45;
			txt_y[2] = 75;
		} else if (Device.SC_WIDTH == 176) {
			drawFrame(g, 160, 120);
			txt_y[0] = 52;
			txt_y[1] = 76;
			txt_y[2] = 106;
		} else if (Device.SC_WIDTH == 208) {
			drawFrame(g, 180, 180);
			txt_y[0] = 50;
			txt_y[1] = 74;
			txt_y[2] = 105;
		} else if (Device.SC_WIDTH == 240) {
			drawFrame(g, 220, 160);
			txt_y[0] = 90;
			txt_y[1] = 121;
			txt_y[2] = 176;
		} else if (Device.SC_WIDTH == 320) {
			drawFrame(g, 260, 170);
			txt_y[0] = 47;
			txt_y[1] = 82;
			txt_y[2] = 117;
		} else if (Device.SC_WIDTH == 360) {
			drawFrame(g, 320, 430);
			txt_y[0] = 125;
			txt_y[1] = 213;
			txt_y[2] = 298;
		}
		drawTitle(g, "回主菜单", txt_y[0]);
		drawTitle(g, "是否确定?", txt_y[1]);
		String[] txt = new String[] { "是", "否", };
		drawMenuTextAndCursor(g, txt, txt_y[2], new int[3]);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawBats(Graphics g) {
		int bat_width = imgp20.getWidth();
		int bat_h = imgp20.getHeight() / 2;
		// Moves the bat 4 px left per call until it has fully left the screen.
		if (bat_x > -bat_width) {
			bat_x -= 4;
		} else if (bat_x <= -bat_width) {
			// Once offscreen, the bat respawns at the right edge only on calls where
			// Tool.getRandom(0, 60) returns 0.
			if (Tool.getRandom(0, 60) == 0) {
				// The new height is kept in the upper part of the screen, e.g. from 10 to 128 when
				// SC_HEIGHT is 320.
				bat_y = Tool.getRandom(10, Device.SC_HEIGHT * 2 / 5);
				bat_x = Device.SC_WIDTH;
			}
		}
		// imgp20 holds two frames stacked vertically; CLK % 4 / 2 yields 0,0,1,1, so each frame
		// shows for two ticks.
		Tool.drawClipImage_top_left(g, imgp20, bat_x, bat_y, 0,
				bat_h * (CLK % 4 / 2), bat_width, bat_h);
	}

	private void drawBlackFrame(Graphics g) {
		// The clip reaches 100 px past each screen edge so the bars at x < 0 and x >= SC_WIDTH,
		// each getOffset4Android() wide, can be filled.
		g.setClip(-100, 0, Device.SC_WIDTH + 200, Device.SC_HEIGHT);
		g.setColor(0x000000);
		g.fillRect(-getOffset4Android(), 0, getOffset4Android(),
				Device.SC_HEIGHT);
		g.fillRect(Device.SC_WIDTH, 0, getOffset4Android(), Device.SC_HEIGHT);
	}

	private void drawBonus(Graphics g) {
		if (Character.showBonusTime >= 0) {
			// The text blinks, visible while the countdown mod 4 is 0 or 1.
			if (Character.showBonusTime % 4 < 2) {
				Tool.drawBmf(imgBmf2, Constant.bmfText2, g, bonusText[0]
						+ bonusText[1], Device.SC_WIDTH / 2,
						Device.SC_HEIGHT / 10, 25, 25, 11, 0, 17, 0);
			}
		} else {
			bonusText[0] = "";
			bonusText[1] = "";
		}
		// The countdown keeps dropping on every call, even after it has gone negative.
		Character.showBonusTime--;
	}

	private void drawBrowserConfirm(Graphics g) {
		drawLogoBg(g);
		int[] txt_y = new int[2];
		if (Device.SC_WIDTH == 128) {
			drawFrame(g, 120, 128);
			txt_y[0] = 35;
			txt_y[1] = 80;
		} else if (Device.SC_WIDTH == 176) {
			drawFrame(g, 160, 160);
			txt_y[0] = 66;
			txt_y[1] = 119;
		} else if (Device.SC_WIDTH == 208) {
			drawFrame(g, 160, 160);
			txt_y[0] = 66;
			txt_y[1] = 119;
		} else if (Device.SC_WIDTH == 240) {
			drawFrame(g, 220, 160);
			txt_y[0] = 123;
			txt_y[1] = 180;
		} else if (Device.SC_WIDTH == 320) {
			drawFrame(g, 260, 160);
			txt_y[0] = 90;
			txt_y[1] = 125;
		} else if (Device.SC_WIDTH == 360) {
			drawFrame(g, 320, 430);
			txt_y[0] = 225;
			txt_y[1] = 318;
		}
		Tool.drawString2(g, "退出游戏并", Device.SC_WIDTH / 2 + frameCurX,
				txt_y[0], 0x8b6964, -1, 17);
		Tool.drawString2(g, "访问网络?", Device.SC_WIDTH / 2 + frameCurX, txt_y[0]
				+ Tool.TEXT_FONT.getHeight(), 0x8b6964, -1, 17);
		String[] txt = new String[] { "是", "否", };
		drawMenuTextAndCursor(g, txt, txt_y[1], new int[3]);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawBuyGameOK(Graphics g) {
		// The backdrop depends on Device.tryCount[0]: at 5 or more the logo background is shown
		// instead of the game scene.
		if (Device.tryCount[0] >= 5) {
			drawLogoBg(g);
		} else
			drawGame(g);
		drawFrameAndTxt(g, Constant.tipBuyGameOk);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawCharacterUnlock(Graphics g) {
		drawResult(g);
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		int y = 0;
		// Only widths 240, 320 and 360 get a position; other widths draw the animation at y 0.
		if (Device.SC_WIDTH == 240) {
			y = 175;
		} else if (Device.SC_WIDTH == 320) {
			y = 175;
		} else if (Device.SC_WIDTH == 360) {
			y = 310;
		}
		unlockAni.draw(g, Device.SC_WIDTH >> 1, y);
		// logic() runs after draw(), so the animation advances one step per rendered frame.
		unlockAni.logic();
	}

	private void drawCloud(Graphics g) {
		int y = 91;
		if (Device.SC_WIDTH == 128 || Device.SC_WIDTH == 176
				|| Device.SC_WIDTH == 208)
			y = 91;
		else if (Device.SC_WIDTH == 240 || Device.SC_WIDTH == 320) {
			loadCloud();
			y = 91;
		} else if (Device.SC_WIDTH == 360) {
			loadCloud();
			y = 191;
		}
		// imgp9 is drawn for every width; only the scrolling cloud depends on imgp10 being
		// present.
		Tool.drawImage_top_left(g, imgp9, -14, 14);

		if (imgp10 != null) {
			// cloud scrolls right to left and wraps around the screen width
			int z = Device.SC_WIDTH + imgp10.getWidth();
			// Starting from Integer.MAX_VALUE keeps the dividend non-negative while CLK is
			// non-negative. With SC_WIDTH 240 and a cloud 100 wide, z is 340 and x runs from 239
			// down to -100 before wrapping.
			Tool.drawImage_top_left(g, imgp10,
					(Integer.MAX_VALUE - CLK) % z - imgp10.getWidth(), y);
		}
	}

	private void drawComplete(Graphics g) {
		drawGame(g);
		// Fireworks appear only on even stages, the ones labelled with the first-part heading.
		if (STAGE % 2 == 0)
			drawFireworks(g);
		int txt_y[] = new int[4];
		if (Device.SC_WIDTH == 128) {
			txt_y[0] = 35;
			txt_y[1] = 55;
			txt_y[2] = 85;
			txt_y[3] = 105;
		} else if (Device.SC_WIDTH == 176) {
			txt_y[0] = 40;
			txt_y[1] = 80;
			txt_y[2] = 120;
			txt_y[3] = 160;
		} else if (Device.SC_WIDTH == 208) {
			txt_y[0] = 40;
			txt_y[1] = 80;
			txt_y[2] = 120;
			txt_y[3] = 160;
		} else if (Device.SC_WIDTH == 240) {
			txt_y[0] = 80;
			txt_y[1] = 125;
			txt_y[2] = 170;
			txt_y[3] = 215;
		} else if (Device.SC_WIDTH == 320) {
			txt_y[0] = 56;
			txt_y[1] = 84;
			txt_y[2] = 135;
			txt_y[3] = 188;
		} else if (Device.SC_WIDTH == 360) {
			txt_y[0] = 180;
			txt_y[1] = 225;
			txt_y[2] = 270;
			txt_y[3] = 315;
		}
		Tool.drawBmf(imgBmf2, Constant.bmfText2, g,
				Constant.zoneName[STAGE / 2], Device.SC_WIDTH >> 1, txt_y[0],
				25, 25, 11, 0, 17, 0);
		if (STAGE % 2 == 0)
			Tool.drawBmf(imgBmf2, Constant.bmfText2, g, "上篇",
					Device.SC_WIDTH >> 1, txt_y[1], 25, 25, 11, 0, 17, 0);
		else
			Tool.drawBmf(imgBmf2, Constant.bmfText2, g, "下篇",
					Device.SC_WIDTH >> 1, txt_y[1], 25, 25, 11, 0, 17, 0);

		Tool.drawBmf(imgBmf2, Constant.bmfText2, g, "通关",
				Device.SC_WIDTH >> 1, txt_y[2], 25, 25, 11, 0, 17, 0);
		// "New record" appears only after more than 10 ticks, only if stageScore beats the stored
		// score for this stage, and is visible for 3 of every 6 ticks.
		if (completeTime > 10
				&& Character.stageScore > Character.scoreArray[STAGE]
				&& completeTime % 6 < 3)
			Tool.drawBmf(imgBmf2, Constant.bmfText2, g, "新纪录",
					Device.SC_WIDTH >> 1, txt_y[3], 25, 25, 11, 0, 17, 0);

	}

	private void drawDebugInfo(Graphics g) {
		Tool.clearScreen(g, 0x11b8fd);
		g.setColor(0x000000);
	}

	private void drawEndStory(Graphics g) {
		_drawEndStory(g);
		Tool.drawSoftkeys(g, 0);
	}

	private void drawExitConfirm(Graphics g) {
		_drawExitConfirm(g);
	}

	private void drawFailed(Graphics g) {
		drawGame(g);
		// When time has run out a text banner is shown; any other failure plays failedAni over the
		// full screen.
		if (Character.leaveTime <= 0) {
			Tool.drawBmf(imgBmf2, Constant.bmfText2, g, "时间到!",
					(Device.SC_WIDTH >> 1) + 10, Device.SC_HEIGHT >> 1, 25, 25,
					11, 0, 17, 0);
		} else {
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			failedAni.draw(g, 0, 0);
			failedAni.logic();
		}
		Tool.drawSoftkeys(g, 0);
	}

	private void drawFightBoss(Graphics g) {
		// Layers go back to front: background, map with shake offsets, enemies, boss, character,
		// upper enemy layer, HUD, touch pad, then the side bars last so nothing draws over them.
		Tool.clearScreen(g, 0xffffff);
		drawLongView(g);
		drawSpecialColor0(g);
		// Stage 5's boss is split in two: its body is drawn behind the map here and drawTone is
		// drawn after the enemies.
		if (STAGE == 5) {
			boss2.drawBoss(g);
		}
		Maps.drawGameMapPhy(Maps.mapx + shakeX, Maps.mapy + shakeY);
		drawSpecialColor1(g);
		_drawEnemy(g);

		switch (STAGE) {
		case 1:
			boss0.drawBoss(g);
			break;
		case 3:
			boss1.drawBoss(g);
			break;
		case 5:
			boss2.drawTone(g);
			break;
		case 7:
			boss3.drawBoss(g);
			break;
		case 9:
			boss4.drawBoss(g);
			break;
		case 11:
			boss5.drawBoss(g);
			break;
		case 13:
			boss6.drawBoss(g);
			break;
		case 15:
			boss7.drawBoss(g);
			break;
		}

		Character.drawCharacter(g);
		_drawEnemyUpperLayer(g);
		drawJourneyBar(g);
		drawLeafIcon(g);
		drawLifeIcon(g);
		drawTime(g);
		drawScore(g);
		drawBonus(g);
		drawTouchPad(g, touchState);
		drawBlackFrame(g);
	}

	private void drawFireworks(Graphics g) {
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		for (int i = 0; i < fireworksAni.length; i++) {
			// Each slot starts when CLK % 20 equals its fireworks_time, so start times only matter
			// in the range 0 to 19.
			if (CLK % 20 == fireworks_time[i]) {
				fireworks_flag[i] = 1;
			}
			if (fireworks_flag[i] == 1) {
				fireworksAni[i].draw(g, fireworks_x[i], fireworks_y[i]);
				fireworksAni[i].logic();
			}
			if (fireworksAni[i].isEnd())
				fireworks_flag[i] = 2;
		}
		// createFireworks runs after the slots are drawn on every call.
		createFireworks();
	}

	// Draws a framed panel: background fill, decorations, then corners and tiled edges from imgp14.
	private void drawFrame(Graphics g, int w, int h) {
		int x = (Device.SC_WIDTH - w) / 2 + frameCurX;
		int y = (Device.SC_HEIGHT - h) / 2;
		// frameData rows hold pieces of imgp14, with columns 2 and 3 giving piece width and
		// height. Rows 0 to 3 are the top-left, top-right, bottom-left and bottom-right corners;
		// rows 4 and 5 tile the top and bottom edges, and rows 6 and 7 the left and right edges.
		int hMiddle = h - Device.frameData[0][3] - Device.frameData[2][3];
		int wMiddle = w - Device.frameData[0][2] * 2;
		g.setColor(0xf0d68d);
		// The interior fill reaches 1 px past the middle area on each side so no gap shows under
		// the edge tiles.
		g.setClip(x + Device.frameData[6][2] - 1, y + Device.frameData[4][3]
				- 1, wMiddle + 2, hMiddle + 2);
		g.fillRect(x + Device.frameData[6][2] - 1, y + Device.frameData[4][3]
				- 1, wMiddle + 2, hMiddle + 2);

		if (imgp23 != null) {
			p23x--;
			// The strip wraps back to the right screen edge once its right end passes x = 20.
			if (p23x < 20 - imgp23.getWidth())
				p23x = Device.SC_WIDTH;
			// The clip keeps the strip inside a band that starts 20 px in and sits directly above
			// imgp22, which sits on the bottom edge.
			g.setClip(frameCurX + 20, y + h - Device.frameData[5][3]
					- imgp22.getHeight() - imgp23.getHeight(),
					Device.SC_WIDTH - 40 + frameCurX, imgp23.getHeight());
			g.drawImage(imgp23, p23x + frameCurX, y + h - Device.frameData[5][3]
					- imgp22.getHeight() - imgp23.getHeight(),
					20);
		}

		if (imgp22 != null) {
			Tool.drawImage_top_hcenter(g, imgp22, Device.SC_WIDTH / 2
					+ frameCurX, y + h - Device.frameData[5][3]
					- imgp22.getHeight());
		}

		if (imgp14 != null) {
			Tool.drawClipImage_top_left(g, imgp14, x, y,
					Device.frameData[0][0], Device.frameData[0][1],
					Device.frameData[0][2], Device.frameData[0][3]);

			Tool.drawClipImage_top_left(g, imgp14, x + w
					- Device.frameData[1][2], y, Device.frameData[1][0],
					Device.frameData[1][1], Device.frameData[1][2],
					Device.frameData[1][3]);

			Tool.drawClipImage_top_left(g, imgp14, x, y + h
					- Device.frameData[2][3], Device.frameData[2][0],
					Device.frameData[2][1], Device.frameData[2][2],
					Device.frameData[2][3]);

			Tool.drawClipImage_top_left(g, imgp14, x + w
					- Device.frameData[3][2], y + h - Device.frameData[3][3],
					Device.frameData[3][0], Device.frameData[3][1],
					Device.frameData[3][2], Device.frameData[3][3]);

			// Whole edge tiles come first and the remainder is drawn as a partial tile; e.g.
			// wMiddle 200 with 16 px tiles gives 12 full tiles plus an 8 px piece.
			int intervalX4 = wMiddle / Device.frameData[4][2];
			for (int i = 0; i < intervalX4; i++) {
				Tool.drawClipImage_top_left(g, imgp14, x
						+ Device.frameData[0][2] + Device.frameData[4][2] * i, y,
						Device.frameData[4][0], Device.frameData[4][1],
						Device.frameData[4][2], Device.frameData[4][3]);

				Tool.drawClipImage_top_left(g, imgp14, x
						+ Device.frameData[2][2] + Device.frameData[5][2] * i, y
						+ h - Device.frameData[5][3], Device.frameData[5][0],
						Device.frameData[5][1], Device.frameData[5][2],
						Device.frameData[5][3]);
			}
			int clipX4 = wMiddle % Device.frameData[4][2];
			if (clipX4 > 0) {
				Tool.drawClipImage_top_left(g, imgp14, x
						+ Device.frameData[0][2] + Device.frameData[4][2]
						* intervalX4, y, Device.frameData[4][0],
						Device.frameData[4][1], clipX4, Device.frameData[4][3]);
				Tool.drawClipImage_top_left(g, imgp14, x
						+ Device.frameData[2][2] + Device.frameData[5][2]
						* intervalX4, y + h - Device.frameData[5][3],
						Device.frameData[5][0], Device.frameData[5][1], clipX4,
						Device.frameData[5][3]);
			}
			// The side edges are tiled the same way along hMiddle, with a partial last tile
			// clipped to clipY6 rows.
			int intervalY6 = hMiddle / Device.frameData[6][3];
			for (int j = 0; j < intervalY6; j++) {
				Tool.drawClipImage_top_left(g, imgp14, x, y
						+ Device.frameData[0][3] + Device.frameData[6][3] * j,
						Device.frameData[6][0], Device.frameData[6][1],
						Device.frameData[6][2], Device.frameData[6][3]);

				Tool.drawClipImage_top_left(g, imgp14, x + w
						- Device.frameData[7][2], y + Device.frameData[0][3]
						+ Device.frameData[7][3] * j, Device.frameData[7][0],
						Device.frameData[7][1], Device.frameData[7][2],
						Device.frameData[7][3]);
			}
			int clipY6 = hMiddle % Device.frameData[6][3];
			if (clipY6 > 0) {
				Tool.drawClipImage_top_left(g, imgp14, x, y
						+ Device.frameData[0][3] + Device.frameData[6][3]
						* (hMiddle / Device.frameData[6][3]),
						Device.frameData[6][0], Device.frameData[6][1],
						Device.frameData[6][2], clipY6);

				Tool.drawClipImage_top_left(g, imgp14, x + w
						- Device.frameData[7][2], y + Device.frameData[0][3]
						+ Device.frameData[7][3]
						* (hMiddle / Device.frameData[7][3]),
						Device.frameData[7][0], Device.frameData[7][1],
						Device.frameData[7][2], clipY6);
			}
		} else {
			// Without imgp14 the frame falls back to a filled rectangle with a plain outline.
			g.setColor(0xf0d68d);
			g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			g.fillRect(x, y, w, h);
			g.setColor(0x9d843c);
			g.drawRect(x, y, w, h);
		}

		// The decorations are drawn after the border so they overlap it: imgp16 at the top-left,
		// imgp17 at the top-right and imgp18 at the bottom-right.
		Tool.drawImage_top_left(g, imgp16, x, y);
		Tool.drawImage_top_left(g, imgp17, x + w - imgp17.getWidth(), y);
		Tool.drawImage_top_left(g, imgp18, x + w - imgp18.getWidth(), y + h
				- imgp18.getHeight());
	}

	private void drawFrameAndTxt(Graphics g, String str) {
		// Each width uses its own frame size and text box, given as x, y, width and height; at
		// width 128 the frame spans the screen height less 5, and the text y depends on SC_HEIGHT.
		if (Device.SC_WIDTH == 128) {
			drawFrame(g, 120, Device.SC_HEIGHT - 5);
			if (Device.SC_HEIGHT == 128) {
				Tool.drawTxt(g, str, frameCurX + 10, 15, 102, 89, 0);
			} else if (Device.SC_HEIGHT == 149) {
				Tool.drawTxt(g, str, frameCurX + 10, 15, 102, 89, 0);
			} else {
				Tool.drawTxt(g, str, frameCurX + 10, 28, 102, 98, 0);
			}
		} else if (Device.SC_WIDTH == 176) {
			drawFrame(g, 160, 204);
			Tool.drawTxt(g, str, frameCurX + 32, 44, 115, 130, 0);
		} else if (Device.SC_WIDTH == 208) {
			drawFrame(g, 160, 204);
			Tool.drawTxt(g, str, frameCurX + 42, 54, 128, 105, 0);
		} else if (Device.SC_WIDTH == 240) {
			drawFrame(g, 220, 260);
			Tool.drawTxt(g, str, frameCurX + 42, 74, 158, 185, 0);
		} else if (Device.SC_WIDTH == 320) {
			drawFrame(g, 260, 240);
			Tool.drawTxt(g, str, frameCurX + 62, 40, 198, 160, 0);
		} else if (Device.SC_WIDTH == 360) {
			drawFrame(g, 320, 430);
			Tool.drawTxt(g, str, frameCurX + 76, 178, 212, 320, 0);
		}
	}
}
