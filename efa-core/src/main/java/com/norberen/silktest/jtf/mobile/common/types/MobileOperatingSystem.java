package com.norberen.silktest.jtf.mobile.common.types;

/**
 * Operating system of a mobile device (MobileDevice.getOperatingSystem).
 */
public enum MobileOperatingSystem {
	ANDROID,
	IOS
}
