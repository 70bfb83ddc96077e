/*
 * Draws one screen for each canvas state: menus, settings, pause, the opening animation, the
 * pre-stage banner, local and remote score screens, and the in-game overlays. Most menu screens
 * follow the same steps: draw the background, then choose a frame size and text offsets from
 * Device.SC_WIDTH among six supported widths (any other width draws no frame and keeps offsets at
 * 0), then pass the labels to drawMenuTextAndCursor. That helper stores the row start, spacing and
 * count in fields. It draws the cursor on row MENU_IDX only while frameStoped is set, animating it
 * with the shared CLK counter. frameCurX shifts most text and arrows sideways.
 */
package qg.code;

import qg.animation.Animation;
import qg.j2me.Canvas;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class MainCanvas extends Canvas implements Runnable {
	/**
	 * Stage number shared by the whole class: STAGE / 2 picks the zone and its parity picks the
	 * first or second half, so STAGE 5 is zone 2, second half.
	 */
	public static byte STAGE = 0;

	/**
	 * Row under the cursor. It must stay below the length of whatever label array is being drawn,
	 * because it indexes texts directly.
	 */
	private byte MENU_IDX;

	/**
	 * Frame counter; only CLK % 4 is used here, to pick the cursor animation frame.
	 */
	public static int CLK = 0;

	public static Image imgBmf1;
	public static Image imgBmf2;
	public static Image imgBmf3;

	/**
	 * Zone shown on the local score screen. Zone n owns Device.zoneScore[2n] and [2n+1].
	 */
	private byte rankIdx;

	private Image imgp15;

	/**
	 * Horizontal shift added to menu text, score text and arrows, so these move together with the
	 * frame.
	 */
	private int frameCurX;
	/**
	 * Set by drawMenuTextAndCursor on every draw, so these hold the layout of the menu drawn most
	 * recently.
	 */
	private int menu_length;
	private int menu_linespace;
	private int menu_y;
	private Animation openAni;

	private void drawMainMenu(Graphics graphics) {
		drawLogoBg(graphics);
		int option_xoffset  =0,option_yoffset = 0;
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, Device.SC_HEIGHT - 5);
			option_xoffset = -50;
			option_yoffset = 15;
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 204);
			// A six-entry main menu starts 20 pixels lower on this width; any other length keeps
			// offset 0.
			if(Device.TEXTS_MAINMENU.length ==6)
				option_yoffset += 20;
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 180, 204);
			option_xoffset = 5;
			option_yoffset = 35;
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 230, 260);
			option_xoffset = 40;
			option_yoffset = 80;
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 240);
			option_xoffset  = 11;
			option_yoffset = 51;
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
			option_xoffset  = 119;
			option_yoffset = 190;
		}
		drawTitle(graphics, "主菜单",option_xoffset);
		// Colour index per row, passed as the last drawBmf argument; 0 is the default. The second
		// row gets 1 when its label is one of the two listed.
		int[] textColors = new int[9];
		if(Device.TEXTS_MAINMENU[1].equals("QQ社区") || Device.TEXTS_MAINMENU[1].equals("更多游戏"))
			textColors[1] = 1;
		drawMenuTextAndCursor(graphics,Device.TEXTS_MAINMENU,option_yoffset,textColors);
		// down bar-----------------------------------------------------
		Tool.drawSoftkeys(graphics,0);
	}
	
	/**
	 * Draws every label, centred at SC_WIDTH / 2 + frameCurX, one per row at menu_y +
	 * menu_linespace * idx. textColors must have at least texts.length entries. On width 360 rows
	 * are 41 apart, so with main-menu offset 190 row 2 sits at 190 + 82 = 272.
	 */
	private void drawMenuTextAndCursor(Graphics graphics,String[] texts,int yoffset,int[] textColors){
		menu_y = yoffset;
		menu_linespace = 26;
		menu_length = texts.length;
		if (Device.SC_WIDTH == 360)
			menu_linespace = 41;
		int idx = 0;
		while(idx != menu_length){
			Tool.drawBmf(imgBmf1, Constant.bmfText1, graphics,texts[idx], frameCurX + Device.SC_WIDTH / 2, menu_y+menu_linespace*idx, 20, 20, 9, 2, 17,textColors[idx]);
			idx++;
		}
		//绘制游标
		if(frameStoped){
			// Estimates the label width at 20 pixels per character and places the cursor left of
			// the centred label. For a 4-character label at width 240 with a 20-pixel cursor: 120
			// - 40 - 20 - 15 = 45. Results below 18 are clamped to 18.
			int cursorXoffset = texts[MENU_IDX].length() * 20;
			int cursorX = Device.SC_WIDTH / 2 - cursorXoffset / 2 - imgp15.getWidth() - 15;
			if(cursorX < 18)
				cursorX = 18;
			int cursorY = Device.cursorDy + menu_y + MENU_IDX * menu_linespace;
			if (Device.SC_WIDTH == 128) {
				Tool.drawImage_top_left(graphics,imgp15,cursorX,cursorY);
			}
			else{
				int width = imgp15.getWidth();
				int height = imgp15.getHeight() / 4;
				// The cursor image stacks four frames vertically. CLK 6 selects frame 2, read from
				// source y = 2 * height.
				Tool.drawClipImage_top_left(graphics, imgp15, cursorX, cursorY, 0, (CLK % 4) * height, width, height);
			}
		}
	}


	/**
	 * The cursor is drawn only while this is true.
	 */
	private boolean frameStoped  = false;
	private void drawOpen(Graphics graphics) {
		Tool.clearScreen(graphics, 0x5DD4FF);
		// Clouds join the background only from animation page 8 onward.
		if (openAni != null && openAni.getPage() >= 8) {
			drawCloud(graphics);
		}
		// The clip runs from 35 pixels left of the screen to 35 pixels right of it, so the
		// animation is not cut at the screen edges.
		graphics.setClip(-35,0,Device.SC_WIDTH+70,Device.SC_HEIGHT);
		if (openAni != null) {
			openAni.draw(graphics, 0,0);
			// Drawing happens before logic, so each frame shows the current page and then advances
			// it.
			openAni.logic();
		}
		Tool.drawSoftkeys(graphics,0);
	}

	private void drawOption(Graphics graphics) {
		drawLogoBg(graphics);
		int option_xoffset  =0,option_yoffset = 0;
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, 120);
			option_xoffset  = 25;
			option_yoffset = 50;
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 140);
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 180, 180);
			option_xoffset  = 16;
			option_yoffset = 90;
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 220, 180);
			option_xoffset  = 80;
			option_yoffset = 136;
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 180);
			option_xoffset  = 42;
			option_yoffset = 108;
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
			option_xoffset  = 119;
			option_yoffset = 280;
		}
		drawTitle(graphics, "设置",option_xoffset);
		// Entries 0 to 2 get an on or off suffix from the current sound, vibration and
		// virtual-keyboard settings. A volume index of 0 shows off; vibration and keyboard show on
		// only when their flag is 1.
		String[] optionText = new String[Device.optionText.length];
		if(MySound.VOLUME_IDX == 0)
			optionText[0] = Device.optionText[0] + " 关";
		else
			optionText[0] = Device.optionText[0] + " 开";
		if(Device.canVibrate[0] == 1)
			optionText[1] = Device.optionText[1] + " 开";
		else
			optionText[1] = Device.optionText[1] + " 关";
		if(Device.canVirtualKeyboard[0] == 1)
			optionText[2] = Device.optionText[2] + " 开";
		else
			optionText[2] = Device.optionText[2] + " 关";
			
		optionText[3] = Device.optionText[3];
		// Four colour slots, all default, one for each option row.
		int[] textColors = new int[4];
		drawMenuTextAndCursor(graphics,optionText,option_yoffset,textColors);
		Tool.drawSoftkeys(graphics,0);
	}
	
	private void drawPause(Graphics graphics) {
		// The game is drawn first so the pause menu appears over it.
		drawGame(graphics);
		int option_xoffset  =0,option_yoffset = 0;
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, Device.SC_HEIGHT);
			option_xoffset  = 7;
			option_yoffset = 26;
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 204);
			option_yoffset = 55;
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 160, 204);
			option_xoffset  = 5;
			option_yoffset = 58;
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 220, 260);
			option_xoffset  = 40;
			option_yoffset = 110;
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 240);
			option_xoffset  = 13;
			option_yoffset = 62;
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
			option_xoffset  = 125;
			option_yoffset = 220;
			// A nine-entry pause menu starts 35 pixels higher on this width.
			if(Device.TEXTS_PAUSE.length == 9)
				option_yoffset -= 35;
		}
		drawTitle(graphics, "暂停",option_xoffset);
		int[] textColors = new int[9];
		// The labels are copied so the suffixes appended below change only this local array and
		// not Device.TEXTS_PAUSE. The array needs at least five entries.
		String items[] = new String[Device.TEXTS_PAUSE.length];
		for(int idx = 0;idx < Device.TEXTS_PAUSE.length;idx++)
			items[idx] = Device.TEXTS_PAUSE[idx];
				
		// sound, vibration and virtual keyboard entries of the pause menu
		items[2] += (MySound.VOLUME_IDX == 0 ? " 关" : " 开");
		items[3] += (Device.canVibrate[0] == 0 ? " 关" : " 开");
		items[4] += (Device.canVirtualKeyboard[0] == 0 ? " 关" : " 开");
				
		drawMenuTextAndCursor(graphics,items,option_yoffset,textColors);
		Tool.drawSoftkeys(graphics,0);

	}
	
	private int touchState;
	private void drawPlaying(Graphics graphics) {
		drawGame(graphics);
		// The touch pad is drawn over the game using the current touchState.
		drawTouchPad(graphics,touchState);
	}



	private void drawPlayingWait(Graphics graphics) {
		drawGame(graphics);
		// The zone name is centred 44 pixels above the screen middle; the half label goes at the
		// middle.
		Tool.drawBmf(imgBmf2, Constant.bmfText2, graphics, Constant.zoneName[STAGE / 2], Device.SC_WIDTH >> 1, (Device.SC_HEIGHT >> 1) - 44, 25, 25, 11, 0, 17,0);
		if (STAGE % 2 == 0) {
			Tool.drawBmf(imgBmf2, Constant.bmfText2, graphics, "上篇", Device.SC_WIDTH >> 1, Device.SC_HEIGHT >> 1, 25, 25, 11, 0, 17,0);
		} else {
			Tool.drawBmf(imgBmf2, Constant.bmfText2, graphics, "下篇", Device.SC_WIDTH >> 1, Device.SC_HEIGHT >> 1, 25, 25, 11, 0, 17,0);
		}
		Tool.drawSoftkeys(graphics,0);
	}




	private void drawRankSelect(Graphics graphics) {
		drawLogoBg(graphics);
		int option_xoffset  =0,option_yoffset = 0;
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, Device.SC_HEIGHT - 5);
			option_xoffset  = 11;
			option_yoffset = 90;
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 204);
			option_xoffset  = 11;
			option_yoffset = 90;
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 180, 180);
			option_xoffset  = 11;
			option_yoffset = 90;
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 220, 260);
			option_xoffset  = 40;
			option_yoffset = 136;
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 240);
			option_xoffset  = 40;
			option_yoffset = 136;
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
			option_xoffset  = 124;
			option_yoffset = 265;
		}
		drawTitle(graphics, "排行榜",option_xoffset);
		// Two rows, so MENU_IDX may only be 0 or 1 on this screen.
		String[] texts = new String[]{"QQ排行榜","排行榜"};
		int[] textColors = new int[3];
		drawMenuTextAndCursor(graphics,texts,option_yoffset,textColors);
		Tool.drawSoftkeys(graphics,0);
	}
	private void drawRankLocal(Graphics graphics) {
		drawLogoBg(graphics);
		int arrowOffsetX = 0;
		// [0] is the x offset, [1]..[3] the y offsets of the first half, second half and total rows
		int[] zoneNameOffset = new int[4];
		int[] zoneScoreOffset = new int[4];
		// [0] title x offset, [1] zone name title offset
		int[] titleOffset = new int[2];
		// On width 176, titleOffset stays 0.
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, Device.SC_HEIGHT - 5);
			titleOffset[0] = 5;
			titleOffset[1] = 25;
			
			arrowOffsetX = 10;
			
			zoneNameOffset[0] = 30;
			zoneNameOffset[1] = 55;
			zoneNameOffset[2] = 75;
			zoneNameOffset[3] = 95;
			
			zoneScoreOffset[0] = 95;
			zoneScoreOffset[1] = 55;
			zoneScoreOffset[2] = 75;
			zoneScoreOffset[3] = 95;
		
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 204);
			
			arrowOffsetX = 25;
			
			zoneNameOffset[0] = 40;
			zoneNameOffset[1] = 90;
			zoneNameOffset[2] = 115;
			zoneNameOffset[3] = 154;
			
			zoneScoreOffset[0] = 110;
			zoneScoreOffset[1] = 90;
			zoneScoreOffset[2] = 115;
			zoneScoreOffset[3] = 154;
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 180, 204);
			
			titleOffset[0] = 5;
			titleOffset[1] = 40;
		
			arrowOffsetX = 37;
			
			zoneNameOffset[0] = 51;
			zoneNameOffset[1] = 90;
			zoneNameOffset[2] = 115;
			zoneNameOffset[3] = 154;
			
			zoneScoreOffset[0] = 150;
			zoneScoreOffset[1] = 90;
			zoneScoreOffset[2] = 115;
			zoneScoreOffset[3] = 154;
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 220, 260);
			
			titleOffset[0] = 40;
			titleOffset[1] = 80;
	
			arrowOffsetX = 36;
			
			zoneNameOffset[0] = 50;
			zoneNameOffset[1] = 135;
			zoneNameOffset[2] = 165;
			zoneNameOffset[3] = 217;
			
			zoneScoreOffset[0] = 168;
			zoneScoreOffset[1] = 138;
			zoneScoreOffset[2] = 168;
			zoneScoreOffset[3] = 220;
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 240);
			
			titleOffset[0] = 12;
			titleOffset[1] = 66;
			
			arrowOffsetX = 63;
			
			zoneNameOffset[0] = 100;
			zoneNameOffset[1] = 113;
			zoneNameOffset[2] = 143;
			zoneNameOffset[3] = 173;
			
			zoneScoreOffset[0] = 205;
			zoneScoreOffset[1] = 116;
			zoneScoreOffset[2] = 146;
			zoneScoreOffset[3] = 176;
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
			
			titleOffset[0] = 119;
			titleOffset[1] = 178;
			
			arrowOffsetX = 56;
			
			zoneNameOffset[0] = 110;
			zoneNameOffset[1] = 272;
			zoneNameOffset[2] = 322;
			zoneNameOffset[3] = 390;
			
			zoneScoreOffset[0] = 234;
			zoneScoreOffset[1] = 275;
			zoneScoreOffset[2] = 325;
			zoneScoreOffset[3] = 393;
		}
		drawTitle(graphics, "分数",titleOffset[0]);
		drawTitle(graphics, Constant.zoneName[rankIdx],titleOffset[1]);
		
		Tool.drawBmf(imgBmf1, Constant.bmfText1, graphics, "上篇", frameCurX + zoneNameOffset[0],zoneNameOffset[1], 20,20,9, 0,20,0);
		Tool.drawBmf(imgBmf1, Constant.bmfText1, graphics, "下篇", frameCurX + zoneNameOffset[0],zoneNameOffset[2], 20,20,9, 0,20,0);
		int[] len = new int[2];
		for(int idx =0;idx<2;idx++){
			// Each zone's two scores are drawn at the same x, one row apart. For rankIdx 1 these
			// are zoneScore[2] and zoneScore[3].
			len[idx] = (Device.zoneScore[rankIdx*2+idx]+"").length();
			Tool.drawBmf(imgBmf3, Constant.bmfText3, graphics, ""+Device.zoneScore[rankIdx*2+idx], frameCurX + zoneScoreOffset[0],zoneScoreOffset[idx+1], 11,imgBmf3.getHeight(), 11, 0,17,0);

		}
		//绘制累计分数
		Tool.drawBmf(imgBmf1, Constant.bmfText1, graphics, "累计", frameCurX + zoneNameOffset[0],zoneNameOffset[3], 20,20,9, 0,20,0);
		// The total row shows Character.accumulationScore rather than a per-zone score.
		Tool.drawBmf(imgBmf3, Constant.bmfText3, graphics, ""+Character.accumulationScore, frameCurX + zoneScoreOffset[0],zoneScoreOffset[3], 11,imgBmf3.getHeight(), 11, 0,17,0);
		
		// The clip is widened past both screen edges so arrows shifted by frameCurX are still
		// drawn.
		graphics.setClip(-35,0,Device.SC_WIDTH+70,Device.SC_HEIGHT);
		//绘制箭头
		if (rankIdx > 0)//左箭头
			Tool.drawArrow(graphics, arrowOffsetX + frameCurX,Device.SC_HEIGHT >> 1, 0, 2, 4);
		// With 8 scores there are 4 zones, so the right arrow appears for rankIdx 0 to 2 and the
		// left arrow for 1 to 3.
		if (rankIdx < Device.zoneScore.length/2 - 1)//右箭头
			Tool.drawArrow(graphics, frameCurX + (Device.SC_WIDTH - arrowOffsetX),Device.SC_HEIGHT >> 1, 0, 3, 4);
		
		Tool.drawSoftkeys(graphics,0);
	}
	private void drawQQRankShow(Graphics graphics) {
		drawLogoBg(graphics);
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, Device.SC_HEIGHT - 5);
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 204);
			
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 160, 204);
		
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 230, 300);
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 240);
			// Only this width resets the clip to the screen and fills a fixed light panel over the
			// frame.
			graphics.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
			graphics.setColor(0xEAE7CE);
			graphics.fillRect(42, 15, 236, 218);
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
		}

		// The label is drawn at x 0, near the bottom edge, with colour index 1.
		Tool.drawBmf(imgBmf1, Constant.bmfText1, graphics, "QQ社区", 0, Device.SC_HEIGHT-20, 20,20,9, 0,20,1);
		Tool.drawSoftkeys(graphics,0);

	}
	private void drawQQRankRequest(Graphics graphics) {
		drawLogoBg(graphics);
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, Device.SC_HEIGHT - 5);
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 204);
			
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 160, 204);
		
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 220, 260);
			
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 240);
			
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
			
		}

		// This screen draws no softkeys, unlike the failure screen.
		Tool.drawString2(graphics,"正在获取积分",Device.SC_WIDTH / 2 + frameCurX, Device.SC_HEIGHT / 2,0, 0xFEFEFE,17);
	
	}
	private void drawQQRankFailed(Graphics graphics) {
		drawLogoBg(graphics);
		if (Device.SC_WIDTH == 128) {
			drawFrame(graphics, 120, Device.SC_HEIGHT - 5);
		}
		else if (Device.SC_WIDTH == 176) {
			drawFrame(graphics, 160, 204);
			
		}
		else if (Device.SC_WIDTH == 208) {
			drawFrame(graphics, 160, 204);
		
		}
		else if (Device.SC_WIDTH == 240) {
			drawFrame(graphics, 220, 260);
			
		}
		else if (Device.SC_WIDTH == 320) {
			drawFrame(graphics, 260, 240);
			
		}
		else if (Device.SC_WIDTH == 360) {
			drawFrame(graphics, 320, 430);
			
		}

		Tool.drawString2(graphics,"获取QQ积分失败",Device.SC_WIDTH / 2 + frameCurX, Device.SC_HEIGHT / 2,0, 0xFEFEFE,17);

		Tool.drawSoftkeys(graphics,0);

	}

	private void drawReachTop(Graphics graphics) {
		drawGame(graphics);
		// Even stages show fireworks, and odd stages keep the touch pad visible.
		if (STAGE % 2 == 0) {
			drawFireworks(graphics);
		} else {
			drawTouchPad(graphics,touchState);
		}
	}

}
