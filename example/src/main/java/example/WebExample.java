package example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.quadevio.Action;
import com.quadevio.EFA;
import com.quadevio.Element;

/**
 * Starts a headless Chromium through EFA, opens a page it writes, types a name, reads the greeting back, finishes
 * the session and prints where the step log (log.csv, with a screenshot per step beside it) was written.
 */
public class WebExample {

	public static void main(String[] args) throws Exception {
		driverFolder();
		Path page = Paths.get("greeting.html").toAbsolutePath();
		Files.write(page, ("<html><body><input id='who'>"
				+ "<button id='greet' onclick=\"hello.textContent = 'Hello, ' + who.value\">Greet</button>"
				+ "<p id='hello'></p></body></html>").getBytes(StandardCharsets.UTF_8));

		EFA efa = EFA.loadDriver("WEB-HEADLESS");
		efa.loadExecutionInfo();
		efa.getExecutionInfo().setExecutionName("greeting");

		efa.executeAction(Action.Navigate, page.toUri().toString());
		efa.executeAction(Action.SendKeys, new Element("id", "who"), "EFA");
		efa.executeAction(Action.Click, new Element("id", "greet"));
		System.out.println("Read back: " + efa.executeAction(Action.GetText, new Element("id", "hello")));

		efa.finishTool();
		efa.genereteReport();
		System.out.println("Step log: " + new File(efa.getRepository(), "log.csv"));
	}

	/**
	 * EFA finds ChromeDriver through driver/driver.properties. Debian's chromedriver starts the "chromium" beside
	 * itself, so driver/ gets a hard link to it and a "chromium" that runs Debian's launcher, which adds the flags
	 * of /etc/chromium.d (--no-sandbox when run as root).
	 */
	static void driverFolder() throws Exception {
		Path driver = Paths.get("driver/chromedriver");
		if (Files.exists(Paths.get("driver/driver.properties"))) {
			return;
		}
		Files.createDirectories(driver.getParent());
		try {
			Files.createLink(driver, Paths.get("/usr/lib/chromium/chromedriver"));
		} catch (Exception otherDevice) {
			Files.copy(Paths.get("/usr/lib/chromium/chromedriver"), driver);
		}
		Files.write(Paths.get("driver/chromium"), "#!/bin/sh\nexec /usr/bin/chromium \"$@\"\n".getBytes(StandardCharsets.UTF_8));
		new File("driver/chromium").setExecutable(true);
		Files.write(Paths.get("driver/driver.properties"), "driverName=chromedriver\n".getBytes(StandardCharsets.UTF_8));
	}
}
