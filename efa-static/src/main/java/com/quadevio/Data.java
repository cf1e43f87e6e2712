package com.quadevio;

import com.quadevio.data.DataExcel;

import java.io.File;

/**
 * The Class Data.
 * 
 */
public class Data {

	/** Excel data source. */
	DataExcel excel = null;

	/** Set while a write by column index waits for ds_saveData. */
	private boolean unsaved = false;

	/** Name of the Excel sheet */
	private String tableName = null;

	/**
	 * Change the data table to operate.
	 * 
	 * @param tableName
	 *            - String
	 */
	public void ds_changeTable(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Gets the data from Excel file
	 * 
	 * @param row
	 *            the row
	 * @param col
	 *            the column
	 * @return String
	 */
	public String df_getData(int row, int col) {
		String value;

		// The caller's row is shifted by one before reading, so row 0 here is passed to readCell
		// as 1.
		row++;

		try {
			this.loadData();
			value = this.excel.readCell(row, col);

			// An empty cell and any failure (missing workbook, missing sheet, bad cell) both come
			// back as "NoDataFound", so callers cannot tell them apart.
			value = value.isEmpty() == true ? "NoDataFound" : value;

		} catch (Exception e) {
			value = "NoDataFound";
		}

		return value;
	}

	public String df_getData(int row, String columnName) {
		String value;

		row++;

		try {
			this.loadData();

			int col = this.df_getColumnName(columnName);
			value = this.excel.readCell(row, col);

			value = value.isEmpty() == true ? "NoDataFound" : value;

		} catch (Exception e) {

			value = "NoDataFound";
		}

		return value;
	}

	/**
	 * Write data to column and row indicated
	 * 
	 * @param data
	 * @param row
	 * @param col
	 */
	public void ds_writeData(String data, int row, int col) {
		row++;

		try {
			this.loadData();
			this.excel.writeCell(row, col, data);
			unsaved = true;
		} catch (Exception e) {
			// Any failure, including in the write itself, is reported as a missing sheet.
			throw new IllegalArgumentException("Sheet '" + tableName + "' not exsit");
		}
	}

	/**
	 * Write data to column and row indicated and save the file
	 * 
	 * @param data
	 * @param row
	 * @param name
	 */
	public void ds_writeData(String data, int row, String name) {
		row++;

		try {
			this.loadData();
			int col = this.df_getColumnName(name);
			this.excel.writeCell(row, col, data);

			// Only this overload saves; the column-index overload leaves changes unsaved until
			// ds_saveData.
			this.excel.save();
			unsaved = false;
		} catch (Exception e) {
			throw new IllegalArgumentException("Sheet '" + tableName + "' does not exist.");
		}
	}

	@Deprecated
	public void ds_styleDataDate(int row, int collumn) {

	}

	@Deprecated
	public void ds_closeData() {
		this.excel.close();
	}

	/**
	 * Save Data in Excel
	 * 
	 * @throws Exception
	 */
	public void ds_saveData() throws Exception {
		this.excel.save();
		unsaved = false;
	}

	/**
	 * Get legend column
	 * 
	 * @return the column
	 */
	public int df_getColumnName(String name) {
		// Scans header cells from column 1 and stops at the first match or the first empty or
		// unreadable header, so an unknown name returns the column just past the last header.
		int col = 1;

		while (true) {
			if (!(this.df_getData(0, col) != "NoDataFound")) {
				break;
			}
			if (this.df_getData(0, col).equals(name)) {
				break;
			}
			col++;
		}

		return col;
	}

	@Deprecated
	public void ds_updateExcel(String dv_sheetName) {

	}

	@Deprecated
	public void ds_addRow(int dv_currentRow) {

	}

	@Deprecated
	public void ds_getName() {

	}

	/**
	 * Execute methods to read spreadsheet
	 */
	private void loadData() throws Exception {
		// The workbook data/<suite>.xlsx is reopened on every read and write, but not while it
		// holds a write by column index that is not saved yet.
		if (!unsaved) {
			this.excel = new DataExcel(
					new File("data").getAbsoluteFile() + "/" + ExecutionInfo.getTestSuite() + ".xlsx");
			this.excel.open();
		}

		// Falls back to the test name only while no table has been chosen; once set, tableName is
		// kept for later calls.
		if (tableName == null)
			tableName = ExecutionInfo.getTestName();
		if (!this.excel.readSheet(tableName))
			throw new Exception();
	}

	@Deprecated
	private void close() {
		this.excel.close();
	}

}
