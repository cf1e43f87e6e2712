/*
 * Stand-in for the test tool's XBrowserSynchronizationMode type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.common;

public enum XBrowserSynchronizationMode {
	HTML
}
