// Stands in for the platform's server: the sign-in and social service at the SDK's host
// (TDGameSetting.c()) and the notice host notification.example, both HTTP on port 80, and HTTPS on
// port 443 for the sign-in pages and the notice list. It is not that service: it answers the SDK's
// requests in the forms the SDK reads, on the address that -Djdk.net.hosts.file=src/test/resources/hosts
// gives the SDK's host (127.0.0.1), with the key that the build makes and the tests trust
// (-Djavax.net.ssl.trustStore, in the pom).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformStandIn {

	/**
	 * What /_sdk_chk answers: the user is signed in, must sign in (until signed in through the
	 * welcome page), or is refused once (then signed in).
	 */
	public enum Login { ALREADY_LOGIN, PLEASE_LOGIN, REFUSE }

	/** The one user this stand-in knows. */
	public static final String USER_ID = "1001";

	private static final List<String> PORTAL_PAGES = Arrays.asList("/", "/_game_top", "/_ranking", "/_mm_list",
			"/_u", "/_grp_detail", "/_grp_top_new", "/_score_reg_done_sdk");

	private final HttpServer server;
	private final HttpsServer secureServer;
	private final List<String> requests = new ArrayList<String>();
	private final Map<String, String> cookies = new HashMap<String, String>();
	private volatile Login login = Login.ALREADY_LOGIN;
	private volatile boolean oneNotice = false;
	private volatile int messages = 0;

	public PlatformStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("mobage.cn"), 80), 0);
		server.createContext("/", this::answer);
		secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("mobage.cn"), 443), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secureServer.createContext("/", this::answer);
	}

	public void start() {
		server.start();
		secureServer.start();
	}

	public void stop() {
		server.stop(0);
		secureServer.stop(0);
	}

	/** TLS with the key in the key store that the tests trust. */
	private static SSLContext tls() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	/** false: /_get_notice lists nothing; true: one notice whose icon and page are on this stand-in. */
	public void setOneNotice(boolean oneNotice) {
		this.oneNotice = oneNotice;
	}

	/** How many unread messages /_get_common_info reports. */
	public void setMessages(int messages) {
		this.messages = messages;
	}

	/** Each request so far as "METHOD host/path?query", oldest first. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The Cookie header the latest request of this line ("METHOD host/path?query") carried. */
	public synchronized String cookieOf(String request) {
		return cookies.get(request);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
				+ exchange.getRequestURI();
		System.out.println("stand-in: " + line);
		synchronized (this) {
			requests.add(line);
			cookies.put(line, exchange.getRequestHeaders().getFirst("Cookie"));
		}
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if (path.equals("/_sdk_chk") && ("initial".equals(query) || "restart".equals(query))) {
			if (login == Login.ALREADY_LOGIN) {
				redirect(exchange, "ngcore:///session_callback?already_login&user_id=" + USER_ID);
			} else if (login == Login.PLEASE_LOGIN) {
				redirect(exchange, "ngcore:///session_callback?please_login");
			} else {
				login = Login.ALREADY_LOGIN;
				send(exchange, 403, "text/plain", "refused");
			}
		} else if (path.equals("/_welcome_game")) {
			send(exchange, 200, "text/html", "<html><body><p>Welcome</p><a href=\"/_sign_in\">Sign in</a></body></html>");
		} else if (path.equals("/_sign_in")) {
			// the service keeps the session: the checks after this one find the user signed in
			login = Login.ALREADY_LOGIN;
			redirect(exchange, "ngcore:///session_callback?login_complete&user_id=" + USER_ID);
		} else if (path.equals("/_score_reg_sdk")) {
			Map<String, String> p = params(query);
			String expected = sha1Hex(USER_ID + ":" + p.get("game_id") + ":" + p.get("chk") + ":" + p.get("score"));
			if (expected.equals(p.get("hash"))) {
				redirect(exchange, "ngcore:///send_score?send_complete=1");
			} else {
				send(exchange, 403, "text/plain", "hash does not match");
			}
		} else if (path.equals("/_get_common_info")) {
			send(exchange, 200, "application/json", "{\"group_id\":\"1\",\"mm_left\":\"" + messages + "\"}");
		} else if (path.equals("/_get_notice") && exchange instanceof HttpsExchange) {
			String list = "";
			if (oneNotice) {
				list = "{\"notice_id\":\"1\",\"title\":\"Notice\",\"show_count\":1,\"priority\":1,"
						+ "\"icon_url\":\"http://notification.example/notice_icon.png\","
						+ "\"notice_url\":\"http://notification.example/notice.html\","
						+ "\"notice_url2\":null,\"time_interval\":5}";
			}
			send(exchange, 200, "application/json", "{\"List\":[" + list + "]}");
		} else if (path.equals("/notice_icon.png")) {
			send(exchange, 200, "image/png", icon());
		} else if (path.equals("/notice.html")) {
			send(exchange, 200, "text/html", "<html><body><p>Notice</p>"
					+ "<a href=\"ngcore:///notice_dismissdialog\">Close</a></body></html>");
		} else if (PORTAL_PAGES.contains(path)) {
			send(exchange, 200, "text/html", "<html><body><p>" + path + "</p></body></html>");
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	/** The query's pairs as sent, not decoded: the score hash is made over the raw values. */
	private static Map<String, String> params(String query) {
		Map<String, String> result = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return result;
	}

	/** Lowercase hex of the SHA-1 of the UTF-8 text, 40 digits. */
	private static String sha1Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] icon() throws IOException {
		BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 80, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, "text/plain", "");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
