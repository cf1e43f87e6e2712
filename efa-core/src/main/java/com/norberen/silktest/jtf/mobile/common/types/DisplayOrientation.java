package com.norberen.silktest.jtf.mobile.common.types;

/**
 * Orientation of a mobile device display (MobileDevice.rotate, getDisplayOrientation).
 */
public enum DisplayOrientation {
	PORTRAIT,
	LANDSCAPE
}
