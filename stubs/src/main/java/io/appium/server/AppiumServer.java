package io.appium.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for an Appium server (base path /wd/hub) on loopback, for MOBILE-APPIUM sessions started with -Dremote.
 * Every request is forwarded to a WebDriver server (Debian's chromedriver). Like an Appium server of the client's era,
 * it starts legacy (JSON wire) sessions, the only ones whose elements the client understands: a new session is asked
 * for with the desiredCapabilities alone, less platformName (which AndroidDriver and IOSDriver always send and
 * chromedriver refuses), and goog:chromeOptions w3c=false.
 */
public class AppiumServer {

	private static final String BASE_PATH = "/wd/hub";
	private final HttpServer server;
	private final String target;

	/**
	 * @param target the WebDriver server to forward to, e.g. http://127.0.0.1:9515
	 */
	public AppiumServer(String target) throws IOException {
		this.target = target;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(BASE_PATH, this::forward);
		server.start();
	}

	/** The address to give as -Dremote; the client adds /wd/hub. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void forward(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
		byte[] body = read(exchange.getRequestBody());
		if ("POST".equals(exchange.getRequestMethod()) && path.equals("/session")) {
			JsonObject desired = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("desiredCapabilities");
			desired.remove("platformName");
			JsonObject chrome = desired.has("goog:chromeOptions") ? desired.getAsJsonObject("goog:chromeOptions") : new JsonObject();
			chrome.addProperty("w3c", false);
			desired.add("goog:chromeOptions", chrome);
			body = ("{\"desiredCapabilities\":" + desired + "}").getBytes(StandardCharsets.UTF_8);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target + path).openConnection();
		connection.setRequestMethod(exchange.getRequestMethod());
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		if (body.length > 0) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		byte[] answer = in == null ? new byte[0] : read(in);
		respond(exchange, status, answer);
	}

	private static void respond(HttpExchange exchange, int status, byte[] answer) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
