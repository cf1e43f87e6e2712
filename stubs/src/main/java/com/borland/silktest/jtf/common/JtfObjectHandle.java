/*
 * Stand-in for the test tool's JtfObjectHandle type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Identifies a test object of the application under test: a number unique in this process and
 * the name that locators match (for example "SapTextField" in //SapTextField[@automationId='x']).
 */
public class JtfObjectHandle {
	private static final AtomicInteger LAST_ID = new AtomicInteger();

	private final int id;
	private final String tag;

	public JtfObjectHandle(String tag) {
		id = LAST_ID.incrementAndGet();
		this.tag = tag;
	}

	public int getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}
}
