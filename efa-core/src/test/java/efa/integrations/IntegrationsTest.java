/*
 * Checks the Jira, QC and Testlink integrations end to end through finishExecution. Each test runs
 * against an in-process server object and inspects the issues, runs, calls and attachments that
 * object records. run builds a one-row Excel workbook, loads a data row that expects OK, and
 * returns an EFASelenium with the given result and one reported step. finish turns a raised
 * verdict into false, and cell reads one column of row 2 back. Each server is stopped in finally,
 * even when an assertion fails.
 */
package efa.integrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.testlink.xmlrpc.TestLinkServer;

import com.atlassian.jira.rest.JiraServer;
import com.hp.alm.rest.AlmServer;
import com.quadevio.EFASelenium;
import com.quadevio.GlobalData;
import com.quadevio.Language;
import com.quadevio.data.DataDictionary;
import com.quadevio.data.DataExcel;
import com.quadevio.integration.Jira;
import com.quadevio.integration.Testlink;

/**
 * Jira, QC (ALM) and Testlink through EFA, each against its stand-in server.
 */
public class IntegrationsTest {

	/**
	 * Supplies the running test's method name, which becomes the execution name and so the name of
	 * the evidence zip.
	 */
	@Rule
	public TestName name = new TestName();

	private static final String WORKBOOK = "data/integrations.xlsx";

	/** A run of this test's row 2 that expects "OK" and got the given result, with one reported step. */
	private EFASelenium run(String result) throws Exception {
		System.setProperty("inputType", "EXCEL");
		new File("data").mkdirs();
		DataExcel excel = new DataExcel(WORKBOOK);
		excel.create();
		excel.createSheet("IntegrationsTest");
		// Row 1 holds the localized headings plus vOutJiraIssueKey, the column the created issue
		// key is written back into.
		String[] headers = { Language.get("ExpectedResult"), Language.get("Result"), Language.get("FinalResult"), "vOutJiraIssueKey" };
		for (int i = 0; i < headers.length; i++) {
			excel.writeCell(1, i + 1, headers[i]);
		}
		excel.writeCell(2, 1, "OK");
		excel.save();
		HashMap<String, String> map = new HashMap<>();
		// index 2 ties the loaded data to row 2 of the sheet, the row that cell later reads.
		map.put("index", "2");
		map.put(Language.get("ExpectedResult"), "OK");
		map.put("Test Case", "Login with a valid user");
		GlobalData.load(new DataDictionary(map));
		EFASelenium efa = new EFASelenium();
		efa.loadExecutionInfo();
		efa.getExecutionInfo().setExecutionName(name.getMethodName());
		efa.getExecutionInfo().setResult(result);
		// Evidence is off, so no screenshots are attempted while no browser runs.
		efa.evidenceEnabled = false;
		efa.reportAddStep("Log in", "The home page is shown");
		efa.reportStepResultObtained("The home page is shown");
		return efa;
	}

	/**
	 * Returns true when the run finishes, or false when its verdict raises an AssertionError; any
	 * other exception propagates.
	 */
	private static boolean finish(EFASelenium efa) throws Exception {
		try {
			efa.finishExecution();
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	private static String cell(String column) throws Exception {
		DataExcel excel = new DataExcel(WORKBOOK);
		excel.open();
		excel.readSheet("IntegrationsTest");
		return excel.readCell(2, column);
	}

	private static List<String> zipEntries(byte[] zip) throws IOException {
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	/**
	 * Builds an enabled Jira client for the given project; the tests pass either a project the
	 * server knows or one it rejects.
	 */
	private static Jira jira(JiraServer server, String project) {
		Jira jira = new Jira();
		jira.setUrl(server.getUrl());
		jira.setUser("qa", "secret");
		jira.setProjectKey(project);
		jira.setJiraEnabled(true);
		return jira;
	}

	@Test
	public void failedRunCreatesJiraIssueWithZippedEvidence() throws Exception {
		JiraServer server = new JiraServer("qa", "secret", "PRJ");
		try {
			EFASelenium efa = run("KO");
			efa.setJira(jira(server, "PRJ"));
			// A KO run both fails the finish and creates an issue; the first issue of PRJ comes
			// back as PRJ-1.
			assertFalse(finish(efa));

			assertEquals("Login with a valid user", server.issues.get("PRJ-1").get("summary").getAsString());
			assertEquals("Expected OK but was KO", server.issues.get("PRJ-1").get("description").getAsString());
			// The issue type is checked by the id the server stored for the request.
			assertEquals("15", server.issues.get("PRJ-1").getAsJsonObject("issuetype").get("id").getAsString());
			assertEquals("PRJ-1", cell("vOutJiraIssueKey"));
			// The attachment is named after the execution, that is the test method name, plus
			// .zip, and it carries the run's log.csv.
			byte[] zip = server.attachments.get("PRJ-1").get(name.getMethodName() + ".zip");
			assertTrue(zipEntries(zip).contains("log.csv"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void jiraErrorBodyFailsTheFinishWithoutKey() throws Exception {
		JiraServer server = new JiraServer("qa", "secret", "PRJ");
		try {
			EFASelenium efa = run("KO");
			efa.setJira(jira(server, "NOPE"));
			// With an unknown project, the server's error body surfaces as an exception rather
			// than an AssertionError, before any issue or attachment is stored, so the key column
			// stays empty.
			try {
				efa.finishExecution();
				fail("finishExecution went on without an issue key");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("valid project is required"));
			}
			assertTrue(server.issues.isEmpty() && server.attachments.isEmpty());
			assertEquals("", cell("vOutJiraIssueKey"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void jiraRequestsGoThroughTheProxy() throws Exception {
		JiraServer server = new JiraServer("qa", "secret", "PRJ");
		try {
			Jira jira = jira(server, "PRJ");
			// The host does not resolve: only the proxy (the stand-in) can answer.
			jira.setUrl("http://jira.invalid/rest/api/2/");
			jira.setProxy(new HttpHost("127.0.0.1", Integer.parseInt(server.getUrl().split("[:/]")[4])));
			jira.setSummary("Proxied");
			jira.setIssuetype("1");
			assertTrue(jira.createIssue().contains("\"key\":\"PRJ-1\""));
		} finally {
			server.stop();
		}
	}

	@Test
	public void qcRunRecordsStepsAndFinalStatus() throws Exception {
		AlmServer server = new AlmServer("qa", "secret", "DEFAULT", "Demo");
		try {
			// The run is created on the server first, and its id is handed to the connection so
			// that step results are recorded under it.
			String runId = server.addRun("Login run");
			EFASelenium efa = run("KO");
			efa.startQCConnection(server.getBaseUrl(), server.getProjectUrl(), "qa", "secret");
			efa.getqCConnect().setCurrentTestExecution(runId);
			assertTrue(efa.getqCConnect().isQCEnabled());
			efa.cs_setTries(1);
			// No browser is started, so the click fails and the next step is blocked.
			efa.cs_executeAction("click", "org.openqa.selenium.By.id", "login", new String[0]);
			efa.cs_executeAction("click", "org.openqa.selenium.By.id", "logout", new String[0]);
			// The KO verdict fails the finish, and the run status on the server follows it as
			// Failed.
			assertFalse(finish(efa));

			List<Map<String, String>> steps = server.runSteps.get(runId);
			assertEquals(2, steps.size());
			assertEquals("Failed", steps.get(0).get("status"));
			assertEquals("1", steps.get(0).get("step-order"));
			assertEquals("Blocked", steps.get(1).get("status"));
			assertEquals("2", steps.get(1).get("step-order"));
			assertEquals("Failed", server.runs.get(runId).get("status"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void qcLoginRefusedLeavesQcDisabled() throws Exception {
		AlmServer server = new AlmServer("qa", "secret", "DEFAULT", "Demo");
		try {
			EFASelenium efa = new EFASelenium();
			try {
				efa.startQCConnection(server.getBaseUrl(), server.getProjectUrl(), "qa", "wrong");
				fail("login was not refused");
			} catch (IOException e) {
				// The refused login surfaces as an IOException whose message carries HTTP status
				// 401, and QC stays disabled.
				assertTrue(e.getMessage(), e.getMessage().contains("401"));
			}
			assertFalse(efa.getqCConnect().isQCEnabled());
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds an enabled Testlink client whose project, plan, build, platform and case names match
	 * what the tests register; devKey is a parameter so that one test can pass a wrong one.
	 */
	private static Testlink testlink(TestLinkServer server, String devKey) {
		Testlink t = new Testlink();
		t.URL = server.getUrl();
		t.DEV_KEY = devKey;
		t.TestProject = "Shop";
		t.TestPlanName = "Release 1";
		t.TestBuild = "1.0";
		t.Platform = "Chrome";
		t.TestCaseName = "Login";
		t.setEnable(true);
		return t;
	}

	@Test
	public void testlinkPublishReportsResultWithEvidence() throws Exception {
		TestLinkServer server = new TestLinkServer("k3y");
		try {
			int caseId = server.addTestCase("Shop", "Access", "Login", "SH-1");
			int planId = server.addPlan("Shop", "Release 1");
			int buildId = server.addBuild(planId, "1.0");
			// A second build in the same plan checks that the build named 1.0 is chosen, and not
			// just any build of the plan.
			server.addBuild(planId, "2.0");
			int platformId = server.addPlatform(planId, "Chrome");
			EFASelenium efa = run("OK");
			efa.setTestlink(testlink(server, "k3y"));
			assertTrue(finish(efa));

			Map<String, Object> execution = server.executions.get(0);
			// The execution is recorded against the ids the server assigned when the case, build
			// and platform were added.
			assertEquals("p", execution.get("status"));
			assertEquals(caseId, execution.get("testcaseid"));
			assertEquals(buildId, execution.get("buildid"));
			assertEquals(platformId, execution.get("platformid"));
			Map<String, Object> attachment = server.attachments.get(0);
			assertEquals(execution.get("id"), attachment.get("executionid"));
			assertEquals(name.getMethodName() + ".zip", attachment.get("filename"));
			assertTrue(zipEntries((byte[]) attachment.get("bytes")).contains("log.csv"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void testlinkPublishUsesThePlanIdSetWithoutAPlanName() throws Exception {
		TestLinkServer server = new TestLinkServer("k3y");
		try {
			server.addTestCase("Shop", "Access", "Login", "SH-1");
			server.addPlan("Shop", "Release 1");
			int planId = server.addPlan("Shop", "Release 2");
			server.addBuild(planId, "1.0");
			server.addPlatform(planId, "Chrome");
			Testlink testlink = testlink(server, "k3y");
			// With no plan name, the plan id set directly is used; the earlier plan in the same
			// project would be a different id, so the check tells the two apart.
			testlink.TestPlanName = null;
			testlink.setTestPlanId(planId);
			EFASelenium efa = run("OK");
			efa.setTestlink(testlink);
			assertTrue(finish(efa));
			assertEquals(planId, server.executions.get(0).get("testplanid"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void testlinkWrongDevKeyReportsNothing() throws Exception {
		TestLinkServer server = new TestLinkServer("k3y");
		try {
			server.addBuild(server.addPlan("Shop", "Release 1"), "1.0");
			server.addTestCase("Shop", "Access", "Login", "SH-1");
			EFASelenium efa = run("KO");
			efa.setTestlink(testlink(server, "wrong"));
			assertFalse(finish(efa));
			// Only the key check is called: a wrong key stops publishing before any lookup or
			// execution, while the KO verdict still fails the finish.
			assertEquals(Arrays.asList("tl.checkDevKey"), server.calls);
			assertTrue(server.executions.isEmpty());
		} finally {
			server.stop();
		}
	}
}
