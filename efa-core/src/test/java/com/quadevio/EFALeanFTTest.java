/*
 * Runs EFALeanFT through every platform it supports. Each test writes an application tree to
 * lft-app.txt, one indented "Type attr=value; attr=value" line per object. It then selects LEANFT
 * through system properties, loads the driver, and calls executeAction and related methods.
 * Results are checked against attributes the objects expose, such as clicks, selected or
 * maximized, and against error messages and the status codes kept in cv_stepList. One test also
 * checks the log.csv report. System properties outlive a test, which is why clear resets remote
 * and applicationPath after each one.
 */
package com.quadevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import com.hp.lft.sdk.Desktop;
import com.hp.lft.sdk.StandInDescription;
import com.hp.lft.sdk.StandInObject;
import com.hp.lft.sdk.UiObjectBase;
import com.hp.lft.sdk.mobile.Application;
import com.hp.lft.sdk.sap.gui.GuiSession;
import com.hp.lft.sdk.sap.gui.GuiSessionDescription;
import com.hp.lft.sdk.sap.gui.SapFunctionKey;
import com.hp.lft.sdk.sap.gui.Table;
import com.hp.lft.sdk.sap.gui.TableDescription;
import com.hp.lft.sdk.stdwin.ComboBox;
import com.hp.lft.sdk.stdwin.ComboBoxDescription;
import com.hp.lft.sdk.stdwin.Menu;
import com.hp.lft.sdk.stdwin.MenuDescription;
import com.hp.lft.sdk.stdwin.WindowDescription;
import com.hp.lft.sdk.te.Area;
import com.hp.lft.sdk.te.Field;
import com.hp.lft.sdk.te.FieldDescription;
import com.hp.lft.sdk.te.Screen;
import com.hp.lft.sdk.te.ScreenDescription;
import com.hp.lft.sdk.web.Browser;
import com.hp.lft.sdk.web.Button;
import com.hp.lft.sdk.web.ButtonDescription;
import com.quadevio.data.DataDictionary;

/** EFALeanFT on the LeanFT stand-in; each test writes the application under test the stand-in serves. */
public class EFALeanFTTest {

	/**
	 * Replaced by every call to start and used by all tests.
	 */
	private EFALeanFT efa;

	/** Starts LeanFT as a test class does, on the given platform and application. */
	private EFALeanFT start(String platform, String... application) throws Exception {
		// Each call overwrites the file, so only the tree of the latest start is served.
		Files.write(Paths.get("lft-app.txt"), Arrays.asList(application));
		System.setProperty("leanftApp", "lft-app.txt");
		System.setProperty("automationTool", "LEANFT");
		// The platform is a category and a technology joined by a hyphen, e.g. "WEB-CHROME" or
		// "DESKTOP-SAP". The cast relies on automationTool being LEANFT.
		efa = (EFALeanFT) EFA.loadDriver(platform);
		// With two tries, absentObjectFailsAfterTheTriesAndBlocksTheNextSteps measures a search of
		// at least 2000 ms.
		efa.cs_setTries(2);
		return efa;
	}

	@After
	public void clear() {
		// Only these two properties need resetting, because leanftApp and automationTool are set
		// again by every start.
		System.clearProperty("remote");
		System.clearProperty("applicationPath");
	}

	@Test
	public void startsAndFinishesEachPlatform() throws Exception {
		// One tree serves every platform here: three browsers, a device with its application, and
		// a SAP session. Indented lines are children of the line above them.
		String[] app = {"Browser type=CHROME; title=C", "Browser type=FIREFOX; title=F", "Browser type=INTERNET_EXPLORER; title=I",
				"Device name=Pixel", "  Application identifier=com.shop", "    EditField name=q", "    Button name=go", "    Button name=go; text=Go",
				"    Label name=hint; text=Hi", "GuiSession transaction=VA01"};
		// Each pair is a browser variant and its expected title; "FIREFOX-F" starts WEB-FIREFOX
		// and expects title F.
		for (String web : new String[] {"CHROME-C", "FIREFOX-F", "IE-I"}) {
			start("WEB-" + web.split("-")[0], app);
			Browser browser = (Browser) efa.getApplication();
			assertEquals(web.split("-")[1], browser.getAttribute("title"));
			efa.finishTool();
			// finishTool must close the browser it started.
			assertFalse(browser.exists());
		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("DeviceName", "Pixel");
		data.put("AppPackage", "com.shop");
		// The mobile platform reads the device name and app package from GlobalData, so these are
		// loaded before start.
		GlobalData.load(new DataDictionary(data));
		start("MOBILE-MOBILE", app);
		// Starting the mobile platform is expected to restart the application exactly once.
		assertEquals("1", ((Application) efa.getApplication()).getAttribute("restarts"));
		efa.executeAction(Action.SendKeys, new Element("name", "q", "EditField"), "milk");
		efa.executeAction(Action.Click, new Element("name", "go", "Button"));
		assertEquals("milk", efa.executeAction(Action.GetText, new Element("name", "q", "EditField")));
		assertEquals("Hi", efa.executeAction(Action.GetText, new Element("name", "hint", "Label")));
		assertEquals("1", efa.executeAction(Action.GetAttribute, new Element("name", "go", "Button"), "clicks"));
		// Two Button lines carry name=go under the application, so Count returns 2.
		assertEquals(2, efa.executeAction(Action.Count, new Element("name", "go", "Button")));
		assertEquals(true, efa.executeAction(Action.IsElementPresent, new Element("name", "hint", "Label")));
		assertEquals(true, efa.executeAction(Action.WaitForElementPresent, new Element("name", "q", "EditField"), 1));
		// An empty message means none of the steps above failed.
		assertEquals("", efa.getErrorMessage());
		efa.finishTool();

		start("DESKTOP-SAP", app);
		GuiSession session = Desktop.describe(GuiSession.class, new GuiSessionDescription.Builder().build());
		// The SAP session is handed to the driver so that finishTool can close it, as the
		// assertion checks.
		efa.setSapSession(session);
		efa.finishTool();
		assertFalse(session.exists());

		// Desktop platforms start the program in applicationPath and expose it as a Process
		// through getApplication.
		System.setProperty("applicationPath", "cat");
		for (String desk : new String[] {"WINDOWS-stdwin", "WINFORMS-winforms", "WPF-wpf", "JAVA-java"}) {
			start("DESKTOP-" + desk.split("-")[0], app);
			// The second half of each pair is the SDK package that getBaseExpressionType must
			// report, e.g. stdwin for WINDOWS.
			assertEquals("com.hp.lft.sdk." + desk.split("-")[1], efa.getBaseExpressionType());
			Process process = (Process) efa.getApplication();
			efa.finishTool();
			// Only for WINDOWS is finishTool expected to end the process within 5 seconds. Every
			// process is destroyed afterwards so none outlives the loop.
			if (desk.startsWith("WINDOWS")) assertTrue(process.waitFor(5, TimeUnit.SECONDS));
			process.destroy();
		}
		// TERMINAL starts without applicationPath.
		System.clearProperty("applicationPath");
		start("TERMINAL-TERMINAL", app);
		assertEquals("com.hp.lft.sdk.te", efa.getBaseExpressionType());
		efa.finishTool();

		// A remote value of host and port lets start succeed.
		System.setProperty("remote", "10.0.0.7:5095");
		start("WEB-CHROME", app);
		// Without a port, start must throw, and the message must name the ws URL it built.
		System.setProperty("remote", "10.0.0.7");
		try {
			start("WEB-CHROME", app);
			// AssertionError is an Error, not an Exception, so the catch below lets it through and
			// the test fails.
			throw new AssertionError("started without an engine port");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("ws://10.0.0.7"));
		}
	}

	@Test
	public void webKeywordActions() throws Exception {
		// Attributes after the type configure each object. The cookie and dialog values back the
		// DeleteAllCookies and alert checks, items fill the list box, and the Frame holds the buy
		// button. The second browser is the target of SwitchToWindow later.
		start("WEB-CHROME", "Browser type=CHROME; title=Shop; cookies=sid=1; dialog=Leave?",
				"  EditField name=user",
				"  Button id=go; name=tool",
				"  Button id=drag; name=tool",
				"  ListBox name=color; items=red,green,blue",
				"  Frame name=ads",
				"    Button id=buy; text=Buy now",
				"Browser type=FIREFOX; title=Help");
		efa.loadExecutionInfo();
		Browser shop = (Browser) efa.getApplication();
		Element user = new Element("name", "user", "EditField");
		Element go = new Element("id", "go", "Button");
		Element color = new Element("name", "color", "ListBox");

		efa.executeAction(Action.Navigate, "http://shop.test/");
		assertEquals("http://shop.test/", shop.getAttribute("url"));
		efa.executeAction(Action.SendKeys, user, "ana");
		efa.executeAction(Action.Click, go);
		assertEquals("ana", efa.executeAction(Action.GetText, user));
		assertEquals("1", efa.executeAction(Action.GetAttribute, go, "clicks"));
		efa.executeAction(Action.Hover, go);
		efa.executeAction(Action.ContextClick, go);
		efa.executeAction(Action.ClickAndHold, go);
		// Only these three calls ran: Hover counts one hover tap, and ContextClick and
		// ClickAndHold both count as long presses, giving 2.
		assertEquals("1", efa.executeAction(Action.GetAttribute, go, "hoverTaps"));
		assertEquals("2", efa.executeAction(Action.GetAttribute, go, "longPresses"));
		assertEquals(true, efa.executeAction(Action.IsDisplayed, go));
		assertEquals(true, efa.executeAction(Action.IsElementPresent, go));
		assertEquals(false, efa.executeAction(Action.IsElementPresent, new Element("id", "gone", "Button")));
		assertEquals(true, efa.executeAction(Action.WaitForElementPresent, go, 1));
		// cf_receiveAction takes the keyword as text with locator, value and type, and returns the
		// result as a string.
		assertEquals("true", efa.cf_receiveAction("waitForElementPresent", "id", "go", "Button", new String[] {"1"}, true));
		// WaitForPageToLoad returns the string "true", unlike the Boolean returned by
		// WaitForElementPresent.
		assertEquals("true", efa.executeAction(Action.WaitForPageToLoad, null));
		// The index is zero-based: index 2 of red, green, blue selects blue.
		efa.executeAction(Action.SelectByIndex, color, 2);
		assertEquals("blue", efa.executeAction(Action.GetAttribute, color, "selected"));
		efa.executeAction(Action.SelectByVisibleText, color, "green");
		assertEquals("green", efa.executeAction(Action.GetAttribute, color, "selected"));
		efa.executeAction(Action.SelectByValue, color, "red");
		assertEquals("red", efa.executeAction(Action.GetAttribute, color, "selected"));
		// Both Buttons named tool count, whatever their ids.
		assertEquals(2, efa.executeAction(Action.Count, new Element("name", "tool", "Button")));

		// After SwitchToFrame, lookups happen inside the frame. SwitchToContent returns to the
		// page, so go is found again and its clicks reach 2.
		efa.executeAction(Action.SwitchToFrame, new Element("name", "ads", "Frame"));
		assertEquals("Buy now", efa.executeAction(Action.GetText, new Element("id", "buy", "Button")));
		efa.executeAction(Action.SwitchToContent, null);
		efa.executeAction(Action.Click, go);
		assertEquals("2", efa.executeAction(Action.GetAttribute, go, "clicks"));

		// JSExecuteScript takes an element argument, here an empty locator, and returns the
		// script's value, the page title.
		assertEquals("Shop", efa.executeAction(Action.JSExecuteScript, new Element("", ""), "document.title"));
		assertTrue(String.valueOf(efa.executeAction(Action.GetPageSource, null)).contains("<Button id=\"buy\" text=\"Buy now\">"));
		assertEquals(true, efa.executeAction(Action.AlertIsPresent, null));
		assertEquals("Leave?", efa.executeAction(Action.AlertGetMessage, false));
		// Confirming the alert dismisses it, so AlertIsPresent then reports false.
		efa.executeAction(Action.AlertConfirmationMessage, true);
		assertEquals(false, efa.executeAction(Action.AlertIsPresent, null));
		efa.executeAction(Action.DeleteAllCookies, null);
		assertEquals("", shop.getAttribute("cookies"));
		// The dropped element records the target's locator, "id=go", in its droppedOn attribute.
		efa.executeAction(Action.DragAndDrop, new Element("id", "drag", "Button"), go);
		assertEquals("id=go", efa.executeAction(Action.GetAttribute, new Element("id", "drag", "Button"), "droppedOn"));

		// SwitchToWindow accepts a Browser element matched by title or an index, and index 1
		// selects Shop here.
		efa.executeAction(Action.SwitchToWindow, new Element("title", "Help", "Browser"));
		assertEquals("Help", ((Browser) efa.getApplication()).getAttribute("title"));
		efa.executeAction(Action.SwitchToWindow, 1);
		assertEquals("Shop", ((Browser) efa.getApplication()).getAttribute("title"));
		// CloseWindow closes the current browser, which is Shop after the switch above.
		efa.executeAction(Action.CloseWindow, null);
		assertFalse(shop.exists());
		assertEquals("", efa.getErrorMessage());

		// Each cv_stepList entry is a String array: element 0 is the action name, element 5 the
		// evidence file path, and element 6 the status code, with "0" for passed.
		assertEquals("Navigate", efa.cv_stepList.get(0)[0]);
		assertEquals("0", efa.cv_stepList.get(0)[6]);
		assertTrue(new java.io.File(efa.cv_stepList.get(0)[5]).isFile());
		int steps = efa.cv_stepList.size();
		efa.genereteReport();
		List<String> log = Files.readAllLines(Paths.get(efa.getRepository() + "log.csv"));
		// log.csv holds a header line plus one line per recorded step, hence steps + 1.
		assertEquals(steps + 1, log.size());
		// A step line starts with its 1-based number and description, joined by ';'.
		assertTrue(log.get(1).startsWith("1;Navigate to url: \"http://shop.test/\";The page was successfully loaded;"));
	}

	@Test
	public void absentObjectFailsAfterTheTriesAndBlocksTheNextSteps() throws Exception {
		start("WEB-CHROME", "Browser type=CHROME; title=Shop", "  Button id=go");
		efa.setEvidenceEnabled(false);
		long begin = System.currentTimeMillis();
		efa.executeAction(Action.Click, new Element("id", "gone", "Button"));
		// With two tries the missing object is searched for at least 2000 ms before the step
		// fails.
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		// The message names the action, the locator and the step number.
		assertEquals("Error on click \"id=gone\" | Step 1", efa.getErrorMessage());
		efa.executeAction(Action.Click, new Element("id", "go", "Button"));
		Button go = ((Browser) efa.getApplication()).describe(Button.class, new ButtonDescription.Builder().id("go").build());
		// The second click is blocked after the failure, so go exists but no click was recorded.
		assertEquals("", go.getAttribute("clicks"));
		// The codes match those QCConnect.logTest maps: 1 is the failed step and 4 the blocked
		// one.
		assertEquals("1", efa.cv_stepList.get(0)[6]);
		assertEquals("4", efa.cv_stepList.get(1)[6]);
		// Once blocked, direct queries also answer as absent: isDisplayed gives false and
		// countElement gives 0.
		assertFalse(efa.isDisplayed(new Element("id", "go", "Button")));
		assertEquals(0, efa.countElement(new Element("id", "go", "Button")));
	}

	@Test
	public void sapTypedActions() throws Exception {
		// Table rows are separated by '/' and cells by ',', so items starts with rows A,1 and B,2.
		start("DESKTOP-SAP", "GuiSession transaction=VA01",
				"  Window title=Sales order",
				"    EditField name=customer",
				"    Button name=save",
				"    Table name=items; rows=A,1/B,2");
		GuiSession session = Desktop.describe(GuiSession.class, new GuiSessionDescription.Builder().build());
		com.hp.lft.sdk.sap.gui.Window window = session.getActiveWindow();
		// The active window becomes the root for element lookups. The session serves
		// GetTransaction and closeTransaction.
		efa.setApplicationTree(window);
		efa.setSapSession(session);
		// Typed Elements carry an SDK class and a Description instead of a locator string.
		Element customer = new Element(com.hp.lft.sdk.sap.gui.EditField.class, new com.hp.lft.sdk.sap.gui.EditFieldDescription.Builder().name("customer").build());
		Element save = new Element(com.hp.lft.sdk.sap.gui.Button.class, new com.hp.lft.sdk.sap.gui.ButtonDescription.Builder().name("save").build());
		Element items = new Element(Table.class, new TableDescription.Builder().name("items").build());

		efa.executeAction(Action.SendKeys, customer, "ACME");
		assertEquals("", efa.getErrorMessage());
		assertEquals("ACME", efa.executeAction(Action.GetText, customer));
		efa.executeAction(Action.Click, save);
		assertEquals("1", window.describe(com.hp.lft.sdk.sap.gui.Button.class, save.getObjectDescription()).getAttribute("clicks"));
		// SendKey takes no element, and the function key is recorded on the window as key.
		efa.executeAction(Action.SendKey, null, SapFunctionKey.ENTER);
		assertEquals("ENTER", window.getAttribute("key"));

		efa.executeAction(Action.SelectRowTable, items, 1);
		// The cell is given as a "row, column" string, and the table stores it as "1,0".
		efa.executeAction(Action.SelectCellTable, items, "1, 0");
		// Row 1, column 1 is zero-based, so B,2 becomes B,5, as the rows check confirms.
		efa.executeAction(Action.SetCellValue, items, 1, 1, "5");
		assertEquals("5", efa.executeAction(Action.GetCellValue, items, 1, 1));
		Table table = window.describe(Table.class, items.getObjectDescription());
		assertEquals("1", table.getAttribute("selectedRow"));
		assertEquals("1,0", table.getAttribute("selectedCell"));
		assertEquals("A,1/B,5", table.getAttribute("rows"));

		assertEquals("VA01", efa.executeAction(Action.GetTransaction, null));
		assertEquals("Sales order", ((com.hp.lft.sdk.sap.gui.Window) efa.executeAction(Action.GetActiveWindow, null)).getAttribute("title"));
		assertEquals("", efa.getErrorMessage());
		// closeTransaction must close the session itself.
		efa.closeTransaction();
		assertFalse(session.exists());
	}

	@Test
	public void desktopTypedActions() throws Exception {
		// The WINDOWS driver launches applicationPath, and clear removes the property after the
		// test.
		System.setProperty("applicationPath", "cat");
		start("DESKTOP-WINDOWS", "Window title=Notes",
				"  EditField name=body",
				"  Button name=ok",
				"  ComboBox name=font; items=Arial,Courier,Times",
				"  Menu name=main; items=File>Open,File>Exit");
		com.hp.lft.sdk.stdwin.Window window = Desktop.describe(com.hp.lft.sdk.stdwin.Window.class, new WindowDescription.Builder().title("Notes").build());
		efa.setApplicationTree(window);
		Element body = new Element(com.hp.lft.sdk.stdwin.EditField.class, new com.hp.lft.sdk.stdwin.EditFieldDescription.Builder().name("body").build());
		Element ok = new Element(com.hp.lft.sdk.stdwin.Button.class, new com.hp.lft.sdk.stdwin.ButtonDescription.Builder().name("ok").build());
		Element font = new Element(ComboBox.class, new ComboBoxDescription.Builder().name("font").build());

		efa.executeAction(Action.Click, ok);
		efa.executeAction(Action.DoubleClick, ok);
		com.hp.lft.sdk.stdwin.Button okButton = window.describe(com.hp.lft.sdk.stdwin.Button.class, ok.getObjectDescription());
		assertEquals("1", okButton.getAttribute("clicks"));
		// Click and DoubleClick are counted apart, each once.
		assertEquals("1", okButton.getAttribute("doubleClicks"));
		efa.executeAction(Action.SendKeys, body, "hi");
		assertEquals("hi", efa.executeAction(Action.GetText, body));
		efa.executeAction(Action.SetValue, body, "new");
		// SetValue replaces the text, so "hi" becomes "new".
		assertEquals("new", efa.executeAction(Action.GetText, body));
		efa.executeAction(Action.SelectByVisibleText, font, "Courier");
		assertEquals("Courier", window.describe(ComboBox.class, font.getObjectDescription()).getAttribute("selected"));
		efa.executeAction(Action.SelectByIndex, font, 2);
		// Index 2 of Arial, Courier, Times is Times.
		assertEquals("Times", window.describe(ComboBox.class, font.getObjectDescription()).getAttribute("selected"));
		// The menu path joins item names with '>'.
		efa.selectMenu(new Element(Menu.class, new MenuDescription.Builder().name("main").build()), "File>Open");
		assertEquals("File>Open", window.describe(Menu.class, new MenuDescription.Builder().name("main").build()).getAttribute("selected"));
		efa.executeAction(Action.Maximize, null);
		assertEquals("true", window.getAttribute("maximized"));
		assertEquals("", efa.getErrorMessage());

		efa.setEvidenceEnabled(false);
		efa.executeAction(Action.Click, new Element(com.hp.lft.sdk.stdwin.Button.class, new com.hp.lft.sdk.stdwin.ButtonDescription.Builder().name("cancel").build()));
		// A missing typed object yields an error naming its SDK type and description.
		assertTrue(efa.getErrorMessage().startsWith("Error on click | Object not found: Button (name=cancel)"));
		efa.executeAction(Action.Click, ok);
		assertEquals("1", okButton.getAttribute("clicks"));
		// The click after the failure is blocked: clicks stays 1 and the last step gets status 4.
		assertEquals("4", efa.cv_stepList.get(efa.cv_stepList.size() - 1)[6]);
		efa.finishTool();

		// The same actions run on WINFORMS, WPF and JAVA, with each object's SDK type and
		// Description builder resolved by package name through typed.
		for (String tech : new String[] {"WINFORMS-winforms", "WPF-wpf", "JAVA-java"}) {
			String pkg = tech.split("-")[1];
			// These windows are matched by name rather than title, and the main menu has two
			// submenus, open and exit.
			start("DESKTOP-" + tech.split("-")[0], "Window name=Notes", "  EditField name=body", "  Button name=ok", "  ComboBox name=font; items=Arial,Courier",
					"  Menu name=main", "    Menu name=open", "    Menu name=exit");
			StandInObject root = find(null, typed(pkg, "Window", "Notes"));
			efa.setApplicationTree(root);
			Element edit = typed(pkg, "EditField", "body"), button = typed(pkg, "Button", "ok"), combo = typed(pkg, "ComboBox", "font");
			efa.executeAction(Action.SendKeys, edit, "hi");
			assertEquals("hi", efa.executeAction(Action.GetText, edit));
			efa.executeAction(Action.Click, button);
			assertEquals("1", find(root, button).getAttribute("clicks"));
			efa.executeAction(Action.SelectByVisibleText, combo, "Courier");
			assertEquals("Courier", find(root, combo).getAttribute("selected"));
			efa.executeAction(Action.Maximize, null);
			assertEquals("true", root.getAttribute("maximized"));
			if (pkg.equals("java")) {
				StandInDescription main = new StandInDescription().put("name", "main");
				// Index 1 selects the second submenu, exit, which getSubMenus().get(1) then shows
				// as clicked.
				efa.selectMenu(new Element(com.hp.lft.sdk.java.Menu.class, main), 1);
				assertEquals("1", root.describe(com.hp.lft.sdk.java.Menu.class, main).getSubMenus().get(1).getAttribute("clicks"));
			}
			// tech is the assertion message, so a failure names the technology.
			assertEquals(tech, "", efa.getErrorMessage());
			efa.finishTool();
		}
	}

	/**
	 * A null parent searches from the top level, as the Notes window lookup does.
	 */
	private static StandInObject find(StandInObject parent, Element element) {
		return (StandInObject) StandInObject.find(parent, element.getObjectType(), element.getObjectDescription());
	}

	/** An Element of the SDK type of the given package, identified by name through that type's own Description builder. */
	@SuppressWarnings("unchecked")
	private static Element typed(String pkg, String type, String name) throws Exception {
		String cls = "com.hp.lft.sdk." + pkg + "." + type;
		// The builder class is named "<type>Description$Builder", e.g.
		// com.hp.lft.sdk.wpf.ButtonDescription$Builder, and must have a public no-argument
		// constructor.
		StandInDescription.Builder<?, ?> builder = (StandInDescription.Builder<?, ?>) Class.forName(cls + "Description$Builder").getConstructor().newInstance();
		return new Element((Class<? extends UiObjectBase>) Class.forName(cls), builder.name(name).build());
	}

	@Test
	public void terminalTypedActions() throws Exception {
		// The Java literal holds a backslash and n, and GetText on rows 1 and 2 shows it splits
		// the screen into the lines "USER:" and "PASS:". The field starts at row 1, column 7.
		start("TERMINAL-TERMINAL", "Screen title=Host; text=USER:\\nPASS:", "  Field name=user; row=1; column=7");
		Screen screen = Desktop.describe(Screen.class, new ScreenDescription.Builder().title("Host").build());
		efa.setApplicationTree(screen);
		Element user = new Element(Field.class, new FieldDescription.Builder().name("user").build());

		efa.executeAction(Action.SendKeys, user, "ana");
		assertEquals("", efa.getErrorMessage());
		assertEquals("ana", efa.executeAction(Action.GetText, user));
		efa.executeAction(Action.SetCursor, user);
		// SendTEKeys types at the cursor that SetCursor placed on the field, replacing "ana".
		efa.executeAction(Action.SendTEKeys, user, "bob");
		assertEquals("USER: bob", efa.executeAction(Action.GetText, new Area(1, 1, 1, 20)));
		assertEquals("bob", efa.executeAction(Action.GetText, user));
		// The cursor ends at column 7 plus the three typed characters, giving "1,10".
		assertEquals("1,10", efa.executeAction(Action.GetCursorPosition, null));
		// WaitForText answers "true" or "false" as strings, and the second call passes no timeout.
		assertEquals("true", efa.executeAction(Action.WaitForText, "bob", 100));
		assertEquals("false", efa.executeAction(Action.WaitForText, "carl"));
		efa.executeAction(Action.SetCursorPosition, 2, 7);
		// Although user is passed, the text lands at the cursor set just above, after "PASS: " on
		// row 2.
		efa.executeAction(Action.SendTEKeys, user, "pw");
		assertEquals("PASS: pw", efa.executeAction(Action.GetText, new Area(2, 1, 2, 20)));
		efa.executeAction(Action.Maximize, null);
		assertEquals("true", screen.getAttribute("maximized"));
		assertEquals("", efa.getErrorMessage());
	}
}
