/*
 * Checks that DataExcel writes a workbook and reads it back unchanged, in both .xlsx and .xls
 * formats. roundTrip creates the file under data, writes a header row and one data row, saves, and
 * then opens a fresh instance to read.
 */
package com.quadevio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DataExcelTest {

	/**
	 * Headers are in row 1: 'Expected Result' resolves to column 2, an absent header gives -1, and
	 * readSheet gives false for an absent sheet.
	 */
	private void roundTrip(String name) throws Exception {
		File file = new File("data", name);
		file.getParentFile().mkdirs();
		DataExcel created = new DataExcel(file.getPath());
		created.create();
		created.createSheet("Login");
		created.writeCell(1, 1, "User");
		created.writeCell(1, 2, "Expected Result");
		created.writeCell(2, 1, "bob");
		created.writeCell(2, "Expected Result", "OK");
		created.save();

		DataExcel reopened = new DataExcel(file.getPath());
		reopened.open();
		assertTrue(reopened.readSheet("Login"));
		assertEquals("bob", reopened.readCell(2, 1));
		assertEquals("OK", reopened.readCell(2, "Expected Result"));
		assertEquals(2, reopened.getColumnName("Expected Result"));
		assertEquals(-1, reopened.getColumnName("Missing"));
		assertFalse(reopened.readSheet("Other"));
	}

	@Test
	public void xlsxWorkbookKeepsWhatWasWritten() throws Exception {
		roundTrip("roundtrip.xlsx");
	}

	@Test
	public void xlsWorkbookKeepsWhatWasWritten() throws Exception {
		roundTrip("roundtrip.xls");
	}
}
