/*
 * Serves a fake test-management REST API on a loopback ephemeral port, with requests handled one
 * at a time against the shared runs and runSteps maps that addRun seeds. Each request passes
 * checks in order: the authenticate path needs the exact Basic header and sets an LWSSO_COOKIE_KEY
 * cookie; every later request needs a known one of those, then a POST to site-session sets a
 * QCSession cookie that the remaining paths require. A POST under a run's run-steps appends the
 * body's XML fields with the next id, a PUT on the run merges them into its fields, and parse
 * failures answer 400.
 */
package com.hp.alm.rest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for an HP ALM (Quality Center) REST server under /qcbin, on loopback and an ephemeral
 * port: the authentication point (Basic), the site session, the run steps of a run and the run's
 * fields, with session cookies. It holds the runs of one domain and project and keeps what it
 * received.
 */
public class AlmServer {

	private final HttpServer server;
	private final String authorization;
	private final String projectPath;
	private final List<String> ssoTokens = new ArrayList<>();
	private final List<String> sessions = new ArrayList<>();
	/** Runs by id: their fields (name, status, ...). */
	public final Map<String, Map<String, String>> runs = new LinkedHashMap<>();
	/** Run steps by run id, each as its fields. */
	public final Map<String, List<Map<String, String>>> runSteps = new LinkedHashMap<>();

	public AlmServer(String user, String password, String domain, String project) throws IOException {
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.projectPath = "/qcbin/rest/domains/" + domain + "/projects/" + project;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/qcbin/", this::handle);
		server.start();
	}

	/** The ALM base URL, e.g. http://127.0.0.1:port/qcbin */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/qcbin";
	}

	/** The REST URL of the project. */
	public String getProjectUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + projectPath;
	}

	public void stop() {
		server.stop(0);
	}

	/** Creates a run that has not run yet and returns its id. */
	public synchronized String addRun(String name) {
		String id = String.valueOf(runs.size() + 1);
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("id", id);
		fields.put("name", name);
		fields.put("status", "No Run");
		runs.put(id, fields);
		runSteps.put(id, new ArrayList<>());
		return id;
	}

	private static void answer(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String cookie(HttpExchange exchange, String name) {
		Matcher m = Pattern.compile(name + "=([^;\\],]+)").matcher(String.valueOf(exchange.getRequestHeaders().get("Cookie")));
		return m.find() ? m.group(1) : null;
	}

	private static String entity(String type, Map<String, String> fields) {
		StringBuilder xml = new StringBuilder("<Entity Type=\"" + type + "\"><Fields>");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			xml.append("<Field Name=\"").append(field.getKey()).append("\"><Value>")
					.append(field.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</Value></Field>");
		}
		return xml.append("</Fields></Entity>").toString();
	}

	private static Map<String, String> fields(byte[] body) throws Exception {
		Map<String, String> fields = new LinkedHashMap<>();
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getElementsByTagName("Field");
		for (int i = 0; i < list.getLength(); i++) {
			Element field = (Element) list.item(i);
			fields.put(field.getAttribute("Name"), field.getTextContent());
		}
		return fields;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		Matcher run = Pattern.compile(Pattern.quote(projectPath) + "/runs/([^/]+)(/run-steps)?").matcher(path);
		try {
			if (path.equals("/qcbin/authentication-point/authenticate")) {
				if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					answer(exchange, 401, "<QCRestException><Title>Authentication failed</Title></QCRestException>");
					return;
				}
				String token = UUID.randomUUID().toString();
				ssoTokens.add(token);
				exchange.getResponseHeaders().add("Set-Cookie", "LWSSO_COOKIE_KEY=" + token + "; Path=/");
				answer(exchange, 200, "");
			} else if (!ssoTokens.contains(cookie(exchange, "LWSSO_COOKIE_KEY"))) {
				answer(exchange, 401, "<QCRestException><Title>Not authenticated</Title></QCRestException>");
			} else if (path.equals("/qcbin/rest/site-session") && method.equals("POST")) {
				String session = UUID.randomUUID().toString();
				sessions.add(session);
				exchange.getResponseHeaders().add("Set-Cookie", "QCSession=" + session + "; Path=/");
				answer(exchange, 201, "");
			} else if (!sessions.contains(cookie(exchange, "QCSession"))) {
				answer(exchange, 401, "<QCRestException><Title>No site session</Title></QCRestException>");
			} else if (!run.matches() || !runs.containsKey(run.group(1))) {
				answer(exchange, 404, "<QCRestException><Title>Entity not found: " + path + "</Title></QCRestException>");
			} else if (run.group(2) != null && method.equals("POST")) {
				Map<String, String> step = fields(body);
				List<Map<String, String>> steps = runSteps.get(run.group(1));
				step.put("id", String.valueOf(steps.size() + 1));
				step.put("parent-id", run.group(1));
				steps.add(step);
				answer(exchange, 201, entity("run-step", step));
			} else if (run.group(2) == null && method.equals("PUT")) {
				runs.get(run.group(1)).putAll(fields(body));
				answer(exchange, 200, entity("run", runs.get(run.group(1))));
			} else {
				answer(exchange, 405, "<QCRestException><Title>Method not allowed</Title></QCRestException>");
			}
		} catch (Exception e) {
			answer(exchange, 400, "<QCRestException><Title>" + e.getMessage() + "</Title></QCRestException>");
		}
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
