/*
 * Drives EFASilk through EFA.loadDriver against an application tree written to silk.app, checking
 * that keyword actions reach the right test objects and that each step's result is recorded. Each
 * test calls start, which writes the tree, points the Desktop.APPLICATION property at it and sets
 * automationTool to SILKTEST before loading the driver, so the file and properties exist by the
 * time loadDriver runs. Assertions read the calls made on an object back through GetAttribute on
 * an attribute named Calls. The results helper turns the recorded steps into a string of status
 * codes.
 */
package com.quadevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.borland.silktest.jtf.Desktop;

/**
 * EFASilk on the Silk4J stand-in: each test describes its application in a file and starts it the
 * way a test class does (automationTool and platform, then EFA.loadDriver).
 */
public class EFASilkTest {
	/**
	 * Package prefixes for the SAP and Rumba class names that start some tree lines, where other
	 * lines start with TestObject.
	 */
	private static final String SAP = "com.borland.silktest.jtf.sap.";
	private static final String RUMBA = "com.borland.silktest.jtf.rumba.";
	/**
	 * Two-space indentation nests a node under the one above it, and the key='value' pairs set the
	 * properties the tests read: Text, Items, Selected, Visible, AlertText and title.
	 */
	private static final String PAGE = "BrowserApplication\n"
			+ "  BrowserWindow Text='Welcome' AlertText='Sure?'\n"
			+ "    DomElement INPUT id='name' Text='old'\n"
			+ "    DomElement SELECT id='color' Items='red,green,blue'\n"
			+ "    DomElement INPUT id='agree' Selected='true'\n"
			+ "    DomElement LI\n"
			+ "    DomElement LI Visible='false'\n"
			+ "    DomElement TREE\n"
			+ "    DomElement DIV id='src'\n"
			+ "    DomElement DIV id='dst' title='Target'\n"
			+ "    DomElement INPUT id='news' type='checkbox'\n";

	/**
	 * The tree file and properties are set before loadDriver so the driver finds them on start.
	 * Tries is set to 1 so lookups are not repeated, and evidence is off unless a test turns it
	 * back on.
	 */
	private static EFA start(String platform, String application) throws Exception {
		Files.write(new File("silk.app").toPath(), application.getBytes("UTF-8"));
		System.setProperty(Desktop.APPLICATION, "silk.app");
		System.setProperty("automationTool", "SILKTEST");
		EFA efa = EFA.loadDriver(platform);
		efa.cs_setTries(1);
		efa.evidenceEnabled = false;
		return efa;
	}

	private static Element xpath(String locator) {
		return new Element("xpath", locator);
	}

	/**
	 * Reads the property through the GetAttribute keyword, so the element lookup is the same as
	 * for any other action.
	 */
	private static Object attribute(EFA efa, String locator, String name) throws Exception {
		return efa.executeAction(Action.GetAttribute, xpath(locator), name);
	}

	/**
	 * Joins the first field of each recorded step, its status code, in order. In these tests '0'
	 * is a passed step, '1' a failed one and '4' one blocked by an earlier failure, so a failure
	 * followed by one more action gives "14".
	 */
	private static String results(EFA efa) {
		StringBuilder results = new StringBuilder();
		for (String[] step : efa.cv_stepListInfo) {
			results.append(step[0]);
		}
		return results.toString();
	}

	/**
	 * Each row holds the driver name, the root locator, an attribute and its expected value, which
	 * is set per platform or taken from the applicationPath and commandLine properties.
	 */
	@Test
	public void startsTheApplicationOfEachPlatformAndFinishToolClosesIt() throws Exception {
		// DESKTOP-WINDOWS must show -demo as its CommandLine, and DESKTOP-JAVA must show app.exe
		// as its Executable.
		System.setProperty("applicationPath", "app.exe");
		System.setProperty("commandLine", "-demo");
		String[][] platforms = { { "WEB-IE", "//BrowserApplication", "BrowserType", "InternetExplorer" },
				{ "WEB-CHROME", "//BrowserApplication", "BrowserType", "GoogleChrome" },
				{ "WEB-FIREFOX", "//BrowserApplication", "Url", "about:blank" },
				{ "DESKTOP-WINDOWS", "//Window", "CommandLine", "-demo" },
				{ "DESKTOP-JAVA", "//JFrame", "Executable", "app.exe" } };
		for (String[] platform : platforms) {
			// Window and JFrame nodes are added so that the desktop root locators have something
			// to find.
			EFA efa = start(platform[0], PAGE + "TestObject Window\nTestObject JFrame\n");
			assertEquals(platform[3], attribute(efa, platform[1], platform[2]));
			if (platform[1].contains("Browser")) {
				efa.executeAction(Action.ClearSession, null);
				// ClearSession maximizes every browser, and only IE also clears the cache.
				String calls = platform[0].endsWith("IE") ? "[Maximize(), ClearCache()]" : "[Maximize()]";
				assertEquals(calls, attribute(efa, "//BrowserApplication", "Calls"));
			}
			// After finishTool the root can no longer be found, and cv_onError stays empty. The
			// platform name is used as the assertion message.
			efa.finishTool();
			assertFalse(efa.isElementPresent("xpath", platform[1]));
			assertEquals(platform[0], "", efa.cv_onError);
		}
	}

	@Test
	public void keywordActionsChangeAndReadThePage() throws Exception {
		EFA efa = start("WEB-CHROME", PAGE);
		Element name = xpath("//INPUT[@id='name']"), color = xpath("//SELECT"), tree = xpath("//TREE");
		// SwitchToWindow, Navigate and Refresh act on the browser window, and their calls are
		// checked together near the end of the test.
		efa.executeAction(Action.SwitchToWindow, "1");
		efa.executeAction(Action.Navigate, "http://shop/");
		efa.executeAction(Action.Refresh, null);
		efa.executeAction(Action.Clear, name);
		efa.executeAction(Action.SendKeys, name, "Ann");
		efa.executeAction(Action.Click, name);
		efa.executeAction(Action.DoubleClick, name);
		assertEquals("Ann", efa.executeAction(Action.GetText, name));
		// //INPUT[1] is the name field, the first INPUT in PAGE. Clear is recorded as ClearText
		// and SendKeys as TypeKeys.
		assertEquals("[ClearText(), TypeKeys(Ann), Click(), DoubleClick()]", attribute(efa, "//INPUT[1]", "Calls"));
		// The index is zero-based: with Items red,green,blue, index 2 gives blue.
		efa.executeAction(Action.SelectByIndex, color, 2);
		assertEquals("blue", efa.executeAction(Action.GetText, color));
		efa.executeAction(Action.SelectByVisibleText, color, "green");
		assertEquals("green", efa.executeAction(Action.GetText, color));
		assertEquals("true", efa.executeAction(Action.GetState, xpath("//INPUT[@id='agree']")));
		Element news = xpath("//INPUT[@id='news']");
		// The news checkbox has no Selected attribute, so the first Click makes it true and the
		// second makes it false.
		efa.executeAction(Action.Click, news);
		assertEquals("true", efa.executeAction(Action.GetState, news));
		efa.executeAction(Action.Click, news);
		assertEquals("false", efa.executeAction(Action.GetState, news));
		assertEquals(true, efa.executeAction(Action.IsElementPresent, name));
		// //LI[2] is the LI with Visible='false', yet Count still gives 2, so hidden items are
		// counted.
		assertEquals(false, efa.executeAction(Action.IsDisplayed, xpath("//LI[2]")));
		assertEquals(2, efa.executeAction(Action.Count, xpath("//LI")));
		efa.executeAction(Action.ExpandNode, tree, "root/leaf");
		efa.executeAction(Action.DoubleSelectItem, tree, new String[] { "root", "leaf" });
		assertEquals("[ExpandNode(root/leaf), DoubleSelectItem(root, leaf)]", attribute(efa, "//TREE", "Calls"));
		// DragAndDrop presses mouse button 1 on the source DIV and releases it on the target DIV,
		// and each DIV records its own call.
		efa.executeAction(Action.DragAndDrop, xpath("//DIV[@id='src']"), xpath("//DIV[@id='dst']"));
		assertEquals("[PressMouse(1)]", attribute(efa, "//DIV[1]", "Calls"));
		assertEquals("[ReleaseMouse(1)]", attribute(efa, "//DIV[2]", "Calls"));
		// The script runs against the element, so title returns the dst DIV's title, Target.
		assertEquals("Target", efa.executeAction(Action.JSExecuteScript, xpath("//DIV[2]"), "return title"));
		// cf_receiveAction takes a keyword name, locator type, locator and argument array and
		// returns "true" as a string, while AlertIsPresent through executeAction returns a
		// Boolean.
		assertEquals("true", efa.cf_receiveAction("waitForElementPresent", "xpath", "//LI", new String[] { "1" }));
		assertEquals("true", efa.cf_receiveAction("waitForPageToLoad", "", "", new String[] { "5" }));
		assertEquals("true", efa.executeAction(Action.WaitForPageToLoad, null));
		assertEquals(true, efa.executeAction(Action.AlertIsPresent, null));
		// The message comes from the window's AlertText. Confirming with true is recorded as
		// AcceptAlert, after which no alert is present.
		assertEquals("Sure?", efa.executeAction(Action.AlertGetMessage, true));
		efa.executeAction(Action.AlertConfirmationMessage, true);
		assertEquals(false, efa.executeAction(Action.AlertIsPresent, null));
		assertEquals("Welcome", efa.executeAction(Action.GetPageSource, null));
		// The cast to EFASilk reaches the desktop directly, bypassing the keyword layer, to read
		// the calls made on the window.
		assertEquals("[Navigate(http://shop/), Reload(), AcceptAlert()]", ((EFASilk) efa).desktop.find("//BrowserWindow").getProperty("Calls").toString());
		efa.executeAction(Action.CloseWindow, null);
		assertFalse(efa.isElementPresent("xpath", "//INPUT"));
		assertEquals("", efa.cv_onError);
		// Every recorded step passed: at least 25 status codes, all '0'.
		assertTrue(results(efa).matches("0{25,}"));
		// Entry 4 is the SendKeys step, after SwitchToWindow, Navigate, Refresh and Clear. Its
		// field 1 describes the typed text and the locator.
		assertEquals("Type 'Ann' in the field '//INPUT[@id='name']'", efa.cv_stepList.get(4)[1]);
	}

	@Test
	public void anUnknownLocatorIsRetriedThenFailsTheStepAndBlocksTheNextOne() throws Exception {
		EFA efa = start("WEB-FIREFOX", PAGE);
		// With two tries the failed lookup takes at least 2000 ms. With evidence on, the failed
		// step stores a screenshot path in field 5.
		efa.cs_setTries(2);
		efa.evidenceEnabled = true;
		efa.loadExecutionInfo();
		long begin = System.currentTimeMillis();
		efa.executeAction(Action.Click, xpath("//BUTTON[@id='missing']"));
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		// The message names the keyword, the locator and the step number. It stays set, so the
		// next action is blocked rather than run.
		assertEquals("Error on click \"xpath=//BUTTON[@id='missing']\" | Step 1", efa.cv_onError);
		efa.executeAction(Action.SendKeys, xpath("//INPUT[@id='name']"), "Ann");
		// The blocked step is still recorded, with status '4' followed by the keyword, locator
		// type, locator and argument.
		assertArrayEquals(new String[] { "4", "sendKeys", "xpath", "//INPUT[@id='name']", "Ann" }, efa.cv_stepListInfo.get(1));
		assertEquals("14", results(efa));
		assertTrue(new File(efa.cv_stepList.get(0)[5]).isFile());
		// A blocked step gets N/A in place of an evidence file.
		assertEquals("N/A", efa.cv_stepList.get(1)[5]);
		// clearErrorMessage lifts the block. GetText then returns the original 'old', which shows
		// the blocked SendKeys changed nothing.
		efa.clearErrorMessage();
		assertEquals("old", efa.executeAction(Action.GetText, xpath("//INPUT[@id='name']")));
	}

	@Test
	public void sapLoginTableCellsAndVirtualKeys() throws Exception {
		EFA efa = start("DESKTOP-SAP", "TestObject Window caption='SAP Logon 760'\n"
				+ "  TestObject ListView Items='DEV,QAS'\n"
				+ SAP + "SapWindow caption='SAP'\n"
				+ "  TestObject SapTextField automationId='usr/txtRSYST-BNAME'\n"
				+ "  TestObject SapTextField automationId='usr/pwdRSYST-BCODE'\n"
				+ "  TestObject SapCheckBox\n"
				+ "  " + SAP + "SapTable name='items'\n"
				+ "    TestObject SapTextField Row='1' Column='2' Text='10'\n");
		EFASilk silk = (EFASilk) efa;
		// loginSAP picks QAS in the logon list, fills the user and password fields and presses
		// ENTER, which is the first SendVKey recorded on the window.
		silk.loginSAP("QAS", "ann", "secret");
		assertEquals("QAS", silk.desktop.find("//ListView").getText());
		assertEquals("ann", efa.executeAction(Action.GetText, xpath("//SapTextField[1]")));
		assertEquals("secret", efa.executeAction(Action.GetText, xpath("//SapTextField[2]")));
		Element table = xpath("//SapTable[@name='items']");
		// The arguments are row, column and value. Row 1, column 2 is the cell whose Text starts
		// as 10.
		efa.executeAction(Action.SetCellValue, table, new String[] { "1", "2", "25" });
		assertEquals("25", efa.executeAction(Action.GetCellValue, table, new String[] { "1", "2" }));
		efa.executeAction(Action.SendKey, "F3");
		assertEquals("[SendVKey(ENTER), SendVKey(F3)]", silk.desktop.find("/SapWindow").getProperty("Calls").toString());
		efa.executeAction(Action.Click, xpath("//SapCheckBox"));
		assertEquals("true", efa.executeAction(Action.GetState, xpath("//SapCheckBox")));
		// Eleven passed steps: seven from this test's actions and four recorded by loginSAP.
		assertEquals("00000000000", results(efa));

		// An unknown key fails its step and appends '1'. The executeActionDesktop call after it is
		// recorded at index 12 with status '4', blocked by that failure.
		efa.executeAction(Action.SendKey, "NO_SUCH_KEY");
		assertEquals("000000000001", results(efa));
		silk.executeActionDesktop("sendVKey", "BrowserObject", "", new String[] { "ENTER" }, true);
		assertArrayEquals(new String[] { "4", "sendVKey", "BrowserObject", "", "ENTER" }, efa.cv_stepListInfo.get(12));
		efa.finishTool();
		assertFalse(efa.isElementPresent("xpath", "//SapTable"));
	}

	@Test
	public void terminalKeysCursorAndScreenText() throws Exception {
		// The session path, host and port in this file end up in the RumbaScreen CommandLine
		// checked below.
		new File("driver").mkdirs();
		Files.write(new File("driver/terminalSession.properties").toPath(),
				Arrays.asList("configSessionpath=C:/sessions/host.rsh", "host=mainframe", "port=23"));
		EFA efa = start("DESKTOP-TERMINAL", RUMBA + "RumbaScreen Text='READY '\n  " + RUMBA + "RumbaObject Field name='cmd'\n");
		assertEquals("\"C:/sessions/host.rsh\" /Display:MFrame /Host:mainframe /Port:23 /forcenewinstance",
				attribute(efa, "//RumbaScreen", "CommandLine"));
		// After cs_setBase, actions without an element work on the screen. SendKey types LOGON
		// there, and GetText with an empty Element reads the whole screen, READY followed by
		// LOGON.
		efa.cs_setBase("//RumbaScreen");
		efa.executeAction(Action.SendKey, "LOGON");
		efa.executeAction(Action.SendKey, xpath("//Field[@name='cmd']"), "ls");
		// Row 3, column 5 is read back formatted as (3, 5).
		efa.executeAction(Action.SetCursorPosition, 3, 5);
		assertEquals("(3, 5)", efa.executeAction(Action.GetCursorPosition, null));
		assertEquals("READY LOGON", efa.executeAction(Action.GetText, new Element("", "")));
		assertEquals("ls", efa.executeAction(Action.GetText, xpath("//Field")));
		assertEquals("", efa.cv_onError);
	}
}
