/*
 * Stand-in for the test tool's RumbaScreen type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.rumba;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.common.JtfObjectHandle;
import com.borland.silktest.jtf.common.types.TextPosition;

/**
 * The screen of a Rumba terminal session; its text is the whole screen.
 */
public class RumbaScreen extends RumbaObject {
	protected RumbaScreen(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	public void setCursorPosition(TextPosition position) {
		invoke("SetCursorPosition", position);
	}

	/**
	 * The property CursorPosition; null until the position is set.
	 */
	public TextPosition getCursorPosition() {
		return (TextPosition) getProperty("CursorPosition");
	}
}
