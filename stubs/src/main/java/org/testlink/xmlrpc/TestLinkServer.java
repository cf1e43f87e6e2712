/*
 * Runs an XML-RPC web server on loopback at a port chosen by the system, and sends every method
 * name to one synchronized dispatcher that first compares the devKey argument and then answers
 * from in-memory lists. The add methods seed test cases, plans, builds and platforms, sharing one
 * id counter with executions and attachments. Lookups match fields by string form and skip any
 * criterion whose value is null. Reported results and decoded attachment content are appended to
 * the public lists, and unknown methods raise an XML-RPC fault.
 */
package org.testlink.xmlrpc;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

/**
 * Stand-in for a TestLink server's XML-RPC API (lib/api/xmlrpc/v1/xmlrpc.php), on loopback and an
 * ephemeral port. It holds test cases, plans, builds and platforms given by the test, answers the
 * tl.* calls that testlink-java-api sends, and keeps the reported executions and attachments.
 */
public class TestLinkServer {

	private final String devKey;
	private final WebServer server;
	private final List<Map<String, Object>> testCases = new ArrayList<>();
	private final List<Map<String, Object>> plans = new ArrayList<>();
	private final List<Map<String, Object>> builds = new ArrayList<>();
	private final List<Map<String, Object>> platforms = new ArrayList<>();
	/** Names of the methods called, in order. */
	public final List<String> calls = new ArrayList<>();
	/** Reported executions: the request struct of tl.reportTCResult plus "id". */
	public final List<Map<String, Object>> executions = new ArrayList<>();
	/** Uploaded attachments: the request struct plus "bytes" (the decoded content). */
	public final List<Map<String, Object>> attachments = new ArrayList<>();
	private int nextId = 1;

	public TestLinkServer(String devKey) throws Exception {
		this.devKey = devKey;
		server = new WebServer(0, InetAddress.getLoopbackAddress());
		server.getXmlRpcServer().setHandlerMapping(name -> request -> call(name,
				request.getParameterCount() == 0 ? new HashMap<>() : (Map<?, ?>) request.getParameter(0)));
		((XmlRpcServerConfigImpl) server.getXmlRpcServer().getConfig()).setEnabledForExtensions(true);
		server.start();
	}

	/** Base URL as the clients take it (they append /lib/api/xmlrpc/v1/xmlrpc.php). */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getPort();
	}

	public void stop() {
		server.shutdown();
	}

	private static Map<String, Object> struct(Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	public synchronized int addTestCase(String project, String suite, String name, String externalId) {
		testCases.add(struct("id", nextId, "project", project, "tsuite_name", suite, "name", name, "full_tc_external_id", externalId));
		return nextId++;
	}

	public synchronized int addPlan(String project, String name) {
		plans.add(struct("id", nextId, "project", project, "name", name));
		return nextId++;
	}

	public synchronized int addBuild(int planId, String name) {
		builds.add(struct("id", nextId, "testplan_id", planId, "name", name));
		return nextId++;
	}

	public synchronized int addPlatform(int planId, String name) {
		platforms.add(struct("id", nextId, "testplan_id", planId, "name", name));
		return nextId++;
	}

	private static Object[] error(int code, String message) {
		return new Object[] { struct("code", code, "message", message) };
	}

	private static List<Map<String, Object>> find(List<Map<String, Object>> list, Object... pairs) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : list) {
			boolean match = true;
			for (int i = 0; i < pairs.length; i += 2) {
				match &= pairs[i + 1] == null || String.valueOf(pairs[i + 1]).equals(String.valueOf(row.get(pairs[i])));
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	private synchronized Object call(String method, Map<?, ?> args) throws XmlRpcException {
		calls.add(method);
		if (!devKey.equals(args.get("devKey"))) {
			return error(2000, "Can not authenticate client: invalid developer key");
		}
		List<Map<String, Object>> rows;
		switch (method) {
		case "tl.checkDevKey":
			return true;
		case "tl.getTestCaseIDByName":
			rows = find(testCases, "name", args.get("testcasename"), "tsuite_name", args.get("testsuitename"), "project", args.get("testprojectname"));
			if (rows.isEmpty()) {
				return error(5030, "Cannot find matching test case. No testcase exists with the name provided.");
			}
			Map<String, Object> tc = rows.get(0);
			return new Object[] { struct("id", tc.get("id"), "name", tc.get("name"), "tsuite_name", tc.get("tsuite_name")) };
		case "tl.getTestCase":
			rows = find(testCases, "full_tc_external_id", args.get("testcaseexternalid"), "id", args.get("testcaseid"));
			if (rows.isEmpty()) {
				return error(5040, "Test case does not exist");
			}
			return new Object[] { struct("testcase_id", rows.get(0).get("id"), "name", rows.get(0).get("name"), "full_tc_external_id", rows.get(0).get("full_tc_external_id")) };
		case "tl.getTestPlanByName":
			rows = find(plans, "name", args.get("testplanname"), "project", args.get("testprojectname"));
			if (rows.isEmpty()) {
				return error(3033, "Test Plan (name:" + args.get("testplanname") + ") does not exist on Test Project (name:" + args.get("testprojectname") + ")");
			}
			return new Object[] { struct("id", rows.get(0).get("id"), "name", rows.get(0).get("name"), "active", "1", "is_public", "1") };
		case "tl.getTestPlanPlatforms":
			rows = find(platforms, "testplan_id", args.get("testplanid"));
			if (rows.isEmpty()) {
				return error(3041, "Test plan (id:" + args.get("testplanid") + ") has no platforms linked");
			}
			return rows.toArray();
		case "tl.getBuildsForTestPlan":
			return find(builds, "testplan_id", args.get("testplanid")).toArray();
		case "tl.getLatestBuildForTestPlan":
			rows = find(builds, "testplan_id", args.get("testplanid"));
			if (rows.isEmpty()) {
				return error(3031, "Test plan (id:" + args.get("testplanid") + ") has no builds");
			}
			return rows.get(rows.size() - 1);
		case "tl.reportTCResult":
			if (find(testCases, "id", args.get("testcaseid")).isEmpty() || find(builds, "id", args.get("buildid"), "testplan_id", args.get("testplanid")).isEmpty()) {
				return error(3000, "Test case, plan or build does not exist");
			}
			Map<String, Object> execution = new HashMap<>();
			for (Map.Entry<?, ?> entry : args.entrySet()) {
				execution.put(String.valueOf(entry.getKey()), entry.getValue());
			}
			execution.put("id", nextId++);
			executions.add(execution);
			return new Object[] { struct("status", true, "operation", "reportTCResult", "overwrite", false, "message", "Success!", "id", String.valueOf(execution.get("id"))) };
		case "tl.uploadExecutionAttachment":
			if (find(executions, "id", args.get("executionid")).isEmpty()) {
				return error(4000, "Execution (id:" + args.get("executionid") + ") does not exist");
			}
			Map<String, Object> attachment = new HashMap<>();
			for (Map.Entry<?, ?> entry : args.entrySet()) {
				attachment.put(String.valueOf(entry.getKey()), entry.getValue());
			}
			byte[] bytes = Base64.getMimeDecoder().decode(String.valueOf(args.get("content")));
			attachment.put("bytes", bytes);
			attachments.add(attachment);
			return struct("id", nextId++, "fk_id", args.get("executionid"), "fk_table", "executions", "file_name", args.get("filename"), "file_size", bytes.length);
		default:
			throw new XmlRpcException(-32601, "The call " + method + " does not exist on this server");
		}
	}
}
