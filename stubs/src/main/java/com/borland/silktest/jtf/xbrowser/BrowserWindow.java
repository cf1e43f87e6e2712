/*
 * Stand-in for the test tool's BrowserWindow type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.xbrowser;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * A window (tab) of the browser application.
 */
public class BrowserWindow extends TestObject {
	protected BrowserWindow(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}
}
