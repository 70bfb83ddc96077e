/*
 * Holds one server status reply: its HTTP code, status, cookie, cache-update and no-boot values,
 * message and initial URL. toString joins all seven fields as name=value pairs.
 */
package cn.obtarel.mobage.android;

import org.apache.http.cookie.Cookie;

/**
 * The server status entity.
 */
class ServerStatus {

	/** The httpStatusCode. */
	private String httpStatusCode;

	/** The status. */
	private String status;

	/** The cookie. */
	private Cookie cookie;

	private String cacheUpdate;

	private String noBoot;

	private String message;

	private String initialUrl;

	@Override
	public String toString() {
		return "httpStatusCode=" + httpStatusCode + ",status=" + status
				+ ",cookie=" + cookie + ",cache_update=" + cacheUpdate
				+ ",noBoot=" + noBoot + ",message=" + message + ",initialURL="
				+ initialUrl;
	}
}
