/*
 * AsyncTask that downloads the bitmap at the first URL in the background through
 * ImageDownloader.downloadBitmap, then on the UI thread sets it as the button's background and
 * shows the button.
 */
package cn.obtarel.mobage.android.notice;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageButton;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	ImageButton button;
	final ImageDownloader loader;

	ImageLoadTask(ImageDownloader parent, ImageButton button) {
		this.loader = parent;
		this.button = button;
	}

	protected Bitmap loadBitmap(String[] urls) {
		String urlString = urls[0];
		return ImageDownloader.downloadBitmap(urlString);
	}

	protected void applyBitmap(Bitmap result) {
		// A null result leaves the button as it was; visibility 0 is View.VISIBLE.
		if (result != null) {
			this.button.setBackgroundDrawable(new BitmapDrawable(result));
			this.button.setVisibility(0);
			this.button.requestLayout();
		}
	}

	protected Bitmap doInBackground(String[] urls) {
		return loadBitmap(urls);
	}

	protected void onPostExecute(Bitmap result) {
		applyBitmap(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
