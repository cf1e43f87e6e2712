/*
 * Test helper that builds data/<suite>.xlsx from sheet names and row arrays, and reads single
 * cells back by row number and header name.
 */
package efa.data;

import java.io.File;

import com.quadevio.data.DataExcel;

/**
 * Builds data/<suite>.xlsx in the working directory (sheet name, then its rows from row 1) and reads it back.
 */
final class Book {

	static void write(String suite, Object... sheetsAndRows) throws Exception {
		new File("data").mkdirs();
		DataExcel book = new DataExcel("data/" + suite + ".xlsx");
		book.create();
		// Arguments alternate between a sheet name and its String[][] rows. The arrays are
		// zero-based, while DataExcel rows and columns start at 1.
		for (int i = 0; i < sheetsAndRows.length; i += 2) {
			book.createSheet((String) sheetsAndRows[i]);
			String[][] rows = (String[][]) sheetsAndRows[i + 1];
			for (int r = 0; r < rows.length; r++)
				for (int c = 0; c < rows[r].length; c++)
					book.writeCell(r + 1, c + 1, rows[r][c]);
		}
		book.save();
	}

	static String cell(String suite, String sheet, int row, String column) throws Exception {
		DataExcel book = new DataExcel("data/" + suite + ".xlsx");
		book.open();
		book.readSheet(sheet);
		return book.readCell(row, column);
	}
}
