/*
 * Stand-in for the test tool's BrowserObject type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.xbrowser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * Any object inside a browser page.
 */
public class BrowserObject extends TestObject {
	private static final Pattern RETURN = Pattern.compile("return\\s+(\\w+)\\s*;?\\s*");

	protected BrowserObject(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	public void pressMouse(int button) {
		invoke("PressMouse", button);
	}

	public void releaseMouse(int button) {
		invoke("ReleaseMouse", button);
	}

	/**
	 * Runs no JavaScript: the script "return name" answers the object's property name, any other
	 * script is only recorded and answers "".
	 */
	public Object executeJavaScript(String script) {
		invoke("ExecuteJavaScript", script);
		Matcher m = RETURN.matcher(script);
		return m.matches() ? getProperty(m.group(1)) : "";
	}
}
