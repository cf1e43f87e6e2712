package com.quadevio.data;

import java.sql.SQLException;

/**
 * SQL Server test data, one table at a time.
 */
public class Database {

	private String sqlTableName;

	public void open() throws SQLException, ClassNotFoundException {
		throw new SQLException("Database is not available");
	}

	public void setSqlTableName(String sqlTableName) {
		this.sqlTableName = sqlTableName;
	}

	public String getData(int row, String column) throws SQLException {
		throw new SQLException("Database is not available");
	}

	public void writeData(int row, String column, String value) throws SQLException {
		throw new SQLException("Database is not available");
	}

	public void closeConnection() throws SQLException {
	}
}
