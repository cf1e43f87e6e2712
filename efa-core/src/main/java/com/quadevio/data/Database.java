package com.quadevio.data;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.quadevio.Language;

/**
 * SQL Server test data, one table at a time, over JDBC. The connection comes from the system
 * properties "dbDriver" (default: the SQL Server driver), "dbUrl", "dbUser" and "dbPassword".
 * The table starts as Language "Execucao". A row number is the value of the table's first
 * (integer key) column.
 */
public class Database {

	static final String DEFAULT_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	// Returned as this literal: callers compare it with ==.
	static final String NO_DATA_FOUND = "NoDataFound";

	private Connection connection;
	private String sqlTableName;

	public void open() throws SQLException, ClassNotFoundException {
		Class.forName(System.getProperty("dbDriver", DEFAULT_DRIVER));
		connection = DriverManager.getConnection(System.getProperty("dbUrl"), System.getProperty("dbUser"), System.getProperty("dbPassword"));
	}

	public void setSqlTableName(String sqlTableName) {
		this.sqlTableName = sqlTableName;
	}

	/**
	 * A row that does not exist reads as NO_DATA_FOUND; an unknown table or column throws.
	 */
	public String getData(int row, String column) throws SQLException, IOException {
		try (PreparedStatement statement = connection.prepareStatement("SELECT " + quote(column) + " FROM " + quote(table()) + " WHERE " + quote(keyColumn()) + " = ?")) {
			statement.setInt(1, row);
			ResultSet result = statement.executeQuery();
			return result.next() ? result.getString(1) : NO_DATA_FOUND;
		}
	}

	/**
	 * Updates one cell of an existing row; a row that does not exist throws.
	 */
	public void writeData(int row, String column, String value) throws SQLException, IOException {
		try (PreparedStatement statement = connection.prepareStatement("UPDATE " + quote(table()) + " SET " + quote(column) + " = ? WHERE " + quote(keyColumn()) + " = ?")) {
			statement.setString(1, value);
			statement.setInt(2, row);
			if (statement.executeUpdate() == 0) {
				throw new SQLException("Row " + row + " not found in table " + table());
			}
		}
	}

	public void closeConnection() throws SQLException {
		if (connection != null) {
			connection.close();
		}
	}

	private String table() throws IOException {
		return sqlTableName != null ? sqlTableName : Language.get("Execucao");
	}

	private String keyColumn() throws SQLException, IOException {
		try (Statement statement = connection.createStatement()) {
			return statement.executeQuery("SELECT * FROM " + quote(table()) + " WHERE 1 = 0").getMetaData().getColumnName(1);
		}
	}

	private static String quote(String name) {
		return "[" + name + "]";
	}
}
