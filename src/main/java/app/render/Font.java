/*
 * Wraps an anti-aliased Android Paint set to a normal sans-serif typeface at the requested size,
 * and measures text through it. Face and style do not affect the result. Only sizes 8, 14 and 18
 * are accepted, and any other size throws IllegalArgumentException. The default is one shared
 * size-14 instance, and metrics holds the values read when the typeface was applied.
 */
package app.render;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {

	private static String logTag = "Font";
	private static final Font defaultFont = new Font(0, 0, 14);

	public final Paint paint;
	private int size;
	public Paint.FontMetricsInt metrics;
	private final char[] charBuffer = new char[1];

	private Font(int face, int style, int size) {
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (size != 8 && size != 14 && size != 18) {
			throw new IllegalArgumentException();
		}
		this.size = size;
		applyTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL),
				size, false);
	}

	public static Font getDefault() {
		return defaultFont;
	}

	public static Font create(int face, int style, int size) {
		return new Font(face, style, size);
	}

	private void applyTypeface(Typeface typeface, int size, boolean underline) {
		this.paint.setTypeface(typeface);
		this.paint.setTextSize(size);
		this.paint.setUnderlineText(underline);
		this.metrics = this.paint.getFontMetricsInt();
	}

	public int stringWidth(String str) {
		return (int) this.paint.measureText(str);
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return (int) this.paint.measureText(ch, offset, length);
	}

	/**
	 * Returns the recommended line spacing and refills metrics with current values.
	 */
	public int getLineHeight() {
		return this.paint.getFontMetricsInt(metrics);
	}
}
