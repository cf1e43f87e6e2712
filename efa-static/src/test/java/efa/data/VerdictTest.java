/*
 * Each test starts from a fresh data/data.xlsx. cf_checkValue and finishExecution compare an
 * obtained value with Expected Result, then write that value to Result and Passed or Failed to
 * Final Result.
 */
package efa.data;

import static efa.StaticFixtures.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import com.quadevio.Data;
import com.quadevio.EFA;
import com.quadevio.ExecutionInfo;
import com.quadevio.GlobalData;
import com.quadevio.data.DataDictionary;

import efa.StaticFixtures;

/** Verdicts written into data/data.xlsx, sheet VerdictTest, by cf_checkValue and finishExecution. */
public class VerdictTest {

	/**
	 * Result is the third column and Final Result the fourth, the columns that the 1-based cell
	 * reads below check.
	 */
	static final String[] HEADER = {"Case", "Expected Result", "Result", "Final Result"};

	@Before
	public void workbook() throws Exception {
		StaticFixtures.workbook("data", "VerdictTest", new String[][] {HEADER, {"c1", "OK"}, {"c2", "OK"}},
				"NoResult", new String[][] {{"Case", "Expected Result", "Final Result"}, {"c1", "OK"}});
		EFA.loadExecutionInfo();
		ExecutionInfo.setExecutionName("verdict");
		EFA.cs_resetError();
	}

	static void globalData(String index, String expected) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("index", index);
		values.put("Expected Result", expected);
		GlobalData.load(new DataDictionary(values));
	}

	@Test
	public void dataReadsAndWritesByIndexAndHeader() throws Exception {
		Data data = new Data();
		// Rows count from 0 with the header as row 0, and columns from 1: (0, 2) is the second
		// header cell and row 2 is c2.
		assertEquals("Expected Result", data.df_getData(0, 2));
		assertEquals("c2", data.df_getData(2, "Case"));
		// An empty cell reads as NoDataFound.
		assertEquals("NoDataFound", data.df_getData(2, "Result"));
		// The index overload leaves the write to ds_saveData; a read before the save keeps it.
		data.ds_writeData("kept", 2, 3);
		assertEquals("c2", data.df_getData(2, 1));
		data.ds_saveData();
		assertEquals("kept", data.df_getData(2, 3));
		data.ds_writeData("named", 1, "Result");
		assertEquals("named", cell("data", "VerdictTest", 2, 3));
	}

	@Test
	public void checkValueWritesResultAndFinalResult() throws Exception {
		Data data = new Data();
		assertTrue(EFA.cf_checkValue(1, "OK", data));
		assertFalse(EFA.cf_checkValue(2, "KO", data));
		assertEquals("OK|Passed", cell("data", "VerdictTest", 2, 3) + "|" + cell("data", "VerdictTest", 2, 4));
		assertEquals("KO|Failed", cell("data", "VerdictTest", 3, 3) + "|" + cell("data", "VerdictTest", 3, 4));
		EFA.cv_onError = "Error on click";
		// With a step error recorded, even a matching value fails and the error text goes into
		// Result.
		assertFalse(EFA.cf_checkValue(1, "OK", data));
		assertEquals("Error on click|Failed", cell("data", "VerdictTest", 2, 3) + "|" + cell("data", "VerdictTest", 2, 4));
	}

	@Test
	public void finishExecutionWritesTheVerdictAndFailsOnAMismatch() throws Exception {
		// finishExecution takes index as a 1-based sheet line, so 2 is the c1 row, the same row as
		// cf_checkValue's data row 1.
		globalData("2", "OK");
		ExecutionInfo.setResult("ok");
		// The obtained ok matches the expected OK, so the comparison ignores case.
		EFA.finishExecution();
		assertEquals("ok|Passed", cell("data", "VerdictTest", 2, 3) + "|" + cell("data", "VerdictTest", 2, 4));
		globalData("3", "OK");
		ExecutionInfo.setResult("KO");
		try {
			EFA.finishExecution();
			fail("a wrong result must fail the test");
		} catch (AssertionError e) {
			assertEquals("Expected OK but was KO", e.getMessage());
		}
		assertEquals("Expected OK but was KO|Failed", cell("data", "VerdictTest", 3, 3) + "|" + cell("data", "VerdictTest", 3, 4));
		EFA.cv_onError = "Error on click";
		try {
			EFA.finishExecution();
			fail("a step error must fail the test");
		} catch (AssertionError e) {
			assertEquals("Error on click", e.getMessage());
		}
		assertEquals("", EFA.getErrorMessage());
	}

	@Test
	public void finishExecutionNeedsAResultColumn() throws Exception {
		globalData("2", "OK");
		ExecutionInfo.setResult("OK");
		// The sheet follows the test name; finally puts the name back whether or not the call
		// throws.
		ExecutionInfo.setTestName("NoResult");
		try {
			EFA.finishExecution();
			fail("the missing column must be reported");
		} catch (Exception e) {
			assertEquals("Column 'Result' not found!", e.getMessage());
		} finally {
			ExecutionInfo.setTestName("VerdictTest");
		}
		// NoResult has no Result column; nothing is written, and its third column, Final Result,
		// stays empty.
		assertEquals("", cell("data", "NoResult", 2, 3));
	}
}
