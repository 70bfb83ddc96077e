/*
 * Static helpers draw a game's screens through its Graphics wrapper: sprite-sheet frames and whole
 * images, outlined and bitmap-font text, soft-key icons, a flashing ray backdrop, arrows, a
 * falling-particle effect and a scrollable block of wrapped text, plus random numbers and
 * big-endian int/byte conversion. Most drawing helpers replace the clip rectangle with their own
 * region first, so a caller cannot count on the clip after calling one. Three groups of static
 * state are shared between calls: the particle pool, which initFlakes must build before drawFlakes
 * runs; the scroll text, driven by resetScroll, then drawScrollText, then scrollUp, scrollDown and
 * isAtEnd; and the soft-key icon rows set by setIconIndices.
 */
package game.code;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.render.AppUtils;
import app.render.Font;
import app.render.GameImage;
import app.render.Graphics;
import game.myandroid.MainActivity;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class RenderUtil {
    /**
     * Size of the particle pool built by initFlakes; set to 10 in the static block.
     */
    private static int maxFlakes;
    /**
     * Particle pool. HitBox fields are reused as particle data: y is the horizontal position,
     * width the vertical position, dy the size, height the horizontal drift per frame, dx the fall
     * speed, x a grey level and active whether the slot is in use.
     */
    private static HitBox flakes[];
    /**
     * Frames counted by updateFlakes, capped at maxFlakes - 1; initFlakes does not reset it.
     */
    private static int spawnCount;
    private static Random random = new Random();
    public static final Font font;
    /**
     * How many pool slots, counted from index 0, are updated and drawn each frame.
     */
    private static int activeFlakes;
    private static Hashtable cache;
    /**
     * Index of the first wrapped line shown by drawScrollText; scrollUp and scrollDown keep it
     * between 0 and lineCount - visibleLines.
     */
    private static byte scrollPos;
    /**
     * Lines that fit the box, recomputed on each drawScrollText call; until the first call it is
     * 0, which lets scrollDown go up to lineCount.
     */
    private static byte visibleLines;
    /**
     * Number of wrapped lines; as a byte it holds counts up to 127.
     */
    private static byte lineCount;
    /**
     * Set by resetScroll so the next drawScrollText re-wraps its text.
     */
    private static boolean textDirty;
    /**
     * Cached output of wrapText; null until the first draw after resetScroll.
     */
    private static String[] wrappedLines;

    static {
        maxFlakes = 10;
        font = Font.create(0, 0, 18);
        cache = new Hashtable();
    }

    /**
     * Returns a value from min to max inclusive: for min 3 and max 7 the remainder is taken mod 5,
     * giving 0 to 4, then 3 is added.
     */
    public static int randomInt(int min, int max) {
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    /**
     * Reads data[0..3] as a big-endian unsigned 32-bit value, the inverse of intToBytes; data
     * needs at least four bytes. Each negative byte gets 256 added to recover 0 to 255. Example:
     * {0, 0, 1, 2} builds 0, 0, then 1 * 256 = 256, and adding 2 gives 258.
     */
    public static int bytesToInt(byte[] data) {
        int result = 0;

        for (int i = 0; i < 3; i++) {
            if (data[i] >= 0) {
                result += data[i];
            } else {
                result += 256;
                result += data[i];
            }
            // The shift happens after each of the first three bytes only, so the last byte is
            // added unshifted below.
            result *= 256;
        }

        if (data[3] >= 0) {
            result += data[3];
        } else {
            result += 256;
            result += data[3];
        }

        return result;
    }

    /**
     * Appends .png to the name; on any load failure it prints the stack trace and returns null,
     * which the drawing helpers below skip.
     */
    public static GameImage loadImage(String fileName) {
        GameImage temp = null;
        try {
            temp = GameImage.loadResource(fileName + ".png");
        } catch (Exception e) {
            System.out.println("null --------------- " + fileName + ".png");
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Rebuilds the pool with fresh, inactive HitBox objects and starts with maxFlakes / 5 active
     * slots, 2 for a pool of 10; must run before drawFlakes.
     */
    public static void initFlakes() {
        flakes = null;
        flakes = new HitBox[maxFlakes];
        for (int i = 0; i < maxFlakes; i++) {
            flakes[i] = new HitBox();
        }

        activeFlakes = maxFlakes / 5;
    }

    /**
     * Logs the given number at error level, then requests a garbage collection.
     */
    public static void collectGarbage(int freeMemory) {
        Log.e("gc()", "" + freeMemory);
        System.gc();
    }

    /**
     * Draws text from a bitmap-font sheet whose frames are laid out framePerLine per row in the
     * order of charset. For index 7 with framePerLine 5 the frame sits in column 2, row 1, at
     * source (2 * frameWidth, frameHeight). Alignment 17 centres the string on x and 20 starts it
     * at x; with any other alignment, characters found in charset are not drawn. Characters
     * missing from charset are drawn with the font in white with a colour-0 outline.
     */
    public static void drawImageText(GameImage image, String charset, Graphics g, String text, int x, int y, int frameWidth, int frameHeight, int framePerLine, int space, int alignment, int mode) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            String character = text.substring(i, i + 1);
            int index = -1;
            // mode 0 takes the first match in the charset, otherwise the last one
            for (int j = 0; j < charset.length(); j++) {
                if (character.equals(charset.substring(j, j + 1))) {
                    if (mode == 0){
                        index = j;
                        break;
                    }
                    else
                    index = j;
                }
            }

            // Centred start: with frameWidth 10, space 2, four characters and x 100, character 0
            // starts at 100 - 12 * 4 / 2 = 76 and character 3 at 112.
            int startX = x - (frameWidth + space) * len / 2 + i * (frameWidth + space);
            int leftX = x + i * (frameWidth + space);

            if (index == -1) {
                drawOutlinedText(g, character, startX, y, 16777215, 0, alignment);
            } else {
                if (alignment == 17) {
                    drawImageClipped(g, image, startX, y, frameWidth * (index % framePerLine), (index / framePerLine) * frameHeight, frameWidth, frameHeight);
                }

                if (alignment == 20) {
                    drawImageClipped(g, image, leftX, y, frameWidth * (index % framePerLine), (index / framePerLine) * frameHeight, frameWidth, frameHeight);
                }
            }
        }
    }

    private static int leftIconIndex;
    private static int rightIconIndex;

    /**
     * The icon sheet holds four icons stacked vertically, each a quarter of its height; an index
     * of -1 hides that side. Icons sit in the bottom-left and bottom-right corners.
     */
    public static void drawSoftKeys(Graphics g, int color) {
        // The clip is reset to the whole screen first because drawImageClipped narrows it to each
        // icon.
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(color);
        int w = GameCanvas.softKeyIcons.getWidth();
        int h = GameCanvas.softKeyIcons.getHeight() / 4;
        if (leftIconIndex != -1)
            drawImageClipped(g, GameCanvas.softKeyIcons, 0, GameConfig.screenHeight - h, 0, leftIconIndex * h, w, h);
        if (rightIconIndex != -1)
            drawImageClipped(g, GameCanvas.softKeyIcons, GameConfig.screenWidth - w, GameConfig.screenHeight - h, 0, rightIconIndex * h, w, h);
    }

    /**
     * Fills the screen and draws triangles fanning from (x, y) to alternating fifths of each edge,
     * swapping the two colours every two frames of frameCount2. With a screen width of 500, m is
     * 100 and the top and bottom triangles span 0 to 100, 200 to 300 and 400 to 500; the left and
     * right ones span n to 2n, 3n to 4n and 5n to 6n.
     */
    public static void drawBorder(Graphics g, int x, int y, int mainColor, int sideColor) {
        int m = GameConfig.screenWidth / 5;
        int n = GameConfig.screenHeight / 5;

        if (GameCanvas.frameCount2 % 4 < 2) {
            fillBackground(g, mainColor);
            g.setColor(sideColor);

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        m * 2 * i,
                        0,
                        m * (i * 2 + 1),
                        0);
            }

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        0,
                        n * (i * 2 + 1),
                        0,
                        n * (i * 2 + 2));
            }

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        m * 2 * i,
                        GameConfig.screenHeight,
                        m * (i * 2 + 1),
                        GameConfig.screenHeight);
            }

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        GameConfig.screenWidth,
                        n * (i * 2 + 1),
                        GameConfig.screenWidth,
                        n * (i * 2 + 2));
            }
        } else {
            // Second phase: the same geometry with the colours swapped.
            fillBackground(g, sideColor);
            g.setColor(mainColor);

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        m * 2 * i,
                        0,
                        m * (i * 2 + 1),
                        0);
            }

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        0,
                        n * (i * 2 + 1),
                        0,
                        n * (i * 2 + 2));
            }

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        m * 2 * i,
                        GameConfig.screenHeight,
                        m * (i * 2 + 1),
                        GameConfig.screenHeight);
            }

            for (int i = 0; i <= 2; i++) {
                g.fillTriangle(
                        x,
                        y,
                        GameConfig.screenWidth,
                        n * (i * 2 + 1),
                        GameConfig.screenWidth,
                        n * (i * 2 + 2));
            }
        }

    }

    /**
     * Fills a triangle of size + 1 lines: type 0 points up with its tip at y - size, type 1 points
     * down with its tip at y + size, type 2 points left with its tip at x - size, and type 3
     * points right with its tip at x. Other types draw nothing. The clip is left as it is.
     */
    public static void drawArrow(Graphics g, int x, int y, int color, int type, int size) {
        g.setColor(color);
        int i;
        switch (type) {
            case 3:
                for (i = 0; i <= size; i++) {
                    g.drawLine(x - i, y - i, x - i, y + i);
                }
                break;
            case 0:
                for (i = 0; i <= size; i++) {
                    g.drawLine(x - i, y - (size - i), x + i, y - (size - i));
                }
                break;
            case 1:
                for (i = 0; i <= size; i++) {
                    g.drawLine((x + size) - i, y + i, x - (size - i), y + i);
                }
                break;
            case 2:
                for (i = 0; i <= size; i++) {
                    g.drawLine(x - (size - i), y - i, x - (size - i), y + i);
                }
                break;
        }
    }

    /**
     * Advances the particles one step, then draws each active slot: type 0 a white circle of
     * diameter dy, type 1 a grey streak running down and left, and type 2 an image picked at
     * random from imgFlakes on every frame, so a particle's image can change between frames.
     * flakes must already exist from initFlakes.
     */
    public static void drawFlakes(Graphics g, int type, GameImage imgFlakes[]) {
        updateFlakes();
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int i = 0; i < activeFlakes; i++) {
            if (type == 0) {
                g.setColor(0xffffff);
                g.drawArc(flakes[i].y, flakes[i].width, flakes[i].dy, flakes[i].dy, 0, 360);
            } else if (type == 1) {
                g.setRgbColor(flakes[i].x, flakes[i].x, flakes[i].x);
                g.drawLine(flakes[i].y, flakes[i].width, flakes[i].y - (flakes[i].dy / 2 + 1), flakes[i].width + (flakes[i].dy / 2 + 1));
            } else if (type == 2) {
                g.drawImage(imgFlakes[randomInt(0, imgFlakes.length - 1)], flakes[i].y, flakes[i].width, 0);
            }
        }

    }

    /**
     * Text is wrapped only when resetScroll has set textDirty, so passing new text without calling
     * resetScroll keeps drawing the old lines; before the first reset nothing is drawn.
     */
    public static void drawScrollText(Graphics g, String text, int x, int y, int w, int h, int c) {
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        if (textDirty) {
            textDirty = false;
            wrappedLines = wrapText(text, w);
            RenderUtil.lineCount = (byte) wrappedLines.length;
        }

        if (wrappedLines != null) {
            int lineH = getLineHeight();
            visibleLines = (byte) (h / lineH);

            int startLine = scrollPos;
            if (visibleLines + scrollPos > wrappedLines.length) {
                startLine = wrappedLines.length - visibleLines;
            }
            if (startLine < 0) {
                startLine = 0;
            }

            for (int i = 0; i < visibleLines && startLine + i < wrappedLines.length; i++) {
                g.setColor(c);
                g.setFont(font);
                // Each line is centred horizontally in the box, its reference point half a line
                // below its row top.
                g.drawString(wrappedLines[startLine + i], x + w / 2, y + i * lineH + (lineH >> 1), 17);
            }

            // Arrows blink, shown for four frames out of every eight; the down arrow appears only
            // while more lines lie below.
            if (GameCanvas.frameCount2 % 8 < 4) {
                if (scrollPos > 0) {
                    drawArrow(g, x + w / 2, y + 5, 0, 0, 4);
                }
                if (scrollPos < lineCount - visibleLines) {
                    drawArrow(g, x + w / 2, y + h + 5, 0, 1, 4);
                }
            }
        }
    }

    /**
     * Clips to the image bounds and draws it with its top-left at (x, y).
     */
    public static void drawImage(Graphics g, GameImage image, int x, int y) {
        if (image != null) {
            g.setClipReplace(x, y, image.getWidth(), image.getHeight());
            g.drawImage(image, x, y, 20);
        }
    }

    /**
     * Shows one sw by sh frame of a sprite sheet: the clip is that window at (x, y) and the sheet
     * is shifted so source point (sx, sy) lands at (x, y).
     */
    public static void drawImageClipped(Graphics g, GameImage image, int x, int y, int sx, int sy, int sw, int sh) {
        if (image != null) {
            g.setClipReplace(x, y, sw, sh);
            g.drawImage(image, x - sx, y - sy, 20);
        }
    }

    /**
     * Returns a step from (x, y) toward (dx, dy): the longer axis gets 9 and the shorter 9 times
     * the ratio of the distances, truncated, with signs toward the target, and both are scaled by
     * v / 2. From (0, 0) to (30, 10) with v 2 it gives {9, 3}; with v 3 it gives {13, 4}. Equal
     * distances, including the target point itself, give 9 on both axes, positive when the target
     * coordinate is not smaller.
     */
    public static int[] computeStep(int x, int y, int dx, int dy, int v) {
        int tx, ty;
        if (Math.abs(x - dx) > Math.abs(y - dy)) {
            tx = dx < x ? -9 : 9;
            ty = dy < y ? -(9 * Math.abs(y - dy) / Math.abs(x - dx)) : 9 * Math.abs(y - dy) / Math.abs(x - dx);
        } else if (Math.abs(x - dx) < Math.abs(y - dy)) {
            ty = dy < y ? -9 : 9;
            tx = dx < x ? -(9 * Math.abs(x - dx) / Math.abs(y - dy)) : 9 * Math.abs(x - dx) / Math.abs(y - dy);
        } else {
            ty = dy < y ? -9 : 9;
            tx = dx < x ? -9 : 9;
        }
        return new int[]{tx * v / 2, ty * v / 2};
    }

    /**
     * Breaks text into lines no wider than width pixels, splitting at any character rather than at
     * spaces, and at each newline. With room for three characters, abcdef becomes abc and def.
     * Each line gets at least one character, so a character wider than width still takes its own
     * line and the loop always advances.
     */
    public static String[] wrapText(String text, int width) {
        int textLen = text.length();
        Vector lines = new Vector();
        boolean outOfChars = false;

        for (int startIdx = 0; startIdx < textLen && !outOfChars; ) {
            int availWidth;
            int breakIdx;

            // A newline at the start of a line yields an empty line.
            if (text.charAt(startIdx) == '\n') {
                ++startIdx;
                lines.addElement("");
            } else {
                breakIdx = 1;
                boolean lineComplete = false;

                for (; startIdx + breakIdx < textLen && !lineComplete; ++breakIdx) {
                    if (text.charAt(startIdx + breakIdx) == '\n') {
                        lines.addElement(text.substring(startIdx, startIdx + breakIdx));
                        startIdx += breakIdx + 1;
                        lineComplete = true;
                    } else {
                        // Measures the first breakIdx + 1 characters; if they overflow, the line
                        // keeps only the first breakIdx.
                        availWidth = font.charsWidth(text.toCharArray(), startIdx, breakIdx + 1);
                        if (availWidth > width) {
                            lines.addElement(text.substring(startIdx, startIdx + breakIdx));
                            startIdx += breakIdx;
                            lineComplete = true;
                        }
                    }
                }

                // The end of the text was reached inside this line, so the remainder is the last
                // line; a newline that ends the text adds no empty line after it.
                if (!lineComplete) {
                    lines.addElement(text.substring(startIdx));
                    outOfChars = true;
                }

            }
        }

        int lineCount = lines.size();
        String[] result = new String[lineCount];
        for (int i = 0; i < lineCount; i++) {
            result[i] = (String) lines.elementAt(i);
        }
        return result;
    }

    public static int getLineHeight() {
        return font.getLineHeight();
    }


    /**
     * Each index picks a row of the soft-key icon sheet from 0 to 3, or -1 to hide that icon.
     */
    public static void setIconIndices(int leftIndex, int rightIndex) {
        leftIconIndex = leftIndex;
        rightIconIndex = rightIndex;
    }

    /**
     * Opens msg as a URI through an ACTION_VIEW intent started from MainActivity.instance.
     */
    public static void logMessage(String msg) {
        MainActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(msg)));
    }

    /**
     * An outlineColor of -1 skips the outline. The outline copies are shifted one pixel left,
     * right, up and down plus two pixels down, so it is heavier below.
     */
    public static void drawOutlinedText(Graphics g, String s, int x, int y, int mainColor, int outlineColor, int alignment) {
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setFont(font);

        if (outlineColor != -1) {
            g.setColor(outlineColor);
            g.drawString(s, x + 1, y, alignment);
            g.drawString(s, x - 1, y, alignment);
            g.drawString(s, x, y + 1, alignment);
            g.drawString(s, x, y - 1, alignment);
            g.drawString(s, x, y + 2, alignment);
        }

        g.setColor(mainColor);
        g.drawString(s, x, y, alignment);
    }

    /**
     * Anchor 17 with a clip starting at x minus half the width puts the image's top centre at (x,
     * y).
     */
    public static void drawImageCenterX(Graphics g, GameImage image, int x, int y) {
        if (image != null) {
            g.setClipReplace(x - image.getWidth() / 2, y, image.getWidth(), image.getHeight());
            g.drawImage(image, x, y, 17);
        }
    }

    /**
     * Places the frame with its bottom centre at (x, y); the source window is chosen as in
     * drawImageClipped.
     */
    public static void drawImageAnchored(Graphics g, GameImage image, int x, int y, int sx, int sy, int sw, int sh) {
        if (image != null) {
            g.setClipReplace(x - sw / 2, y - sh, sw, sh);
            g.drawImage(image, x - sw / 2 - sx, y - sh - sy, 20);
        }
    }

    /**
     * Covers 50 pixels past each side of the screen horizontally.
     */
    public static void fillBackground(Graphics g, int color) {
        g.setClipReplace(-50, 0, GameConfig.screenWidth + 100, GameConfig.screenHeight);
        g.setColor(color);
        g.fillRect(-50, 0, GameConfig.screenWidth + 100, GameConfig.screenHeight);
    }

    /**
     * Writes value as four big-endian bytes, the inverse of bytesToInt: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int value) {
        byte[] arr = new byte[4];
        for (int i = arr.length - 1; i > -1; i--) {
            arr[i] = (new Integer(value & 0x000000FF)).byteValue();
            value >>= 8;
        }
        return arr;
    }

    /**
     * Returns to the first line and marks the text for re-wrapping; call it whenever the text
     * passed to drawScrollText changes.
     */
    public static void resetScroll() {
        scrollPos = 0;
        textDirty = true;
    }

    /**
     * Places the whole image with its bottom centre at (x, y).
     */
    public static void drawImageBottomCenter(Graphics g, GameImage image, int x, int y) {
        if (image != null) {
            g.setClipReplace(x - image.getWidth() / 2, y - image.getHeight(), image.getWidth(), image.getHeight());
            g.drawImage(image, x - image.getWidth() / 2, y - image.getHeight(), 20);
        }
    }

    /**
     * True once the last page is reached; it reads visibleLines from the latest drawScrollText
     * call.
     */
    public static boolean isAtEnd() {
        return scrollPos >= lineCount - visibleLines;
    }

    public static void scrollUp() {
        if (scrollPos > 0) {
            --scrollPos;
        }
    }

    /**
     * Stops once the last line is at the bottom of the box.
     */
    public static void scrollDown() {
        if (scrollPos < lineCount - visibleLines) {
            ++scrollPos;
        }
    }

    public static void playTone() {
        // Vibrates, and only when GameConfig.bufferD[0] is nonzero.
        if (GameConfig.bufferD[0] != 0) {
            AppUtils.vibrate(1, 400);
        }
    }

    /**
     * Called by drawFlakes each frame. With maxFlakes 10, spawnCount stops at 9, 9 / 10 is 0, so
     * activeFlakes stays (0 + 1) * 10 / 5 = 2.
     */
    private static void updateFlakes() {
        int i;
        if (spawnCount < maxFlakes - 1) {
            ++spawnCount;
        }
        activeFlakes = (spawnCount / 10 + 1) * maxFlakes / 5;

        for (i = 0; i < activeFlakes; i++) {
            // An inactive slot respawns at a random x on the top edge with size 1 to 5, drift -5
            // to -3, fall speed 3 to 7 and grey level 190 to 240.
            if (!flakes[i].active) {
                flakes[i].y = randomInt(0, GameConfig.screenWidth);
                flakes[i].width = 0;
                flakes[i].dy = randomInt(1, 5);
                flakes[i].height = randomInt(-5, -3);
                flakes[i].dx = randomInt(3, 7);
                flakes[i].x = randomInt(190, 240);
                flakes[i].active = true;
            } else {
                flakes[i].y += flakes[i].height;
                // Drift is leftward; leaving the left edge wraps the particle to the right edge.
                if (flakes[i].y < 0) {
                    flakes[i].y = GameConfig.screenWidth;
                }
                flakes[i].width += flakes[i].dx;
                // Past the bottom the slot goes inactive and respawns on the next update.
                if (flakes[i].width > GameConfig.screenHeight) {
                    flakes[i].active = false;
                }

            }
        }
    }
}
