/*
 * Holds the current run's identifiers in static fields, so every reference to ExecutionInfo shares
 * one set of values across the JVM. Setters overwrite, except the execution timestamp, which is
 * write-once unless a reset is requested.
 */
package com.quadevio;

public class ExecutionInfo {

	private static String testSuite;
	private static String testName;
	private static String testPlanName;
	private static String executionName;
	private static String executionTimestamp;
	private static String result;

	public static String getTestSuite() {
		return testSuite;
	}

	public static void setTestSuite(String testSuite) {
		ExecutionInfo.testSuite = testSuite;
	}

	public static String getTestName() {
		return testName;
	}

	public static void setTestName(String testName) {
		ExecutionInfo.testName = testName;
	}

	public static String getExecutionName() {
		return executionName;
	}

	public static void setExecutionName(String executionName) {
		ExecutionInfo.executionName = executionName;
	}

	public static String getTestPlanName() {
		return testPlanName;
	}

	public static void setTestPlanName(String testPlanName) {
		ExecutionInfo.testPlanName = testPlanName;
	}

	public static String getExecutionTimestamp() {
		return executionTimestamp;
	}
	
	public static void setExecutionTimestamp(String executionTimestamp) {
		
		// First value wins: later calls are ignored, so paths built during one run share the same
		// timestamp folder.
		if (ExecutionInfo.executionTimestamp == null) 
			ExecutionInfo.executionTimestamp = executionTimestamp;
	}
	
	/**
	 * faz o controle do TimeStamp atraves do parametro resetTimeStamp
	 * @param executionTimestamp
	 * @param resetTimeStamp
	 */
	public static void setExecutionTimestamp(String executionTimestamp, boolean resetTimeStamp) {
		
		// Passing true overwrites unconditionally, so later paths use the new timestamp folder.
		if ((ExecutionInfo.executionTimestamp == null) || resetTimeStamp) 
			ExecutionInfo.executionTimestamp = executionTimestamp;
	}

	public static String getResult() {
		return result;
	}

	public static void setResult(String result) {
		ExecutionInfo.result = result;
	}

}
