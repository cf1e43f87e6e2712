/*
 * Stand-in for the test tool's SapTable type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.sap;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * A SAP GUI table control. Its cells are the child objects whose Row and Column properties give
 * their place in the table.
 */
public class SapTable extends TestObject {
	protected SapTable(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	/**
	 * The cell at row and column; ObjectNotFoundException when the table has none there.
	 */
	public TestObject getCell(int row, int column) {
		return find("/*[@Row='" + row + "'][@Column='" + column + "']");
	}
}
