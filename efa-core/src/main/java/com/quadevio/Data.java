/*
 * Routes test-data reads and writes either to an Excel workbook or to a SQL Server table, chosen
 * by the inputType system property read once at construction. For EXCEL, each cell call goes
 * through loadData, which reopens data/<test suite>.xlsx and selects the sheet named by tableName;
 * the call then reads or writes one cell and saves. For SQLSERVER, calls go to a Database opened
 * in the constructor, reopened by startDataBase and released by close. Empty Excel cells come back
 * as the NoDataFound marker.
 */
package com.quadevio;

import com.quadevio.data.DataExcel;
import com.quadevio.data.Database;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.sql.SQLException;

import javax.management.openmbean.OpenDataException;

import org.apache.log4j.Logger;

public class Data {
	/**
	 * Replaced by a fresh workbook object on every loadData call; null until the first Excel
	 * access.
	 */
	DataExcel dataExcel = null;
	private Database sqlDatabase = null;
	/**
	 * Excel sheet name; once set, by ds_changeTable or by loadData's default, it is kept for later
	 * loads.
	 */
	String tableName = null; 
    private String dbType = "";
	
	
	static final String SQLSERVER = "SQLSERVER";
	static final String EXCEL = "EXCEL";
	static final String NO_DATA_FOUND = "NoDataFound";
	static final String INVALID_INPUT_TYPE = "invalid input Type: ";	
	static final Logger logger = Logger.getLogger (Data.class);
	
	
	/**
	 * Like every other method, this compares with the exact upper-case constants. If "inputType"
	 * is unset, this throws NullPointerException.
	 */
	public Data() throws SQLException, ClassNotFoundException{
		this.dbType = System.getProperty("inputType"); 
		
		if (this.dbType.equals(SQLSERVER)) {
			this.sqlDatabase = new Database();
			this.sqlDatabase.open();
		}
		
	}
	
	public void ds_changeTable(String tableName) {
		
		if (this.dbType.equals(EXCEL)) 
			this.tableName = tableName;
		else if (this.dbType.equals(SQLSERVER)) 
			this.sqlDatabase.setSqlTableName(tableName);
    }

    /**
     * Only SQLSERVER opens a connection here, closing the one it replaces; other types do nothing.
     */
    public void startDataBase() throws SQLException, ClassNotFoundException{
    	if(this.dbType.equals(SQLSERVER)){			
			this.sqlDatabase.closeConnection();
			this.sqlDatabase = new Database();
			this.sqlDatabase.open();
	   	}
    }
	

	/**
	 * Excel only; any exception, a non-EXCEL type included, is swallowed and returns NoDataFound,
	 * so callers cannot tell a missing cell from a failed load.
	 */
	public synchronized String df_getData(int linha, int coluna, EFA efa) {
		String ret;	
		try {
			if (!this.dbType.equals(EXCEL)) {				
				throw new InvalidParameterException(INVALID_INPUT_TYPE + this.dbType);
			} 
			loadData(efa);
			ret = this.dataExcel.readCell(linha, coluna);	
			ret = ret.isEmpty() ? NO_DATA_FOUND : ret;
			this.dataExcel.save();
		} catch (Exception e) {
			ret = NO_DATA_FOUND;			
		}
		return ret;
	}
	

	/**
	 * Unlike the column-number form, failures propagate, and SQL Server values are returned as
	 * Database gives them, with no NoDataFound mapping.
	 */
	public synchronized String df_getData(int linha, String coluna, EFA efa) throws Exception {
		String ret;
		
		switch (this.dbType) {
			case EXCEL:
				loadData(efa);
				ret = this.dataExcel.readCell(linha, coluna);
				ret = ret.isEmpty() ? NO_DATA_FOUND : ret;
				this.dataExcel.save();
				
				break;
			case SQLSERVER:
				ret = this.sqlDatabase.getData(linha, coluna);
				break;
			default:
				throw new InvalidParameterException(INVALID_INPUT_TYPE + this.dbType);
		}

		return ret;
	}

	/**
	 * Any failure, a non-EXCEL type included, is rethrown as IllegalArgumentException whose
	 * message names the current sheet.
	 */
	public synchronized void ds_writeData(String value, int linha, int coluna, EFA efa) {
		try {
			if (!this.dbType.equals(EXCEL)) {				
				throw new InvalidParameterException(INVALID_INPUT_TYPE + this.dbType);
			}			
			loadData(efa);
			this.dataExcel.writeCell(linha, coluna, value);
			this.dataExcel.save();

		} catch (Exception e) {
			throw new IllegalArgumentException("Sheet '" + this.tableName + "' not exsit");
		}
	}

	/**
	 * Types other than EXCEL and SQLSERVER write nothing; exceptions are logged and printed, never
	 * rethrown.
	 */
	public synchronized void ds_writeData(String value, int linha,String coluna, EFA efa) {		
		try {
			if (this.dbType.equals(EXCEL)) {				
				loadData(efa);
				this.dataExcel.writeCell(linha, coluna, value);
				this.dataExcel.save();				
			} else if (this.dbType.equals(SQLSERVER)) {				
				this.sqlDatabase.writeData(linha, coluna, value);
			}	
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace();
			e.printStackTrace(pw);
			logger.error(sw.toString());
		}		
	}

	@Deprecated
	public void ds_styleDataDate(int linha, int coluna) {
	}

	@Deprecated
	public void ds_closeData() {
		this.dataExcel.close();
	}

	public synchronized void ds_saveData() throws Exception {
		if (this.dbType.equals(EXCEL)) {
			this.dataExcel.save();		
		} else {
			throw new InvalidParameterException(INVALID_INPUT_TYPE + this.dbType);
		}
	}

	/**
	 * Scans header row 1 from column 1 and stops at the first NO_DATA_FOUND. If the name is
	 * absent, it returns that first empty column: with headers in columns 1–3, the result is 4.
	 */
	public int df_getColumnName(String col, EFA efa) {
		int i = 1;
		// Each df_getData call reloads and saves the workbook, so every header probe here costs
		// two full loads.
		while (df_getData(1, i, efa) != NO_DATA_FOUND) {
			if (df_getData(1, i, efa).equals(col)){
				return i;
			} else {
				i++;
			}
		}
		return i;
	}
	
	@Deprecated
	public void ds_updateExcel(String SheetName) {
		try {
			ds_saveData();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
		}
	}

	@Deprecated
	public void ds_addRow(int i) {
	}

	@Deprecated
	public void ds_getName() {
	}
	
	private synchronized void loadData(EFA efa) throws Exception {	
		// The path resolves from the working directory: with test suite Login this opens
		// data/Login.xlsx.
		this.dataExcel = new DataExcel(new File("data").getAbsoluteFile() + "/" + efa.getExecutionInfo().getTestSuite() + ".xlsx");	
		this.dataExcel.open();
		// The test name is only a default, taken when no sheet has been chosen yet.
		if (this.tableName == null) {
			this.tableName = efa.getExecutionInfo().getTestName();
		}
		// A false result means the sheet is absent; the public read and write methods either catch
		// this exception or pass it on.
		if (!this.dataExcel.readSheet(this.tableName)) {
			throw new OpenDataException("Unable to load data from the sheet: " + this.tableName);
		}
	}
	
	public void close() throws SQLException {
		if(this.dbType.equals(SQLSERVER)){	
			this.sqlDatabase.closeConnection();
		}
	}


}
