/*
 * Stand-in for the test tool's Point type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.common.types;

/**
 * A screen position; only used as a parameter type here.
 */
public class Point {
}
