/*
 * An abstract base that runs one automated test across Selenium, SilkTest or LeanFT and records
 * its results; subclasses supply every UI action, such as clicking, reading, waiting, alerts and
 * frames. loadDriver reads the "platform" and "automationTool" system properties, builds the
 * matching subclass and calls start, which calls the subclass startTool. During a test, steps
 * gather in cv_stepList and cv_stepListInfo, and failures are written into cv_onError.
 * genereteReport turns the steps into a log.csv file and an optional Word report. finishExecution
 * compares the expected result in global data with the obtained result, writes the verdict to the
 * data store and to the enabled integrations (Testlink, QC, Jira), clears the shared state, and
 * fails the JUnit test on a mismatch.
 */
package com.quadevio;

import com.quadevio.data.DataCSV;
import com.quadevio.data.WriteDocx;
import com.quadevio.integration.Jira;
import com.quadevio.integration.QCConnect;
import com.quadevio.integration.Testlink;
import com.quadevio.integration.jira.dto.issues.Response;
import com.google.gson.Gson;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TopLevelObject;
import com.hp.lft.sdk.sap.gui.GuiSession;
import com.hp.lft.sdk.sap.gui.Window;
import com.hp.lft.sdk.te.Screen;

import java.awt.AWTException;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.openqa.selenium.Proxy;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Per-test state lives in mutable instance fields; cs_resetError and finishExecution clear them
 * between test cases, so the same instance can run one case after another.
 */
@SuppressWarnings({ "unused", "deprecation", "rawtypes", "unchecked" })
public abstract class EFA {
	
	/*
	 * Logs
	 */
	static final Logger logger = Logger.getLogger(EFA.class);
	
	
	/*
	 * Constants
	 */
	static final String BY = "org.openqa.selenium.By.";	
	// Folder segment for evidence files; genereteReport cuts stored evidence paths at the same
	// "evidence/" text, written there as a literal.
	protected static final String EVIDENCE_FINAL_PATH = "evidence/";	
	/*EFA - Methods*/
	protected static final String CLICK = "click";
	protected static final String GET_TEXT = "getText";
	protected static final String IS_ELEMENT_PRESENT = "isElementPresent";
	protected static final String SELECT_BY_VISIBLE_TEXT = "selectByVisibleText";
	// Windows commands used by isProcessRunning and killProcess; KILL ends in a space because the
	// image name is appended straight after it, and /F with /IM force-ends every process that has
	// that image name.
	protected static final String TASKLIST = "tasklist";
	protected static final String KILL = "taskkill /F /IM ";	
	/*EFA - Actions execution*/
	protected static final String PAGE_SUCCESSFULLY_LOADED = "The page was successfully loaded";
	protected static final String VALUE_COULD_NOT_BE_SELECTED = "The value could not be selected";
	protected static final String VALUE_SUCCESSFULLY_SELECTED = "The value was successfully selected";
	// cf_checkValue and finishExecution pass these through Language.get before writing them, while
	// cs_writeResultLog writes its own literal "Passed", "Failed" and "Blocked".
	protected static final String PASSED = "Passed";
	protected static final String FAILED = "Failed";	
	/*Expected Result Header*/
	protected static final String EXPECTED_RESULT = "ExpectedResult";
	protected static final String RESULT = "Result";
	protected static final String FINAL_RESULT = "FinalResult";	
	/*Show automation tool message*/
	protected static final String AUTOMATION_TOOL_MESSAGE = "This automation tool option ";

	/**
	 * Complete step list
	 */
	private List<String> stepReport = new ArrayList<String>();
	/**
	 * To calculate duration of steps
	 */
	private long stepReportExecutionTimeStart = 0;
	
	/**
	 * To calculate duration of test
	 */
	private Date initialTime = new Date();
	
	public  GuiSession sapSession;
	public DesiredCapabilities oldCapabilities=null;
	public Data data;
	// Exposed through getDriver and setDriver.
	public RemoteWebDriver cv_driver;
	// An empty string means no error so far; cf_checkValue and finishExecution branch on it, and
	// cs_resetError and clearErrorMessage set it back to empty.
	public String cv_onError = "";
	public Actions actions;
	public boolean evidenceEnabled = true;
	// finishExecution fills this with the error text or an "Expected ... but was ..." message,
	// hands it to createJiraIssue and then clears it.
	public String stackTrace = "";
	public DesiredCapabilities capabilities;
	
	/** The proxy. */
	protected Proxy proxy = null;
	
	// When empty, genereteReport roots its output at Utils.getOutputDirectory(); otherwise this
	// folder is used as the root.
	protected String cv_pathEvidence = "";
	// Evidence counter that starts at 1; both cs_resetError and genereteReport set it back to 1.
	protected int cv_stepEvidence = 1;	
	// Each row is read by index: [1] description, [2] expected, [3] obtained, [4] duration, [5]
	// evidence path or "N/A", [6] status code, where "0" is passed, "1" is failed and any other
	// value is blocked. cs_writeResultLog reads [6], so its rows need at least seven entries;
	// genereteReport reads only up to [5].
	protected ArrayList<String[]> cv_stepList = new ArrayList<String[]>();
	// genereteReport does nothing while this list is empty, even if cv_stepList holds rows.
	protected ArrayList<String[]> cv_stepListInfo = new ArrayList<String[]>();
	// start sets this to 10 on every call, replacing any earlier value.
	protected int cv_testingTries = 10;
	protected String browser;
	// Field initializers run inside the EFA constructor, so WriteDocx and ReportVideo receive this
	// before any subclass constructor body has run.
	protected WriteDocx docx = new WriteDocx(this);
	protected ReportVideo recVideo = new ReportVideo(this);
	private String automationTool;
	private Enum<?> autoTool;
	private String formatEvidence;
	// genereteReport overwrites this from the "formatReportDoc" system property on every call.
	private String formatReportDoc;
	private String formatReportMidia;
	// Parsed as a float in getScreenshot; a null value is replaced there by "1.0".
	private String qualityEvidence;
	private QCConnect qCConnect = new QCConnect();
	private boolean passed;
	private Jira jira = new Jira();
	// While this is null, every Testlink status or note update is skipped.
	private Testlink testlink;
	protected ExecutionInfo executionInfo = new ExecutionInfo();
	private GlobalData globalData = new GlobalData();
	private Utils utils = new Utils();
	// genereteReport sets this to the run folder, which is the log.csv path without its file name.
	private String repository;
	
	
	public String getFormatReportMidia() {
		return formatReportMidia;
	}
	public void setFormatReportMidia(String formatReportMidia) {
		this.formatReportMidia = formatReportMidia;
	}
	public String getRepository() {
		return repository;
	}
	public void setRepository(String repository) {
		this.repository = repository;
	}
	public Utils getUtils() {
		return utils;
	}
	public void setUtils(Utils utils) {
		this.utils = utils;
	}
	public String getAutomationTool() {
		return automationTool;
	}

	public void setAutomationTool(String automationTool) {
		this.automationTool = automationTool;
	}
	
	public Enum<?> getAutoTool() {
		return autoTool;
	}
	public void setAutoTool(Enum<?> autoTool) {
		this.autoTool = autoTool;
	}
	public GuiSession getSapSession() {
		return sapSession;
	}
	
	public void setSapSession(GuiSession sapSession) {
		this.sapSession = sapSession;
	}
	public DesiredCapabilities getOldCapabilities() {
		return oldCapabilities;
	}
	
	public void setOldCapabilities(DesiredCapabilities oldCapabilities) {
		this.oldCapabilities = oldCapabilities;
	}
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	public String getCv_onError() {
		return cv_onError;
	}

	public void setCv_onError(String cv_onError) {
		this.cv_onError = cv_onError;
	}
	public boolean isEvidenceEnabled() {
		return evidenceEnabled;
	}

	public void setEvidenceEnabled(boolean evidenceEnabled) {
		this.evidenceEnabled = evidenceEnabled;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
	public Proxy getProxy() {
		return proxy;
	}
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}
	public String getCv_pathEvidence() {
		return cv_pathEvidence;
	}
	
	public void setCv_pathEvidence(String cv_pathEvidence) {
		this.cv_pathEvidence = cv_pathEvidence;
	}
	public int getCv_stepEvidence() {
		return cv_stepEvidence;
	}
	
	public void setCv_stepEvidence(int cv_stepEvidence) {
		this.cv_stepEvidence = cv_stepEvidence;
	}
	public ArrayList<String[]> getCv_stepList() {
		return cv_stepList;
	}
	
	public void setCv_stepList(ArrayList<String[]> cv_stepList) {
		this.cv_stepList = cv_stepList;
	}
	public ArrayList<String[]> getCv_stepListInfo() {
		return cv_stepListInfo;
	}
	
	public void setCv_stepListInfo(ArrayList<String[]> cv_stepListInfo) {
		this.cv_stepListInfo = cv_stepListInfo;
	}
	public int getCv_testingTries() {
		return cv_testingTries;
	}
	
	public void setCv_testingTries(int cv_testingTries) {
		this.cv_testingTries = cv_testingTries;
	}
	public WriteDocx getDocx() {
		return docx;
	}
	
	public void setDocx(WriteDocx docx) {
		this.docx = docx;
	}
	public String getFormatEvidence() {
		return formatEvidence;
	}

	public void setFormatEvidence(String formatEvidence) {
		this.formatEvidence = formatEvidence;
	}

	// Returns formatReportDoc despite the "1" in its name.
	public String getFormatReport1() {
		return formatReportDoc;
	}

	public void setFormatReport1(String formatReportDoc) {
		this.formatReportDoc = formatReportDoc;
	}


	public String getQualityEvidence() {
		return qualityEvidence;
	}

	public void setQualityEvidence(String qualityEvidence) {
		this.qualityEvidence = qualityEvidence;
	}

	public QCConnect getqCConnect() {
		return qCConnect;
	}
	public void setqCConnect(QCConnect qCConnect) {
		this.qCConnect = qCConnect;
	}
	public boolean isPassed() {
		return passed;
	}
	public void setPassed(boolean passed) {
		this.passed = passed;
	}
	public Jira getJira() {
		return jira;
	}
	public void setJira(Jira jira) {
		this.jira = jira;
	}
	public DesiredCapabilities getCapabilities() {
		return capabilities;
	}

	// loadExecutionInfo changes the stored Date in place with setTime, so a Date passed here is
	// changed by that call.
	public void setInitialTime(Date initialTime) {
		this.initialTime = initialTime;
	}
	public void setTestlink(Testlink testlink) {
		this.testlink = testlink;
	}
	public Testlink getTestlink() {
		return testlink;
	}
	public Date getInitialTime() {
		return initialTime;
	}
	public RemoteWebDriver getDriver() {
		return cv_driver;
	}

	public void setDriver(RemoteWebDriver driver) {
		this.cv_driver = driver;
	}
	public ExecutionInfo getExecutionInfo() {
		return executionInfo;
	}

	public void setExecutionInfo(ExecutionInfo execInfo) {
		this.executionInfo = execInfo;
	}

	public ReportVideo getRecVideo() {
		return recVideo;
	}

	public void setRecVideo(ReportVideo recVideo) {
		this.recVideo = recVideo;
	}

	// Returns the same field as getCv_onError.
	public String getErrorMessage(){
		return cv_onError;
	}
	
	public void clearErrorMessage(){
		this.cv_onError = "";
	}
	
	public String getBrowser() {
		return this.browser;
	}
	

	/**
	 * Method to start the tool.
	 * 
	 * @param browser the browser
	 * @param tool the automation tool
	 * @throws MalformedURLException the malformed url exception
	 * @throws Exception the exception
	 */
	public EFA start(String browser, Enum<?> tool) throws MalformedURLException, Exception {
		// startTool runs before autoTool is assigned, so the subclass cannot read the tool enum
		// during startup.
		startTool(browser);
		autoTool = tool;
		cs_setTries(10);		
		// Returning this lets loadDriver hand the started instance straight back to its caller.
		return this;
	}
	

	// When called through loadDriver, browser is the upper-cased second part of the "platform"
	// property, the text after its first hyphen.
	public abstract void startTool(String browser) throws MalformedURLException, Exception;
	

	/**
	 * Return the locator, without the "".
	 *
	 * @param cv_locator the cv_locator
	 */
	private String cs_makeNewLocator(String cv_locator){
		// Splitting on the single quote gives ["By.id(", "login", ")"] for "By.id('login')", so
		// "login" is returned; text without a quote, including "", comes back unchanged as element
		// 0.
		String[] locator = cv_locator.split("'");
		if(locator.length>1){
			return locator[1];
		}else{
			return locator[0];
		}
	}
	
	public void finishTool() throws GeneralLeanFtException{	
				
		// "platform" has the form FIRST-SECOND: the second part picks the SAP or WINDOWS/JAVA
		// shutdown, and the first part picks whether the driver is finished. An unset property
		// throws NullPointerException, and a value with no hyphen throws
		// ArrayIndexOutOfBoundsException.
		String platform = System.getProperty("platform").split("-")[1].toUpperCase();
		
		if (platform.equals("SAP")) {
			this.closeTransaction();
		}
		
		if (platform.equals("WINDOWS") || platform.equals("JAVA")) {
			this.close();
		}
		
		// For "WEB-WINDOWS", close() runs first because of the second part, and then finishDriver
		// runs because of the first part.
		switch (System.getProperty("platform").split("-")[0].toUpperCase()) {
		
		case "WEB":
		case "MOBILE":
			finishDriver();
			break;
		
		default:
			break;
		}
	}
	
	public abstract void finishDriver();
	
	
	/**
	 * Get the screenshot to project folder.
	 *
	 * @throws HeadlessException the headless exception
	 * @throws AWTException the AWT exception
	 * @throws FileNotFoundException the file not found exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	protected void getScreenshot(String filepath) throws HeadlessException, AWTException, FileNotFoundException, IOException{
		
		// ImageWriteParam quality runs from 0 to 1, so the default "1.0" asks for the highest
		// quality the writer allows.
		if(qualityEvidence==null) qualityEvidence = "1.0";
		
		Float qualityValue = Float.parseFloat(qualityEvidence);
		
		//Taking screenshot		
		BufferedImage img = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		
        // formatEvidence must already hold an ImageIO format name; when no writer is registered
        // for it, next() throws NoSuchElementException.
        ImageWriter writer = ImageIO.getImageWritersByFormatName(formatEvidence).next();

        ImageWriteParam param = writer.getDefaultWriteParam();

        // Explicit compression, with the writer's first listed compression type, is set only for
        // formats whose writer supports it; any other format is written with defaults.
        if (param.canWriteCompressed()){
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            String[] type = param.getCompressionTypes();
            param.setCompressionType(type[0]);
            param.setCompressionQuality(qualityValue);
        }

        File file = new File(filepath);
        // The folder is found by removing the file name from the path, so "out/run/3.png" creates
        // "out/run/" before the stream is opened.
        utils.createDirectories(file.getPath().replace(file.getName(), ""));
        FileImageOutputStream output = new FileImageOutputStream(new File(filepath));
        writer.setOutput(output);
        writer.write(null, new IIOImage(img, null, null), param);
        // The stream is closed before the writer is disposed, once the image has been fully
        // written.
        output.close();
        writer.dispose();
		
	}
	
	
	/*
	 * Project methods
	 */	
	/**
	 * Write the result log.
	 *
	 * @param cv_scenarioName the test name
	 * @param cv_stepName the step name
	 * @param cv_aba the page name (Table name)
	 * @param cv_log log is enabled or not
	 */
	@Deprecated
	public void cs_writeResultLog(String cv_scenarioName, String cv_stepName, String cv_aba, boolean cv_log, Data cv_database){

		// Returns at once when cv_log is true, so rows are written only when the flag is false.
		if(cv_log){
			return;
		}

		//open table
		cv_database.ds_changeTable(cv_aba);

		// Scans column 1, where the key is written, from row 1 until an empty cell, the end of the
		// data, or the "scenario|step" key.
		int currentRow = 1;

		//Looking for the row with the step name and scenario name
		while(!(cv_database.df_getData(currentRow, 1, this)=="NoDataFound")  
				&& !cv_database.df_getData(currentRow, 1, this).equals("") 
				&& !cv_database.df_getData(currentRow, 1, this).equals(cv_scenarioName + "|" + cv_stepName)){

			currentRow ++;
		}

		//writing one row per step
		for(int index = 0; index <= this.cv_stepList.size()-1; index++){
			 
			if(cv_database.df_getData(currentRow, 4, this)=="NoDataFound"){
				cv_database.ds_addRow(currentRow);
			}
			if(cv_database.df_getData(currentRow, 4, this).equals("Step 1") && index >= 1){
				cv_database.ds_addRow(currentRow);
			}
			
			// Column layout per step: 0 timestamp, 1 "scenario|step" key, 2 "Step N", 3
			// description, 4 expected, 5 obtained, 6 verdict, 7 duration, 8 evidence.
			cv_database.ds_writeData((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()), currentRow, 0, this);
			cv_database.ds_styleDataDate(currentRow, 0);
			cv_database.ds_writeData(cv_scenarioName + "|" + cv_stepName, currentRow, 1, this);
			cv_database.ds_writeData("Step " + (index + 1), currentRow, 2, this);
			cv_database.ds_writeData(this.cv_stepList.get(index)[1], currentRow, 3, this);	
			cv_database.ds_writeData(this.cv_stepList.get(index)[2], currentRow, 4, this);	
			cv_database.ds_writeData(this.cv_stepList.get(index)[3], currentRow, 5, this);
			
			// Maps the status code in [6]: "0" becomes Passed, "1" becomes Failed, and anything
			// else becomes Blocked.
			switch(this.cv_stepList.get(index)[6]) {
			case "0":
				cv_database.ds_writeData("Passed", currentRow, 6, this);
				break;
				
			case "1":
				cv_database.ds_writeData("Failed", currentRow, 6, this);
				break;	
			
			default:
				cv_database.ds_writeData("Blocked", currentRow, 6, this);
				break;
			}
						
			cv_database.ds_writeData(this.cv_stepList.get(index)[4], currentRow, 7, this);
			cv_database.ds_writeData(this.cv_stepList.get(index)[5], currentRow, 8, this);
			
			currentRow++;
			
			// Each step overwrites the Testlink status, so it ends as the verdict of the last step
			// whose code is "0" or "1"; steps with other codes leave it unchanged.
			if(testlink != null && testlink.isEnable()){
				
				//If the case was finalized or error.
				switch (this.cv_stepList.get(index)[6]){
				
				case "0":
					testlink.TestStatus = Testlink.Status.PASSED;
					break;
					
				case "1":
					testlink.TestStatus = Testlink.Status.FAILED;
					break;
				}
	
				if(testlink.TestExecutionNotes == ""){
					testlink.TestExecutionNotes = this.cv_stepList.get(index)[3];
				}
			}
		}
		
		// The workbook is saved before the step list is cleared, so the next call starts with no
		// steps.
		cv_database.ds_updateExcel("TestCases");
		
		this.cv_stepList.clear();
	}
	
	/**
	 * Set the number of tries.
	 *
	 * @param cv_tries the new tries
	 */
	public void cs_setTries(int cv_tries){
		this.cv_testingTries = cv_tries;
	}
	
	/**
	 * Get the number of tries.
	 *
	 * @return the number of tries
	 */
	public int getTries(){
		return this.cv_testingTries;
	}
	
	/**
	 * Reset the error message. Use this method before every test case, to reset the status.
	 */
	public void cs_resetError(){
		// stackTrace and passed are left as they are; finishExecution clears stackTrace itself.
		this.cv_onError = "";
		this.cv_stepEvidence = 1;
		this.cv_stepList.clear();
		this.cv_stepListInfo.clear();
		executionInfo.setResult("");
			
	}
	
	
	/**
	 * Writes the result in the test database. Verifies if the 
	 * content is what was supposed to be. 
	 * 
	 * First level: - Verify if no exception occured. By the global value cv_onError.
	 * Second level - Confirms the value is the same. 
	 *
	 * @param cv_row the row in the excel table, regarding the test cases.
	 * @param cv_output the obtained content.
	 * @param cv_database the test database
	 * @return true, if it was successfull
	 * @throws Exception the exception
	 */
	public boolean cf_checkValue(int cv_row, String cv_output, Data cv_database) throws Exception{

		// The expected value is read before anything is written to the row.
		String expectedResult = cv_database.df_getData(cv_row, Language.get(EXPECTED_RESULT), this);
		
		
		// Testlink notes start as the output and are replaced by the error text when an earlier
		// action failed.
		if(testlink != null){
			testlink.TestExecutionNotes = cv_output;
		}
		
		// With no recorded error, the output goes to Result and decides the verdict: expected "OK"
		// and output "OK" write Passed and return true. With an error, the output is ignored and
		// the error text becomes Result.
		if(this.cv_onError == "") {
			
			cv_database.ds_writeData(cv_output, cv_row, Language.get(RESULT), this);

			if (cv_output.equals(expectedResult)) {
				cv_database.ds_writeData(Language.get(PASSED), cv_row, Language.get(FINAL_RESULT), this);
				
				if(qCConnect.isQCEnabled()){
					qCConnect.updateTestExecution("Passed", qCConnect.getCurrentTestExecution());
				}
				
			} else {
				cv_database.ds_writeData(Language.get(FAILED), cv_row, Language.get(FINAL_RESULT), this);
				
				if(qCConnect.isQCEnabled()){
					qCConnect.updateTestExecution("Failed", qCConnect.getCurrentTestExecution());
				}
				
			}
			// The comparison is exact and case-sensitive, unlike the equalsIgnoreCase check in
			// finishExecution.
			return cv_output.equals(expectedResult);

		} else {
			if(testlink != null){
				testlink.TestExecutionNotes = this.cv_onError;
			}
			cv_database.ds_writeData(Language.get(FAILED), cv_row, Language.get(FINAL_RESULT), this);
			cv_database.ds_writeData(this.cv_onError, cv_row, Language.get(RESULT), this);
			
			if(qCConnect.isQCEnabled()){
				qCConnect.updateTestExecution("Failed", qCConnect.getCurrentTestExecution());
			}			
			return false;
		}
	}
	
	/**
	 * Attributes to string.
	 *
	 * @param cv_attributes the cv_attributes
	 * @return the string
	 */
	protected String cf_attToString(String[] cv_attributes){

		// {"a","b","c"} becomes "a, b, c", and an empty array becomes "".
		StringBuilder output = new StringBuilder();

		for(int i=0; i<cv_attributes.length; i++) {
			if(i != 0) output.append(", ");
			output.append(cv_attributes[i]);
		}

		return output.toString();

	}

	/** 
	 * This function receives two dates and 
	 * it calculates the difference between both as hh:mm:ss.
	 * 
	 *  @param cv_date1, cv_date2
	 */
	
	public String cf_getDiffTime(Date cv_date1, Date cv_date2) {
		
		Date date2 = cv_date2;
		
		// An end earlier than the start is treated as falling on the next day, so 23:59:50 to
		// 00:00:10 adds one day to the end and gives "00:00:20".
		if(cv_date2.getTime() - cv_date1.getTime() < 0)
		{
		    Calendar c = Calendar.getInstance();
		    c.setTime(cv_date2); 
		    c.add(Calendar.DATE, 1);
		    date2 = c.getTime(); 
		}
		 
		//in milliseconds
		long diff = date2.getTime() - cv_date1.getTime();
		 
		// 3,723,000 ms gives 3 seconds, 2 minutes and 1 hour, so the result is "01:02:03".
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		// Hours are not wrapped at 24, so a 100-hour gap gives "100:00:00".
		long diffHours = diff / (60 * 60 * 1000);
		
		String hh = String.valueOf(diffHours); 
		String mm = String.valueOf(diffMinutes); 
		String ss = String.valueOf(diffSeconds); 
		
		// Only one-digit values get a leading zero, which keeps each field at least two characters
		// wide.
		if(String.valueOf(diffHours).length() == 1) hh = "0" + hh;
		if(String.valueOf(diffMinutes).length() == 1) mm = "0" + mm;
		if(String.valueOf(diffSeconds).length() == 1) ss = "0" + ss;

		
		return hh + ":" + mm + ":"+ ss;
	}	

	public boolean isProcessRunning(String serviceName) throws Exception {

	    // Every tasklist output line is logged at info level, and the match is a substring test,
	    // so "java" also matches "javaw.exe".
	    Process p = Runtime.getRuntime().exec(TASKLIST);
	    // try-with-resources closes the reader even when the method returns early on the first
	    // match.
	    try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
	        String line;
	        while ((line = reader.readLine()) != null) {
	            logger.info(line);
	            if (line.contains(serviceName)) {
	                return true;
	            }
	        }
	    }
	    return false;

	}

	public void killProcess(String serviceName) {

		try {
			// taskkill is repeated until tasklist no longer shows the name or taskkill fails (no
			// process has that name, or it cannot be ended). Any exception ends the loop silently.
			while(isProcessRunning(serviceName)){
				if (Runtime.getRuntime().exec(KILL + serviceName).waitFor() != 0) break;
			}    
		} catch (Exception e) {
		
		}
			
	}
	
	
	public void robotAuthentication(String user, String password, int maxAttempts, int delay) throws Exception {
		
		// A delay of 0 becomes 5 seconds, and a negative delay makes Thread.sleep throw
		// IllegalArgumentException.
		long delaySeconds = delay;
		
		if(delay == 0) delaySeconds = 5;
		
		// The whole login sequence repeats maxAttempts times whether or not it succeeds; zero or
		// fewer attempts do nothing.
		for (int i = 0; i < maxAttempts; i++) {
			
			Robot robot = new Robot();
			
			Toolkit.getDefaultToolkit();
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

			//region username
		    clipboard.setContents(new StringSelection(user), new StringSelection(user));
		    
				robot.keyPress(KeyEvent.VK_CONTROL);
				robot.keyPress(KeyEvent.VK_V);
				robot.keyRelease(KeyEvent.VK_V);
				robot.keyRelease(KeyEvent.VK_CONTROL);
				// Another program reads the clipboard when it takes the paste: wait before changing it.
				robot.delay(1000);

			// Tab moves focus to the password field; the sequence is user, Tab, password, Tab,
			// Enter.
			robotSendKeys(KeyEvent.VK_TAB);
			
			//region password
			clipboard.setContents(new StringSelection(password), new StringSelection(password));

				robot.keyPress(KeyEvent.VK_CONTROL);
				robot.keyPress(KeyEvent.VK_V);
				robot.keyRelease(KeyEvent.VK_V);
				robot.keyRelease(KeyEvent.VK_CONTROL);

			robotSendKeys(KeyEvent.VK_TAB);
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);

			robot.keyRelease(KeyEvent.VK_SPACE);
			
			// Wait between attempts, in seconds, so the target window can react before the next
			// paste.
			Thread.sleep(1000L * delaySeconds);					
			
		}

	}

	@SuppressWarnings("resource")
	protected void robotSendKeys(Object keys) throws Exception{

		// An Integer sends one key code, a String sends one key per byte, and any other type sends
		// nothing.
		Robot robot = new Robot();

		if(keys instanceof Integer) {
			robot.delay(50);
			robot.keyPress((int)keys);
			robot.keyRelease((int)keys);
		}

		if(keys instanceof String) {
			for (byte b : String.valueOf(keys).getBytes()) {
				int code = b;

				// keycode only handles [A-Z] (which is ASCII decimal [65-90])
				if (code > 96 && code < 123) code = code - 32;

				// A 50 ms pause comes before each key so the target keeps up.
				robot.delay(50);
				robot.keyPress(code);
				robot.keyRelease(code);
				
			}
		}

	}
	
	public void reportAddStep(String stepDescription, String stepResultExpected){
		
		// The list becomes ["", description, expected], so description and expected sit at indexes
		// 1 and 2, the same indexes cv_stepList rows use.
		this.getStepReport().clear();
		this.getStepReport().add("");
		this.getStepReport().add(stepDescription);
		this.getStepReport().add(stepResultExpected);
		// The stopwatch start is stored so the step duration can be measured later.
		this.setStepReportExecutionTimeStart(utils.initStopwatch());
		
	}
	
	public void genereteReport() throws IOException {
		
		boolean executionSuccessfully = true;
		String pathEvidence = "";
		
		if(this.cv_stepListInfo.isEmpty()){
			return;
		}
		
		int stepId = 1;		
		String csvName;
		// The log path is ROOT/timestamp/suite/test/execution/log.csv, and repository gets the
		// same path without "log.csv".
		if(this.getCv_pathEvidence().equals("")) {
			csvName = Utils.getOutputDirectory();
			csvName +=  this.executionInfo.getExecutionTimestamp()+"/";
			csvName +=  this.executionInfo.getTestSuite()+"/";
			csvName +=  this.executionInfo.getTestName()+"/";
			csvName +=  this.executionInfo.getExecutionName()+"/";
			repository = csvName;
			csvName += "log.csv";
		}else {
			csvName=this.getCv_pathEvidence()+"/";
			csvName +=  this.executionInfo.getExecutionTimestamp()+"/";
			csvName +=  this.executionInfo.getTestSuite()+"/";
			csvName +=  this.executionInfo.getTestName()+"/";
			csvName +=  this.executionInfo.getExecutionName()+"/";
			repository = csvName;
			csvName += "log.csv";
		}	

		DataCSV csv = new DataCSV(csvName);
		
		String row; 
		
		// Rows are separated by semicolons, one header line and then one line per step.
		row = "Step;" + "Description;" + "Expected Result;" + "Obtained Result;" + "Duration;" + "Evidence";
		csv.addRow(row);
		
		
		for (String[] stepRecord : this.cv_stepList) {
			
			// Compares expected and obtained text ignoring case; any mismatch marks the run
			// failed, and Testlink notes take the obtained text of the last mismatching step.
			if(!stepRecord[2].equalsIgnoreCase(stepRecord[3])){
				executionSuccessfully = false;	
				
				if(testlink != null){					
					testlink.TestExecutionNotes = stepRecord[3];
					testlink.TestStatus = Testlink.Status.FAILED;
				}
			}
			
			
			if(stepRecord[5].equals("N/A")){
				pathEvidence = "N/A";
			}else{
				// Keeps the path from the last "evidence/" onward, so "C:/evidences/run/evidence/3.png"
				// is written as "evidence/3.png". A path without "evidence/" gives -1, and substring
				// then throws StringIndexOutOfBoundsException.
				pathEvidence = stepRecord[5].substring(stepRecord[5].lastIndexOf("evidence/")); 
			}
					
				
			row = stepId + ";" + stepRecord[1] + ";" + stepRecord[2] + ";" + stepRecord[3] + ";" + stepRecord[4] + ";" + pathEvidence;
			csv.addRow(row);			
			
			stepId++;
		}
		// Testlink is set to PASSED only when every step matched.
		if (executionSuccessfully && testlink != null){
			testlink.TestExecutionNotes = this.getGlobalData().getData("Expected Result");
			testlink.TestStatus = Testlink.Status.PASSED;
		}
		
		try {
			// When the "formatReportDoc" property is unset, equals on null throws, the catch logs
			// "Add formatReport", and cleanListSteps is skipped for that call.
			this.formatReportDoc = System.getProperty("formatReportDoc");	
			if(this.formatReportDoc.equals("WORD")) {
				this.docx.writeDocx();
			}
			this.docx.cleanListSteps();		
		}catch(Exception e) {
			logger.error("Add formatReport");
		}
		
		// After the file is written, cv_stepList and the evidence counter are reset, but
		// cv_stepListInfo is kept.
		csv.writeFile();
		this.cv_stepList.clear();
		this.cv_stepEvidence = 1;
	}

	public void finishExecution() throws Exception {
		passed = true;
		String errorMessage = "";
		
		String finalResult = ""; 
		String actualResult = "";
		String timeExecutionName = "";
		
		// Each call replaces the data field with a new Data, which createJiraIssue also writes
		// through.
		data = new Data(); 
		// The "index" entry of global data gives the row to write; a non-numeric value throws
		// NumberFormatException.
		int executionIdex = Integer.parseInt(getGlobalData().getData("index"));
		
		// inputType selects the column names; EXCEL also copies every vOut value, while SQLSERVER
		// also writes the JSON output, the duration and the date. Any other value leaves both
		// column names empty.
		if(System.getProperty("inputType").equals("EXCEL")) 
		{
			finalResult = Language.get(FINAL_RESULT);
			actualResult= Language.get(RESULT);

			this.setOutputExcel(this.data);
		} 
		else if(System.getProperty("inputType").equals("SQLSERVER")) 
		{
			finalResult = Language.get("Status_Execucao");
			actualResult= Language.get("Resultado_Encontrado");
			timeExecutionName = Language.get("Tempo_Execucao");
			
			
			Date finalTime = new Date();
			finalTime.setTime(System.currentTimeMillis());
			
			// Duration is measured from initialTime, which loadExecutionInfo sets to the start of
			// the test.
			String timeExecution = cf_getDiffTime(initialTime, finalTime);
			
			data.ds_writeData(getGlobalData().getJsonOutput(), executionIdex, Language.get("Output"), this);			
			data.ds_writeData(timeExecution, executionIdex, timeExecutionName, this);
			// java.sql.Date.toString gives the date as yyyy-mm-dd.
			data.ds_writeData(new java.sql.Date(Calendar.getInstance().getTime().getTime()).toString(), executionIdex, Language.get("Dt_Execucao"), this);
		}
		
		// The report runs before the verdict, and it clears cv_stepList.
		this.genereteReport();
		// The obtained result is written first and is overwritten on failure by the error or
		// mismatch text.
		data.ds_writeData(executionInfo.getResult(), executionIdex, actualResult, this);
	
		//CONDITION TO DECIDE IF THE EXECUTION WAS OK OR WITH PROBLEMS	
		if(getGlobalData().getData(Language.get(EXPECTED_RESULT)).equalsIgnoreCase(executionInfo.getResult())){
			
			data.ds_writeData(Language.get(PASSED), executionIdex, finalResult, this);	
			passed = true;
			
			if(testlink != null){
				testlink.TestStatus = Testlink.Status.PASSED;
			}
			
			if(qCConnect.isQCEnabled()){
				qCConnect.updateTestExecution("Passed", qCConnect.getCurrentTestExecution());
			}			
			
		} else {
			data.ds_writeData(Language.get(FAILED), executionIdex, finalResult, this);
			passed = false;
			
			if(testlink != null){
				testlink.TestStatus = Testlink.Status.FAILED;
			}
			
			if(qCConnect.isQCEnabled()){
				qCConnect.updateTestExecution("Failed", qCConnect.getCurrentTestExecution());
			}
			
			// A recorded action error takes priority over the plain "Expected ... but was ..."
			// message.
			if(!cv_onError.equals("")) {
				
				data.ds_writeData(cv_onError, executionIdex, actualResult, this);
				errorMessage = cv_onError;
				stackTrace = cv_onError;
				
			}else {
				
				stackTrace = "Expected " + getGlobalData().getData(Language.get("ExpectedResult")) + " but was " + executionInfo.getResult();
				errorMessage = stackTrace;
				data.ds_writeData(stackTrace, executionIdex, actualResult, this);
			}
			// A Jira issue is created only on failure, and only when Jira is enabled.
			createJiraIssue(stackTrace, executionIdex);
			
		}
		
		if(testlink != null){
			testlink.publish(this);
		}
		
		
		data.close();

		// Shared state is cleared before Assert.fail, so the next test starts clean even though
		// the failure throws AssertionError.
		this.cs_resetError();
		this.stackTrace = "";

		if(!this.passed) {
			Assert.fail(errorMessage);
		}

	}
	
	protected synchronized void setOutputExcel(Data data) {
		// Every global-data key containing "vOut", such as "vOutJiraIssueKey", is written to the
		// column of that name in the row given by "index".
		Set<?> keySet = this.getGlobalData().getKeySet();

		for (Object key : keySet) {
			if(String.valueOf(key).contains("vOut")){
				data.ds_writeData(getGlobalData().getData(String.valueOf(key)), Integer.parseInt(getGlobalData().getData("index")), String.valueOf(key), this);
			}
		}
	}
		
	public void loadExecutionInfo() {
		// Frame [1] is the direct caller, so this must be called from the test class itself.
		// "a.b.suite.LoginTest" splits on non-word characters into suite "suite" and test
		// "LoginTest", and "Outer$Inner" gives "Outer" and "Inner".
		String[] fullClassName = new Throwable().getStackTrace()[1].getClassName().split("\\W");
		executionInfo.setTestSuite(fullClassName[fullClassName.length - 2]);
		executionInfo.setTestName(fullClassName[fullClassName.length - 1]);
		// The timestamp has millisecond precision, so two runs in the same second still get
		// different folders.
		executionInfo.setExecutionTimestamp(new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()));
		// The execution time of each test counts from here.
		initialTime.setTime(System.currentTimeMillis());
		// The output folder is created after the suite, test and timestamp are set, since all
		// three are known by then.
		utils.createOutputFolder(this);
	}
	/*
	 * Path where the files are saved
	 */
	public void setPathEvidence(String path){
		this.cv_pathEvidence = path;
	}
	/*
	 * Reads the path where the files are saved
	 */
	public String getPathEvidence(){
		return this.cv_pathEvidence;
	}
	
	// Base URL, project, credentials and step must all be set before login is called.
	public void startQCConnection(String url, String projectUrl, String userName, String password) throws ClientProtocolException, IOException{
		this.qCConnect.setBaseUrl(url);
		this.qCConnect.setProjectUrl(projectUrl);
		this.qCConnect.setUserName(userName, password);
		this.qCConnect.setStep(1);
		this.qCConnect.login();
	}
	
	public boolean setStatus(){
		// Only returns passed; it changes nothing.
		return this.passed;
	}
	
	public void setBrowser(String browser){
		this.browser = browser;
	}

	public void createJiraIssue(String description, int executionIdex) throws Exception {
		
		// Does nothing while Jira is disabled.
		if(jira.isJiraEnabled() == false){
			return;
		}	
		
		String responseJson;
		
		jira.setSummary(getGlobalData().getData("Test Case"));
		jira.setDescription(description);
		// The default issue type applies only when none was set beforehand.
		if(jira.getIssuetype() == null){
			jira.setIssuetype("15");
		}

		
		responseJson = jira.createIssue();
		Gson gson = new Gson();
		Response response = gson.fromJson(responseJson, Response.class);
		
		// The issue key from the JSON response goes to the "vOutJiraIssueKey" column of the
		// current row, through the data field that finishExecution sets.
		data.ds_writeData(response.getKey(), executionIdex, "vOutJiraIssueKey", this);
		
		// The zip of the last execution folder is attached to the new issue.
		jira.uploadAttachment(response.getKey(), new Zip(this, utils.getPathFromLastExecution(this)).getFile());
		
	}

	public List<String> getStepReport() {
		return stepReport;
	}

	public void setStepReport(List<String> stepReport) {
		this.stepReport = stepReport;
	}

	public long getStepReportExecutionTimeStart() {
		return stepReportExecutionTimeStart;
	}

	public void setStepReportExecutionTimeStart(long stepReportExecutionTimeStart) {
		this.stepReportExecutionTimeStart = stepReportExecutionTimeStart;
	}
	
	public void setProxy(String address, String user, String password){
	    Proxy proxy = new Proxy();
	    // Builds "user:password@address", so user "u", password "p" and address "host:8080" give
	    // "u:p@host:8080".
	    proxy.setHttpProxy(String.format("%s:%s@%s", user, password, address));
	    this.proxy = proxy;
	}

	public abstract void cs_executeAction(String cv_action, String cv_type, String cv_interaction, String cv_locator, String[] cv_attributes, boolean onHandlerError);

	public void cs_executeAction(String cv_action, String cv_type, String cv_locator, String[] cv_attributes, boolean onHandlerError) {
		// The given locator lands in the cv_interaction position and cv_locator receives "".
		cs_executeAction(cv_action, cv_type, cv_locator, "", cv_attributes, onHandlerError);
	}
	
	public void cs_executeAction(String cv_action, Element cv_element){
		// Uses no attributes and turns error handling on.
		cs_executeAction(cv_action, cv_element, new String[0], true);
	}
	
	public abstract void cs_executeAction(String cv_action, Element cv_element, String[] cv_attributes, boolean onHandlerError);
	
	public void cs_executeAction(String cv_action, Element cv_element, String[] cv_attributes) {
		cs_executeAction(cv_action, cv_element, cv_attributes, true);
	}
	
	public void cs_executeAction(String cv_action, String cv_type, String cv_locator, String[] cv_attributes) {
		cs_executeAction(cv_action, cv_type, cv_locator, cv_attributes, true);
	}
	
	public abstract String cf_receiveAction(String cv_action, String cv_type, String cv_interaction, String cv_locator, String[] cv_attributes, boolean onHandlerError);

	public String cf_receiveAction(String cv_action, Element cv_element, String[] cv_attributes) {
		return cf_receiveAction(cv_action, cv_element, cv_attributes, true);
	}
	
	public abstract String cf_receiveAction(String cv_action, Element cv_element, String[] cv_attributes, boolean onError);

	public String cf_receiveAction(String cv_action, String cv_type, String cv_locator, String[] cv_attributes) {
		// As in the cs_executeAction overload, the locator goes into the interaction position, and
		// error handling is on.
		return cf_receiveAction(cv_action, cv_type, cv_locator, "", cv_attributes, true);
	}
	
	public Object executeAction(Enum<?> action, Object id, Object sub, Object classe) throws Exception{
		// String.valueOf turns each argument into a String, so a null sub or classe arrives as
		// "null".
		return executeAction(action, id, new String[]{ String.valueOf(sub), String.valueOf(classe) });
	}
	
	public Object executeAction(Enum<?> action, Object id, Object sub, Object classe, Object dom) throws Exception{
		return executeAction(action, id, new String[]{ String.valueOf(sub), String.valueOf(classe), String.valueOf(dom)});
	}
	
	public abstract Object executeAction(Enum<?> action, Object interaction, Object param) throws Exception;
	
	
	// A null interaction is replaced by an empty Element, so implementations never receive null
	// there; param is always null.
	public Object executeAction(Enum<?> action, Object interaction) throws Exception{
		Object interactionOrEmpty;
		if(interaction == null) {
			interactionOrEmpty = new Element("", "");
		}else {
			interactionOrEmpty = interaction;
		}
		return executeAction(action, interactionOrEmpty, null);
	}
	
	public abstract void cs_efaLogTest(int cv_step, String cv_action, String cv_type, String[] cv_attributes, String cv_begin, String cv_end);

	public abstract void cs_setBase(String cv_base);

	public abstract String cf_getTestEvidenceWithStep(String cv_testName, int tries);
	
	public abstract String cs_getTestEvidence(String cv_testName, int tries);

	public abstract void dragAndDrop(Object origin, Object dest) throws Exception;

	public abstract int countElement(String cv_type, String cv_id) throws Exception; //by, value
	
	public abstract int countElement(String cv_type, String cv_id, String cv_attribute) throws Exception; //by, value, attribute 
	
	public abstract int countElement(Element cv_element);

	public abstract boolean isElementPresent(String cv_locator, String cv_type);

	public abstract boolean isDisplayed(Object elementProperties) throws Exception;

	public abstract boolean waitForElement(String cv_locator, String cv_type, int cv_time);

	public abstract boolean waitForElement(Element cv_element, int cv_time);
	
	public abstract String waitForPageToLoad(int cv_tries) throws Exception;
	
	public abstract void switchToFrame(Object frame) throws Exception;
	
	public abstract boolean alertIsPresent();

	public abstract String alertGetMessage(Boolean cv_accept) throws Exception;

	public abstract void alertConfirmationMessage(Boolean cv_accept) throws Exception;
	

	public abstract void reportStepResultObtained(String cv_supposed);

	public abstract void closeTransaction() throws GeneralLeanFtException;

	public abstract void close();

	public abstract void executeActionWindow(String cv_action,Object cv_interaction, Object cv_attributes, Boolean cv_onError);
	
	/**
	 * Gets the global data.
	 *
	 * @return the global data
	 */
	public GlobalData getGlobalData() {
		return globalData;
	}

	/**
	 * Sets the global data.
	 *
	 * @param globalData the new global data
	 */
	public void setGlobalData(GlobalData globalData) {
		this.globalData = globalData;
	}
	
	//********************************CUCUMBER EFA*************************************************	
	public void callCucumberEfa() throws Exception {
		// Copies the feature template, then appends one Given/When/And line per row of the step
		// table.
		Data data = new Data();
		
		String tableStep = "";
		String tableData = "";
		String columnName = "";		
		int row = 1;
		int rowOffset = 0;
		
		// EXCEL reads steps from "TestName_TC", starting one row lower with rowOffset 1, while
		// SQLSERVER starts at row 1. Any other inputType leaves the table and column names empty.
		switch(System.getProperty("inputType")) {
		
		case "EXCEL":
			tableStep = getExecutionInfo().getTestName()+"_TC";
			tableData = getExecutionInfo().getTestName();
			rowOffset = 1;
			columnName = "Step";
			break;
			
		case "SQLSERVER":
			tableStep = Language.get("Passo");
			tableData = Language.get("Execucao");		
			rowOffset = 0;
			columnName = Language.get("Texto_ER_Passo");
			break;	
		}
		
		data.ds_changeTable(tableStep);
		
		File fileTemplate = new File(System.getProperty("featureTemplate"));
		new File(System.getProperty("feature"));
		
		BufferedWriter writer = null;

		// The feature file is created or truncated and written as UTF-8 with CRLF line endings.
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(System.getProperty("feature")), StandardCharsets.UTF_8));
		
		Scanner scanner = new Scanner(fileTemplate);
		
		while(scanner.hasNextLine()){
			writer.write(scanner.nextLine()+"\r\n");
		}
		scanner.close();
			
		String testRow = "";
		String tag = "";
		int tagStart = 0;
		int tagEnd = 0;
		

		// Rows are read until the store answers "NoDataFound".
		while(!(data.df_getData(row + rowOffset, columnName, this)=="NoDataFound")) {
			
			// Row 1 becomes Given, row 2 When, and every later row And.
			if(row == 1)
				testRow = "Given ";
			else if(row == 2)
				testRow = "When ";
			else
				testRow = "And ";
			
			testRow += data.df_getData(row + rowOffset, columnName, this);
			
			// replace every <key> with the quoted global data value
			while(testRow.contains("<")) {
				tagStart = testRow.indexOf('<');
				tagEnd = testRow.indexOf('>');
				tag = testRow.substring(tagStart, tagEnd + 1);
				testRow = testRow.replace(tag, "\"" + getGlobalData().getData(tag.substring(1, tag.length() - 1)) + "\"");				
			}
			
			writer.write(testRow+"\r\n");
						
			row++;
		}
		
		writer.flush();
		writer.close();
		
		// Switches back to the data table before closing.
		data.ds_changeTable(tableData);
		data.close();
	}
	
	public void callCucumberEfaJson(ArrayList<?> stepList) throws IOException {
		
		int row = 1;
		
		File fileTemplate = new File(System.getProperty("featureTemplate"));
		new File(System.getProperty("feature"));
		
		BufferedWriter writer = null;

		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(System.getProperty("feature")), StandardCharsets.UTF_8));
		
		Scanner scanner = new Scanner(fileTemplate);
		
		while(scanner.hasNextLine()){
			writer.write(scanner.nextLine()+"\r\n");
		}
		scanner.close();
			
		String testRow = "";
		String tag = "";
		int tagStart = 0;
		int tagEnd = 0;
		
		
		// The same keyword rule applies with 0-based indexes, and each element enters through
		// string concatenation.
		for(int i=0; i < stepList.size(); i++) {
			
			if(i == 0)
				testRow = "Given ";
			else if(i == 1)
				testRow = "When ";
			else
				testRow = "And ";
			
			testRow += stepList.get(i);
			
			// replace every <key> with the quoted global data value
			while(testRow.contains("<")) {
				tagStart = testRow.indexOf('<');
				tagEnd = testRow.indexOf('>');
				tag = testRow.substring(tagStart, tagEnd + 1);
				testRow = testRow.replace(tag, "\"" + getGlobalData().getData(tag.substring(1, tag.length() - 1)) + "\"");				
			}
			
			writer.write(testRow+"\r\n");

			row++;
		}
		
		writer.flush();
		writer.close();		
	}
	
	public static EFA loadDriver(String driver)throws Exception{
		
		// A non-empty argument overwrites the "platform" system property for the rest of the run.
		if(!driver.equals("")) {
			System.setProperty("platform", driver);
		}
			
		String platform = System.getProperty("platform");

		// Defaults to Selenium, and the property is upper-cased, so "leanft" matches LEANFT.
		String tool = "Selenium";
		if(System.getProperty("automationTool") != null){
			tool = System.getProperty("automationTool").toUpperCase();
		}
		
		// A missing platform throws with the "loadDriver" log message.
		if(platform == null){
			throw new Exception(String.format(LogMessage.get("loadDriver")));
		}
		
		// SilkTest and LeanFT accept any platform, but the default branch builds Selenium only for
		// WEB or MOBILE first parts. Any other first part returns null.
		switch(tool){

		case "SILKTEST":

			return (new EFASilk()).start(System.getProperty("platform").split("-")[1].toUpperCase(), AutomationTools.SilkTest);
			
		case "LEANFT":
			return (new EFALeanFT()).start(System.getProperty("platform").split("-")[1].toUpperCase(), AutomationTools.LeanFT);
			
		default:			
			if(platform.split("-")[0].toUpperCase().equals("WEB") || 
					platform.split("-")[0].toUpperCase().equals("MOBILE")){
				
				return (new EFASelenium()).start(System.getProperty("platform").split("-")[1].toUpperCase(), AutomationTools.Selenium);
				
			}				
		}		
		
		return null;
		
	}
	//********************************CUCUMBER EFA*************************************************			
	
	public abstract void setApplicationTree(TopLevelObject cv_applicationTree);	
	
	public abstract void setApplicationTree(Screen cv_applicationTree);
	
	public abstract void setApplicationTree(Window cv_applicationTree);
	
	//********************************SELENIUM SECTION OBJECTS*************************************************
	public abstract void setCapabilities(DesiredCapabilities capabilities)throws Exception;

}
