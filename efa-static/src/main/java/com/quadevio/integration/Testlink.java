/*
 * Reports one test execution result to a TestLink server through the TestLink Java API and
 * attaches the zipped evidence of the last run. All state is static: callers fill the public
 * fields (key, server URL, plan, project, build, test case and status) and then call publish();
 * the instance getters and setters read and write those same static fields. publish() does nothing
 * unless setEnable(true) was called first. It then builds the API client, resolves the test case,
 * plan and build ids, reports the result, and uploads the evidence under the execution id the
 * report returned.
 */
package com.quadevio.integration;

import br.eti.kinoshita.testlinkjavaapi.TestLinkAPI;
import br.eti.kinoshita.testlinkjavaapi.constants.ExecutionStatus;
import br.eti.kinoshita.testlinkjavaapi.model.Build;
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

public class Testlink {

  private static TestLinkAPI testlink;
  public static String DEV_KEY;
  public static String URL;
  public static String TestPlanName;
  private static int testPlanId;
  private static String testSuiteName;
  private static int testSuiteId;
  public static String TestCaseName;
  public static String TestCaseId;
  private static int testId;
  public static String TestProject;
  private static int projectId;
  public static String TestBuild;
  private static int testBuildId;
  /**
   * Only PASSED is reported as a pass; BLOCKED, WARNING and an unset (null) status are all
   * reported as FAILED by publish().
   */
  public static Status TestStatus;
  public static String TestExecutionNotes;
  private static boolean enableTestlink;
  private static int executionId;

  public enum Status {
    BLOCKED, FAILED, PASSED, WARNING
  }

  public TestLinkAPI getTestlink() {
    return testlink;
  }

  @SuppressWarnings("static-access")
  public void setTestlink(TestLinkAPI testlink) {
    this.testlink = testlink;
  }

  @SuppressWarnings("static-access")
  public void setTestPlanId(int testPlanId) {
    this.testPlanId = testPlanId;
  }

  public int getTestSuiteId() {
    return this.testSuiteId;
  }

  @SuppressWarnings("static-access")
  public void setTestSuiteId(int testSuiteId) {
    this.testSuiteId = testSuiteId;
  }

  public int getTestId() {
    return this.testId;
  }

  @SuppressWarnings("static-access")
  public void setTestId(int testId) {
    this.testId = testId;
  }

  @SuppressWarnings("static-access")
  public int getProjectId() {
    return this.projectId;
  }

  @SuppressWarnings("static-access")
  public void setProjectId(int projectId) {
    this.projectId = projectId;
  }

  public int getTestBuildId() {
    return this.testBuildId;
  }

  @SuppressWarnings("static-access")
  public void setTestBuildId(int testBuildId) {
    this.testBuildId = testBuildId;
  }

  protected static void createInstance() throws Exception {

    // Both DEV_KEY and URL must be set before any API call; the key is checked first, so a missing
    // key hides a missing URL.
    if (DEV_KEY == null) {
      throw new Exception(LogMessage.get("testlinkDevKeyError"));
    } else if (URL == null) {
      throw new Exception(LogMessage.get("testlinkUrlError"));
    } else {
      try {
        // URL holds the server base address only; the XML-RPC endpoint path is appended to it
        // here.
        URL urlTestlink = new URL(URL + "/lib/api/xmlrpc/v1/xmlrpc.php");
        testlink = new TestLinkAPI(urlTestlink, DEV_KEY);
      } catch (TestLinkAPIException e) {
        // Return Testlink API Exception message
        throw new Exception(e.getMessage());
      } catch (Exception e) {
        // The developer key is masked so it never ends up in the error message
        throw new Exception(String.format(LogMessage.get("testlinkUrlError"), URL, "***"));
      }
    }

  }

  @SuppressWarnings("static-access")
  protected static int getTestCaseId(String testName, String testSuite, String testPlan) {
    return testlink.getTestCaseIDByName(testName, testSuite, testPlan, null);
  }

  @SuppressWarnings("static-access")
  protected static TestCase getTestCaseById(int id) {
    return testlink.getTestCase(id, null, null);
  }

  @SuppressWarnings("static-access")
  protected static TestCase getTestCaseByExternalId() throws Exception {
    try {
      return testlink.getTestCaseByExternalId(TestCaseId, null);
    } catch (Exception e) {
      throw new Exception(e.getMessage());
    }
  }

  @SuppressWarnings("static-access")
  protected static int getTestPlanId() throws Exception {

    // A non-zero id set through setTestPlanId() wins over a lookup; zero means not set, and the
    // name lookup then needs both the plan name and the project.
    if (testPlanId != 0)
      return testPlanId;

    else if (TestPlanName == null)
      throw new Exception();
    else if (TestProject == null)
      throw new Exception();

    else {
      try {
        return testlink.getTestPlanByName(TestPlanName, TestProject).getId();

      } catch (Exception e) {
        throw new Exception(e.getMessage());
      }
    }
  }

  @SuppressWarnings("static-access")
  protected static int getBuildId(int testPlanId) throws Exception {
    int count = 0;

    // Zero is treated as no plan, so the server is never asked for builds of plan 0.
    if (testPlanId == 0) {
      throw new Exception(LogMessage.get("testlinkTestPlanIdError"));
    } else {
      try {
        Build builds[] = testlink.getBuildsForTestPlan(testPlanId);
        // count follows the loop position, so builds[count] is the same build that matched. If no
        // name matches, including when TestBuild is null, the plan's latest build is used instead.
        for (Build build : builds) {
          if (build.getName().equals(TestBuild)) {
            return builds[count].getId();
          } else {
            count++;
          }
        }
        // No build with the configured name: fall back to the latest one
        return testlink.getLatestBuildForTestPlan(testPlanId).getId();
      } catch (Exception e) {
        throw new Exception(e.getMessage());
      }
    }
  }

  public static void setEnable(boolean enableTestlink) {
    Testlink.enableTestlink = enableTestlink;
  }

  public static boolean isEnable() {
    return enableTestlink;
  }

  @SuppressWarnings("static-access")
  public static void publish() {

    if (!enableTestlink)
      return;

    try {

      createInstance();

      // Starts from FAILED, so every status other than PASSED falls through to a failing result.
      ExecutionStatus statusTest = ExecutionStatus.FAILED;

      if (TestStatus == Status.PASSED)
        statusTest = ExecutionStatus.PASSED;

      // An external test case id takes precedence; the name-based lookup is used only when
      // TestCaseId is null.
      if (TestCaseId == null)
        testId = getTestCaseId(TestCaseName, testSuiteName, TestProject);
      else
        testId = getTestCaseByExternalId().getId();

      // The plan is always looked up by name here, so an id set through setTestPlanId() is
      // overwritten.
      testPlanId = testlink.getTestPlanByName(TestPlanName, TestProject).getId();

      testBuildId = getBuildId(testPlanId);

      TestExecutionNotes = EFA.stackTrace;

      // The returned execution id is stored before the upload because uploadExecutionEvidence()
      // attaches the zip to that execution; uploading first would have no execution to attach to.
      executionId = testlink.reportTCResult(testId, 0, testPlanId, statusTest, testBuildId, null,
          TestExecutionNotes, false, null, 0, null, null, false).getExecutionId();

      uploadExecutionEvidence();

    } catch (Exception e) {
      // Every failure in the chain, including a missing configuration value, is printed here, so
      // publish() never throws to its caller.
      e.printStackTrace();
    }
  }

  /**
   * Method to upload the results of the last execution to the Testlink.
   */
  private static void uploadExecutionEvidence() {

    String fileContent = null;
    String evidenceFile;

    // Zipping evidences
    evidenceFile = new Zip(Utils.getPathFromLastExecution()).getFile();
    // The evidence folder of the last execution is zipped, and the zip file is what gets uploaded.
    File attachmentFile = new File(evidenceFile);

    // Reading the zipped file for upload
    try {
      byte[] byteArray = FileUtils.readFileToByteArray(attachmentFile);
      // The zip bytes are sent as chunked Base64 text, since the API takes the attachment content
      // as a string.
      fileContent = new String(Base64.encodeBase64Chunked(byteArray));
    } catch (IOException e) {
      e.printStackTrace(System.err);
      // A read failure skips the upload; the result is already reported.
      return;
    }

    // Uploading zipped file
    testlink.uploadExecutionAttachment(executionId, "Execution evidence", "All evidences in one file",
        attachmentFile.getName(), "application/x-zip-compressed", fileContent);

  }

}
