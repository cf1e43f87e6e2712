/*
 * Stand-in for the test tool's JtfObjectHandle type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.common;

/**
 * Identifies a test object; only used as a constructor parameter here.
 */
public class JtfObjectHandle {
}
