/*
 * Stand-in for the test tool's BrowserObject type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.xbrowser;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * Any object inside a browser page.
 */
public class BrowserObject extends TestObject {
	protected BrowserObject(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	public void pressMouse(int button) {
		throw new UnsupportedOperationException("pressMouse(int) is not supported yet");
	}

	public void releaseMouse(int button) {
		throw new UnsupportedOperationException("releaseMouse(int) is not supported yet");
	}
}
