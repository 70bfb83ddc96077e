// Stands in for android.net.http.AndroidHttpClient, which is in neither httpclient 4.5 nor the
// API-35 android-all jar. Only the members that notice/ImageDownloader calls; httpclient does the work,
// through DefaultHttpClient as the SDK's other requests do (HttpClientBuilder's SSL set-up needs
// httpclient classes that android-all's older copies hide).
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		delegate = new DefaultHttpClient(params);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}
}
