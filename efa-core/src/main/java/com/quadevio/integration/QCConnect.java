package com.quadevio.integration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Connection to HP ALM (Quality Center) over its REST API; disabled until login succeeds. <br>
 * The base url is the ALM site, e.g. "http://host/qcbin"; the project url is the REST url of the
 * project, e.g. "http://host/qcbin/rest/domains/DEFAULT/projects/Demo". The current test execution
 * is the id of the run that steps and status go to; the user names it with setCurrentTestExecution.
 */
public class QCConnect {

	static final Logger logger = Logger.getLogger(QCConnect.class);
	private CloseableHttpClient client;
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

	/**
	 * Authenticates with Basic authorization, then opens the site session; both set cookies that
	 * the client keeps for the later calls.
	 */
	public void login() throws ClientProtocolException, IOException {
		qcEnabled = false;
		client = HttpClients.createDefault();
		HttpGet authenticate = new HttpGet(baseUrl + "/authentication-point/authenticate");
		authenticate.addHeader("Authorization", "Basic " + Base64.encodeBase64String((userName + ":" + password).getBytes(StandardCharsets.UTF_8)));
		send(authenticate);
		send(new HttpPost(baseUrl + "/rest/site-session"));
		qcEnabled = true;
	}

	private String send(HttpUriRequest request) throws IOException {
		HttpResponse response = client.execute(request);
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
		int status = response.getStatusLine().getStatusCode();
		if (status >= 300) {
			throw new IOException("QC answered " + status + " to " + request.getMethod() + " " + request.getURI() + ": " + body);
		}
		return body;
	}

	private String send(HttpEntityEnclosingRequestBase request, String type, String... fields) throws IOException {
		StringBuilder xml = new StringBuilder("<Entity Type=\"" + type + "\"><Fields>");
		for (int i = 0; i < fields.length; i += 2) {
			xml.append("<Field Name=\"").append(fields[i]).append("\"><Value>")
				.append(String.valueOf(fields[i + 1]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</Value></Field>");
		}
		request.setEntity(new StringEntity(xml.append("</Fields></Entity>").toString(), ContentType.create("application/xml", StandardCharsets.UTF_8)));
		return send(request);
	}

	/**
	 * Adds a run step to the current test execution: stepString holds title, description,
	 * expected and obtained text; testResult 0 is passed, 1 failed and 4 blocked.
	 */
	public void logTest(int testResult, String[] stepString) {
		String status = testResult == 0 ? "Passed" : testResult == 1 ? "Failed" : testResult == 4 ? "Blocked" : "N/A";
		try {
			send(new HttpPost(projectUrl + "/runs/" + currentTestExecution + "/run-steps"), "run-step",
				"name", stepString[0], "description", stepString[1], "expected", stepString[2],
				"actual", stepString[3], "status", status, "step-order", String.valueOf(step++));
		} catch (IOException e) {
			logger.error("QC step not logged: " + e.getMessage());
		}
	}

	/**
	 * Sets the status ("Passed" or "Failed") of the given test execution (run).
	 */
	public void updateTestExecution(String status, String testExecution) throws IOException {
		send(new HttpPut(projectUrl + "/runs/" + testExecution), "run", "status", status);
	}
}
