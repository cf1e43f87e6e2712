/*
 * Stand-in for the test tool's SapWindow type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.sap;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;
import com.borland.silktest.jtf.sap.common.types.VKey;

/**
 * A SAP GUI main window. Like MobileDevice, each action forwards to invoke with the method's
 * PascalCase name and its arguments unchanged.
 */
public class SapWindow extends TestObject {
	protected SapWindow(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}

	public void sendVKey(VKey key) {
		invoke("SendVKey", key);
	}

	/**
	 * Closes the window; wait tells whether to wait until it is closed.
	 */
	public void closeSynchron(boolean wait) {
		invoke("CloseSynchron", wait);
	}
}
