/*
 * Stand-in for the test tool's BrowserBaseState type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf;

import com.borland.silktest.jtf.common.BrowserType;

/**
 * A base state that starts a browser of the given type on the given URL.
 */
public class BrowserBaseState extends BaseState {
	private final BrowserType browserType;
	private final String url;

	public BrowserBaseState(BrowserType browserType, String url, String locator) {
		super(null, null, locator);
		this.browserType = browserType;
		this.url = url;
	}

	/**
	 * Gives the started browser application the properties BrowserType and Url.
	 */
	@Override
	void start(TestObject top) {
		top.properties.put("BrowserType", browserType);
		top.properties.put("Url", url);
	}
}
