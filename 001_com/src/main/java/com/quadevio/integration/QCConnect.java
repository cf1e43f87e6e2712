package com.quadevio.integration;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Connection to HP ALM (Quality Center); disabled until login succeeds.
 */
public class QCConnect {

	private boolean qcEnabled = false;
	private String baseUrl;
	private String projectUrl;
	private String userName;
	private String password;
	private int step;
	private String currentTestExecution;

	public boolean isQCEnabled() {
		return qcEnabled;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setProjectUrl(String projectUrl) {
		this.projectUrl = projectUrl;
	}

	public void setUserName(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getCurrentTestExecution() {
		return currentTestExecution;
	}

	public void setCurrentTestExecution(String currentTestExecution) {
		this.currentTestExecution = currentTestExecution;
	}

	public void login() throws ClientProtocolException, IOException {
		throw new IOException("QC login is not available");
	}

	public void logTest(int testResult, String[] stepString) {
	}

	public void updateTestExecution(String status, String testExecution) throws IOException {
	}
}
