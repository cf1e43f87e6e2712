/*
 * Sets up a driver folder, a window manager and a loopback page server once, then checks how EFA
 * sessions start, are reused, replaced and finished. The cases cover local Chrome and headless
 * starts, a remote session on a chromedriver at a free port, proxy routing to the loopback server,
 * mobile sessions through an Appium server, and the singleton. The "remote" system property is
 * cleared after each test so the next one starts locally.
 */
package efa.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.Proxy;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

import com.quadevio.Action;
import com.quadevio.AutomationTools;
import com.quadevio.EFA;
import com.quadevio.EFAFactory;
import com.quadevio.EFASelenium;
import com.quadevio.EFASingleton;
import com.quadevio.Element;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;
import io.appium.server.AppiumServer;

public class WebSessionTest {

	/**
	 * Both served pages hold an element with id "t", so this locator reads from either one.
	 */
	static final Element TEXT = new Element("id", "t");
	/**
	 * Base URL from Web.serve, ending in "/", so pages + "page" is a full page address.
	 */
	static String pages;

	@BeforeClass
	public static void setUp() throws Exception {
		Web.driverFolder();
		Web.windowManager();
		// Clicking the form's button sets t's text to "hi " plus the input's value.
		pages = Web.serve("page", "<html><body><p id='t'>served</p></body></html>", "form",
				"<input id='n'><button id='b' onclick=\"t.textContent='hi '+n.value\">B</button><p id='t'></p>");
	}

	@After
	public void local() {
		// cs_startSelenium reads "remote" to pick a remote driver, so a value left behind would
		// send later tests to a chromedriver that has already been destroyed.
		System.clearProperty("remote");
	}

	@Test
	public void chromeAndHeadlessStartWithTheirDefaultsAndFinish() throws Exception {
		EFA chrome = EFA.loadDriver("WEB-CHROME");
		assertEquals(ChromeDriver.class, chrome.getDriver().getClass());
		// A browser with a visible window has no "Headless" in its user agent.
		assertFalse(String.valueOf(chrome.getDriver().executeScript("return navigator.userAgent")).contains("Headless"));
		chrome.finishTool();
		// A null session id shows that finishTool quit the session.
		assertNull(chrome.getDriver().getSessionId());

		EFA headless = EFAFactory.getEFA("WEB-HEADLESS");
		assertTrue(String.valueOf(headless.getDriver().executeScript("return navigator.userAgent")).contains("Headless"));
		headless.executeAction(Action.Navigate, pages + "page");
		assertEquals("served", headless.executeAction(Action.GetText, TEXT));
		headless.finishTool();
		assertNull(headless.getDriver().getSessionId());
	}

	@Test
	public void remoteWebSessionRunsOnAChromedriverAtTheGivenAddress() throws Exception {
		int[] port = new int[1];
		Process chromedriver = Web.chromedriver(port);
		try {
			System.setProperty("remote", "127.0.0.1:" + port[0]);
			EFA efa = EFA.loadDriver("WEB-HEADLESS");
			assertEquals(RemoteWebDriver.class, efa.getDriver().getClass());
			efa.executeAction(Action.Navigate, pages + "page");
			assertEquals("served", efa.executeAction(Action.GetText, TEXT));
			RemoteWebDriver first = efa.getDriver();
			// Different capabilities replace the driver, so the first session must be quit.
			efa.setCapabilities(headless());
			assertNull(first.getSessionId());
			efa.finishTool();
			assertNull(efa.getDriver().getSessionId());
		} finally {
			chromedriver.destroy();
		}
	}

	@Test
	public void driverIsReusedWhileCapabilitiesAreEqualAndReplacedWhenTheyChange() throws Exception {
		EFA efa = EFA.loadDriver("WEB-HEADLESS");
		RemoteWebDriver first = efa.getDriver();
		// Equal capabilities keep the running driver, because cs_startSelenium returns early when
		// the map equals oldCapabilities.
		efa.start("HEADLESS", AutomationTools.Selenium);
		assertSame(first, efa.getDriver());

		efa.setCapabilities(headless("--window-size=800,600"));
		RemoteWebDriver custom = efa.getDriver();
		assertNotSame(first, custom);
		assertNull(first.getSessionId());
		// The value comes back as a Long, so 800L shows that the window-size argument reached the
		// browser.
		assertEquals(800L, custom.executeScript("return window.outerWidth"));

		// A new but equal capabilities object still compares equal by map, so the driver is kept.
		efa.setCapabilities(headless("--window-size=800,600"));
		assertSame(custom, efa.getDriver());
		efa.finishTool();
	}

	@Test
	public void proxySetBeforeTheStartCarriesThePages() throws Exception {
		EFA efa = new EFASelenium();
		Proxy proxy = new Proxy();
		proxy.setHttpProxy(pages.substring("http://".length(), pages.length() - 1));
		efa.setProxy(proxy);
		efa.start("CHROME", AutomationTools.Selenium);
		// The host cannot resolve, so reading "served" proves the request went through the proxy;
		// the server matches on the path "/page" alone.
		efa.executeAction(Action.Navigate, "http://efa.invalid/page");
		assertEquals("served", efa.executeAction(Action.GetText, TEXT));
		assertEquals("", efa.getErrorMessage());
		efa.finishTool();
	}

	@Test
	public void mobileSessionGoesThroughTheAppiumServer() throws Exception {
		int[] port = new int[1];
		Process chromedriver = Web.chromedriver(port);
		AppiumServer appium = new AppiumServer("http://127.0.0.1:" + port[0]);
		try {
			System.setProperty("remote", appium.getUrl());
			EFA efa = EFA.loadDriver("MOBILE-APPIUM");
			// Without custom capabilities the APPIUM branch returns before any driver is created.
			assertNull(efa.getDriver());

			DesiredCapabilities android = headless();
			android.setCapability("platformName", "Android");
			efa.setCapabilities(android);
			assertEquals(AndroidDriver.class, efa.getDriver().getClass());
			efa.executeAction(Action.Navigate, pages + "page");
			assertTrue(String.valueOf(efa.executeAction(Action.GetPageSource, null)).contains("served"));
			efa.executeAction(Action.Navigate, pages + "form");
			efa.executeAction(Action.SendKeys, new Element("id", "n"), "Ann");
			efa.executeAction(Action.Click, new Element("id", "b"));
			assertEquals("hi Ann", efa.executeAction(Action.GetText, TEXT));
			// The browser wraps the form in html, head and body, so with input, button and p the
			// count is 6.
			assertEquals(6, efa.executeAction(Action.Count, new Element("tagName", "*")));
			assertEquals("", efa.getErrorMessage());
			efa.finishTool();

			DesiredCapabilities ios = headless();
			ios.setCapability("platformName", "iOS");
			efa.setCapabilities(ios);
			assertEquals(IOSDriver.class, efa.getDriver().getClass());
			efa.finishTool();
			assertNull(efa.getDriver().getSessionId());
		} finally {
			appium.stop();
			chromedriver.destroy();
		}
	}

	@Test
	public void singletonKeepsItsInstanceUntilTheSessionEndsAndWhenThereIsNoDriver() throws Exception {
		// The "platform" property picks what the singleton loads.
		System.setProperty("platform", "WEB-HEADLESS");
		EFA efa = EFASingleton.getInstance();
		assertSame(efa, EFASingleton.getInstance());
		efa.finishTool();

		System.setProperty("platform", "MOBILE-APPIUM");
		EFA noDriver = EFASingleton.getInstance();
		// Once the session has finished, the singleton hands out a new instance.
		assertNotSame(efa, noDriver);
		assertNull(noDriver.getDriver());
		assertSame(noDriver, EFASingleton.getInstance());
	}

	/**
	 * Returns a new object on each call; equal arguments give equal capability maps.
	 */
	static DesiredCapabilities headless(String... arguments) {
		ChromeOptions options = new ChromeOptions();
		options.addArguments("--headless");
		options.addArguments(arguments);
		DesiredCapabilities capabilities = DesiredCapabilities.chrome();
		capabilities.setCapability(ChromeOptions.CAPABILITY, options);
		return capabilities;
	}
}
