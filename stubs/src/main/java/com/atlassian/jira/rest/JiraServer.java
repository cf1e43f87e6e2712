/*
 * Serves only POST under issue/, for creating issues and attaching files; any other method gets
 * 405, while Jira's REST API also serves GET on issues. Keys count issues over all projects
 * together, so the first issue in project B after one in A is B-2, whereas Jira numbers each
 * project's keys on their own; ids start at 10000. An attachment reply lists only filename and
 * size, fewer fields than Jira returns.
 */
package com.atlassian.jira.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a Jira server's REST API v2, on loopback and an ephemeral port: POST issue/ creates
 * an issue in one of the given projects and answers id, key and self; POST issue/{key}/attachments
 * takes a multipart file. Both check the Basic authorization header. It keeps the issues and files.
 */
public class JiraServer {

	private final HttpServer server;
	private final String authorization;
	private final List<String> projects;
	/** Created issues by key: the "fields" object that was posted. */
	public final Map<String, JsonObject> issues = new LinkedHashMap<>();
	/** Attachments by issue key: file name to content. */
	public final Map<String, Map<String, byte[]>> attachments = new LinkedHashMap<>();

	public JiraServer(String user, String password, String... projects) throws IOException {
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.projects = Arrays.asList(projects);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/rest/api/2/issue/", this::handle);
		server.start();
	}

	/** REST prefix ending in "/", as Jira.setUrl takes it. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/api/2/";
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String errors(String field, String message) {
		JsonObject errors = new JsonObject();
		errors.addProperty(field, message);
		JsonObject reply = new JsonObject();
		reply.add("errorMessages", new com.google.gson.JsonArray());
		reply.add("errors", errors);
		return reply.toString();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		Matcher attach = Pattern.compile("/rest/api/2/issue/([^/]+)/attachments").matcher(path);
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			answer(exchange, 401, "{\"errorMessages\":[\"You are not authenticated.\"],\"errors\":{}}");
		} else if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "{\"errorMessages\":[\"Method not allowed\"],\"errors\":{}}");
		} else if (path.equals("/rest/api/2/issue/")) {
			createIssue(exchange, new String(body, StandardCharsets.UTF_8));
		} else if (attach.matches()) {
			attach(exchange, attach.group(1), body);
		} else {
			answer(exchange, 404, "{\"errorMessages\":[\"Not found\"],\"errors\":{}}");
		}
	}

	private void createIssue(HttpExchange exchange, String json) throws IOException {
		JsonObject fields = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("fields");
		JsonObject project = fields == null ? null : fields.getAsJsonObject("project");
		if (project == null || !project.has("key") || !projects.contains(project.get("key").getAsString())) {
			answer(exchange, 400, errors("project", "valid project is required"));
		} else if (!fields.has("summary")) {
			answer(exchange, 400, errors("summary", "You must specify a summary of the issue."));
		} else if (!fields.has("issuetype") || !fields.getAsJsonObject("issuetype").has("id")) {
			answer(exchange, 400, errors("issuetype", "issue type is required"));
		} else {
			String id = String.valueOf(10000 + issues.size());
			String key = project.get("key").getAsString() + "-" + (issues.size() + 1);
			issues.put(key, fields);
			answer(exchange, 201, "{\"id\":\"" + id + "\",\"key\":\"" + key + "\",\"self\":\"" + getUrl() + "issue/" + id + "\"}");
		}
	}

	private void attach(HttpExchange exchange, String key, byte[] body) throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!"nocheck".equals(exchange.getRequestHeaders().getFirst("X-Atlassian-Token"))) {
			answer(exchange, 403, "{\"errorMessages\":[\"XSRF check failed\"],\"errors\":{}}");
			return;
		}
		if (!issues.containsKey(key)) {
			answer(exchange, 404, "{\"errorMessages\":[\"Issue does not exist or you do not have permission to see it.\"],\"errors\":{}}");
			return;
		}
		if (!type.startsWith("multipart/form-data") || !boundary.find()) {
			answer(exchange, 415, "{\"errorMessages\":[\"Unsupported media type\"],\"errors\":{}}");
			return;
		}
		// Each part is "--boundary CRLF headers CRLF CRLF content CRLF"; ISO-8859-1 keeps the bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		StringBuilder reply = new StringBuilder("[");
		for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
			if (name.find()) {
				byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				attachments.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(name.group(1), content);
				reply.append(reply.length() > 1 ? "," : "").append("{\"filename\":\"").append(name.group(1)).append("\",\"size\":").append(content.length).append("}");
			}
		}
		answer(exchange, 200, reply.append("]").toString());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
