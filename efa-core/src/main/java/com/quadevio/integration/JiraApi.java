/*
 * Sends requests to a Jira REST API with HTTP Basic authentication, optionally through a proxy. It
 * can create an issue from a Gson-serialized Fields object and upload a file as an attachment to
 * an issue. setLoginAuthentication must run before either request, because both read the encoded
 * credentials it stores. Without it the header becomes "Basic null".
 */
package com.quadevio.integration;

import com.quadevio.integration.jira.dto.issues.Fields;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class JiraApi {

	String url,key,username,password,authorizationString;
	private HttpHost proxy;

	/**
	 * The base URL is joined directly with "issue/", so it has to end with a slash.
	 */
	public JiraApi(String url) {
		this.url = url;
	}

	public void setLoginAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
		// Encodes "username:password" in Base64 for the Basic header. For example, "a:b" becomes
		// "YTpi". getBytes uses the platform's default charset.
		this.authorizationString = new String(Base64.encodeBase64((this.username + ":" + this.password).getBytes()));
	}
	
	/**
	 * Same as the two-argument form, and also routes every later request through the given proxy
	 * host.
	 */
	public void setLoginAuthentication(String username, String password, HttpHost proxy) {
		this.username = username;
		this.password = password;
		this.proxy = proxy;
		this.authorizationString = new String(Base64.encodeBase64((this.username + ":" + this.password).getBytes()));
	}

	
	public String createIssue(Fields fields) throws Exception{
		String url = this.url + "issue/";
		// The whole Fields object is serialized as the request body. Its structure has to match
		// what Jira's issue-creation endpoint expects.
		String json = new Gson().toJson(fields);
		HttpResponse response = Request.Post(url)
				.addHeader("Content-Type", "application/json")
				.addHeader("Authorization", "Basic " + this.authorizationString)
				.bodyString(json, ContentType.APPLICATION_JSON)
				.viaProxy(this.proxy)
				.execute()
				.returnResponse();

		// The response body, JSON from Jira, is returned as-is whether the call succeeded or not.
		// Callers have to parse it to find the new key or an error.
		return getResponse(response.getStatusLine().getStatusCode(), response);
	}
	

	public String attachFile(String issueKey, File file) throws Exception{
		String url = this.url + "issue/" + issueKey + "/attachments";

		// The multipart part is named "file", which is the field name Jira's attachment endpoint
		// reads.
		HttpEntity fileToAttach = MultipartEntityBuilder.create()
				.addBinaryBody("file", file, ContentType.create("multipart/form-data"), file.getName())
				.build();

		// Jira rejects attachment uploads without X-Atlassian-Token set to "nocheck", its XSRF
		// check bypass.
		HttpResponse response = Request.Post(url)
				.addHeader("Authorization", "Basic " + this.authorizationString)
				.addHeader("X-Atlassian-Token", "nocheck")
				.body(fileToAttach)
				.viaProxy(this.proxy)
				.execute()
				.returnResponse();
		return getResponse(response.getStatusLine().getStatusCode(), response);
	}

	/**
	 * The status code argument is not examined. Only the entity body is read, decoded as UTF-8.
	 */
	public String getResponse(Integer statusCode, HttpResponse response) throws Exception{
		InputStream input = response.getEntity().getContent();
		return IOUtils.toString(input, "UTF-8");
	}
}
