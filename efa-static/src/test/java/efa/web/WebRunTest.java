/*
 * Serves a test page from an HttpServer on a free loopback port and starts headless Chrome once
 * for the class, with a proxy set. It checks that actions act on the page and that each test's
 * log.csv records its steps with screenshots. It also checks that after a failed step later
 * actions are blocked.
 */
package efa.web;

import static com.quadevio.EFA.executeAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.Proxy;
import org.openqa.selenium.remote.CapabilityType;

import com.quadevio.Action;
import com.quadevio.EFA;
import com.quadevio.Element;
import com.quadevio.ExecutionInfo;
import com.quadevio.Manager;
import com.quadevio.Utils;
import com.sun.net.httpserver.HttpServer;

import efa.StaticFixtures;

/** The static API drives headless Chromium over a page served on loopback. */
public class WebRunTest {

	/**
	 * Each element serves one action: log() appends text and a semicolon to #log, #late gets a
	 * clickable #b one second after loading, and the iframe named inner holds #p.
	 */
	static final String PAGE = "<html><head><title>one</title><script>"
			+ "function log(x){document.getElementById('log').textContent+=x+';'}"
			+ "setTimeout(function(){document.getElementById('late').innerHTML='<b id=b onclick=log(1)>late</b>'},1000)"
			+ "</script></head><body><input id='user'><div id='out'></div><div id='log'></div>"
			+ "<button id='btn' onclick=\"out.textContent='clicked '+user.value\">Go</button>"
			+ "<select id='sel'><option value='a'>A</option><option value='b'>Beta</option><option value='c'>C</option></select>"
			+ "<span class='item'>1</span><span class='item' id='hidden' style='display:none'>2</span>"
			+ "<p id='dbl' ondblclick=log('dbl')>d</p><p id='ctx' oncontextmenu=\"log('ctx');return false\">c</p>"
			+ "<p id='src' onmousedown=log('src')>s</p><p id='dst' onmouseup=log('dst')>t</p>"
			+ "<p id='hov' onmouseover=log('hover')>h</p><p id='hold' onmousedown=log('hold')>k</p>"
			+ "<button id='al' onclick=alert('hi')>a</button><button id='cf' onclick=\"log(confirm('ok?')?'yes':'no')\">c</button>"
			+ "<div id='late'></div><iframe name='inner' srcdoc=\"<p id='p'>in frame</p>\"></iframe></body></html>";
	static HttpServer server;
	static String url;

	@BeforeClass
	public static void startBrowser() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The path /two answers a page titled two; every other path answers PAGE.
		server.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().equals("/two") ? "<title>two</title>" : PAGE).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		StaticFixtures.linkChromeDriver();
		System.setProperty("platform", "web-chrome");
		// The proxy is set before the capabilities; the first test finds it in them as
		// user:secret@host:port.
		Manager.setProxy("127.0.0.1:3128", "user", "secret");
		EFA.setCapabilities(StaticFixtures.headlessChrome());
	}

	@Before
	public void newTest() {
		// Each test starts a new execution, clears any error and uses two tries per action.
		EFA.loadExecutionInfo();
		EFA.cs_resetError();
		EFA.cs_setTries(2);
	}

	@AfterClass
	public static void stopBrowser() {
		Manager.finishDriver();
		// Once the driver is finished, its session id is null.
		assertNull(EFA.cv_driver.getSessionId());
		server.stop(0);
	}

	static Element id(String id) {
		return new Element("id", id);
	}

	@Test
	public void actionsRunOnThePageAndAreReported() throws Exception {
		ExecutionInfo.setExecutionName("run");
		assertEquals("user:secret@127.0.0.1:3128", ((Proxy) EFA.capabilities.getCapability(CapabilityType.PROXY)).getHttpProxy());
		executeAction(Action.Navigate, url);
		// Four tries give #b time to appear; then tries go back to two.
		EFA.cs_setTries(4);
		// #b appears a second after the load, so a later try clicks it.
		EFA.cs_executeAction("click", "org.openqa.selenium.By.id", "b", new String[0]);
		EFA.cs_setTries(2);
		executeAction(Action.SendKeys, id("user"), "bob");
		executeAction(Action.Click, id("btn"));
		assertEquals("clicked bob", executeAction(Action.GetText, id("out")));
		executeAction(Action.SelectByVisibleText, id("sel"), "Beta");
		assertEquals("b", executeAction(Action.GetAttribute, id("sel"), "value"));
		executeAction(Action.SelectByValue, id("sel"), "c");
		// The string form names the action and the By method and returns the attribute value.
		assertEquals("c", EFA.cf_receiveAction("getAttribute", "org.openqa.selenium.By.id", "sel", new String[] {"value"}));
		executeAction(Action.SelectByIndex, id("sel"), 0);
		assertEquals("a", executeAction(Action.GetAttribute, id("sel"), "value"));
		// Count includes the hidden span, so it gives two.
		assertEquals(2, executeAction(Action.Count, new Element("className", "item")));
		assertEquals(true, executeAction(Action.IsElementPresent, id("hidden")));
		assertEquals(false, executeAction(Action.IsDisplayed, id("hidden")));
		assertEquals(false, executeAction(Action.IsElementPresent, id("none")));
		assertEquals(true, executeAction(Action.WaitForElementPresent, id("b"), 2));
		assertEquals(false, executeAction(Action.WaitForElementPresent, id("none"), 1));
		executeAction(Action.DoubleClick, id("dbl"));
		executeAction(Action.ContextClick, id("ctx"));
		executeAction(Action.DragAndDrop, id("src"), id("dst"));
		executeAction(Action.Hover, id("hov"));
		executeAction(Action.ClickAndHold, id("hold"));
		// Each mouse action fired its handler in order, after the 1 from clicking #b.
		assertEquals("1;dbl;ctx;src;dst;hover;hold;", executeAction(Action.GetText, id("log")));

		// The element is the script's arguments[0]; the cookie set here is the one counted below.
		assertEquals("ok", executeAction(Action.JSExecuteScript, id("out"), "arguments[0].textContent='js'; document.cookie='k=v'; return 'ok';"));
		executeAction(Action.SwitchToFrame, "inner");
		assertEquals("in frame", executeAction(Action.GetText, id("p")));
		executeAction(Action.SwitchToParentFrame, null);
		// A frame is chosen by name or by index; the parent switch in between returns to the page
		// first.
		executeAction(Action.SwitchToFrame, 0);
		assertEquals(true, executeAction(Action.IsElementPresent, id("p")));
		// SwitchToContent goes back to the top document, where #out holds the script's text.
		executeAction(Action.SwitchToContent, null);
		assertEquals("js", executeAction(Action.GetText, id("out")));
		executeAction(Action.Click, id("al"));
		assertEquals(true, executeAction(Action.AlertIsPresent, null));
		assertEquals("hi", executeAction(Action.AlertGetMessage, "true"));
		// After AlertGetMessage no alert is left open.
		assertEquals(false, executeAction(Action.AlertIsPresent, null));
		executeAction(Action.Click, id("cf"));
		executeAction(Action.AlertConfirmationMessage, "false");
		// With false, the confirm answers no.
		assertTrue(((String) executeAction(Action.GetText, id("log"))).endsWith("hold;no;"));
		// The source is the browser's serialization, with double quotes though PAGE uses single
		// ones.
		assertTrue(((String) executeAction(Action.GetPageSource, null)).contains("id=\"user\""));
		assertEquals(1, EFA.cv_driver.manage().getCookies().size());
		executeAction(Action.ClearSession, null);
		assertEquals(0, EFA.cv_driver.manage().getCookies().size());
		executeAction(Action.Navigate, url + "two");
		executeAction(Action.Back, null);
		executeAction(Action.Refresh, null);
		executeAction(Action.WaitForPageToLoad, null);
		// Back returned from /two to PAGE, and refresh stays there.
		assertEquals("one", EFA.cv_driver.getTitle());

		EFA.genereteReport();
		List<String> log = Files.readAllLines(Paths.get(Utils.getPathFromLastExecution(), "log.csv"));
		assertEquals("Step;Description;Expected Result;Obtained Result;Duration;Evidence", log.get(0));
		// The header and 22 step rows, fewer than the actions called above, so not every call adds
		// a row.
		assertEquals(23, log.size());
		for (String row : log.subList(1, log.size())) {
			String[] field = row.split(";");
			// Every step passed: the expected and obtained columns match.
			assertEquals(row, field[2], field[3]);
		}
		// Evidence paths are relative to the execution folder, named by a three-digit step number
		// and the action.
		assertTrue(log.get(1).endsWith(";evidence/001_navigate.png"));
		assertTrue(new File(Utils.getPathFromLastExecution(), "evidence/001_navigate.png").length() > 0);
	}

	@Test
	public void manualStepsAloneAreReported() throws Exception {
		ExecutionInfo.setExecutionName("manual");
		EFA.reportAddStep("Check the total", "10");
		// The obtained value goes to the step added just before; the row starts with step number,
		// description, expected and obtained.
		EFA.reportStepResultObtained("12");
		EFA.genereteReport();
		List<String> log = Files.readAllLines(Paths.get(Utils.getPathFromLastExecution(), "log.csv"));
		assertTrue(log.get(1), log.get(1).startsWith("1;Check the total;10;12;"));
	}

	@Test
	public void aMissingElementBlocksLaterSteps() throws Exception {
		ExecutionInfo.setExecutionName("blocked");
		executeAction(Action.Navigate, url);
		EFA.cs_setTries(1);
		EFA.cs_executeAction("click", "org.openqa.selenium.By.id", "none", new String[0]);
		// The message names the action, the locator and the step: 2, after the navigation.
		assertEquals("Error on click \"id=none\" | Step 2", EFA.getErrorMessage());
		assertEquals("Blocked", EFA.cf_receiveAction("getText", "org.openqa.selenium.By.id", "out", new String[0]));
		executeAction(Action.Click, id("btn"));
		// Later actions, in string form or not, answer Blocked.
		assertEquals("Blocked", executeAction(Action.GetText, id("out")));
		EFA.genereteReport();
		List<String> log = Files.readAllLines(Paths.get(Utils.getPathFromLastExecution(), "log.csv"));
		// The header and five rows: navigate, the failed click and the three blocked actions.
		assertEquals(6, log.size());
		assertEquals("The object was not successfully clicked", log.get(2).split(";")[3]);
		// A blocked step records the could-not message, a zero duration and N/A instead of
		// evidence.
		assertEquals("The object could not be clicked;00:00:00;N/A", log.get(4).substring(log.get(4).indexOf(";The object could")+1));
		assertFalse(new File(Utils.getPathFromLastExecution(), "evidence/003_getText.png").exists());
	}
}
