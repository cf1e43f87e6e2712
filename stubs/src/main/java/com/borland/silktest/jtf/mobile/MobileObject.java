/*
 * Stand-in for the test tool's MobileObject type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.mobile;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * A control on a mobile device screen. Subclasses such as MobileButton add the specific kinds.
 * The protected constructor limits creation to this package and to subclasses.
 */
public class MobileObject extends TestObject {
	protected MobileObject(JtfObjectHandle handle, Desktop desktop) {
		super(handle, desktop);
	}
}
