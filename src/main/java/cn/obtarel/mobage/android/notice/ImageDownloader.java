/*
 * Fetches images by HTTP GET as Bitmaps and loads them into image buttons: loadInto starts an
 * ImageLoadTask for a new URL, and that task calls downloadBitmap off the UI thread.
 * downloadBitmap returns null on a non-200 status, a missing entity or any exception.
 */
package cn.obtarel.mobage.android.notice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.widget.ImageButton;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

import cn.obtarel.mobage.android.util.Logger;

public class ImageDownloader {
	String lastUrl;

	public static Bitmap downloadBitmap(String uri) {
		AndroidHttpClient client = null;

		client = AndroidHttpClient.newInstance("Android");
		HttpGet getRequest = new HttpGet(uri);
		try {
			HttpResponse response = client.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Logger.logWarn(
						"ImageDownloader", new StringBuilder()
								.append("Error ")
								.append(statusCode)
								.append(" while retrieving bitmap from ")
								.append(uri)
								.toString());
				return null;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();

					return BitmapFactory.decodeStream(inputStream);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			getRequest.abort();
			e.printStackTrace();
			Logger.logWarn(
					"ImageDownloader", new StringBuilder()
							.append("Error while retrieving bitmap from ")
							.append(uri).toString());
			return null;
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return null;
	}

	public void loadInto(ImageButton button, String url) {
		// Skips the download when the URL equals the last one requested; lastUrl is set before the
		// task finishes, so a failed load is not repeated for that URL.
		if ((this.lastUrl == null) || (!this.lastUrl.equals(url))) {
			new ImageLoadTask(this, button).execute(new String[] { url });
			this.lastUrl = url;
		}
	}
}
