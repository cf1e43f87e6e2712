/*
 * Stand-in for the test tool's TextPosition type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.common.types;

/**
 * A position on a text screen (terminal): line and column.
 */
public class TextPosition {
	private final int line;
	private final int column;

	public TextPosition(int line, int column) {
		this.line = line;
		this.column = column;
	}

	/**
	 * For example "(3, 5)".
	 */
	@Override
	public String toString() {
		return "(" + line + ", " + column + ")";
	}
}
