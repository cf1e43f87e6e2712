package com.quadevio.integration;

import br.eti.kinoshita.testlinkjavaapi.TestLinkAPI;
import br.eti.kinoshita.testlinkjavaapi.constants.ExecutionStatus;
import br.eti.kinoshita.testlinkjavaapi.model.Build;
import br.eti.kinoshita.testlinkjavaapi.model.Platform;
import br.eti.kinoshita.testlinkjavaapi.model.TestCase;
import br.eti.kinoshita.testlinkjavaapi.util.TestLinkAPIException;

import com.quadevio.EFA;
import com.quadevio.LogMessage;
import com.quadevio.Utils;
import com.quadevio.Zip;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Integration with Testlink, in which all functions are gathered
 * in only one class.
 *
 */
public class Testlink {
    /**
     * Logger instance to print and handle any
     * exception in class.
     */
    static final Logger logger = Logger.getLogger(Testlink.class);

    /**
     * Testlink connector instance.
     */
    private TestLinkAPI testlink;
    /**
     * Testlink DEV_KEY
     */
    public String DEV_KEY;
    /**
     * Testlink server URL.
     */
    public String URL;
    /**
     * Testlink test plan name.
     */
    public String TestPlanName;
    /**
     * Testlink Identifier Test Plan.
     */
    private int testPlanId;
    /**
     * Testlink test suite name.
     */
    public String testSuiteName;
    /**
     * Testlink Identifier Test Suite.
     */
    private int testSuiteId;
    /**
     * Testlink test case name.
     */
    public String TestCaseName;
    /**
     * Testlink Identifier Test Case.
     */
    public String TestCaseId;
    /**
     * Testlink Identifier Test.
     */
    private int testId;
    /**
     * Testlink Identifier Platform.
     */
    private int platformID;
    /**
     * Testlink executioned project name.
     */
    public String TestProject;
    /**
     * Testlink Identifier Project.
     */
    private int projectId;
    /**
     * Testlink test case build.
     */
    public String TestBuild;
    /**
     * Testlink test case platform.
     */
    public String Platform;
    /**
     * Testlink Identifier Test Build.
     */
    private int testBuildId;
    /**
     * Testlink executioned test case status.
     */
    public Status TestStatus;
    /**
     * Testlink executioned test case notes.
     */
    public String TestExecutionNotes;
    /**
     * Flag to activate the Testlink integration.
     */
    private boolean enableTestlink;

    /**
     * Testlink execution Id.
     */
    private int executionId;
    /**
     * Hint to activate evidence upload.
     */
    public Boolean uploadEvidence = true;
    /**
     * Util instance
     */
    private Utils utils = new Utils();

    /**
     * Testlink Statuses.
     */
    public enum Status {
        BLOCKED,
        FAILED,
        PASSED,
        WARNING
    }

    /**
     * Returns null until createInstance has run during publish.
     */
    public TestLinkAPI getTestlink() {
        return testlink;
    }

    public void setTestlink(TestLinkAPI testlink) {
        this.testlink = testlink;
    }

    public void setTestPlanId(int testPlanId) {

        this.testPlanId = testPlanId;
    }

    public int getTestSuiteId() {
        return testSuiteId;
    }

    public void setTestSuiteId(int testSuiteId) {
        this.testSuiteId = testSuiteId;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getTestBuildId() {
        return testBuildId;
    }

    public void setTestBuildId(int testBuildId) {
        this.testBuildId = testBuildId;
    }

    /**
     * Establish a Testlink connection.
     * Uses the developer key and testlink project
     * URL to create a new instance.
     *
     * @throws Exception if DEV_KEY or URL is missing or the connection fails
     */
    protected void createInstance() throws Exception {
        if (this.DEV_KEY == null) {
            throw new Exception(LogMessage.get("testlinkDevKeyError"));
        }
        if (this.URL == null) {
            throw new Exception(LogMessage.get("testlinkUrlError"));
        }
        try {
            testlink = new TestLinkAPI(new URL(URL + "/lib/api/xmlrpc/v1/xmlrpc.php"), this.DEV_KEY);
        } catch (TestLinkAPIException e) {
            throw new Exception(e.getMessage());
        } catch (Exception e) {
            // the developer key is masked, this message ends up in the log
            throw new Exception(String.format(LogMessage.get("testlinkUrlError"), this.URL, "****"));
        }
    }

    /**
     * Get test case Id of Testlink.
     *
     * @param testName
     * @param testSuite
     * @param testProject
     * @return
     */
    protected int getTestCaseId(String testName, String testSuite, String testProject) {
        // Needs the connection from createInstance, because testlink is null before that.
        return testlink.getTestCaseIDByName(testName, testSuite,
                testProject, null);
    }

    /**
     * Get test case by id.
     *
     * @param id
     * @return
     */
    protected TestCase getTestCaseById(int id) {
        return testlink.getTestCase(id, null, null);
    }

    /**
     * Get test case by ExternalId.
     *
     * @return
     * @throws Exception
     */
    protected TestCase getTestCaseByExternalId() throws Exception {
        try {
            // TestCaseId holds the external id as a string, not the numeric id that ends up in
            // testId.
            return testlink.getTestCaseByExternalId(this.TestCaseId, null);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Get test plan of Testlink.
     *
     * @return
     * @throws Exception
     */
    protected int getTestPlanId() throws Exception {
        // Zero means no plan id was set. In that case the plan is resolved from TestPlanName and
        // TestProject, and both must be non-null.
        if (this.testPlanId != 0) {
            return this.testPlanId;
        }
        if (this.TestPlanName == null) {
            throw new Exception();
        }
        if (this.TestProject == null) {
            throw new Exception();
        }
        try {
            return testlink.getTestPlanByName(this.TestPlanName, this.TestProject).getId();
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Get test build Id of Testlink.
     *
     * @param testPlanId
     * @return
     * @throws Exception
     */
    protected int getBuildId(int testPlanId) throws Exception {
        int count = 0;
        if (testPlanId == 0) {
            throw new Exception(LogMessage.get("testlinkTestPlanIdError"));
        }
        try {
            // The build is matched by exact name. When TestBuild is null or no name matches, the
            // plan's latest build is used instead.
            Build[] builds = testlink.getBuildsForTestPlan(testPlanId);
            for (Build build : builds) {
                if (build.getName().equals(this.TestBuild)) {
                    // count follows the loop index, so builds[count] is the current build.
                    return builds[count].getId();
                }
                count++;
            }
            return testlink.getLatestBuildForTestPlan(testPlanId).getId();
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Get platform Id of Testlink.
     *
     * @param testPlanId
     * @return
     * @throws Exception
     */
    protected int getPlatformId(int testPlanId) throws Exception {
        int count = 0;
        if (testPlanId == 0) {
            throw new Exception(LogMessage.get("testlinkTestPlanIdError"));
        }
        try {
            // Returns 0 when no platform name matches or the lookup throws. That 0 is passed on to
            // reportTCResult as the platform id.
            Platform[] platforms = testlink.getTestPlanPlatforms(testPlanId);
            for (Platform platform : platforms) {
                if (platform.getName().equals(this.Platform)) {
                    return platforms[count].getId();
                }
                count++;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Set enable for Testlink integration.
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enableTestlink = enable;
    }

    /**
     * Get enable Testlink.
     *
     * @return
     */
    public boolean isEnable() {
        return this.enableTestlink;
    }

    /**
     * Publish the test execution to Testlink
     *
     * @param efa
     */
    public void publish(EFA efa) {
        // Disabled by default, so nothing is reported until setEnable(true) is called.
        if (!this.enableTestlink) {
            return;
        }
        try {
            // A new connection is built on every publish, so changes to DEV_KEY and URL take
            // effect on the next call.
            createInstance();
            ExecutionStatus statusTest;
            // Only PASSED is reported as passed. BLOCKED, WARNING and a null status are all
            // reported as FAILED.
            statusTest = (this.TestStatus == Status.PASSED) ? ExecutionStatus.PASSED : ExecutionStatus.FAILED;

            // Without an external id, the case is found by name, suite and project.
            if (this.TestCaseId == null) {
                this.testId = getTestCaseId(this.TestCaseName, this.testSuiteName, this.TestProject);
            } else {
                this.testId = getTestCaseByExternalId().getId();
            }
            // A plan id set by setTestPlanId is used as set; else the plan is looked up by name.
            int testPlanId = getTestPlanId();
            // The platform and build lookups both depend on the plan id resolved just above.
            this.platformID = getPlatformId(testPlanId);
            this.testBuildId = getBuildId(testPlanId);
            this.TestExecutionNotes = efa.stackTrace;

            // The returned execution id is stored so that the evidence attachment goes to this
            // execution.
            executionId = testlink.reportTCResult(
                    this.testId,
                    0,
                    testPlanId,
                    statusTest,
                    this.testBuildId,
                    null,
                    this.TestExecutionNotes,
                    false,
                    null,
                    this.platformID,
                    null,
                    null,
                    false
            ).getExecutionId();
            // The upload comes after reporting because it needs executionId.
            if (uploadEvidence) {
              uploadExecutionEvidence(efa);
            }
        } catch (Exception e) {
            // Every failure in the block ends here and is only logged; publish never throws.
            logger.error(e.getMessage());
        }
    }

  /**
   * It compresses the evidence folder and attach it to the last testlink execution
   *
   * @param efa
   */
    private void uploadExecutionEvidence(EFA efa) {
        String fileContent = null;
        // The zip is built from the folder given by getPathFromLastExecution.
        File attachmentFile = new File(new Zip(efa, utils.getPathFromLastExecution(efa)).getFile());
        try {
            // Chunked Base64 splits the encoded text into 76-character lines separated by CRLF.
            fileContent = new String(Base64.encodeBase64Chunked(FileUtils.readFileToByteArray(attachmentFile)));
        } catch (IOException e) {
            logger.error(e.getMessage());
            return;
        }
        testlink.uploadExecutionAttachment(this.executionId,
            "Execution evidence",
            "All evidences in one file",
            attachmentFile.getName(),
            "application/x-zip-compressed",
            fileContent
        );
  }
}
