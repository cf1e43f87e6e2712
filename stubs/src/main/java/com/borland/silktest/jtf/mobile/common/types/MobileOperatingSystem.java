/*
 * Stand-in for the test tool's MobileOperatingSystem type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.mobile.common.types;

/**
 * Operating system of a mobile device (MobileDevice.getOperatingSystem).
 */
public enum MobileOperatingSystem {
	ANDROID,
	IOS
}
