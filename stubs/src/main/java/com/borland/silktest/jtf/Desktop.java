/*
 * Stand-in for the test tool's Desktop type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf;

import java.util.HashMap;
import java.util.Map;

import com.borland.silktest.jtf.common.ObjectNotFoundException;

/**
 * The root of all lookups. The constructor needs no running agent.
 */
public class Desktop {
	private final Map<String, Object> options = new HashMap<String, Object>();
	private BaseState baseState;

	public Desktop() {
	}

	public void executeBaseState(BaseState baseState) {
		this.baseState = baseState;
	}

	public void setOption(String name, Object value) {
		options.put(name, value);
	}

	/**
	 * No objects are held yet, so every locator is unknown.
	 */
	public <T extends TestObject> T find(String locator) {
		throw new ObjectNotFoundException("No object found for locator " + locator);
	}
}
