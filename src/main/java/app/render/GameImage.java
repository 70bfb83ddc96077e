/*
 * Holds either a blank bitmap created for drawing or a decoded asset bitmap. The mutable flag
 * picks between them in getBitmap, getWidth and getHeight. createMutable makes an opaque white
 * RGB_565 bitmap and lazily attaches one reusable Graphics, which getGraphics resets on every
 * call; loaded images get null from getGraphics. loadResource opens the asset, decodes it, closes
 * the stream in every case, and throws if the stream or the decoded bitmap is null.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;


public class GameImage {
	private Bitmap ownBitmap;
	private Bitmap loadedBitmap;
	private boolean mutable;
	private Graphics graphics;

	private GameImage(int width, int height, boolean argb, int alpha) {
		if (argb) {
			ownBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			ownBitmap.eraseColor(alpha);
		} else {
			ownBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			// RGB_565 has no alpha, so the top byte is forced opaque; createMutable passes
			// 0xffffff, which gives white.
			ownBitmap.eraseColor(0xff000000 | alpha);
		}
	}

	private GameImage(Bitmap bitmap) {
		loadedBitmap = bitmap;
	}

	public static GameImage createMutable(int width, int height) {
		GameImage image = new GameImage(width, height, false, 0xffffff);
		image.mutable = true;
		return image;
	}

	public static GameImage loadResource(String file) throws IOException {
		InputStream isTmp = AppUtils.openAsset(file);
		if (isTmp == null)
			throw new NullPointerException();

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(isTmp);
		} finally {
			isTmp.close();
		}
		if (bitmap == null)
			throw new IOException();


		GameImage image = new GameImage(bitmap);
		image.mutable = false;

		return image;
	}

	public Graphics getGraphics() {
		Graphics graphics = null;

		if (mutable) {
			if (this.graphics == null)
				this.graphics = new Graphics(ownBitmap);

			this.graphics.reset();
			graphics = this.graphics;
		}

		return graphics;
	}

	public boolean isMutable() {
		return mutable;
	}

	public Bitmap getBitmap() {
		return mutable ? ownBitmap : loadedBitmap;
	}

	public int getWidth() {
		int width = 0;

		if (mutable)
			width = ownBitmap.getWidth();
		else {
			if (loadedBitmap != null)
				width = loadedBitmap.getWidth();

		}

		return width;
	}

	public int getHeight() {
		int height = 0;

		if (mutable)
			height = ownBitmap.getHeight();
		else {
			if (loadedBitmap != null)
				height = loadedBitmap.getHeight();

		}

		return height;
	}


}
