/*
 * Stand-in for the test tool's BrowserApplication type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.xbrowser;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * The browser application as a whole; close() comes from TestObject.
 */
public class BrowserApplication extends TestObject {
	protected BrowserApplication(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	public void maximize() {
		invoke("Maximize");
	}

	public void clearCache() {
		invoke("ClearCache");
	}
}
