/*
 * Stand-in for the test tool's BaseState type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf;

/**
 * How to start the application under test: the executable, its command line and the locator of
 * its top-level object.
 */
public class BaseState {
	private String executable;
	private final String commandLine;
	private final String locator;

	public BaseState(String executable, String commandLine, String locator) {
		this.executable = executable;
		this.commandLine = commandLine;
		this.locator = locator;
	}

	public void setExecutable(String executable) {
		this.executable = executable;
	}

	String getLocator() {
		return locator;
	}

	/**
	 * Gives the started top-level object the properties Executable and CommandLine ("null" when
	 * not given).
	 */
	void start(TestObject top) {
		top.properties.put("Executable", String.valueOf(executable));
		top.properties.put("CommandLine", String.valueOf(commandLine));
	}
}
