/*
 * Checks how a test's verdict reaches its row in an Excel data sheet. cf_checkValue and
 * finishExecution compare the obtained result with the row's Expected Result and write Result and
 * Final Result, and finishExecution also writes vOut columns and a log.csv step log. setUp writes
 * the sheet, loads a data row whose index 2 points at the sheet row just written, names the
 * execution and turns evidence off. cell reads row 2 back after each call.
 */
package efa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import com.quadevio.Data;
import com.quadevio.EFASelenium;
import com.quadevio.GlobalData;
import com.quadevio.data.DataDictionary;

public class VerdictTest {

	private final EFASelenium efa = new EFASelenium();

	@Before
	public void setUp() throws Exception {
		System.setProperty("inputType", "EXCEL");
		System.setProperty("lang", "us");
		Book.write("data", "VerdictTest", new String[][] {
				{ "Test Case", "Expected Result", "Result", "Final Result", "vOutOrder" },
				{ "TC1", "OK", "", "", "" } });
		efa.loadExecutionInfo();
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("index", "2");
		row.put("Expected Result", "OK");
		row.put("vOutOrder", "42");
		GlobalData.load(new DataDictionary(row));
		efa.getExecutionInfo().setExecutionName("run");
		efa.setEvidenceEnabled(false);
	}

	private String cell(String column) throws Exception {
		return Book.cell("data", "VerdictTest", 2, column);
	}

	@Test
	public void checkValueWritesResultAndFinalResult() throws Exception {
		Data data = new Data();
		assertTrue(efa.cf_checkValue(2, "OK", data));
		assertEquals("OK", cell("Result"));
		assertEquals("Passed", cell("Final Result"));
		// The comparison is case-sensitive: "ok" against the expected "OK" fails and turns Final
		// Result to Failed.
		assertFalse(efa.cf_checkValue(2, "ok", data));
		assertEquals("Failed", cell("Final Result"));
		// Once cv_onError holds a message, the check fails even on a matching value, and the
		// message replaces the obtained value in Result.
		efa.cv_onError = "Element not found";
		assertFalse(efa.cf_checkValue(2, "OK", data));
		assertEquals("Element not found", cell("Result"));
	}

	@Test
	public void finishExecutionWritesOutputsAndLog() throws Exception {
		efa.reportAddStep("Open the page", "The page opens");
		efa.reportStepResultObtained("The page opens");
		efa.getExecutionInfo().setResult("ok");
		efa.finishExecution();
		assertEquals("ok", cell("Result"));
		assertEquals("Passed", cell("Final Result"));
		// vOutOrder is copied from the loaded data row (42) into the sheet column of the same
		// name.
		assertEquals("42", cell("vOutOrder"));
		String log = new String(Files.readAllBytes(new File(efa.getRepository(), "log.csv").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.startsWith("Step;Description;Expected Result;Obtained Result;Duration;Evidence\n1;Open the page;The page opens;The page opens;00:00:0"));
		// Evidence is off, so the step's evidence column ends in N/A.
		assertTrue(log.endsWith(";N/A\n"));
	}

	private String failure() throws Exception {
		try {
			efa.finishExecution();
		} catch (AssertionError e) {
			return e.getMessage();
		}
		fail("finishExecution passed");
		return null;
	}

	@Test
	public void failedExecutionStoresAndRaisesTheMismatchOrTheError() throws Exception {
		efa.getExecutionInfo().setResult("KO");
		assertEquals("Expected OK but was KO", failure());
		assertEquals("Failed", cell("Final Result"));
		assertEquals("Expected OK but was KO", cell("Result"));
		efa.getExecutionInfo().setResult("KO");
		efa.cv_onError = "Timeout on login";
		assertEquals("Timeout on login", failure());
		assertEquals("Timeout on login", cell("Result"));
	}
}
