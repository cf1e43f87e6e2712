/*
 * Stand-in for the test tool's TestObject type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf;

import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * An object of the application under test. It declares no click, typeKeys or similar actions,
 * because subclasses in this project declare their own.
 */
public class TestObject {
	private final JtfObjectHandle handle;
	private final Desktop desktop;

	protected TestObject(JtfObjectHandle handle, Desktop desktop) {
		this.handle = handle;
		this.desktop = desktop;
	}

	public Object invoke(String methodName, Object... args) {
		throw new UnsupportedOperationException("invoke(\"" + methodName + "\") is not supported yet");
	}

	public Object getProperty(String name) {
		throw new UnsupportedOperationException("getProperty(\"" + name + "\") is not supported yet");
	}
}
