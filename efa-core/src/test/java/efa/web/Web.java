package efa.web;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/** What the browser tests need: driver/ set up for chromedriver, pages on loopback, a chromedriver server. */
class Web {

	/**
	 * driver/driver.properties names driver/chromedriver, a hard link to Debian's chromedriver. That one starts the
	 * "chromium" it finds beside itself: here a script that runs Debian's launcher, which adds /etc/chromium.d flags.
	 */
	static void driverFolder() throws IOException {
		Path driver = Paths.get("driver/chromedriver");
		Files.createDirectories(driver.getParent());
		if (!Files.exists(driver)) {
			try {
				Files.createLink(driver, Paths.get("/usr/lib/chromium/chromedriver"));
			} catch (IOException otherDevice) {
				Files.copy(Paths.get("/usr/lib/chromium/chromedriver"), driver);
			}
		}
		Path chromium = Paths.get("driver/chromium");
		Files.write(chromium, "#!/bin/sh\nexec /usr/bin/chromium \"$@\"\n".getBytes(StandardCharsets.UTF_8));
		chromium.toFile().setExecutable(true);
		Files.write(Paths.get("driver/driver.properties"), "driverName=chromedriver\n".getBytes(StandardCharsets.UTF_8));
	}

	/** Under Xvfb, WEB-CHROME's maximize needs a window manager: openbox, when installed, runs on the display. */
	static void windowManager() throws IOException {
		if (System.getenv("DISPLAY") != null && Files.exists(Paths.get("/usr/bin/openbox"))) {
			Process openbox = new ProcessBuilder("openbox").redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
			Runtime.getRuntime().addShutdownHook(new Thread(openbox::destroy));
		}
	}

	/** Serves the pages (name, html, name, html...) on loopback, also when asked as a proxy; returns the base URL. */
	static String serve(String... pages) throws IOException {
		Map<String, String> byName = new HashMap<>();
		for (int i = 0; i < pages.length; i += 2) {
			byName.put("/" + pages[i], pages[i + 1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String page = byName.get(exchange.getRequestURI().getPath());
			byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Starts chromedriver on a free loopback port and waits until it listens; returns the process. */
	static Process chromedriver(int[] port) throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			port[0] = free.getLocalPort();
		}
		Process process = new ProcessBuilder("driver/chromedriver", "--port=" + port[0]).inheritIO().start();
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port[0])) {
				return process;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("chromedriver did not start");
	}
}
