/*
 * Starts chromedriver on a free loopback port and points EFA at it through the platform and remote
 * properties. It checks that a web action runs on the RemoteWebDriver and that setting
 * capabilities again quits the first session.
 */
package efa.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.remote.RemoteWebDriver;

import com.quadevio.Action;
import com.quadevio.EFA;
import com.quadevio.Element;
import com.quadevio.Manager;

import efa.StaticFixtures;

/** -Dremote: a web platform gets a RemoteWebDriver on the chromedriver this test starts on loopback. */
public class RemoteRunTest {

	Process chromedriver;

	@After
	public void stop() {
		// The driver is finished before chromedriver is stopped, while its server still answers.
		if (EFA.cv_driver != null)
			Manager.finishDriver();
		chromedriver.destroy();
	}

	@Test
	public void aRemoteWebRunGetsARemoteWebDriver() throws Exception {
		int port;
		// The socket only finds a free port and is closed before chromedriver binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		chromedriver = new ProcessBuilder("/usr/bin/chromedriver", "--port=" + port, "--url-base=/wd/hub").inheritIO().start();
		// Polls up to 50 times, 100 ms apart (about five seconds), until chromedriver accepts
		// connections.
		for (int i = 0; i < 50; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		System.setProperty("platform", "web-headless");
		System.setProperty("remote", "127.0.0.1:" + port);
		EFA.setCapabilities(StaticFixtures.headlessChrome());
		EFA.cs_setTries(1);
		EFA.loadExecutionInfo();
		assertEquals(RemoteWebDriver.class, EFA.cv_driver.getClass());
		EFA.executeAction(Action.Navigate, "data:text/html,<p id=p>remote</p>");
		assertEquals("remote", EFA.executeAction(Action.GetText, new Element("id", "p")));
		// A second start ends the first session instead of leaving it open on the server.
		RemoteWebDriver first = EFA.cv_driver;
		EFA.setCapabilities(StaticFixtures.headlessChrome());
		// A null session id shows the first session was quit.
		assertNull(first.getSessionId());
		assertEquals(RemoteWebDriver.class, EFA.cv_driver.getClass());
	}
}
