/*
 * Drives one shared Selenium or Appium session for test scripts, records a result row for each
 * step and writes those rows out as screenshots, a CSV log and spreadsheet cells. cs_startSelenium
 * fills cv_driver and actions. Element actions build BeanShell source from cv_baseExpression, a By
 * method and a locator, then evaluate it up to cv_testingTries times. cs_efaLogTest then appends a
 * row to cv_stepList and cv_stepListInfo and takes a screenshot. After an unrecovered failure sets
 * cv_onError, later action calls are logged as blocked (code 4) without running until the error is
 * cleared. genereteReport and finishExecution consume the collected rows and reset the static
 * state for the next test.
 */
package com.quadevio;

import bsh.Interpreter;

import com.quadevio.integration.Testlink;

import io.appium.java_client.android.AndroidDriver;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.openqa.selenium.Alert;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Proxy;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.phantomjs.PhantomJSDriver;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.security.UserAndPassword;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class EFA {
	
	/**
	 * Absolute path of the "driver" folder under the working directory, with a trailing slash, so
	 * a driver executable name can be appended directly.
	 */
	private static String DRIVER_PATH = new File("driver").getAbsoluteFile().toString() + "/";
	/**
	 * Windows commands used by isProcessRunning and killProcess; KILL ends in a space so the image
	 * name can be appended, and /F forces termination.
	 */
	private static final String TASKLIST = "tasklist";
	private static final String KILL = "taskkill /F /IM ";
	/**
	 * File name prefix used only by cs_getTestEvidence; it starts empty.
	 */
	private static String cv_pathEvidence = "";
	/**
	 * 1-based screenshot counter that numbers evidence files; cf_getTestEvidenceWithStep advances
	 * it, and cs_resetError and genereteReport set it back to 1.
	 */
	private static int cv_stepEvidence = 1;
	/**
	 * Report rows of seven strings: action label, description, expected text, obtained text,
	 * duration hh:mm:ss, evidence path, result code. Action steps and manual steps use the same
	 * layout.
	 */
	private static ArrayList<String[]> cv_stepList = new ArrayList<String[]>();
	/**
	 * Raw step records of the form [result, action, By type, locator, attributes joined by "|"].
	 * They are handed to HandlerError.evaluateError, and only cs_resetError clears them.
	 */
	private static ArrayList<String[]> cv_stepListInfo = new ArrayList<String[]>();
	/**
	 * The single session used by every call; cs_startSelenium replaces it.
	 */
	public static RemoteWebDriver cv_driver;
	/**
	 * Empty while no unrecovered failure has occurred. Once set, cs_executeAction and
	 * cf_receiveAction only log blocked steps until cs_resetError or clearErrorMessage empties it.
	 */
	public static String cv_onError = "";
	/**
	 * BeanShell source text naming the driver field. Every lookup is built by appending to it and
	 * evaluated at run time, e.g.
	 * com.quadevio.EFA.cv_driver.findElement(org.openqa.selenium.By.id("user")). cs_setBase replaces
	 * it.
	 */
	private static String cv_baseExpression = "com.quadevio.EFA.cv_driver";
	/**
	 * Attempts per action, with a one second sleep after each failed attempt, so the default of 10
	 * adds about ten seconds before a failure is reported. With 0 or less the loop never runs and
	 * the step is logged with result 0.
	 */
	private static int cv_testingTries = 10;
	/**
	 * Actions bound to the current cv_driver; cs_startSelenium rebuilds it for each new session,
	 * and the hover, drag and click-and-hold paths use it.
	 */
	public static Actions actions;
	/**
	 * When false, cf_getTestEvidenceWithStep returns "N/A" and takes no screenshot.
	 */
	public static boolean evidenceEnabled = true;
	/**
	 * Shared slot for the last element found by a BeanShell evaluation; callers cast it to
	 * WebElement.
	 */
	private static Object webElement;
	/**
	 * Session start time; cs_writeResultLog writes it as the first column of every row.
	 */
	private static java.util.Date executionTime;
	/**
	 * Browser name as passed to cs_startSelenium, in its original case; checks compare it
	 * case-insensitively with FIREFOX and APPIUM.
	 */
	private static String browser;
	/**
	 * Only the PHANTOMJS, HEADLESS and GHOST branch sets this, and nothing here sets it back to
	 * false. While true, every alert helper returns at once.
	 */
	private static boolean browserIsGhost = false;
	/**
	 * Prefix for By factory calls; appending an Element's getBy() value, such as "id", yields
	 * org.openqa.selenium.By.id.
	 */
	private static String baseLocator = "org.openqa.selenium.By.";
	/**
	 * When non-null it is added as the PROXY capability for Edge, IE, Chrome, Firefox and custom
	 * Appium starts, but not for the headless branch.
	 */
	protected static Proxy proxy = null;

	/**
	 * Working row for a manual step, filled by reportAddStep and completed by
	 * reportStepResultObtained.
	 */
	private static List<String> stepReport = new ArrayList<String>();
	private static long stepReportExecutionTimeStart = 0;
	private static long stepReportExecutionTimeStop = 0;
	/**
	 * Failure text that finishExecution fills in before publishing to Testlink and empties before
	 * it returns or fails.
	 */
	public static String stackTrace = "";
	/**
	 * Capabilities of the latest start; the remote branch also uses them to open its session.
	 */
	public static DesiredCapabilities capabilities;
	/**
	 * One-shot override set by setCapabilities. When it is non-null, the next start uses it
	 * instead of the browser defaults, and a completed start resets it to null.
	 */
	private static DesiredCapabilities capabilitiesCustom = null;
	/**
	 * Capabilities of the running local session; a later local start with an equal capability map
	 * returns early and keeps the existing driver.
	 */
	public static DesiredCapabilities oldCapabilities = null;
        /**
         * True exactly when a custom capability set is pending for the current start.
         */
        public static boolean capabilitiesDefault = false;

	/**
	 * Starts or reuses the session for a browser name matched case-insensitively. Each branch
	 * picks capabilities, either the pending custom set or per-browser defaults, and adds the
	 * proxy. Without the "remote" system property it starts a local driver from DRIVER_PATH; with
	 * it, the switch only prepares capabilities and the block after it opens a remote session. An
	 * early return when capabilities are unchanged skips the maximize, the rebuild of actions and
	 * the reset of capabilitiesCustom. An unknown name with no earlier session leaves cv_driver
	 * null, so the maximize call throws NullPointerException.
	 */
	@SuppressWarnings("deprecation")
	public static void cs_startSelenium(String cv_browser) throws MalformedURLException {
		
                  if(capabilitiesCustom != null)
                   {
                    capabilitiesDefault = true;
                    
                   }
               else { 
                   
                  capabilitiesDefault = false ;    
               }
		browser = cv_browser;
		executionTime = new java.util.Date();
		ChromeOptions options;
		String strRemoteIp = System.getProperty("remote");
		
		// Upper-casing lets "chrome", "Chrome" and "CHROME" all reach the same branch.
		switch (cv_browser.toUpperCase()) {
		    case "EDGE": 
                               if(capabilitiesDefault)
				{
					capabilities = capabilitiesCustom;
				}
                                 else
				{
                                        capabilities = DesiredCapabilities.edge();
				}
				if (proxy != null) {
				capabilities.setCapability(CapabilityType.PROXY, proxy);
				}

                if (strRemoteIp == null){
                System.setProperty("webdriver.edge.driver", DRIVER_PATH + "MicrosoftWebDriver.exe");
                // The capability maps are compared by content. If they are equal, the open session
                // is kept and the method returns before the old driver is quit.
                if ( oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
					return;
                oldCapabilities = capabilities;
                // The previous local session is quit before a new one starts, so at most one local
                // driver is open at a time.
                if (cv_driver != null){
                    cv_driver.quit();
                    cv_driver = null;
                }
                   cv_driver = new EdgeDriver(capabilities );}

		break;
                				
                
                
                
            case "INTERNET EXPLORER":
		case "IE" :
			if(capabilitiesDefault)
				{
					capabilities = capabilitiesCustom;
				}
				else
				{
					capabilities = DesiredCapabilities.internetExplorer();
					// The IE defaults start each session with a clean browser state and turn off
					// persistent hover.
					capabilities.setCapability("ie.ensureCleanSession", true);
                                        capabilities.setCapability("enablePersistentHover", false);

				}
				if (proxy != null) {
				capabilities.setCapability(CapabilityType.PROXY, proxy);
				}

                if (strRemoteIp == null){
                System.setProperty("webdriver.ie.driver", DRIVER_PATH + "IEDriverServer.exe");
                if ( oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
					return;
                oldCapabilities = capabilities;
                if (cv_driver != null){
                    cv_driver.quit();
                    cv_driver = null;
                }
                   cv_driver = new InternetExplorerDriver(capabilities );}

		break;
		case "CHROME" : 
			if(capabilitiesDefault)
			{
				capabilities = capabilitiesCustom;
        			System.out.println("1231321");
			}
			else
			{
				// The Chrome defaults disable extensions, enable JavaScript and attach the options
				// under ChromeOptions.CAPABILITY.
				options = new ChromeOptions();
				options.addArguments("--disable-extensions");
				capabilities = DesiredCapabilities.chrome();
				capabilities.setJavascriptEnabled(true);
				capabilities.setCapability(ChromeOptions.CAPABILITY, options);
			}
				if (proxy != null) {
					capabilities.setCapability(CapabilityType.PROXY, proxy);
				}
                
                if (strRemoteIp == null){
                System.setProperty("webdriver.chrome.driver", DRIVER_PATH + "chromedriver.exe");
                if ( oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
					return;
                oldCapabilities = capabilities;
                if (cv_driver != null){
                    cv_driver.quit();
                    cv_driver = null;
                }
                   cv_driver = new ChromeDriver(capabilities );}
                
                
		break;
		case "FIREFOX" : 
			if(capabilitiesDefault)
			{
				capabilities = capabilitiesCustom;
			}
			else
			{
				capabilities = DesiredCapabilities.firefox();
				capabilities.setJavascriptEnabled(true);
			}
				if (proxy != null) {
					capabilities.setCapability(CapabilityType.PROXY, proxy);
				}
                
               
            if (strRemoteIp == null){
            	System.setProperty("webdriver.gecko.driver", DRIVER_PATH + "geckodriver.exe");
            	 if ( oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
					return;
                oldCapabilities = capabilities;
                if (cv_driver != null){
                    cv_driver.quit();
                    cv_driver = null;
                }
                   cv_driver = new FirefoxDriver(capabilities);}
                
                
		break;
		case "PHANTOMJS" :
		case "HEADLESS" :
		// Three names share this branch. The headless flag is set before capabilities are chosen,
		// and the PhantomJS binary path is set on whichever capability object was picked.
		case "GHOST" : browserIsGhost = true;
            if(capabilitiesDefault)
			{
				capabilities = capabilitiesCustom;
			}
			else
			{
				capabilities = DesiredCapabilities.phantomjs();
			}
		if (strRemoteIp == null){                
			capabilities.setCapability("phantomjs.binary.path", DRIVER_PATH + "phantomjs.exe");
			 if ( oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
					return;
                oldCapabilities = capabilities;
                if (cv_driver != null){
                    cv_driver.quit();
                    cv_driver = null;
                }
				cv_driver = new PhantomJSDriver(capabilities);
                }
                
                
		break;
				// Appium starts only with custom capabilities; without them the method returns
				// with no new session and capabilitiesCustom left untouched.
				case "APPIUM":
					if(capabilitiesDefault)
					{
						capabilities = capabilitiesCustom;

					  if (proxy != null) {
					capabilities.setCapability(CapabilityType.PROXY, proxy);
					}

			if (strRemoteIp == null){

			 if ( oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
					return;
                oldCapabilities = capabilities;
                if (cv_driver != null){
                    cv_driver.quit();
                    cv_driver = null;
                }
                   cv_driver = new AndroidDriver(capabilities);
               }
					}
					else
					{
						return;
					}
				default:
					break;
		}
                if (strRemoteIp != null){
                    // The previous session is quit before the new one starts.
                    if (cv_driver != null)
                        cv_driver.quit();
                    // The platform kind before the first "-" picks the remote driver: "WEB" opens a
                    // RemoteWebDriver, anything else an AndroidDriver.
                    if(System.getProperty("platform").split("-")[0].toUpperCase().equals("WEB"))
                    cv_driver = new RemoteWebDriver(new URL("http://" + strRemoteIp + "/wd/hub"), capabilities);
                   else
                    cv_driver = new AndroidDriver(new URL("http://" + strRemoteIp + "/wd/hub"), capabilities);
                }
              
		// Reached after any new local or remote session, or after a fall-through with the old one,
		// so cv_driver must be non-null here.
		cv_driver.manage().window().maximize();
		// Clearing the override means the next start falls back to the defaults unless
		// setCapabilities runs again.
		capabilitiesCustom = null;
		actions = new Actions(cv_driver);
	}


	/**
	 * These overloads prefix the By package to the Element's method name and always run with error
	 * handling and step logging enabled.
	 */
	public static void cs_executeAction(String action, Element element) {
		cs_executeAction(action, "org.openqa.selenium.By." + element.getBy(), element.getValue(), new String[0], true);
	}
	public static void cs_executeAction(String action, Element element, String[] attributes) {
		cs_executeAction(action, "org.openqa.selenium.By." + element.getBy(), element.getValue(), attributes, true);
	}
	public static void cs_executeAction(String action, String type, String locator, String[] attributes) {
		cs_executeAction(action, type, locator, attributes, true);
	}

	/**
	 * These overloads delegate to the full form with error handling and step logging enabled.
	 */
	public static String cf_receiveAction(String action, Element element, String[] attributes) {
		return cf_receiveAction(action, "org.openqa.selenium.By." + element.getBy(), element.getValue(), attributes, true);
	}
	public static String cf_receiveAction(String action, String type, String locator, String[] attributes) {
		return cf_receiveAction(action, type, locator, attributes, true);
	}
	

	/**
	 * Runs one named action with retries. The type is the full By prefix, for example
	 * "org.openqa.selenium.By.id", and the locator is placed inside double quotes, so "click" on
	 * "user" evaluates
	 * com.quadevio.EFA.cv_driver.findElement(org.openqa.selenium.By.id("user")).click(). A locator
	 * must not contain an unescaped double quote, or the BeanShell source breaks on every try.
	 * With onHandlerError false, no step is logged, but a final failure still sets cv_onError.
	 */
	public static void cs_executeAction(String cv_action, String cv_type, String cv_locator, String[] cv_attributes, boolean onHandlerError) {
		// A blocked step is logged with result 4 and zero duration; code 4 makes
		// cf_getTestEvidenceWithStep skip the screenshot.
		if (cv_onError != "") {cs_efaLogTest(4, cv_action, cv_locator, cv_attributes, "00:00:00", cv_type); return;}
		int testResult = 0;
		String attString = "";
		// Attributes are joined with ", " so they can be pasted as an argument list: {"\"a\"",
		// "1"} becomes "a", 1 in the source. sendKeys types the joined text, so {"ab","cd"} types
		// "ab, cd".
		attString = cf_attToString(cv_attributes);
		java.util.Date caseTime = new java.util.Date();
		java.util.Date caseTimeCurrent = new java.util.Date();
		caseTime.setTime(System.currentTimeMillis());
		for (int i = 0; i < cv_testingTries; i++) {
			try {
				switch(cv_action) {
					case "mouseOver"				:
						webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						break;
					case "navigate"	:
						new Interpreter().eval(cv_baseExpression + ".navigate().to(" + attString + ");");
						break;
					case "sendKeys" :
						webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						// For browsers other than Firefox and Appium, the pointer is moved onto
						// the element and the code waits one second before typing.
						if (!browser.equalsIgnoreCase("FIREFOX")&&!browser.equalsIgnoreCase("APPIUM")){
							actions.moveToElement(((WebElement) webElement));
							actions.perform();
							Thread.sleep(1000);
						}
						((WebElement) webElement).sendKeys(attString);
						break;
					case "selectByIndex" :
						webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						(new Select((WebElement) webElement)).selectByIndex(Integer.parseInt(cv_attributes[0]));
						break;
					case "selectByValue" :
						webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						(new Select((WebElement) webElement)).selectByValue(cv_attributes[0]);
						break;
					case "selectByVisibleText" :
						webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						(new Select((WebElement) webElement)).selectByVisibleText(cv_attributes[0]);
						break;
					case "focus" :
						webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						// Other browsers get a real hover. Firefox and Appium instead find the
						// element again and call its onmouseover handler through JavaScript.
						if (!browser.equalsIgnoreCase("FIREFOX")&&!browser.equalsIgnoreCase("APPIUM")){
							actions.moveToElement(((WebElement) webElement));
							actions.perform();
							Thread.sleep(1000);
						}else{
							webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
							JavascriptExecutor javaExec = (JavascriptExecutor)cv_driver;
							javaExec.executeScript("arguments[0].onmouseover();", webElement);
						}
						break;

					case "back"				:
						new Interpreter().eval(cv_baseExpression + ".navigate().back();");
						break;
					case "swipe" :
						// The attribute text becomes the argument list of the driver's swipe
						// method, which BeanShell resolves at run time.
						new Interpreter().eval(cv_baseExpression + ".swipe(" + attString + ");");
						break;
					case "clickAndHold" :
					case "contextClick" :
					case "doubleClick" :
						// The action name is also the Actions method name, so "doubleClick"
						// evaluates com.quadevio.EFA.actions.doubleClick(<element>).perform().
						new Interpreter().eval("com.quadevio.EFA.actions." + cv_action + "(" + cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))).perform();");
						break;
					default :
						// Any other action name is called as a method on the found element, with
						// the joined attributes as arguments, after the same hover step.
						webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						if (!browser.equalsIgnoreCase("FIREFOX")&&!browser.equalsIgnoreCase("APPIUM")){
							actions.moveToElement(((WebElement) webElement));
							actions.perform();
							Thread.sleep(1000);
						}
						new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))."+cv_action+"(" + attString + ");");
				}
				// Leaves the retry loop after the first attempt that throws nothing.
				break;
			} catch (Exception e) {
				System.out.println("Error:" + (i+1) + " - " + e.getMessage());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
				// Only after the last attempt is the failure handled. If
				// HandlerError.evaluateError reports recovery, the loop ends with testResult still
				// 0 and the step is logged as passed.
				if (i == cv_testingTries-1) {
					if (!onHandlerError || !HandlerError.evaluateError(new String[] {cv_action, cv_type, cv_locator, attString}, cv_stepListInfo)) {
						testResult = 1;
						// The message uses the By method name after the last dot and the number
						// this step will get. With two steps already logged, a click on By.id
						// "user" gives: Error on click "id=user" | Step 3.
						cv_onError = "Error on "+ cv_action+" \"" + cv_type.substring(cv_type.lastIndexOf(".")+1) + "="+cv_locator+"\" | Step " + String.valueOf(cv_stepList.size()+1) ;
					} else {
						break;
					}
				}
			}
		}
		if (onHandlerError) {
			caseTimeCurrent.setTime(System.currentTimeMillis());
			cs_efaLogTest(testResult,cv_action, cv_locator, cv_attributes, cf_getDiffTime(caseTime, caseTimeCurrent), cv_type);
		}
	}
	/**
	 * Returns the pending failure message, or an empty string when there is none.
	 */
	public static String getErrorMessage(){
		return cv_onError;
		}
	/**
	 * Unblocks later actions but keeps the step lists and evidence counter, unlike cs_resetError.
	 */
	public static void clearErrorMessage(){
		cv_onError = "";
		}
	
	public static String getBrowser(){
		return browser;
	}

	/**
	 * Same retry, blocking and logging pattern as cs_executeAction, but returns a value. It
	 * returns "Blocked" when an earlier error is pending and "onError" when every attempt fails
	 * without recovery. getAttribute uses the joined attributes as the attribute name. Any other
	 * action calls that method on the element and converts its result with toString. Its failure
	 * message is shorter, for example "Error on getText|Step 3".
	 */
	public static String cf_receiveAction(String cv_action, String cv_type, String cv_locator, String[] cv_attributes, boolean onHandlerError) {
		if (cv_onError != "") {cs_efaLogTest(4, cv_action, cv_locator, cv_attributes, "00:00:00", cv_type); return "Blocked";}
		String output = "onError";
		int testResult = 0;
		String attString = "";
		attString = cf_attToString(cv_attributes);
		java.util.Date caseTime = new java.util.Date();
		java.util.Date caseTimeCurrent = new java.util.Date();
		caseTime.setTime(System.currentTimeMillis());
		for (int i = 0; i < cv_testingTries; i++) {
			try {
				switch(cv_action) {
					case "getAttribute"				:
						Object element = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						output = ((WebElement) element).getAttribute(attString);
						break;
					default :
						output = new Interpreter().eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))."+cv_action+"(" + attString + ");").toString();
						break;
				}
				break;
			} catch (Exception e){
				System.out.println("Error:"+(i+1)+" - "+cv_locator+e.getMessage());
				try{Thread.sleep(1000);}catch(InterruptedException ex){}
				if(i==cv_testingTries-1){
					if(!onHandlerError || !HandlerError.evaluateError(new String[] {cv_action, cv_type, cv_locator, attString}, cv_stepListInfo)){
					testResult = 1;
					cv_onError = "Error on "+cv_action+"|Step "+String.valueOf(cv_stepList.size()+1);
					} else {
						break;
					}
				}
			}
		}
		if(onHandlerError){
			caseTimeCurrent.setTime(System.currentTimeMillis());
			cs_efaLogTest(testResult, cv_action, cv_locator, cv_attributes, cf_getDiffTime(caseTime, caseTimeCurrent), cv_type);
		}
		return output;
	}
	
	/**
	 * Maps an Action constant to a driver operation and returns the queried value, or null for
	 * actions that only act. Only constants whose class is Action itself are handled; any other
	 * enum returns null. Click, select, send-keys, get-text and get-attribute go through the
	 * retrying, logging paths. Drag, hover, JavaScript, frame, alert and navigation helpers run
	 * once, with no step record.
	 */
	public static Object executeAction(Enum<?> action, Object interaction, Object content) throws Exception {
		if (action.getClass() == Action.class) {
              switch (Action.valueOf(action.name())) {
                case Click:
                      cs_executeAction("click", (Element) interaction, new String[0]);
                      break;
                case ClickAndHold:
                      cs_executeAction("clickAndHold", (Element) interaction, new String[0]);
                      break;
                case ContextClick:
                      cs_executeAction("contextClick", (Element) interaction,  new String[0]);
                      break;
                case DoubleClick:
                      cs_executeAction("doubleClick", (Element) interaction, new String[0]);
                      break;
                // The source element comes from interaction and the drop target from content; both
                // must be Element.
                case DragAndDrop:
                      Object fromElement = new Interpreter().eval(cv_baseExpression + ".findElement("+baseLocator+((Element) interaction).getBy()+"(\""+((Element) interaction).getValue()+"\"))");
                      Object toElement = new Interpreter().eval(cv_baseExpression + ".findElement("+baseLocator+((Element) content).getBy()+"(\""+((Element) content).getValue()+"\"))");
                      actions.dragAndDrop((WebElement)fromElement, (WebElement)toElement).perform();
                      break;
                case Hover:
                      webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+baseLocator+((Element) interaction).getBy()+"(\""+((Element) interaction).getValue()+"\"))");
                      actions.moveToElement((WebElement)webElement).perform();
                      break;
                case Clear:
                      cs_executeAction("clear", (Element) interaction);
                      break;
                case SendKeys:
                      cs_executeAction("sendKeys", (Element)interaction, new String[] {String.valueOf(content)});
                      break;
                // The script text comes from content, and the found element is passed as
                // arguments[0].
                case JSExecuteScript:
                      webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+baseLocator+((Element) interaction).getBy()+"(\""+((Element) interaction).getValue()+"\"))");
                      return ((JavascriptExecutor) cv_driver).executeScript(String.valueOf(content), (WebElement) webElement);
                case JSExecuteASyncScript:
                      webElement = new Interpreter().eval(cv_baseExpression + ".findElement("+baseLocator+((Element) interaction).getBy()+"(\""+((Element) interaction).getValue()+"\"))");
                      return ((JavascriptExecutor) cv_driver).executeAsyncScript(String.valueOf(content), (WebElement) webElement);
                case GetAttribute:
                      return cf_receiveAction("getAttribute", (Element) interaction, new String[] {String.valueOf(content)});
                case GetText:
                      return cf_receiveAction("getText", (Element) interaction, new String[0]);
                case Count:
                      return countElement((Element) interaction);
                case IsElementPresent:
                      return isElementPresent(((Element) interaction).getBy(), ((Element) interaction).getValue());
                case IsDisplayed:
                      return isDisplayed(((Element) interaction).getBy(), ((Element) interaction).getValue());
                case SelectByIndex:
                      cs_executeAction("selectByIndex", (Element) interaction, new String[] {String.valueOf(content)});
                      break;
                case SelectByValue:
                      cs_executeAction("selectByValue", (Element) interaction, new String[] {String.valueOf(content)});
                      break;
                case SelectByVisibleText:
                      cs_executeAction("selectByVisibleText", (Element) interaction, new String[] {String.valueOf(content)});
                      break;
                // content is the number of one-second polls and must be an Integer; when it is
                // null, 10 polls are used.
                case WaitForElementPresent:
                      if (content == null) {
                    	  return waitForElement(((Element) interaction).getBy(), ((Element) interaction).getValue(), 10);
                      } else {
                    	  return waitForElement(((Element) interaction).getBy(), ((Element) interaction).getValue(), (Integer) content);
                      }
                case WaitForPageToLoad:
                      waitForPageToLoad();
                      break;
                case Refresh:
                      new Interpreter().eval(cv_baseExpression + ".navigate().refresh();");
                      break;
                case SwitchToContent:
                      new Interpreter().eval(cv_baseExpression + ".switchTo().defaultContent();");
                      break;
                case SwitchToFrame:
                  // A String selects a frame by name or id and an Integer by index; any other type
                  // switches nothing.
                  if (interaction instanceof String) 
                      new Interpreter().eval(cv_baseExpression + ".switchTo().frame(\"" + (String)interaction + "\");");
                  if (interaction instanceof Integer) 
                      new Interpreter().eval(cv_baseExpression + ".switchTo().frame(" + (Integer)interaction + ");");
                      break;
                case SwitchToParentFrame:
                      new Interpreter().eval(cv_baseExpression + ".switchTo().parentFrame();");
                      break;
                case AlertIsPresent:
                      return alertIsPresent();
                case AlertGetMessage:
                      // The string form of interaction decides the response: "true" in any case
                      // accepts the alert, anything else dismisses it.
                      return alertGetMessage(Boolean.parseBoolean(String.valueOf(interaction).toLowerCase()));
                case AlertConfirmationMessage:
                      alertConfirmationMessage(Boolean.parseBoolean(String.valueOf(interaction).toLowerCase()));
                      break;
                case ClearSession:
                      // Only a "platform" property whose part before the first "-" is WEB deletes
                      // cookies; if the property is absent, split throws NullPointerException.
                      switch (System.getProperty("platform").split("-")[0].toUpperCase()) {
                        case "WEB":
                              executeAction(Action.DeleteAllCookies, null);
                              break;
                        default:
                              break;
                    }
                      break;
                case GetPageSource:
                      return new Interpreter().eval(cv_baseExpression + ".getPageSource();");
                case Navigate:
 				    // The URL is wrapped in double quotes so it becomes a string literal in
 				    // navigate().to("..."), and the step report shows it quoted.
 				    cs_executeAction("navigate", baseLocator, "", new String[] {"\"" + (String)interaction + "\""});	
 			        break;
 			    case DeleteAllCookies:
 			    	new Interpreter().eval(cv_baseExpression + ".manage().deleteAllCookies();");
 			    	break;
 			    case Back:
 			    	cs_executeAction("back","","",new String[0]);
 			    	break;
  			    case Swipe:
 				    // interaction must be a String[] of argument source text for the driver's
 				    // swipe call.
 				    cs_executeAction("swipe","","",(String[]) interaction);
 				    break;
				default:
				  break;
                }
		}
		return null;
	}
	public static Object executeAction(Enum<?> action, Object interaction) throws Exception {
		return executeAction(action, interaction, null);
	}
	
	/**
	 * Builds the seven-field report row from the action name and result code: 0 passed, 1 failed,
	 * anything else blocked. sendKeys, navigate, goToUrl, select and selectByVisibleText read
	 * cv_attributes[0], so they need at least one attribute. Unmapped actions get a generic row.
	 */
	public static void cs_efaLogTest(int cv_testResult,String cv_action, String cv_locator, String[] cv_attributes, String cv_timeTransaction, String cv_type) {
		String[] stepString = new String[]{"", "", "", "", "", "", ""};
		String cv_descriptiveLocator = "";
		// The description shows the text between the first pair of single quotes, so
		// //input[@name='user'] appears as user.
		cv_descriptiveLocator = cs_makeNewLocator(cv_locator);
		

		switch (cv_action) {
			case "sendKeys":
				stepString[0] = "SendKeys";
				stepString[1] = "Type '"+cv_attributes[0]+"' in the field '"+cv_descriptiveLocator+"'";
				stepString[2] = "The field was successfully filled";
				if (cv_testResult == 0) {
					stepString[3] = "The field was successfully filled";
				} else if (cv_testResult == 1) {
					stepString[3] = "The field is not successfully filled";
				} else {
					stepString[3] = "The field could not be filled";
				}
				break;
			case "click":
				stepString[0] = "Click";
				stepString[1] = "Click in '"+cv_descriptiveLocator+"'";
				stepString[2] = "The object was successfully clicked";
				if (cv_testResult == 0) {
					stepString[3] = "The object was successfully clicked";
				} else if (cv_testResult == 1) {
					stepString[3] = "The object was not successfully clicked";
				} else {
					stepString[3] = "The object could not be clicked";
				}
				break;
			case "navigate":
				stepString[0] = "Navigate";
				stepString[1] = "Navigate to url: "+cv_attributes[0];
				stepString[2] = "The page was successfully loaded";
				if (cv_testResult == 0) {
					stepString[3] = "The page was successfully loaded";
				} else if (cv_testResult == 1) {
					stepString[3] = "The page was not successfully loaded";
				} else {
					stepString[3] = "The page could not be loaded";
				}
				break;
			case "goToUrl":
				stepString[0] = "Navigate";
				stepString[1] = "Navigate to url: "+cv_attributes[0];
				stepString[2] = "The page was successfully loaded";
				if (cv_testResult == 0) {
					stepString[3] = "The page was successfully loaded";
				} else if (cv_testResult == 1) {
					stepString[3] = "The page was not successfully loaded";
				} else {
					stepString[3] = "The page could not be loaded";
				}
				break;
			case "getText":
				stepString[0] = "getText";
				stepString[1] = "Get the Text from '"+cv_descriptiveLocator+"'";
				stepString[2] = "The text is successfully retrieved";
				if (cv_testResult == 0) {
					stepString[3] = "The text is successfully retrieved";
				} else if (cv_testResult == 1) {
					stepString[3] = "The text is not successfully retrieved";
				} else {
					stepString[3] = "The value could not be selected";
				}
				break;
			case "select":
				stepString[0] = "Select";
				stepString[1] = "Select the value '"+cv_attributes[0]+"' in the combo '"+cv_descriptiveLocator+"'";
				stepString[2] = "The value was successfully selected";
				if (cv_testResult == 0) {
					stepString[3] = "The value was successfully selected";
				} else if (cv_testResult == 1) {
					stepString[3] = "The value was not successfully selected";
				} else {
					stepString[3] = "The value could not be selected";
				}
				break;
			case "selectByVisibleText":
				stepString[0] = "selectByVisibleText";
				stepString[1] = "Select value '"+cv_attributes[0]+"' in the dropdown item '"+cv_descriptiveLocator+"'";
				stepString[2] = "The value was successfully selected";
				if (cv_testResult == 0) {
					stepString[3] = "The value was successfully selected";
				} else if (cv_testResult == 1) {
					stepString[3] = "The value in not successfully selected";
				} else {
					stepString[3] = "The value could not be selected";
				}
				break;

			default:
				stepString[0] = "Do the action";
				stepString[1] = "Do the action: "+cv_action + "(Action not mapped, call one of our test analysts to increase this library :) )";
				stepString[2] = "The action is successfully made";
				if (cv_testResult == 0) {
					stepString[3] = "The action is successfully made";
				} else if (cv_testResult == 1) {
					stepString[3] = "The action has failed to execute";
				} else {
					stepString[3] = "The action could not be executed";
				}
				break;
		}
		stepString[4] = cv_timeTransaction;
		// The screenshot is taken here, after the action, so it shows the page as the action left
		// it.
		stepString[5] = cf_getTestEvidenceWithStep(cv_action, cv_testResult);
		stepString[6] = String.valueOf(cv_testResult);
		cv_stepList.add(stepString);

		// Attributes are joined with "|", so {"a","b"} is stored as a|b.
		String attributesConcat = "";
		for(int i = 0; i < cv_attributes.length; i++){
			attributesConcat += cv_attributes[i];
			if(i < cv_attributes.length - 1) {
				attributesConcat += "|";
			}
		}
		cv_stepListInfo.add(new String[]{String.valueOf(cv_testResult), cv_action, cv_type, cv_locator, attributesConcat});
	}

	/**
	 * Splitting on "'" puts the first quoted part at index 1. A locator with no quote comes back
	 * whole, and an empty one comes back empty.
	 */
	private static String cs_makeNewLocator(String cv_locator) {
		String[] locator = cv_locator.split("'");
		if(locator.length>1) return locator[1];
		else return locator[0];
	}

	/**
	 * The new base must be BeanShell source that evaluates to an object with findElement, navigate
	 * and the other methods the built expressions call.
	 */
	public static void cs_setBase(String cv_baseSelenium) {
		cv_baseExpression = cv_baseSelenium;
	}

	/**
	 * Screenshots go to <output
	 * dir><timestamp>/<suite>/<test>/<execution>/evidence/<number>_<action>.png. The number comes
	 * from String.format("00"+n, n), which has no format specifiers, so n=3 gives 003 and n=12
	 * gives 0012. If an alert is open, the desktop is captured with Robot instead of the driver,
	 * since an open alert blocks driver commands. A failed write only prints a stack trace; the
	 * path is still returned and the counter still advances. Code 4 or disabled evidence returns
	 * "N/A" and leaves the counter unchanged.
	 */
	public static String cf_getTestEvidenceWithStep(String cv_action, int cv_testResult) {
		String evidenceName = "N/A";
		if (cv_testResult == 4 || !evidenceEnabled) return evidenceName;
    evidenceName = Utils.getOutputDirectory();
		evidenceName = evidenceName + ExecutionInfo.getExecutionTimestamp() + "/";
		evidenceName = evidenceName + ExecutionInfo.getTestSuite() + "/";
		evidenceName = evidenceName + ExecutionInfo.getTestName() + "/";
		evidenceName = evidenceName + ExecutionInfo.getExecutionName() + "/";
		evidenceName = evidenceName + "evidence/";
		evidenceName = evidenceName + String.format("00"+cv_stepEvidence, cv_stepEvidence)+"_"+cv_action+".png";		
		try {
			if(alertIsPresent()){
				BufferedImage image = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
				ImageIO.write(image, "png", new File(evidenceName));
			}else{
				File scrFile = ((TakesScreenshot)cv_driver).getScreenshotAs(OutputType.FILE);
				FileUtils.copyFile(scrFile, new File(evidenceName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cv_stepEvidence++;
		return evidenceName;
	}

	/**
	 * Copies a driver screenshot to <last
	 * execution>/evidence/<cv_pathEvidence>_<number>_<action>_<yyyyMMdd>.jpeg, numbered the same
	 * way. It does not advance the counter, and code 4 skips it.
	 */
	public static final void cs_getTestEvidence(String cv_action, int cv_testResult) {
		if (cv_testResult == 4) return;
		File scrFile = ((TakesScreenshot)cv_driver).getScreenshotAs(OutputType.FILE);
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
			FileUtils.copyFile(scrFile, new File (Utils.getPathFromLastExecution() + "/evidence/" + cv_pathEvidence + "_"+ String.format("00"+cv_stepEvidence, cv_stepEvidence) + "_" + cv_action + "_" + timeStamp + ".jpeg"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Writes cv_stepList into sheet cv_aba. It first moves down from row 1 while column 4 holds
	 * neither NoDataFound, an empty value nor "scenario|step". Each step then gets columns 0 to 8
	 * (start time, scenario|step, "Step n", description, expected, obtained, status, duration,
	 * evidence), with rows added where needed. With Testlink enabled, each passed or failed step
	 * overwrites the status, so the last one decides, and the notes take the first obtained text.
	 * cv_stepList is cleared, but cv_stepListInfo and the evidence counter are kept.
	 */
	@Deprecated
	public static void cs_writeResultLog(String cv_scenarioName, String cv_stepName, String cv_aba, boolean cv_log, Data cv_database) {
		if (cv_log == false) return;
		cv_database.ds_changeTable(cv_aba);
		int currentRow = 1;
		while ((cv_database.df_getData(currentRow, 4) != "NoDataFound") && (!cv_database.df_getData(currentRow, 4).equals("")) && (!cv_database.df_getData(currentRow, 4).equals(cv_scenarioName + "|" + cv_stepName))) {
			currentRow++;
		}
		for (int index = 0; index <= cv_stepList.size()-1; index++) {
			if (cv_database.df_getData(currentRow, 4) == "NoDataFound") cv_database.ds_addRow(currentRow);
			if (cv_database.df_getData(currentRow, 4).equals("Step 1") && index >= 1) cv_database.ds_addRow(currentRow);
			cv_database.ds_writeData(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(executionTime), currentRow, 0);
			cv_database.ds_styleDataDate(currentRow, 0);
			cv_database.ds_writeData(cv_scenarioName + "|" + cv_stepName, currentRow, 1);
			cv_database.ds_writeData("Step " + String.valueOf(index+1), currentRow, 2);
			cv_database.ds_writeData(cv_stepList.get(index)[1], currentRow, 3);
			cv_database.ds_writeData(cv_stepList.get(index)[2], currentRow, 4);
			cv_database.ds_writeData(cv_stepList.get(index)[3], currentRow, 5);
			// Result code 0 maps to Passed, 1 to Failed, and anything else (code 4) to Blocked.
			switch(cv_stepList.get(index)[6]) {
				case "0":
					cv_database.ds_writeData("Passed", currentRow, 6);
				break;
				case "1":
					cv_database.ds_writeData("Failed", currentRow, 6);
				break;
				default :
					cv_database.ds_writeData("Blocked", currentRow, 6);
				break;
			}
			cv_database.ds_writeData(cv_stepList.get(index)[4], currentRow, 7);
			cv_database.ds_writeData(cv_stepList.get(index)[5], currentRow, 8);
			currentRow = currentRow + 1;
			if(Testlink.isEnable())
			{
				switch(cv_stepList.get(index)[6]) {
					case "0":
						Testlink.TestStatus = Testlink.Status.PASSED;
						break;
					case "1":
						Testlink.TestStatus = Testlink.Status.FAILED;
						break;
					default :
					break;
				}	
				if(Testlink.TestExecutionNotes == ""){
						Testlink.TestExecutionNotes =	cv_stepList.get(index)[3];	
				}			
			}
		}
		cv_database.ds_updateExcel("TestCases");
		cv_stepList.clear();
	}

	public static void cs_setTries(int cv_tries) {
		cv_testingTries = cv_tries;
	}
	/**
	 * Full reset between tests: pending error, evidence numbering and both step lists.
	 */
	public static void cs_resetError() {
		cv_onError = "";
		cv_stepEvidence = 1;
		cv_stepList.clear();
		cv_stepListInfo.clear();
	}
	/**
	 * With no pending error, writes the output to Result and Passed or Failed to Final Result by
	 * exact, case-sensitive comparison with the row's Expected Result. With an error pending, the
	 * error text goes to Result and the row fails regardless of the output.
	 */
	public static boolean cf_checkValue(int cv_row, String cv_output, Data cv_database) {
		String expectedResult = cv_database.df_getData(cv_row, "Expected Result");
        Testlink.TestExecutionNotes =cv_output;
		if (cv_onError == "") {
			cv_database.ds_writeData(cv_output, cv_row, "Result");
			if (cv_output.equals(expectedResult))
				cv_database.ds_writeData("Passed", cv_row, "Final Result");
			else
				cv_database.ds_writeData("Failed", cv_row, "Final Result");
			
			return cv_output.equals(expectedResult);
		} else {
			Testlink.TestExecutionNotes =cv_onError;
			cv_database.ds_writeData("Failed", cv_row, "Final Result");
			cv_database.ds_writeData(cv_onError, cv_row, "Result");
			return false;
		}
	}
        
	/**
	 * Joins with ", " and no surrounding brackets; an empty array gives "".
	 */
	private static String cf_attToString(String[] cv_attributes) {
		String output = "";
		for (int i=0; i<cv_attributes.length;i++) {
			if (i != 0) output += ", ";
			output += cv_attributes[i];
		}
		return output;
	}

	/**
	 * Formats the gap between two dates as hh:mm:ss. A negative gap is treated as crossing
	 * midnight, so one day is added: 23:59:50 to 00:00:05 gives 00:00:15. Hours are not wrapped,
	 * so 3,725,000 ms gives 01:02:05 and 100 hours gives 100:00:00.
	 */
	public static String cf_getDiffTime(java.util.Date cv_date1, java.util.Date cv_date2){
		if ((cv_date2.getTime() - cv_date1.getTime())<0) {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTime(cv_date2);
			c.add(Calendar.DATE, 1);
			cv_date2 = c.getTime();
		}
		String output = "00:00:00";
		long ms = cv_date2.getTime() - cv_date1.getTime();
		long diffSeconds = (ms / 1000) % 60 ;
		long diffMinutes = (ms / (60 * 1000)) % 60;
		long diffHours = (ms / (60 * 60 * 1000));
		String hh = String.valueOf(diffHours);
		String mm = String.valueOf(diffMinutes);
		String ss = String.valueOf(diffSeconds);
		if((String.valueOf(diffHours )).length() == 1) hh = "0" + hh;
		if((String.valueOf(diffMinutes )).length() == 1) mm = "0" + mm;
		if((String.valueOf(diffSeconds )).length() == 1) ss = "0" + ss;
		output = hh+":"+mm+":"+ss;
		return output;
	}
        
    /**
     * The custom set is visible only while Manager.loadDriver runs. It is cleared afterwards, but
     * not if loadDriver throws.
     */
    public static void setCapabilities(DesiredCapabilities cap) throws Exception{
        capabilitiesCustom = cap;
        Manager.loadDriver();
        capabilitiesCustom = null;
    }

	//Element queries evaluated through BeanShell
	public static int countElement(Element element) {
		return countElement(element.getBy(), element.getValue());
	}
	/**
	 * type is the bare By method name such as "xpath". Any exception returns 0, so 0 means either
	 * no match or a failed evaluation.
	 */
	public static int countElement(String type, String locator) {
		try {
			return (int)new Interpreter().eval(cv_baseExpression + ".findElements(org.openqa.selenium.By." + type + "(\"" + locator + "\")).size();");
        } catch (Exception e) {
        	return 0;
        }
	}
	/**
	 * One lookup with no retry; any exception, not only a missing element, yields false.
	 */
	public static boolean isElementPresent(String type, String locator) {
		try {
            new Interpreter().eval(cv_baseExpression + ".findElement(org.openqa.selenium.By." + type + "(\"" + locator + "\"));").toString();
            return true;
		} catch (Exception e) { 
			return false;
		}
	}
	/**
	 * False when the element is missing or hidden; every exception is caught despite the throws
	 * clause.
	 */
	public static boolean isDisplayed(String type, String locator) throws Exception {
		try {
			return (boolean)new Interpreter().eval(cv_baseExpression + ".findElement(org.openqa.selenium.By." + type + "(\"" + locator + "\")).isDisplayed();");
		} catch (Exception e) { 
			return false;
		}
	}

	/**
	 * timeOut counts failed lookups, each followed by a one second sleep, so the real wait is
	 * longer when lookups are slow. 0 or less returns false at once.
	 */
	public static boolean waitForElement(String type, String locator,int timeOut) {
		for (int i = 0; i < timeOut; i++) {
			try {
				new Interpreter().eval(cv_baseExpression + ".findElement(org.openqa.selenium.By." + type + "(\"" + locator + "\"));").toString();
				return true;
			} catch (Exception e) { 
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}
			}
		}
		return false;
	}

	/**
	 * Polls document.readyState at most 30 times, sleeping one second after every read, including
	 * the one that sees "complete". Any failure, including a script error or an interrupt, is
	 * rethrown as the same timeout message without its cause. It returns "complete".
	 */
	public static String waitForPageToLoad() throws Exception {
		int iTimeOut = 30;
		String result = "";
		try {
			int iControl = 0;
			while(result.equals("complete") == false) {
				if(iControl == iTimeOut)
					throw new Exception(String.format(LogMessage.get("waitForPageToLoadException"), iTimeOut));
				result = ((JavascriptExecutor)cv_driver).executeScript("return document.readyState;").toString();
				Thread.sleep(1000);
				iControl++;
			}
		} catch(Exception e) {
			throw new Exception(String.format(LogMessage.get("waitForPageToLoadException"), iTimeOut));
		}
		return result;
	}

	/**
	 * Runs the Windows tasklist command, echoes each line and matches by substring, so "chrome"
	 * also matches chromedriver.exe. The process is destroyed only when a match is found.
	 */
	public static boolean isProcessRunning(String serviceName) throws Exception {
		Process p = Runtime.getRuntime().exec(TASKLIST);
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
        	System.out.println(line);
            if (line.contains(serviceName)) {
                p.destroy();
                return true;
            }
        }	
        return false;
    }

	/**
	 * Force-kills every process whose image name matches, through taskkill.
	 */
	public static void killProcess(String serviceName) {
		try { 
			// Repeats taskkill until tasklist no longer shows the name or taskkill fails; errors
			// end the loop silently.
			while(isProcessRunning(serviceName)) {
				if (Runtime.getRuntime().exec(KILL + serviceName).waitFor() != 0) break;
			}
		} catch (Exception e) {}
	}

	/**
	 * Types credentials into a native dialog by pasting them from the system clipboard: user, Tab,
	 * password, Tab, Enter. It then waits delay seconds (0 becomes 5). All maxAttempts rounds run
	 * whether or not a round succeeds.
	 */
	public static void robotAuthentication(String user,String password, int maxAttempts, int delay) throws Exception{
		if(delay==0) delay = 5;
        for(int i=0;i<maxAttempts;i++){
		Robot robot = new Robot();
		Toolkit.getDefaultToolkit();
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(new StringSelection(user), new StringSelection(user));
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.delay(1000); // another program reads the clipboard when it takes the paste
		robotSendKeys(KeyEvent.VK_TAB);
		clipboard.setContents(new StringSelection(password), new StringSelection(password));
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robotSendKeys(KeyEvent.VK_TAB);
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_SPACE);
		Thread.sleep(1000*delay);
        }
	}
			
	/**
	 * For each attempt, checks for a browser alert every three seconds, up to 30 checks or about
	 * 90 seconds. It then authenticates through the alert or throws
	 * java.util.concurrent.TimeoutException. It does nothing in headless mode.
	 */
	public static void alertAuthentication(String user, String password, int maxAttempts) throws Exception {
		if(browserIsGhost) return;
        for(int i=0;i<maxAttempts;i++){
        	boolean waitingForAlert = true;
        	int checks = 0;
        while(waitingForAlert){
        	if(checks==30)
    			throw new TimeoutException("TIMEOUT - Authentication alert not appear");
        	if(alertIsPresent()){
			WebDriverWait wait = new WebDriverWait(cv_driver, 10);
			Alert alert = wait.until(ExpectedConditions.alertIsPresent());
			alert.authenticateUsing(new UserAndPassword(user,password));
			waitingForAlert = false;
        	}
			Thread.sleep(3000);
			checks++;
        }
        }
	}

    /**
     * Switching to an alert succeeds only while one is open; NoAlertPresentException means none
     * is. Headless and Appium sessions always report false.
     */
    public static boolean alertIsPresent() {
		if (browserIsGhost||browser.equalsIgnoreCase("APPIUM")) {
			return false;
		}else{
			try {
				cv_driver.switchTo().alert();
				return true;
			} catch (NoAlertPresentException Ex) {
				return false;
			}
		}
	}

	/**
	 * Reads the open alert's text, then accepts it when accept is true or dismisses it otherwise.
	 * Returns null in headless mode or when no alert can be reached.
	 */
	public static String alertGetMessage(Boolean accept) throws Exception {
		if(browserIsGhost) {
			return null;
		} else {
			String strRetorno = null;
			try {
				Alert alert = cv_driver.switchTo().alert();
				strRetorno = alert.getText();
				if (accept) alert.accept();
				else alert.dismiss();
				return strRetorno;
			} catch (Exception e) {
				return null;
			}
		}
	}
	
	/**
	 * An Integer is pressed and released as one key code. A String is sent byte by byte, with a
	 * through z (97 to 122) moved down by 32 to the VK_A to VK_Z codes, so 'a' (97) becomes 65. No
	 * Shift is pressed.
	 */
	private static void robotSendKeys(Object keys) throws Exception{
		Robot robot = new Robot();
		if (keys instanceof Integer) {
		robot.delay(50);
		robot.keyPress((Integer) keys);
		robot.keyRelease((Integer) keys);
		}
		if (keys instanceof String) {
	       byte[] bytes = String.valueOf(keys).getBytes();
	       for (byte b : bytes)
	       {
	           int code = b;
	           if (code > 96 && code < 123) code = code - 32;
	           robot.delay(50);
	           robot.keyPress(code);
	           robot.keyRelease(code);
	       }
		}
	}
	
	/**
	 * Accepts or dismisses the alert and discards its text.
	 */
	public static void alertConfirmationMessage(Boolean accept) throws Exception {
		alertGetMessage(accept);
	}
	
	/**
	 * Starts a manual step. The empty first entry takes the action-label slot so the finished row
	 * matches the layout of cs_efaLogTest rows, and the stopwatch starts here.
	 */
	@Deprecated
	public static void reportAddStep(String stepDescription, String stepResultExpected) {
		stepReport.clear();
		stepReport.add("");
		stepReport.add(stepDescription);
		stepReport.add(stepResultExpected);
		stepReportExecutionTimeStart = Utils.initStopwatch();
	}
	
	/**
	 * Completes the row begun by reportAddStep and must be called once per start, because it
	 * appends to that row and reads index 2. The elapsed time is cut at its first ".", so that
	 * text must contain one. The step always gets a screenshot because it passes result code 1.
	 */
	@Deprecated
	public static void reportStepResultObtained(String stepResultObtained) {
		stepReport.add(stepResultObtained);
		stepReportExecutionTimeStop = Utils.finishStopwatch();
		String stopwatchElapsedTime = Utils.stopwatchElapsedTime(stepReportExecutionTimeStart, stepReportExecutionTimeStop);
		stepReport.add(stopwatchElapsedTime.substring(0, stopwatchElapsedTime.indexOf(".")));
		stepReport.add(cf_getTestEvidenceWithStep("Step Validation", 1));
		// The step's result, as genereteReport judges it: 0 when obtained equals expected.
		stepReport.add(stepResultObtained.equalsIgnoreCase(stepReport.get(2)) ? "0" : "1");
		String[] stepListReport = new String[stepReport.size()];
		stepListReport = stepReport.toArray(stepListReport);
		cv_stepList.add(stepListReport);
	}

	/**
	 * Writes log.csv, semicolon separated, beside the evidence folder; text containing ";" shifts
	 * columns. Returns with no file when no step, action or manual, is waiting to be reported.
	 */
	public static void genereteReport() throws IOException {
		boolean executionSuccessfully = true;
		String pathEvidence = "";
		if (cv_stepList.size() == 0) return;
		int stepId = 1;
        // The log goes in the same execution folder that cf_getTestEvidenceWithStep builds for
        // screenshots.
        String csvName = Utils.getOutputDirectory();
		csvName = csvName + ExecutionInfo.getExecutionTimestamp() + "/";
		csvName = csvName + ExecutionInfo.getTestSuite() + "/";
		csvName = csvName + ExecutionInfo.getTestName() + "/";
		csvName = csvName + ExecutionInfo.getExecutionName() + "/";
		csvName = csvName + "log.csv";
		com.quadevio.data.DataCSV csv = new com.quadevio.data.DataCSV(csvName);
		String row = "Step;Description;Expected Result;Obtained Result;Duration;Evidence";
		csv.addRow(row);

		for(String[] stepRecord : cv_stepList){
			// A step fails when its expected and obtained texts differ, ignoring case. For
			// example, a failed click has "The object was successfully clicked" against "The
			// object was not successfully clicked". The last failing step's text remains as the
			// Testlink note.
			if (!stepRecord[2].equalsIgnoreCase(stepRecord[3])) {
				executionSuccessfully = false;
				Testlink.TestExecutionNotes = stepRecord[3]; 
				Testlink.TestStatus = Testlink.Status.FAILED;
			}
			// Evidence paths are cut back to the part from "evidence" on, so
			// .../evidence/003_click.png becomes evidence/003_click.png, relative to log.csv.
			if (stepRecord[5].equals("N/A")) pathEvidence = "N/A";
			else pathEvidence = stepRecord[5].substring(stepRecord[5].indexOf("evidence"));
			row = stepId+";"+stepRecord[1]+";"+stepRecord[2]+";"+stepRecord[3]+";"+stepRecord[4]+";"+pathEvidence;
			csv.addRow(row);
			stepId++;
		}
		if(executionSuccessfully) {
			Testlink.TestExecutionNotes =  GlobalData.getData("Expected Result"); 
			Testlink.TestStatus = Testlink.Status.PASSED;
		}
		csv.writeFile();
		// Only the report rows and the evidence counter are reset here; cs_resetError clears the
		// rest.
		cv_stepList.clear();
		cv_stepEvidence = 1;
	}

	/**
	 * Closes a test. It writes the report, opens data/<suite>.xlsx at the sheet named after the
	 * test and finds the Result and Final Result headers by scanning row 1 from column 1; an empty
	 * header before a match throws. The row is the "index" value from GlobalData. The Final Result
	 * decision here, by case-insensitive comparison of Expected Result with
	 * ExecutionInfo.getResult(), overrides the Testlink status set by genereteReport.
	 * Testlink.publish and save run before Assert.fail, so a failing test still records its
	 * results.
	 */
	public static void finishExecution() throws Exception {
		boolean passed = true;
		String errorMessage = "";
		int columnResult, columnFinalResult, executionIdex = Integer.parseInt(GlobalData.getData("index"));
		genereteReport();
		com.quadevio.data.DataExcel excel = new com.quadevio.data.DataExcel(new File("data").getAbsoluteFile() + "/" + ExecutionInfo.getTestSuite() + ".xlsx");
		excel.open();
		excel.readSheet(ExecutionInfo.getTestName());

		//Para escribir el resultado
		columnResult = 1;
		while(true) {
			if(excel.readCell(1, columnResult).equalsIgnoreCase("Result")) {
				break;
			} else {
				if (excel.readCell(1, columnResult).isEmpty())
					throw new Exception("Column 'Result' not found!");
				else
					columnResult++;
			}
		}
		// The obtained result is written first and is overwritten on failure by the error text,
		// for example "Expected OK but was Error".
		excel.writeCell(executionIdex, columnResult, ExecutionInfo.getResult());
		columnFinalResult = 1;
		while(true) {
			if(excel.readCell(1, columnFinalResult).equalsIgnoreCase("Final Result")) {
				break;
			} else {
				if (excel.readCell(1, columnFinalResult).isEmpty())
					throw new Exception("Column 'Final Result' not found!");
				else
					columnFinalResult++;
			}
		}
		if (GlobalData.getData("Expected Result").equalsIgnoreCase(ExecutionInfo.getResult()))
		{
			excel.writeCell(executionIdex, columnFinalResult, "Passed");
			passed = true;
			Testlink.TestStatus = Testlink.Status.PASSED;
		} else {
			excel.writeCell(executionIdex, columnFinalResult, "Failed");
			passed = false;
			Testlink.TestStatus = Testlink.Status.FAILED;
			if(!cv_onError.equals("")){
				excel.writeCell(executionIdex, columnResult, cv_onError);
				errorMessage = cv_onError;
				stackTrace = cv_onError;
			}
			else {
				stackTrace = "Expected " + GlobalData.getData("Expected Result") + " but was " + ExecutionInfo.getResult();
				errorMessage = stackTrace;
				excel.writeCell(executionIdex, columnResult, stackTrace);
			}
		}
		Testlink.publish();
		excel.save();
		cs_resetError();
		stackTrace = "";
		if(!passed)
			Assert.fail(errorMessage);
	}

	/**
	 * Takes suite and test names from the direct caller's class, so it must be called from the
	 * test class itself. The class name is split on non-word characters: tests.checkout.PayTest
	 * gives suite checkout and test PayTest, and a nested class a.B$C gives B and C. The execution
	 * timestamp has the form yyyyMMdd-HHmmss-SSS.
	 */
	public static void loadExecutionInfo() {
		StackTraceElement[] stackTraceArray = new Throwable().getStackTrace();
		String[] fullClassName = stackTraceArray[1].getClassName().toString().split("\\W");
		ExecutionInfo.setTestSuite(fullClassName[fullClassName.length - 2]);
		ExecutionInfo.setTestName(fullClassName[fullClassName.length - 1]);
		ExecutionInfo.setExecutionTimestamp(new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()));
		Manager.createOutputFolder();
	}
	
	
}
