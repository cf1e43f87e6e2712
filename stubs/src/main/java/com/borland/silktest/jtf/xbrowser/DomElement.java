/*
 * Stand-in for the test tool's DomElement type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.xbrowser;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * An element of the page's DOM.
 */
public class DomElement extends BrowserObject {
	protected DomElement(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}
}
