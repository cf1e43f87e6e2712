package com.quadevio;

/**
 * Names and result of the running test; Utils builds evidence folder paths from these values.
 */
public class ExecutionInfo {

	private String testSuite;
	private String testName;
	private String testPlanName;
	private String executionName;
	private String executionTimestamp;
	private String result;

	public String getTestSuite() {
		return testSuite;
	}

	public void setTestSuite(String testSuite) {
		this.testSuite = testSuite;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getExecutionName() {
		return executionName;
	}

	public void setExecutionName(String executionName) {
		this.executionName = executionName;
	}

	public String getTestPlanName() {
		return testPlanName;
	}

	public void setTestPlanName(String testPlanName) {
		this.testPlanName = testPlanName;
	}

	public String getExecutionTimestamp() {
		return executionTimestamp;
	}
	
	/**
	 * Only the first value is kept, so every evidence path of a run shares one timestamp folder.
	 */
	public void setExecutionTimestamp(String executionTimestamp) {
		
		if (this.executionTimestamp == null) 
			this.executionTimestamp = executionTimestamp;
	}
	
	/**
	 * faz o controle do TimeStamp atraves do parametro resetTimeStamp
	 * @param executionTimestamp
	 * @param resetTimeStamp
	 */
	public void setExecutionTimestamp(String executionTimestamp, boolean resetTimeStamp) {
		
		// With resetTimeStamp true, the stored value is replaced even if already set.
		if ((this.executionTimestamp == null) || resetTimeStamp) 
			this.executionTimestamp = executionTimestamp;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
