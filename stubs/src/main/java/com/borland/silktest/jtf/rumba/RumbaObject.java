/*
 * Stand-in for the test tool's RumbaObject type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.rumba;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * An object of a Rumba terminal session, such as a field of the screen. Like MobileDevice, each
 * action forwards to invoke with the method's PascalCase name and its arguments unchanged.
 */
public class RumbaObject extends TestObject {
	protected RumbaObject(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	/**
	 * Sends the keys and waits until the host has processed them.
	 */
	public void synchSendKeys(String keys) {
		invoke("SynchSendKeys", keys);
	}
}
