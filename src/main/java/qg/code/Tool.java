/*
 * Static helpers for a game drawn through a J2ME-style Graphics layer: clipped sprite drawing,
 * outlined and bitmap-font text, arrows, a flashing ray backdrop, a falling-particle effect, paged
 * text, int/byte conversion, random numbers, vibration and opening a browser. Paged text works
 * through shared static state. restSectionTxt makes the next drawTxt wrap its text with parseTxt,
 * and rollUp, rollDown and atLastLine then move through those lines using the line count drawTxt
 * last computed. The particle effect needs initWeather before darwParticle, which advances the
 * particles through moveParticle on each call.
 */
package qg.code;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import qg.j2me.ATool;
import qg.j2me.Font;
import qg.j2me.Graphics;
import qg.j2me.Image;
import qg.myandroid.MainActivity;

public class Tool {

	public static final Font TEXT_FONT = Font.getFont(0, 0, 24);

	private static Hashtable imgHashtable = new Hashtable();
	private static final Random random = new Random();

	private static int icon_left;
	private static int icon_right;
	private static byte curLine;
	/**
	 * Number of visible text lines, set by drawTxt as area height divided by font height; it stays
	 * zero until drawTxt runs.
	 */
	private static byte lineCount;
	private static byte txtArrLen;
	private static boolean parseOnce;

	private static String[] txtArr;

	private static int curPar;
	private static int maxPar = 10;
	private static int timePar;
	private static Particle particle[];

	/**
	 * True once the top line reaches the start of the last page, e.g. 12 lines with 5 visible
	 * gives true from curLine 7.
	 */
	public static boolean atLastLine() {
		return curLine >= txtArrLen - lineCount;
	}

	/**
	 * Reads the first four bytes as a big-endian int, treating each byte as unsigned by adding 256
	 * to negatives. For example, {0,0,1,-1} gives 1*256+255 = 511. This is the inverse of
	 * intToByte.
	 */
	public static int byteToInt(byte[] bs) {
		int num = 0;
		for (int i = 0; i < 4 - 1; i++) {
			if (bs[i] >= 0)
				num += bs[i];
			else
				num += 256 + bs[i];
			num *= 256;
		}
		if (bs[4 - 1] >= 0)
			num += bs[4 - 1];
		else
			num += 256 + bs[4 - 1];
		return num;
	}

	public static void clearScreen(Graphics g, int rgb) {
		// The fill starts 60 px left of the screen and is 120 px wider than it, so it also covers
		// drawing that runs past either edge.
		g.setClip(-60, 0, Device.SC_WIDTH + 100 + 20, Device.SC_HEIGHT);
		g.setColor(rgb);
		g.fillRect(-60, 0, Device.SC_WIDTH + 100 + 20, Device.SC_HEIGHT);
	}

	/**
	 * Advances the particles and then draws the first curPar of them. Type 0 draws white dots of
	 * diameter r, type 1 draws grey streaks running down-left r/2+1 px, and type 2 draws a
	 * randomly chosen image from img, picked again on every frame. initWeather must have run
	 * first.
	 */
	public static void darwParticle(Graphics g, int particleType, Image[] img) {
		moveParticle();
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		for (int i = 0; i < curPar; i++) {
			switch (particleType) {
			case 0:
				g.setColor(0xFFFFFF);
				g.fillArc(particle[i].x, particle[i].y, particle[i].r,
						particle[i].r, 0, 360);
				break;

			case 1:
				g.setColor(particle[i].color, particle[i].color,
						particle[i].color);
				g.drawLine(particle[i].x, particle[i].y, particle[i].x
						- ((particle[i].r) / 2 + 1), particle[i].y
						+ ((particle[i].r) / 2 + 1));
				break;

			case 2:
				g.drawImage(img[getRandom(0, img.length - 1)], particle[i].x,
						particle[i].y, 0);

				break;
			}
		}
	}

	private static void moveParticle() {
		if (timePar < maxPar - 1)
			timePar++;
		// timePar is capped at maxPar-1, so timePar/10 stays 0 while maxPar is 10, and curPar
		// works out as (0+1)*10/5 = 2.
		curPar = (((timePar / 10) + 1) * maxPar) / 5;

		for (int i = 0; i < curPar; i++) {
			// An inactive particle respawns at the top edge with random x, size 1..5, leftward
			// speed 3..5, downward speed 3..7 and grey level 190..240.
			if (!particle[i].isPlay) {

				particle[i].x = getRandom(0, Device.SC_WIDTH);
				particle[i].y = 0;
				particle[i].r = getRandom(1, 5);
				particle[i].vx = getRandom(-5, -3);
				particle[i].vy = getRandom(3, 7);
				particle[i].color = getRandom(190, 240);

				particle[i].isPlay = true;
			} else {
				particle[i].x += particle[i].vx;
				// A particle leaving the left edge wraps to the right edge. One that falls below
				// the bottom is marked inactive and respawns on the next call.
				if (particle[i].x < 0)
					particle[i].x = Device.SC_WIDTH;
				particle[i].y += particle[i].vy;
				if (particle[i].y > Device.SC_HEIGHT)
					particle[i].isPlay = false;
			}
		}
	}

	/**
	 * Replaces the particle array with maxPar new Particle objects and resets the active count to
	 * maxPar/5.
	 */
	public static void initWeather() {
		particle = null;
		particle = new Particle[maxPar];
		for (int i = 0; i < maxPar; i++) {
			particle[i] = new Particle();
		}

		curPar = maxPar / 5;
	}

	/**
	 * Draws text from a glyph sheet whose glyph order is given by str. Glyph n sits at column n%d
	 * and row n/d, in cells of w×h. Characters missing from str are drawn as white outlined text
	 * instead. Anchor 17 centres the run on x and anchor 20 starts it at x; any other anchor draws
	 * only the missing characters.
	 */
	public static void drawBmf(Image img, String str, Graphics g, String text,
			int x, int y, int w, int h, int d, int dis, int anchor, int level) {
		int len = text.length();
		for (int i = 0; i < len; i++)// 循环输出
		{
			int n = -1;

			String c = text.substring(i, i + 1);
			int str_l = str.length();

			int k = 0;

			// level selects which occurrence of the character to use: level 0 takes the first
			// match, level 1 the second. If there are fewer matches, n keeps the last one found.
			for (int j = 0; j < str_l; j++) {
				if (c.equals(str.substring(j, j + 1))) {
					n = j;
					if (level == k) {
						break;
					} else {
						k++;
					}
				}
			}

			// Centred start: with x 100, w 10, dis 2 and 4 characters, the first glyph lands at
			// 100 - 12*4/2 = 76.
			int px = x - (w + dis) * len / 2 + (w + dis) * i;
			int px2 = x + (w + dis) * i;
			if (n == -1)// 面板上不存在这个字符
			{
				Tool.drawString2(g, c, px, y, 0xffffff, 0x0, anchor);
			} else {
				if (anchor == 17) {
					drawClipImage_top_left(g, img, px, y, (w * (n % d)),
							(h * (n / d)), w, h);
				}
				if (anchor == 20) {
					drawClipImage_top_left(g, img, px2, y, (w * (n % d)), (h * (n / d)), w, h);
				}
			}

		}

	}

	public static void vibratePhone() {
		if (Device.canVibrate[0] != 0) {
			ATool.vibrate(1, 400);
		}
	}

	public static void setSoftkeys(int left, int right) {
		icon_left = left;
		icon_right = right;
	}

	/**
	 * The softkey sheet stacks four icons vertically, each a quarter of its height, and icon_left
	 * and icon_right pick the row. -1 hides an icon. The icons sit in the bottom-left and
	 * bottom-right corners.
	 */
	public static void drawSoftkeys(Graphics g, int color) {
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		g.setColor(color);
		int sw = MainCanvas.imgSoftkey.getWidth();
		int sh = MainCanvas.imgSoftkey.getHeight() / 4;
		if (icon_left != -1)
			drawClipImage_top_left(g, MainCanvas.imgSoftkey, 0,
					Device.SC_HEIGHT - sh, 0, icon_left * sh, sw, sh);
		if (icon_right != -1)
			drawClipImage_top_left(g, MainCanvas.imgSoftkey, Device.SC_WIDTH
					- sw, Device.SC_HEIGHT - sh, 0, icon_right * sh, sw, sh);
	}

	public static int fontHeight() {
		return TEXT_FONT.getHeight();
	}

	/**
	 * Wraps text to width w, one character at a time. '\n' ends a line, and a '\n' at the start of
	 * a segment yields an empty line. Otherwise the candidate grows by one character until its
	 * measured width exceeds w; the characters before that one become the line. Each line
	 * therefore keeps at least one character, even if that character alone is wider than w. For
	 * example, "ab\ncd" gives "ab","cd", while "ab\n" gives only "ab", and "" gives an empty
	 * array.
	 */
	public static String[] parseTxt(String str, int w) {

		Vector lines = new Vector();
		int startIndex = 0;
		int length = str.length();

		while (startIndex < length) {
			char c = str.charAt(startIndex);
			if (c == '\n') {
				lines.addElement("");
				startIndex += 1;
				continue;
			}

			boolean containsReturn = false;
			for (int i = 1; startIndex + i < length; i++) {
				c = str.charAt(startIndex + i);

				if (c == '\n') {
					String line = str.substring(startIndex, startIndex + i);
					lines.addElement(line);
					startIndex += (i + 1);
					containsReturn = true;
					break;
				}
				char[] ch = str.toCharArray();
				int ww = TEXT_FONT.charsWidth(ch, startIndex, i + 1);
				if (ww > w) {
					String line = str.substring(startIndex, startIndex + i);
					lines.addElement(line);
					startIndex += i;
					containsReturn = true;
					break;
				}
			}
			if (!containsReturn) {
				String line = str.substring(startIndex);
				lines.addElement(line);
				break;
			}
		}
		String[] ret = new String[lines.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (String) lines.elementAt(i);
		}
		return ret;
	}

	public static void drawTxt(Graphics g, String text, int x, int y, int w,
			int h, int color) {
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);

		// The text is wrapped only on the first call after restSectionTxt; later calls reuse
		// txtArr whatever text is passed.
		if (parseOnce == true) {
			parseOnce = false;
			txtArr = parseTxt(text, w);
			txtArrLen = (byte) txtArr.length;

		}
		if (txtArr != null) {

			int r_l = fontHeight();
			lineCount = (byte) (h / r_l);
			int line = curLine;
			// Keeps a full page in view near the end, and clamps to 0 when the text is shorter
			// than a page. For example, 3 lines with 5 rows gives 3-5 = -2, which becomes 0.
			if (line + lineCount > txtArr.length) {
				line = txtArr.length - lineCount;
			}

			if (line < 0) {
				line = 0;
			}
			for (int i = 0; i < lineCount && line + i < txtArr.length; i++) {
				g.setColor(color);
				g.setFont(TEXT_FONT);
				g.drawString(txtArr[line + i], ((x + w / 2 + 0)), ((y + i * r_l + (r_l >> 1))), 17);
			}
			// arrow
			if (MainCanvas.CLK % 8 < 4) {
				// The scroll arrows blink, showing for 4 of every 8 ticks of MainCanvas.CLK: the
				// up arrow above the area while earlier lines exist, the down arrow below it while
				// later ones do.
				if (curLine > 0)
					drawArrow(g, (x + w / 2), y + 5, 0, 0, 4);
				if (curLine < txtArrLen - lineCount)
					drawArrow(g, (x + w / 2), y + h + 5, 0, 1, 4);
			}

		}
	}

	/**
	 * x is the image's horizontal centre and y its bottom edge. The clip is limited to the image
	 * bounds.
	 */
	public static void drawImage_bottom_hcenter(final Graphics g, Image img, final int x, final int y) {
		if (img != null) {
			g.setClip(x - img.getWidth() / 2, y - img.getHeight(), img.getWidth(), img.getHeight());
			g.drawImage(img, x, y - img.getHeight(), 17);
		}
	}
	public static void drawImage_top_hcenter(final Graphics g, Image img, final int x, final int y) {
		if (img != null) {
			g.setClip(x - img.getWidth() / 2, y, img.getWidth(), img.getHeight());
			g.drawImage(img, x, y, 17);
		}
	}

	public static void drawImage_top_left(final Graphics g, Image img, final int x, final int y) {
		if (img != null) {
			g.setClip(x, y, img.getWidth(), img.getHeight());
			g.drawImage(img, x, y, 0x10 | 0x4);
		}
	}

	/**
	 * Shows the w×h cell at (offx, offy) of a sprite sheet at (x, y). It clips to that cell and
	 * shifts the whole image back by the offset.
	 */
	public static void drawClipImage_top_left(final Graphics g, final Image img,
			final int x, final int y, final int offx, final int offy,
			final int w, final int h) {
		if (img != null) {
			g.setClip(x, y, w, h);
			g.drawImage(img, x - offx, y - offy, 20);
		}
	}
	/**
	 * Like drawClipImage_top_left, but (x, y) is the bottom-centre of the shown cell.
	 */
	public static void drawClipImage_bottom_hcenter(final Graphics g, final Image img,
			final int x, final int y, final int offx, final int offy,
			final int w, final int h) {
		if (img != null) {
			g.setClip(x - w / 2, y - h, w, h);
			g.drawImage(img, x - w / 2 - offx, y - h - offy, 20);
		}
	}

	/**
	 * Fills a triangle using size+1 lines, with the shape chosen by mod. Mod 0 points up, with its
	 * tip size px above y. Mod 1 points down, with its tip size px below y. Mod 2 has its tip size
	 * px left of x, and mod 3 its tip at x with the base size px to the left. Any other mod draws
	 * nothing.
	 */
	public static void drawArrow(final Graphics g, final int x, final int y, final int color, final int mod, final int size) {
		g.setColor(color);
		switch (mod) {
		case 0:
			for (int i = 0; i <= size; i++) {
				g.drawLine(x - i, y - (size - i), x + i, y - (size - i));
			}

			break;
		case 1:

			for (int i = 0; i <= size; i++) {
				g.drawLine(x + (size - i), y + i, x - (size - i), y + i);
			}

			break;

		case 2:

			for (int i = 0; i <= size; i++) {
				g.drawLine(x - (size - i), y - i, x - (size - i), y + i);
			}

			break;

		case 3:

			for (int i = 0; i <= size; i++) {
				g.drawLine(x - i, y - i, x - i, y + i);
			}

			break;

		default:

			break;
		}

	}

	public static void drawRay(final Graphics g, final int x, final int y, final int bgc, final int color) {
		final int ww = Device.SC_WIDTH / 5;
		final int hh = Device.SC_HEIGHT / 5;
		// Twelve triangles fan out from (x, y), three to each screen edge, each covering
		// alternating fifths of that edge. The two colours swap every two ticks of CLK, which
		// makes the rays flash.
		if (MainCanvas.CLK % 4 < 2) {
			clearScreen(g, bgc);
			g.setColor(color);
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, i * 2 * ww, 0, (i * 2 + 1) * ww, 0);
			}
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, 0, (i * 2 + 1) * hh, 0, (i * 2 + 2) * hh);
			}
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, i * 2 * ww, Device.SC_HEIGHT, (i * 2 + 1)
						* ww, Device.SC_HEIGHT);
			}
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, Device.SC_WIDTH, (i * 2 + 1) * hh, Device.SC_WIDTH, (i * 2 + 2) * hh);
			}
		} else {
			clearScreen(g, color);
			g.setColor(bgc);
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, i * 2 * ww, 0, (i * 2 + 1) * ww, 0);
			}
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, 0, (i * 2 + 1) * hh, 0, (i * 2 + 2) * hh);
			}
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, i * 2 * ww, Device.SC_HEIGHT, (i * 2 + 1)
						* ww, Device.SC_HEIGHT);
			}
			for (int i = 0; i <= 2; i++) {
				g.fillTriangle(x, y, Device.SC_WIDTH, (i * 2 + 1) * hh,
						Device.SC_WIDTH, (i * 2 + 2) * hh);
			}
		}
	}

	/**
	 * Draws an outline by drawing the text in bg one pixel left, right and up, and one and two
	 * pixels down, then draws it in c on top. A bg of -1 skips the outline.
	 */
	public static void drawString2(final Graphics g, String text, int x, int y,
			int c, int bg, int anchor) {
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		g.setFont(Tool.TEXT_FONT);
		if (bg != -1) {
			g.setColor(bg);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x, y + 2, anchor);
		}
		g.setColor(c);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Appends ".png" to the path and returns null if loading throws. The drawing helpers skip null
	 * images.
	 */
	public static Image getImg(String url) {
		Image image;
		try {
			image = Image.createImage(url + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			image = null;
		}
		return image;
	}



	public static void gc(int i) {
		Log.e("gc()", i + "");
		 System.gc();
	}

	/**
	 * Computes a per-step velocity from (sx, sy) toward (dx, dy). The axis with the longer
	 * distance moves 9 px, the other moves proportionally, and both are then scaled by type/2. For
	 * example, (0,0) to (30,10) gives (9,3) for type 2 and (4,1) for type 1. Equal distances,
	 * including a zero distance, give 9 on both axes, so no division by zero occurs.
	 */
	public static int[] trail(int sx, int sy, int dx, int dy, int type) {
		int vx, vy;
		int valueX = 3 * 3;
		int valueY = 3 * 3;
		if (Math.abs(sx - dx) > Math.abs(sy - dy)) {
			vx = valueX;//每步valueX个像素
			vx = (dx < sx ? -vx : vx);
			vy = Math.abs(sy - dy) * valueY / Math.abs(sx - dx);
			vy = (dy < sy ? -vy : vy);
		} else if (Math.abs(sx - dx) < Math.abs(sy - dy)) {
			vy = valueY;
			vy = (dy < sy ? -vy : vy);
			vx = Math.abs(sx - dx) * valueX / Math.abs(sy - dy);
			vx = (dx < sx ? -vx : vx);
		} else {//Math.abs(sx - dx) == Math.abs(sy - dy)
			vx = valueX;//每步valueX个像素
			vx = (dx < sx ? -vx : vx);
			vy = valueY;
			vy = (dy < sy ? -vy : vy);
		}
		int v[] = {
				vx * type / 2,
				vy * type / 2
		};
		return v;
	}

	public static int getRandom(int x, int y) {

		// Returns a value in x..y inclusive; for example, getRandom(-5,-3) gives -5, -4 or -3.
		return Math.abs(random.nextInt()) % (y - x + 1) + x;
	}

	/**
	 * Writes num big-endian, with the lowest byte last. For example, 511 gives {0,0,1,-1}, which
	 * byteToInt turns back into 511.
	 */
	public static byte[] intToByte(int num) {
		byte[] bb = new byte[4];
		for (int i = bb.length - 1; i > -1; i--) {
			Integer n = new Integer(num & 0xff);
			bb[i] = n.byteValue();
			num >>= 8;
		}
		return bb;
	}

	/**
	 * Rewinds to the first line and makes the next drawTxt wrap its text again.
	 */
	public static void restSectionTxt() {
		curLine = 0;
		parseOnce = true;
	}

	public static void rollDown() {
		// Stops at the first line of the last page, using the lineCount from the latest drawTxt.
		if (curLine < txtArrLen - lineCount)
			curLine++;
	}

	public static void rollUp() {
		if (curLine > 0)
			curLine--;
	}

	public static void launchBrowser(String str) {
		MainActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(str)));
	}




}
