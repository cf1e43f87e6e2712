/*
 * Stand-in for the test tool's BrowserWindow type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.xbrowser;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * A window (tab) of the browser application. Its Text is the page text; an open alert is the
 * property AlertText.
 */
public class BrowserWindow extends TestObject {
	protected BrowserWindow(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	public void navigate(String url) {
		invoke("Navigate", url);
	}

	public void reload() {
		invoke("Reload");
	}

	public boolean isAlertPresent() {
		return getProperty("AlertText") != null;
	}

	public String getAlertText() {
		if (!isAlertPresent()) {
			throw new IllegalStateException("No alert is open");
		}
		return getProperty("AlertText").toString();
	}

	public void acceptAlert() {
		getAlertText();
		invoke("AcceptAlert");
	}

	public void dismissAlert() {
		getAlertText();
		invoke("DismissAlert");
	}
}
