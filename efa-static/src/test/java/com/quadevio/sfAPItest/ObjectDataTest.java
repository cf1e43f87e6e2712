/*
 * Writes a three-row sheet named Account to accounts.xlsx, opens it through ObjectData for that
 * sheet, and checks the rows read back and a cell written before close; a second test opens a file
 * that does not exist.
 */
package com.quadevio.sfAPItest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ObjectDataTest {

	@Test
	public void readsTheObjectRowsAndRewritesTheWorkbook() throws Exception {
		try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream("accounts.xlsx")) {
			Sheet sheet = wb.createSheet("Account");
			String[][] rows = { { "Id", "Name", "Abbreviation" }, { "001", "Acme", "ACM" }, { "002", "Globex" } };
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++)
					row.createCell(c).setCellValue(rows[r][c]);
			}
			wb.write(out);
		}
		ObjectData data = new ObjectData("Account");
		assertTrue(data.open("accounts.xlsx"));
		// The header row is left out, and Globex's row, one cell short, is padded to the header's
		// width with null.
		assertEquals(Arrays.asList(Arrays.asList("001", "Acme", "ACM"), Arrays.asList("002", "Globex", null)), data.getDados());
		// Indexes here are 0-based: the reread below finds the value at row 1, cell 3, a fourth
		// column past the header.
		assertTrue(data.writeStringValue(1, 3, "Inserted"));
		assertTrue(data.close());
		try (Workbook wb = new XSSFWorkbook(new FileInputStream("accounts.xlsx"))) {
			assertEquals("Inserted", wb.getSheetAt(0).getRow(1).getCell(3).getStringCellValue());
		}
	}

	@Test
	public void aMissingWorkbookGivesItsMessage() {
		ObjectData data = new ObjectData("Account");
		assertFalse(data.open("missing.xlsx"));
		assertTrue(data.getMessage().contains("missing.xlsx"));
	}
}
