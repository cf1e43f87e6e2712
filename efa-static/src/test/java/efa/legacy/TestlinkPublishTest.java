/*
 * Starts a TestLinkServer and registers a case, a plan and two builds. It writes a log.csv into
 * the last execution folder, then checks what Testlink.publish sent for a failed run: the
 * execution, and a zip of that folder as its attachment.
 */
package efa.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.testlink.xmlrpc.TestLinkServer;

import com.quadevio.EFA;
import com.quadevio.ExecutionInfo;
import com.quadevio.Utils;
import com.quadevio.integration.Testlink;

public class TestlinkPublishTest {

	@Test
	public void publishReportsTheFailureWithZippedEvidence() throws Exception {
		TestLinkServer server = new TestLinkServer("k3y");
		try {
			// The case belongs to project "Shop"; a lookup under the plan's name finds nothing.
			int caseId = server.addTestCase("Shop", "Access", "Login", "SH-1");
			int planId = server.addPlan("Shop", "Release 1");
			server.addBuild(planId, "1.0");
			int latestId = server.addBuild(planId, "1.1");
			EFA.loadExecutionInfo();
			ExecutionInfo.setExecutionName("run1");
			FileUtils.writeStringToFile(new File(Utils.getPathFromLastExecution(), "log.csv"), "Step;Description", StandardCharsets.UTF_8);

			Testlink.URL = server.getUrl();
			Testlink.DEV_KEY = "k3y";
			Testlink.TestProject = "Shop";
			Testlink.TestPlanName = "Release 1";
			Testlink.TestCaseName = "Login";
			// 9.9 names no build of the plan; the execution still lands on the latest build, 1.1.
			Testlink.TestBuild = "9.9";
			Testlink.TestStatus = Testlink.Status.FAILED;
			Testlink.setEnable(true);
			EFA.stackTrace = "Expected OK but was KO";
			Testlink.publish();

			Map<String, Object> execution = server.executions.get(0);
			assertEquals(caseId, execution.get("testcaseid"));
			// f is TestLink's code for a failed execution.
			assertEquals("f", execution.get("status"));
			assertEquals(latestId, execution.get("buildid"));
			// The notes come from EFA.stackTrace.
			assertEquals("Expected OK but was KO", execution.get("notes"));
			Map<String, Object> attachment = server.attachments.get(0);
			assertEquals("run1.zip", attachment.get("filename"));
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream((byte[]) attachment.get("bytes")))) {
				// Zip entries are named relative to the execution folder.
				assertEquals("log.csv", zip.getNextEntry().getName());
			}
		} finally {
			// Testlink's settings are static, so publishing is switched off again for later tests.
			Testlink.setEnable(false);
			server.stop();
		}
	}
}
