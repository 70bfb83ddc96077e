/*
 * Draws shapes, text and images onto an Android Canvas with integer coordinates. An anchor bitmask
 * places text and images, and a transform code rotates or mirrors image regions. drawLine and
 * drawRect use strokePaint, while fills, arcs and round rectangles use fillPaint. The translate
 * and clip fields mirror the canvas state. setCanvas, also reached through reset, restores the
 * default font, cancels the translation and makes the whole bitmap the clip, so it needs the
 * bitmap set by the Bitmap constructor.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

public class Graphics {
	private static String logTag = "Graphics";

	public Canvas canvas;
	private int translateX = 0;
	private int translateY = 0;
	private Paint strokePaint = new Paint();
	private Paint fillPaint = new Paint();
	private Font font;
	private int color;
	private int pad = 0;
	private Bitmap bitmap;
	private Matrix transform = new Matrix();

	private static final DashPathEffect dashEffect = new DashPathEffect(
			new float[] { 5, 5 }, 0);

	private int clipX = 0;
	private int clipY = 0;
	private int clipWidth = 0;
	private int clipHeight = 0;

	private final static StringBuffer textBuffer = new StringBuffer();

	public Graphics() {
		super();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);

		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

	}

	public Graphics(Bitmap bitmap) {
		this();
		this.bitmap = bitmap;
		canvas = new Canvas(bitmap);
		setCanvas(canvas);
	}

	public int getTranslateX() {
		return this.translateX;
	}

	/**
	 * Treats the argument as 0xRRGGBB and forces the top byte to 0xff, so 0x00ff00 paints opaque
	 * green; color keeps the unmasked value.
	 */
	public void setColor(int alpha) {
		strokePaint.setColor(0xff000000 | alpha);
		fillPaint.setColor(0xff000000 | alpha);
		color = alpha;
	}

	/**
	 * The clip stays fixed on screen while the origin moves, so the tracked clip origin shifts the
	 * other way: translate(10, 0) turns clipX 0 into -10.
	 */
	public void translate(int x, int y) {
		this.canvas.translate(x, y);
		this.translateX = this.translateX + x;
		this.translateY = this.translateY + y;
		clipX -= x;
		clipY -= y;
	}

	public void setRgbColor(int r, int g, int b) {
		setColor((r << 16) + (g << 8) + b);
	}

	public void setClipIntersect(int x, int y, int width, int height) {
		canvas.clipRect(x, y, x + width, y + height, Region.Op.INTERSECT);

		Rect rect = canvas.getClipBounds();
		clipX = rect.left;
		clipY = rect.top;
		clipWidth = rect.right - clipX;
		clipHeight = rect.bottom - clipY;
	}

	public void drawArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		RectF rectF = new RectF(x, y, x + width, y + height);
		canvas.drawArc(rectF, startAngle, arcAngle, false, fillPaint);
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		setFont(Font.getDefault());
		// Translating by the negated totals brings translateX/Y back to zero before the clip is
		// replaced in untranslated coordinates.
		translate(-getTranslateX(), -getTranslateY());
		setClipReplace(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	// anchor bits: 1 hcenter, 2 vcenter, 4 left, 8 right, 0x10 top, 0x20 bottom, 0x40 baseline
	public void drawString(String text, int x, int y, int anchor) {
		if (anchor == 0) {
			anchor = 0x10 | 4;
		}
		// Canvas.drawText takes a baseline y. metrics.top is negative, so for top the baseline
		// moves down; a baseline-only anchor (0x40) falls through and leaves y unchanged.
		if ((anchor & 0x10) != 0) {
			y = y - this.font.metrics.top;
		} else if ((anchor & 0x20) != 0) {
			y = y - (this.font.metrics.bottom);
		} else if ((anchor & 2) != 0) {
			// Vertical center: with ascent -13 and descent 3, vc is 8 and y becomes y - 3 + 8 = y
			// + 5, which puts the middle of the glyph span on the given y.
			int vc = (this.font.metrics.descent - this.font.metrics.ascent);
			vc /= 2;
			y = y - this.font.metrics.descent + vc;
		}
		if ((anchor & 1) != 0) {
			this.font.paint.setTextAlign(Paint.Align.CENTER);
		} else if ((anchor & 8) != 0) {
			this.font.paint.setTextAlign(Paint.Align.RIGHT);
		} else if ((anchor & 4) != 0) {
			this.font.paint.setTextAlign(Paint.Align.LEFT);
		}
		this.font.paint.setColor(strokePaint.getColor());
		this.canvas.drawText(text, x, y, this.font.paint);
	}

	public void drawImage(GameImage image, int x, int y, int anchor) {
		if (image == null) {
			throw new NullPointerException();
		}
		if (anchor == 0) {
			anchor = 0x10 | 4;
		}
		if ((anchor & 8) != 0) {
			x = x - (image.getWidth());
		} else if ((anchor & 1) != 0) {
			x = x - (image.getWidth() / 2);
		}
		if ((anchor & 0x20) != 0) {
			y = y - image.getHeight();
		} else if ((anchor & 2) != 0) {
			y = y - (image.getHeight() / 2);
		}
		Bitmap bitmap = image.getBitmap();
		if (bitmap == null) {
			Log.w("AndroidDisplayGraphics", "bitmap null");
		} else {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}

	/**
	 * Copies a width-by-height area at x_src, y_src, optionally rotated or mirrored, anchored at
	 * x_dest, y_dest. A non-positive size draws nothing. Negative source coordinates, an unknown
	 * transform, an inconsistent anchor or drawing a mutable image into its own Graphics throw
	 * IllegalArgumentException.
	 */
	public void drawRegion(GameImage image, int x_src, int y_src, int width,
			int height, int transform2, int x_dest, int y_dest, int anchor) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (image == null) {
			throw new NullPointerException();
		}
		if (x_src < 0 || y_src < 0) {
			throw new IllegalArgumentException("Area out of Image: x" + x_src
					+ " y:" + y_src);
		}
		if (image.isMutable()) {
			// This check goes through getGraphics, which also resets that image's Graphics.
			if (image.getGraphics() == this) {
				throw new IllegalArgumentException("Image is source and target");
			}
		}

		// The matrix turns the whole bitmap about the origin. trans_x/trans_y then move the chosen
		// area's top-left corner to the destination, and rev_width/rev_height give the area's size
		// after turning.
		int rev_width;
		int rev_height;
		Bitmap bitmap = image.getBitmap();
		int trans_y;
		int trans_x;
		transform.reset();
		// transform: 0 none, 2 mirror, 3/5/6 rotations, 1/4/7 mirrored rotations
		switch (transform2) {
		case 0:
			trans_y = -y_src;
			trans_x = -x_src;
			rev_width = width;
			rev_height = height;
			break;
		// 90 degrees clockwise maps (x, y) to (-y, x), so the corner (x_src, y_src + height) lands
		// at (-(y_src + height), x_src) and the shift brings it to the origin.
		case 5:
			transform.preRotate(90);
			trans_y = -x_src;
			trans_x = y_src + height;
			rev_width = height;
			rev_height = width;
			break;
		case 3:
			transform.preRotate(180);
			trans_y = y_src + height;
			trans_x = x_src + width;
			rev_width = width;
			rev_height = height;
			break;
		case 6:
			transform.preRotate(270);
			trans_y = x_src + width;
			trans_x = -y_src;
			rev_width = height;
			rev_height = width;
			break;
		case 2:
			// Mirror maps x to -x, so shifting by x_src + width returns the flipped area to
			// 0..width.
			transform.preScale(-1, 1);
			trans_y = -y_src;
			trans_x = x_src + width;
			rev_width = width;
			rev_height = height;
			break;
		case 7:
			transform.preScale(-1, 1);
			transform.preRotate(-90);
			trans_y = x_src + width;
			trans_x = y_src + height;
			rev_width = height;
			rev_height = width;
			break;
		case 1:
			transform.preScale(-1, 1);
			transform.preRotate(-180);
			trans_y = y_src + height;
			trans_x = -x_src;
			rev_width = width;
			rev_height = height;
			break;
		case 4:
			transform.preScale(-1, 1);
			transform.preRotate(-270);
			trans_y = -x_src;
			trans_x = -y_src;
			rev_width = height;
			rev_height = width;
			break;
		default:
			throw new IllegalArgumentException("Bad transform");
		}
		boolean badAnchor = false;
		// Needs exactly one of top, bottom and vcenter and exactly one of left, right and hcenter;
		// a baseline anchor is rejected.
		if (anchor == 0) {
			anchor = 0x10 | 4;
		}
		if ((anchor & 0x40) != 0) {
			badAnchor = true;
		}
		if ((anchor & 0x10) != 0) {
			if ((anchor & (0x20 | 2)) != 0) {
				badAnchor = true;
			}
		} else if ((anchor & 0x20) != 0) {
			if ((anchor & 2) != 0) {
				badAnchor = true;
			} else {
				// Offsets use rev_height - 1: a 10-pixel-high result anchored at bottom 50 starts
				// at y 41, and with vcenter it moves up by 4.
				y_dest = y_dest - (rev_height - 1);
			}
		} else if ((anchor & 2) != 0) {
			y_dest = y_dest - ((rev_height - 1) >>> 1);
		} else {
			badAnchor = true;
		}
		if ((anchor & 4) != 0) {
			if ((anchor & (8 | 1)) != 0) {
				badAnchor = true;
			}
		} else if ((anchor & 8) != 0) {
			if ((anchor & 1) != 0) {
				badAnchor = true;
			} else {
				x_dest = x_dest - (rev_width - 1);
			}
		} else if ((anchor & 1) != 0) {
			x_dest = x_dest - ((rev_width - 1) >>> 1);
		} else {
			badAnchor = true;
		}
		if (badAnchor) {
			throw new IllegalArgumentException("Bad Anchor");
		}
		// save/restore keeps the box clip, which hides the rest of the source bitmap, and the
		// translation out of later drawing.
		canvas.save();

		canvas.clipRect(x_dest, y_dest, x_dest + rev_width, y_dest + rev_height,
				Region.Op.INTERSECT);
		canvas.translate(x_dest + trans_x, y_dest + trans_y);
		canvas.drawBitmap(bitmap, transform, null);
		canvas.restore();
	}

	public void setFont(Font font) {
		this.font = font == null ? Font.getDefault() : font;
	}

	public int getTranslateY() {
		return this.translateY;
	}

	/**
	 * Adds one to the larger endpoint on each axis (the second on ties), so a line from (0,0) to
	 * (3,0) is drawn as (0,0)-(4,1).
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {

		if (x1 > x2) {
			x1++;
		} else {
			x2++;
		}
		if (y1 > y2) {
			y1++;
		} else {
			y2++;
		}
		this.canvas.drawLine(x1, y1, x2, y2, strokePaint);
	}

	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		RectF roundRect = new RectF(x, y, x + width, y + height);
		canvas.drawRoundRect(roundRect, arcWidth, arcHeight, fillPaint);
	}

	public void reset() {
		this.setCanvas(canvas);
	}

	public void drawRect(int x, int y, int width, int height) {
		this.canvas.drawRect(x, y, x + width, y + height, strokePaint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x1, y1);

		canvas.drawPath(path, fillPaint);
	}

	public void fillRect(int x, int y, int width, int height) {
		this.canvas.drawRect(x, y, x + width, y + height, fillPaint);
	}

	public void setClipReplace(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
	}
}
