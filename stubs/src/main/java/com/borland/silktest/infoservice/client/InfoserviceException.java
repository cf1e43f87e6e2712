/*
 * Stand-in for the test tool's InfoserviceException type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.infoservice.client;

/**
 * An error reported by the information service itself, as opposed to a failure to reach it (an
 * IOException). Unchecked, so RegistryProxy can rethrow it unchanged.
 */
public class InfoserviceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InfoserviceException(String message) {
		super(message);
	}

	public InfoserviceException(String message, Throwable cause) {
		super(message, cause);
	}
}
