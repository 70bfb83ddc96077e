/*
 * Reveals a series of text parts one character at a time. Each drawWordOneByOne call ticks a
 * counter and adds a character every speed ticks, then rewraps the visible prefix with
 * Tool.parseTxt and draws it outlined. setSpeed must be given a nonzero value before drawing,
 * since speed starts at 0 and is used as a divisor.
 */
package qg.code;

import qg.j2me.Graphics;

public class WordOneByOne {
	private int x;
	private int y;
	private int width;
	private String[] text;
	public int indexText;
	private int indexWord;
	private int speed;
	private String showWord;
	private int clk;
	private int lineSpace = Tool.fontHeight();

	public WordOneByOne(String[] text, int x, int y, int w) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.text = text;
	}

	public void drawWordOneByOne(Graphics g) {
		clk++;

		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);

		if (clk % speed == 0) {
			indexWord++;
		}
		if (indexWord > text[indexText].length()) {
			indexWord = text[indexText].length();
		}
		showWord = text[indexText].substring(0, indexWord);

		String[] showText = Tool.parseTxt(showWord, width);
		for (int i = 0; i < showText.length; i++) {
			Tool.drawString2(g, showText[i], x, y + lineSpace * i, 0x706041, 0xffffff, 20);
		}
	}

	/**
	 * The first call completes the current part at once. The next call moves to the following
	 * part. Only after the last part is complete does it return true.
	 */
	public boolean isEndPart() {
		boolean isEnd = false;
		if (indexWord < text[indexText].length()) {
			indexWord = text[indexText].length();
		} else {
			if (indexText < text.length - 1) {
				indexText++;
				indexWord = 0;
			} else {
				isEnd = true;
			}
		}
		return isEnd;
	}

	public void setDistance(int interval) {
		this.lineSpace = interval;
	}

	public void setSpeed(int n) {
		speed = n;
	}
}
