/*
 * Stand-in for the test tool's DisplayOrientation type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.mobile.common.types;

/**
 * Orientation of a mobile device display (MobileDevice.rotate, getDisplayOrientation).
 */
public enum DisplayOrientation {
	PORTRAIT,
	LANDSCAPE
}
