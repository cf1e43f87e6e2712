/*
 * Stand-in for the test tool's ObjectNotFoundException type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.common;

/**
 * Thrown when no object matches a locator. Unchecked.
 */
public class ObjectNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
