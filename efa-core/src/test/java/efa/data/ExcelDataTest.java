/*
 * Exercises Data reading and writing the ExcelDataTest sheet of data/data.xlsx, plus a second
 * sheet, Other. setUp sets inputType to EXCEL before loadExecutionInfo and rebuilds the workbook
 * before each test, so writes from one test do not carry into the next.
 */
package efa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.quadevio.Data;
import com.quadevio.EFASelenium;

public class ExcelDataTest {

	private final EFASelenium efa = new EFASelenium();
	private Data data;

	@Before
	public void setUp() throws Exception {
		System.setProperty("inputType", "EXCEL");
		Book.write("data", "ExcelDataTest", new String[][] {
				{ "Test Case", "User", "Expected Result", "Result" },
				{ "TC1", "bob", "OK", "" } },
				"Other", new String[][] { { "Name" }, { "x" } });
		efa.loadExecutionInfo();
		data = new Data();
	}

	@Test
	public void readsAndWritesTheTestSheetAndOthers() throws Exception {
		assertEquals("bob", data.df_getData(2, 2, efa));
		assertEquals("OK", data.df_getData(2, "Expected Result", efa));
		assertEquals(3, data.df_getColumnName("Expected Result", efa));
		// An absent header gives 5, one past the four existing headers, where DataExcel itself
		// gives -1.
		assertEquals(5, data.df_getColumnName("Missing", efa));
		data.ds_writeData("alice", 2, "User", efa);
		data.ds_writeData("done", 2, 4, efa);
		// ds_saveData writes the changes to the file, and Book.cell reopens it to confirm the
		// writes by header name and by column number.
		data.ds_saveData();
		// Reads after this go to the Other sheet.
		data.ds_changeTable("Other");
		assertEquals("x", data.df_getData(2, "Name", efa));
		data.close();
		assertEquals("alice", Book.cell("data", "ExcelDataTest", 2, "User"));
		assertEquals("done", Book.cell("data", "ExcelDataTest", 2, "Result"));
	}

	@Test
	public void emptyCellMissingColumnOrSheetGiveNoDataFound() throws Exception {
		// assertSame shows that the same NoDataFound string object is returned for an empty cell
		// and for an absent header.
		assertSame("NoDataFound", data.df_getData(2, 4, efa));
		assertSame("NoDataFound", data.df_getData(2, "Missing", efa));
		// A write to an absent header is dropped, so reading that header from the file gives an
		// empty string.
		data.ds_writeData("lost", 2, "Missing", efa);
		assertEquals("", Book.cell("data", "ExcelDataTest", 2, "Missing"));
		// With an absent sheet, a read by column number still gives NoDataFound, but a read by
		// header name throws, and a write throws IllegalArgumentException.
		data.ds_changeTable("Absent");
		assertSame("NoDataFound", data.df_getData(2, 1, efa));
		try {
			data.df_getData(2, "User", efa);
			fail();
		} catch (Exception e) {
			assertEquals("Unable to load data from the sheet: Absent", e.getMessage());
		}
		try {
			data.ds_writeData("x", 2, 1, efa);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Sheet 'Absent' not exsit", e.getMessage());
		}
	}
}
