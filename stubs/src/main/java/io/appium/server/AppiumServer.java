package io.appium.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for an Appium server (base path /wd/hub) on loopback, for MOBILE-APPIUM sessions started with -Dremote.
 * Every request is forwarded to a WebDriver server (Debian's chromedriver); the capabilities of a new session lose
 * platformName, which AndroidDriver and IOSDriver always send and chromedriver refuses. The session details
 * (GET /session/:id), which the Appium client asks for and a W3C chromedriver does not serve, are answered here with
 * the capabilities chromedriver gave back for that session.
 */
public class AppiumServer {

	private static final String BASE_PATH = "/wd/hub";
	private final HttpServer server;
	private final String target;
	private final Map<String, JsonElement> sessions = new ConcurrentHashMap<>();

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
		JsonElement details = sessions.get(path.replaceFirst("^/session/", ""));
		if ("GET".equals(exchange.getRequestMethod()) && details != null) {
			respond(exchange, 200, ("{\"value\":" + details + "}").getBytes(StandardCharsets.UTF_8));
			return;
		}
		if ("POST".equals(exchange.getRequestMethod()) && path.equals("/session")) {
			JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
			dropPlatformName(json);
			body = json.toString().getBytes(StandardCharsets.UTF_8);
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
		if (path.equals("/session") && status == 200) {
			JsonObject value = new JsonParser().parse(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("value");
			sessions.put(value.get("sessionId").getAsString(), value.get("capabilities"));
		}
		respond(exchange, status, answer);
	}

	private static void respond(HttpExchange exchange, int status, byte[] answer) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** Removes platformName from every object of the new-session body (desiredCapabilities, alwaysMatch, firstMatch). */
	private static void dropPlatformName(JsonElement json) {
		if (json.isJsonObject()) {
			json.getAsJsonObject().remove("platformName");
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				dropPlatformName(entry.getValue());
			}
		} else if (json.isJsonArray()) {
			for (JsonElement element : json.getAsJsonArray()) {
				dropPlatformName(element);
			}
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
