package com.quadevio.integration;

import java.io.File;

import org.apache.http.HttpHost;

import com.google.gson.Gson;
import com.quadevio.integration.jira.dto.issues.Fields;
import com.quadevio.integration.jira.dto.issues.Issue;
import com.quadevio.integration.jira.dto.issues.Response;

/**
 * Jira settings of an execution (off by default) and the calls EFA makes when a run fails. <br>
 * The url is the REST prefix ending in "/", e.g. "https://host/rest/api/2/".
 */
public class Jira {

	private boolean jiraEnabled = false;
	private String url;
	private String user;
	private String password;
	private HttpHost proxy;
	private String projectKey;
	private String summary;
	private String description;
	private String issuetype;

	public boolean isJiraEnabled() {
		return jiraEnabled;
	}

	public void setJiraEnabled(boolean jiraEnabled) {
		this.jiraEnabled = jiraEnabled;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setProxy(HttpHost proxy) {
		this.proxy = proxy;
	}

	public void setProjectKey(String projectKey) {
		this.projectKey = projectKey;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIssuetype() {
		return issuetype;
	}

	public void setIssuetype(String issuetype) {
		this.issuetype = issuetype;
	}

	private JiraApi api() {
		JiraApi api = new JiraApi(url);
		api.setLoginAuthentication(user, password, proxy);
		return api;
	}

	/**
	 * Posts the issue and returns the JSON body of the reply. A reply without an issue key (an
	 * error body) is thrown as an exception.
	 */
	public String createIssue() throws Exception {
		Issue issue = new Issue();
		issue.setProjectKey(projectKey);
		issue.setSummary(summary);
		issue.setDescription(description);
		issue.setIssuetypeId(issuetype);
		Fields fields = new Fields();
		fields.setIssue(issue);
		String json = api().createIssue(fields);
		if (new Gson().fromJson(json, Response.class).getKey() == null) {
			throw new Exception("Jira issue not created: " + json);
		}
		return json;
	}

	public String uploadAttachment(String issueKey, String filePath) throws Exception {
		return api().attachFile(issueKey, new File(filePath));
	}
}
