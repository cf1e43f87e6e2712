/*
 * Drives a headless browser over a small served site to check EFA's keyword actions, in both the
 * Action enum form and the string forms cs_executeAction and cf_receiveAction. It also checks the
 * step log, evidence screenshots, log.csv and the Word report. start builds the pages once, loads
 * the driver with two tries per action and names the execution. Before each test, reset clears any
 * recorded error, which would otherwise block later steps, and navigates back to the main page.
 * finish closes the tool after all tests.
 */
package efa.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;

import com.quadevio.Action;
import com.quadevio.EFA;
import com.quadevio.Element;

public class KeywordActionsTest {

	/**
	 * The string forms take the By factory's full class path plus the method name, e.g.
	 * org.openqa.selenium.By.id.
	 */
	static final String BY = "org.openqa.selenium.By.";
	/**
	 * Locators as strategy and value pairs for the page's text field, list, button and output
	 * paragraph.
	 */
	static final Element NAME = new Element("id", "name"), SELECT = new Element("id", "sel"), BUTTON = new Element("id", "btn"),
			OUT = new Element("id", "out");
	static EFA efa;
	static String site;

	@BeforeClass
	public static void start() throws Exception {
		Web.driverFolder();
		// Every handler writes into the out paragraph, so each action's effect is read back
		// through GetText on OUT. The frames nest a frame named f inside another frame named f,
		// and two is the page the window button opens.
		site = Web.serve("page", "<html><head><title>EFA</title><style>div{user-select:none}</style><script>document.cookie='k=v';"
				+ "function log(t){document.getElementById('out').textContent=t;}</script></head><body>"
				+ "<input id='name' value='old'><select id='sel'><option value='a'>Alpha</option><option value='b'>Beta</option>"
				+ "<option value='c'>Gamma</option></select><ul ondblclick=\"log('dbl '+event.target.textContent)\"><li>1</li><li>2</li><li>3</li></ul>"
				+ "<button id='btn' onclick=\"log('click')\" ondblclick=\"log('dbl')\" oncontextmenu=\"log('ctx');return false\""
				+ " onmouseover=\"log('over')\" onmousedown=\"log('down')\">B</button>"
				+ "<div id='src' onmousedown=\"log('drag')\">S</div><div id='dst' onmouseup=\"log(out.textContent+'-drop')\">D</div>"
				+ "<button id='al' onclick=\"alert('hello')\">A</button><button id='cf' onclick=\"log(confirm('sure?'))\">C</button>"
				+ "<button id='win' onclick=\"window.open('two')\">W</button><iframe name='f' src='outer'></iframe>"
				+ "<p id='out'></p></body></html>",
				"outer", "<p id='outer'>outer</p><iframe name='f' src='inner'></iframe>",
				"inner", "<p id='inner'>inner</p>",
				"two", "<p id='two'>second</p>");
		efa = EFA.loadDriver("WEB-HEADLESS");
		efa.cs_setTries(2);
		efa.loadExecutionInfo();
		efa.getExecutionInfo().setExecutionName("run1");
		// a base folder whose name holds "evidence" too
		efa.setPathEvidence(new File("evidences").getAbsolutePath());
	}

	@AfterClass
	public static void finish() throws Exception {
		efa.finishTool();
	}

	@Before
	public void reset() throws Exception {
		efa.cs_resetError();
		efa.executeAction(Action.Navigate, site + "page");
	}

	@Test
	public void keywordActionsWorkOnAPage() throws Exception {
		// WaitForPageToLoad accepts an empty or a null argument and returns the document ready
		// state.
		assertEquals("complete", efa.executeAction(Action.WaitForPageToLoad, ""));
		assertEquals("complete", efa.executeAction(Action.WaitForPageToLoad, null));
		efa.executeAction(Action.Clear, NAME);
		efa.executeAction(Action.SendKeys, NAME, "new");
		// The string form with the short strategy name still types into the field, appending ! to
		// new.
		efa.cs_executeAction("sendKeys", "id", "name", new String[] {"!"});
		assertEquals("new!", efa.cf_receiveAction("getAttribute", BY + "id", "name", new String[] {"value"}));
		// SelectByIndex counts from zero, so index 2 is the third option, value c.
		efa.executeAction(Action.SelectByIndex, SELECT, 2);
		assertEquals("c", efa.executeAction(Action.GetAttribute, SELECT, "value"));
		efa.executeAction(Action.SelectByValue, SELECT, "a");
		assertEquals("a", efa.executeAction(Action.GetAttribute, SELECT, "value"));
		efa.executeAction(Action.SelectByVisibleText, SELECT, "Beta");
		assertEquals("b", efa.executeAction(Action.GetAttribute, SELECT, "value"));

		assertEquals(true, efa.executeAction(Action.IsElementPresent, BUTTON));
		assertEquals(false, efa.executeAction(Action.IsElementPresent, new Element("id", "none")));
		assertEquals(true, efa.executeAction(Action.IsDisplayed, BUTTON));
		assertEquals(3, efa.executeAction(Action.Count, new Element("tagName", "li")));
		assertEquals(true, efa.executeAction(Action.WaitForElementPresent, BUTTON));
		// the string forms take the full By path, which they no longer prefix twice
		assertEquals("true", efa.cf_receiveAction("isDisplayed", BY + "id", "btn", new String[0]));
		assertEquals("3", efa.cf_receiveAction("count", BY + "tagName", "li", new String[0]));
		assertEquals("true", efa.cf_receiveAction("waitForElementPresent", BY + "id", "btn", new String[0]));

		efa.executeAction(Action.Hover, BUTTON);
		assertEquals("over", efa.executeAction(Action.GetText, OUT));
		// the pointer rests on the button, whose own double click would log "dbl"
		efa.executeAction(Action.DoubleClick, new Element("tagName", "li"));
		assertEquals("dbl 1", efa.executeAction(Action.GetText, OUT));
		efa.executeAction(Action.Click, BUTTON);
		assertEquals("click", efa.executeAction(Action.GetText, OUT));
		// The string form of dragAndDrop takes the target id as its argument; the source's
		// mousedown logs drag, and the target's mouseup appends -drop.
		efa.cs_executeAction("dragAndDrop", "id", "src", new String[] {"dst"});
		assertEquals("drag-drop", efa.executeAction(Action.GetText, OUT));
		efa.executeAction(Action.ContextClick, BUTTON);
		assertEquals("ctx", efa.executeAction(Action.GetText, OUT));
		efa.executeAction(Action.DragAndDrop, new Element("id", "src"), new Element("id", "dst"));
		assertEquals("drag-drop", efa.executeAction(Action.GetText, OUT));

		// JSExecuteScript passes the element in as arguments[0].
		assertEquals("out", efa.executeAction(Action.JSExecuteScript, OUT, "return arguments[0].id"));
		assertEquals("k=v", efa.executeAction(Action.JSExecuteScript, OUT, "return document.cookie"));
		efa.executeAction(Action.DeleteAllCookies, null);
		assertEquals("", efa.executeAction(Action.JSExecuteScript, OUT, "return document.cookie"));
		// Refresh reruns the page script, which sets the cookie again and leaves out empty.
		efa.executeAction(Action.Refresh, null);
		assertEquals("", efa.executeAction(Action.GetText, OUT));
		assertEquals("k=v", efa.executeAction(Action.JSExecuteScript, OUT, "return document.cookie"));
		efa.executeAction(Action.ClearSession, null);
		assertEquals("", efa.executeAction(Action.JSExecuteScript, OUT, "return document.cookie"));
		assertTrue(String.valueOf(efa.executeAction(Action.GetPageSource, null)).contains("<title>EFA</title>"));

		efa.executeAction(Action.Click, new Element("id", "al"));
		assertEquals(true, efa.executeAction(Action.AlertIsPresent, null));
		assertEquals("hello", efa.executeAction(Action.AlertGetMessage, true));
		efa.executeAction(Action.Click, new Element("id", "cf"));
		// Answering the confirm with false makes the page log false, which later steps read to
		// tell the main page from a frame.
		efa.executeAction(Action.AlertConfirmationMessage, false);
		assertEquals("false", efa.executeAction(Action.GetText, OUT));

		// one switch only: the frame named "f" holds another frame named "f"
		efa.executeAction(Action.SwitchToFrame, "f");
		assertEquals("outer", efa.executeAction(Action.GetText, new Element("id", "outer")));
		efa.executeAction(Action.SwitchToParentFrame, null);
		assertEquals("false", efa.executeAction(Action.GetText, OUT));
		efa.executeAction(Action.SwitchToFrame, 0);
		efa.executeAction(Action.SwitchToContent, null);
		assertEquals("false", efa.executeAction(Action.GetText, OUT));

		efa.executeAction(Action.Click, new Element("id", "win"));
		// Windows are counted from 1 here, so 2 is the window the button opened.
		efa.executeAction(Action.SwitchToWindow, 2);
		assertEquals("second", efa.executeAction(Action.GetText, new Element("id", "two")));
		efa.executeAction(Action.CloseWindow, null);
		// After CloseWindow, focus is back on the first window, whose out paragraph is read next.
		assertEquals(1, efa.getDriver().getWindowHandles().size());
		assertEquals("false", efa.executeAction(Action.GetText, OUT));

		efa.executeAction(Action.Navigate, site + "two");
		efa.executeAction(Action.Back, null);
		assertEquals("EFA", efa.getDriver().getTitle());
		efa.executeAction(Action.ClickAndHold, BUTTON);
		assertEquals("down", efa.executeAction(Action.GetText, OUT));
		// No action in this run recorded an error.
		assertEquals("", efa.getErrorMessage());
	}

	@Test
	public void missingElementFailsAfterTheTriesAndBlocksTheLaterSteps() throws Exception {
		efa.executeAction(Action.Click, new Element("id", "missing"));
		// With two tries, the click on a missing element gives up and records the error with its
		// step number, which is 2 because the navigation in reset is step 1.
		assertEquals("Error on click \"id=missing\" | Step 2", efa.getErrorMessage());
		// Once an error is recorded, later actions return Blocked and do nothing, so the real
		// click leaves out empty.
		assertEquals("Blocked", efa.executeAction(Action.GetText, OUT));
		efa.executeAction(Action.Click, BUTTON);
		assertEquals("", efa.getDriver().findElement(By.id("out")).getText());

		List<String[]> steps = efa.getCv_stepList();
		// There are four steps: navigate, the failed click, the blocked GetText and the blocked
		// click. The failed step has a screenshot, the blocked ones have N/A, and index 6 holds
		// the step number.
		assertEquals(4, steps.size());
		assertEquals("The object was not successfully clicked", steps.get(1)[3]);
		assertTrue(new File(steps.get(1)[5]).isFile());
		assertEquals("4", steps.get(3)[6]);
		assertEquals("The object could not be clicked", steps.get(3)[3]);
		assertEquals("N/A", steps.get(3)[5]);
	}

	@Test
	public void stepsAreLoggedWithEvidenceAndWrittenToLogCsv() throws Exception {
		// The execution folder sits under the evidence base set in start, followed by the
		// timestamp, the package's last segment, the class name and the execution name.
		String execution = "evidences/" + efa.getExecutionInfo().getExecutionTimestamp() + "/web/KeywordActionsTest/run1/";
		System.setProperty("formatReportDoc", "WORD");
		Files.copy(getClass().getResourceAsStream("/TemplateEvidencia.docx"), Paths.get("TemplateEvidencia.docx"), StandardCopyOption.REPLACE_EXISTING);
		efa.executeAction(Action.SendKeys, NAME, "x");
		efa.executeAction(Action.DeleteAllCookies, null);
		efa.reportAddStep("Read the title", "EFA");
		efa.reportStepResultObtained(efa.getDriver().getTitle());
		String evidence = efa.cs_getTestEvidence("final", 0);
		// Evidence names are the capture number padded to three digits plus a name. This is the
		// fifth capture, after navigate, typing, deleting cookies and the manual step.
		assertEquals(new File(execution + "evidence/005_final.png").getAbsolutePath(), evidence);
		assertTrue(new File(evidence).isFile());

		efa.genereteReport();
		List<String> csv = Files.readAllLines(new File(execution + "log.csv").toPath());
		assertEquals("Step;Description;Expected Result;Obtained Result;Duration;Evidence", csv.get(0));
		// Each log line holds the step number, description, expected result, obtained result, a
		// duration as hh:mm:ss and the evidence path relative to the execution folder.
		assertTrue(csv.get(1).matches("1;Navigate to url: \".*page\";The page was successfully loaded;"
				+ "The page was successfully loaded;\\d\\d:\\d\\d:\\d\\d;evidence/001_navigate.png"));
		assertTrue(csv.get(2).startsWith("2;Type 'x' in the field 'name';"));
		assertTrue(csv.get(3).startsWith("3;Do the action: deleteCookies"));
		// The manual step added by reportAddStep gets its screenshot when its obtained result is
		// reported, named Step Validation.
		assertTrue(csv.get(4).matches("4;Read the title;EFA;EFA;\\d\\d:\\d\\d:\\d\\d;evidence/004_Step Validation.png"));
		// The file holds the heading plus four steps; the extra capture taken by
		// cs_getTestEvidence adds no line.
		assertEquals(5, csv.size());
		assertTrue(new File(execution + "evidence/004_Step Validation.png").isFile());
		// the manual step reaches the Word report too
		try (XWPFDocument word = new XWPFDocument(new FileInputStream(execution + "run1.docx"))) {
			assertTrue(new XWPFWordExtractor(word).getText().contains("Resultado obtained: EFA"));
		}
	}
}
