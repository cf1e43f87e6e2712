/*
 * Runs named test actions against an application under SilkTest by building BeanShell expressions
 * as text and evaluating each one in a new Interpreter that has this object bound as "efaSilk".
 * startSilk launches the target (a browser, a Windows, Java or SAP program, or a terminal session)
 * and picks the package prefix used in casts. setBase and switchWindow pick the root object that
 * most expressions start from. The enum dispatcher, cs_executeAction and cf_receiveAction all lead
 * into the five-argument executeAction, which retries a step up to cv_testingTries times and
 * stores a final failure in cv_onError so that later steps are only logged as skipped. Each
 * finished step is reported through cs_efaLogTest, which adds report rows and, where enabled, a
 * screenshot.
 */
package com.quadevio;

import bsh.EvalError;
import bsh.Interpreter;

import com.borland.silktest.jtf.BaseState;
import com.borland.silktest.jtf.BrowserBaseState;
import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.common.BrowserType;
import com.borland.silktest.jtf.common.ObjectNotFoundException;
import com.borland.silktest.jtf.common.XBrowserSynchronizationMode;
import com.borland.silktest.jtf.xbrowser.BrowserApplication;
import com.borland.silktest.jtf.xbrowser.BrowserWindow;
import com.borland.silktest.jtf.xbrowser.DomElement;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TopLevelObject;
import com.hp.lft.sdk.sap.gui.Window;
import com.hp.lft.sdk.te.Screen;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * The instance is the object that every evaluated expression reaches under the name efaSilk. The
 * expressions read desktop and exec through that name, and both fields are public.
 */
public class EFASilk extends EFA{
	final static Logger logger = Logger.getLogger(EFASilk.class);
	
	/**
	 * These names double as case labels in cs_efaLogTest, so changing one changes how that action
	 * is described in the step report.
	 */
	private static final String CLICK = "click";
	private static final String GET_TEXT = "getText";
	private static final String IS_ELEMENT_PRESENT = "isElementPresent";
	private static final String SELECT_BY_VISIBLE_TEXT = "selectByVisibleText";
	
	//JavaVariable for execution
	Object executor;

	/**
	 * Root of every lookup. It starts as the bare desktop, and setBase turns it into
	 * efaSilk.desktop.find("<window locator>") so that later finds search inside that window.
	 */
	String 					baseExpression = "efaSilk.desktop";
	/**
	 * Package prefix placed in front of simple class names inside casts, such as
	 * BrowserApplication or BrowserObject. startSilk replaces it to match the platform.
	 */
	String 					baseExpressionType = "com.borland.silktest.jtf.";
	/**
	 * Platform key given to startSilk. The clear, sendKeys, isDisplayed and closeWindow branches
	 * call equals on it, so startSilk must have run before those are used.
	 */
	String					browserType;
	
	//Common
	
	public Desktop desktop = new Desktop();

	public BrowserApplication browserApplication;
	/**
	 * Holds the last object found by a lookup expression. The next expression reads it back as
	 * ((Type)efaSilk.exec) to call a method on it.
	 */
	public Object exec;
	public BrowserWindow browserWindow;
	private String[] windows;

	@Override
	public void setCapabilities(DesiredCapabilities cap) throws Exception {}
	/**
	 * The capabilities text is the platform key itself, for example "CHROME", and is passed
	 * straight to startSilk.
	 */
	@Override
	public void startTool(String propertyCapabilities) throws MalformedURLException, Exception {
		startSilk(propertyCapabilities);
	}

	/**
	 * Initialize Silktest
	 * 
	 * @param browser 	any of IE, CHROME, FIREFOX, WINDOWS, JAVA, SAP or TERMINAL
	 */
	void startSilk(String browser) {
		// An optional system property that replaces the default main-window locator on every
		// platform.
		String windowLocator = System.getProperty("windowLocator");

    	// Stored before the switch, so an unknown key is still kept as browserType. In that case
    	// the default branch launches nothing and leaves baseExpressionType as it was.
    	browserType = browser;
		switch (browser) {
		case "IE":
			// Starts Internet Explorer on about:blank and waits until an object matching
			// //BrowserApplication appears.
			BrowserBaseState base = new BrowserBaseState(BrowserType.InternetExplorer, "about:blank", "//BrowserApplication");
	    	desktop.executeBaseState(base);

			// HTML synchronization mode makes the browser actions wait for the page's HTML state.
			desktop.setOption("OPT_XBROWSER_SYNC_MODE", XBrowserSynchronizationMode.HTML);
			// The maximised window is the one the custom locator names, or //BrowserApplication
			// when no locator is set.
			if(windowLocator == null) {
				((BrowserApplication)desktop.find("//BrowserApplication")).maximize();
			}
			else {
				((BrowserApplication)desktop.find(windowLocator)).maximize();
			}
			// Browser casts then resolve in the xbrowser package, for example
			// com.borland.silktest.jtf.xbrowser.BrowserApplication.
			baseExpressionType = "com.borland.silktest.jtf.xbrowser.";
			
			break;
			
		// Follows the same launch, sync and maximise sequence as IE, using Chrome.
		case "CHROME":
			BrowserBaseState baseChrome = new BrowserBaseState(BrowserType.GoogleChrome, "about:blank", "//BrowserApplication");
		 	desktop.executeBaseState(baseChrome);
		 	
			desktop.setOption("OPT_XBROWSER_SYNC_MODE", XBrowserSynchronizationMode.HTML);
			if(windowLocator == null) {
				((BrowserApplication)desktop.find("//BrowserApplication")).maximize();
			}
			else {
				((BrowserApplication)desktop.find(windowLocator)).maximize();
			}
			baseExpressionType = "com.borland.silktest.jtf.xbrowser.";
			
		 	break;
		 	
		// Follows the same launch, sync and maximise sequence as IE, using Firefox.
		case "FIREFOX":
			BrowserBaseState baseFirefox = new BrowserBaseState(BrowserType.Firefox, "about:blank", "//BrowserApplication");
		 	desktop.executeBaseState(baseFirefox);
		 	
			desktop.setOption("OPT_XBROWSER_SYNC_MODE", XBrowserSynchronizationMode.HTML);
			if(windowLocator == null) {
				((BrowserApplication)desktop.find("//BrowserApplication")).maximize();
			}
			else {
				((BrowserApplication)desktop.find(windowLocator)).maximize();
			}
			baseExpressionType = "com.borland.silktest.jtf.xbrowser.";
			
		 	break;
		 	
		case "WINDOWS":
			BaseState baseWindows;
			if(windowLocator == null) {
				// The executable and its arguments come from the applicationPath and commandLine
				// system properties, and the program's main window is expected to match //Window.
				baseWindows = new BaseState(System.getProperty("applicationPath"), System.getProperty("commandLine"), "//Window");
			}
			else {
				baseWindows = new BaseState(System.getProperty("applicationPath"), System.getProperty("commandLine"), windowLocator);
			}
			desktop.executeBaseState(baseWindows);
			
			baseExpressionType = "com.borland.silktest.jtf.";
		 	break;
		 	
		case "JAVA":
			BaseState baseJava;
			if(windowLocator == null) {
				// A Java program's main window is expected to match //JFrame, and its casts
				// resolve in the swing package.
				baseJava = new BaseState(System.getProperty("applicationPath"), System.getProperty("commandLine"), "//JFrame");
			}
			else {
				baseJava = new BaseState(System.getProperty("applicationPath"), System.getProperty("commandLine"), windowLocator);
			}
		 	desktop.executeBaseState(baseJava);
		 	
		 	baseExpressionType = "com.borland.silktest.jtf.swing.";
		 	break;
		 	
		case "SAP":
			BaseState baseSap;
			if(windowLocator == null) {
				// SAP uses //Window as the default main-window locator and the sap package for
				// casts.
				baseSap = new BaseState(System.getProperty("applicationPath"), System.getProperty("commandLine"), "//Window");
			}
			else {
				baseSap = new BaseState(System.getProperty("applicationPath"), System.getProperty("commandLine"), windowLocator);
			}
			baseSap.setExecutable(System.getProperty("applicationPath"));
		 	desktop.executeBaseState(baseSap);
		 	
		 	baseExpressionType = "com.borland.silktest.jtf.sap.";
		 	break;
		 	
		case "TERMINAL":
			BaseState baseTerminal;
			if(windowLocator == null) {
				// For a terminal session the command line is built from the properties file and
				// not read from a system property. The expected screen is //RumbaScreen.
				baseTerminal = new BaseState(System.getProperty("applicationPath"), commandLineStartTerminalSession(), "//RumbaScreen");
			}
			else {
				baseTerminal = new BaseState(System.getProperty("applicationPath"), commandLineStartTerminalSession() , windowLocator);
			}
		 	desktop.executeBaseState(baseTerminal);
		 	
		 	baseExpressionType = "com.borland.silktest.jtf.rumba.";
		 	break;

		// Any other key starts no application and leaves all fields except browserType as they
		// were.
		default:
			break;
		}
    }
	
	/**
	 * Generate the command to start a silk Terminal Session
	 * @return a runnable command
	 */
	public String commandLineStartTerminalSession() {
		PropertyReader propertyReader = new PropertyReader();
		// The properties file is read from a "driver" folder resolved against the current working
		// directory.
		propertyReader.getProperties(new File("driver").getAbsoluteFile().toString()+"/terminalSession.properties");
		// The session path is put in quotes so that spaces in it survive. For example,
		// configSessionpath=cfg, host=h and port=23 give "cfg" /Display:MFrame /Host:h /Port:23
		// /forcenewinstance.
		return "\"" +
				propertyReader.getProperty("configSessionpath") + "\"" + 
				" /Display:MFrame" + 
				" /Host:" + propertyReader.getProperty("host") +
				" /Port:" + propertyReader.getProperty("port") + 
				" /forcenewinstance";
	}

	//Common
	public void executeAction(String action, String type, String locator, String[] attributes) throws EvalError {
 		// Runs an action without logging or retries. Failures come back to the caller as EvalError
 		// or as runtime exceptions. The attributes become one quoted literal, so {"abc"} produces
 		// action("abc").
 		String attribute = attToString(attributes);
		String base = "", objectType = "";
		
		Interpreter interpreter = new Interpreter(); 
		interpreter.set("efaSilk", this);
		
		// The BrowserApplication lookup always starts from the desktop, not from the current root,
		// and its cast uses the platform prefix.
		if(type.equals("BrowserApplication")) {
			exec = interpreter.eval("efaSilk.desktop.find(\"//" + type + "\")");
 			base = "((" + baseExpressionType + "BrowserApplication)efaSilk.exec).";
		}
		else if(type.equals("")) {
			base = baseExpression + ".";
		}
		else {
			// Any other type, such as the literal "BrowserObject", only chooses this branch. The
			// object is found under the root, and its runtime class name (getClass text without
			// the "class " prefix) is used as the cast so that the method is looked up on the
			// concrete type.
			exec = interpreter.eval(baseExpression + ".find(\"" + locator + "\");");
	 		objectType = exec.getClass().toString().replace("class ", "");
	 		
	 		base = "((" + objectType + ")efaSilk.exec).";
		}
		// The result is kept in executor and not returned.
		executor = interpreter.eval(base + action +  "(" + attribute + ");");
	}
	
	/**
	 * Handles SAP and terminal actions whose argument is not a plain string: virtual keys, table
	 * cells and cursor positions. Errors are never thrown from here. After the final attempt it
	 * only sets cv_onError and logs the stack trace, and the calling step reads cv_onError
	 * afterwards.
	 */
	public Object executeActionDesktop(String action, String type, String locator, String[] attributes, Boolean onHandlerError) throws EvalError {
		//The Transaction notAvailable will show if the last step finish with error
		if (cv_onError != "") {
			// Result 4 marks a skipped step, and cf_getTestEvidenceWithStep returns "N/A" for it,
			// so no screenshot is taken.
			cs_efaLogTest(4, action, locator, attributes, "00:00:00", type);
			return "";
		}
		
		int testResult = 0;
		
		Object output = "";
		Date caseTime = new Date ();
		Date caseTimeCurrent = new Date ();
	    caseTime.setTime(System.currentTimeMillis());
	    
		String attribute = attToString(attributes);
		String base = "", objectType = "", locatorCell = "";
		
		Interpreter interpreter = new Interpreter(); 
		interpreter.set("efaSilk", this);
		
		// Each listed case returns as soon as its expression succeeds. An action not listed leaves
		// the loop after one pass, and the method returns whatever executor holds.
		for(int i = 0; i < cv_testingTries; i++) {
			try {
				
				
				switch (action) {
				case "getActiveWindow":
				case "getTransaction":
				case "sendVKey":
					base = baseExpression + ".";
					
					// The quotes are removed so the attribute becomes an enum constant. For
					// example, {"ENTER"} gives "\"ENTER\"", then ENTER, then
					// sendVKey(com.borland.silktest.jtf.sap.common.types.VKey.ENTER).
					// getActiveWindow and getTransaction are evaluated with the same argument
					// form.
					executor = interpreter.eval(base + action +  "(com.borland.silktest.jtf.sap.common.types.VKey." + attribute.replace("\"", "") + ");");
					return executor;
					
				case "synchSendKeys":
					// With no locator the keys go to the root. Otherwise the named object is found
					// and cast to its runtime class first.
					if(locator.equals("")) {
						base = baseExpression + ".";
					}
					else {
						base = baseExpression + ".";
						
			 			exec = interpreter.eval(baseExpression + ".find(\"" + locator + "\");");
						
				 		objectType = exec.getClass().toString().replace("class ", "");
				 		base = "((" + objectType + ")efaSilk.exec).";
					}
					
					executor = interpreter.eval(base + action +  "(" + attribute + ");");
					return executor;
					
				case "setCellValue":
					base = baseExpression + ".";
			 		exec = interpreter.eval(baseExpression + ".find(\"" + locator + "\");");
			 		objectType = exec.getClass().toString().replace("class ", "");
			 		base = "((" + objectType + ")efaSilk.exec).";
			 		// The row and column are inserted without quotes, as numbers. The table cell's
			 		// own generated locator is then found from the root. For example,
			 		// {"2","3","x"} builds getCell(2,3) and then sets its text to "x". Fewer than
			 		// three attributes throws, and that exception is retried like any other
			 		// failure.
			 		locatorCell = interpreter.eval(base + "getCell(" + attributes[0] + "," + attributes[1] + ").generateLocator();").toString();
			 		
			 		executor = interpreter.eval(baseExpression + ".find(\"" + locatorCell + "\").setText(\"" + attributes[2] + "\");");
			 		return executor;
			 		
			 	case "getCellValue":
					base = baseExpression + ".";
			 		exec = interpreter.eval(baseExpression + ".find(\"" + locator + "\");");
			 		objectType = exec.getClass().toString().replace("class ", "");
			 		base = "((" + objectType + ")efaSilk.exec).";
			 		locatorCell = interpreter.eval(base + "getCell(" + attributes[0] + "," + attributes[1] + ").generateLocator();").toString();
			 		
			 		// Same cell lookup as setCellValue, but the cell's text is read and returned.
			 		executor = interpreter.eval(baseExpression + ".find(\"" + locatorCell + "\").getText();");
			 		return executor;
					
			 	case "setCursorPosition":
			 		base = baseExpression + ".";
			 		// The quotes are removed so the joined attributes become constructor
			 		// arguments. For example, {"5","10"} gives "\"5, 10\"", then 5, 10, then new
			 		// TextPosition(5, 10).
			 		executor = interpreter.eval(base + action +  "(new com.borland.silktest.jtf.common.types.TextPosition (" + attribute.replace("\"", "") + "));");
			 		return executor;
			 		
			 		
			 	case "getCursorPosition":
			 		base = baseExpression + ".";
			 		executor = interpreter.eval(base + action +  "();");
			 		return executor;
				}
				
				break;
			}
			catch (Exception e) {
				// Attempts are numbered from 1 in the log, and there is a one-second pause before
				// the next attempt.
				logger.info("Error:" + (i+1) + " - " + e.getMessage());
				
				try {
					Thread.sleep(1000); 
			    }
			    catch(InterruptedException le) {
			    }
				
				// Only the final attempt records an error. The step number is one more than the
				// number of rows already in cv_stepList.
				if(i == (cv_testingTries - 1)) {
					if(onHandlerError) {
						testResult = 1;
					}
					
					cv_onError = "Error on " + action + " | " + e.getMessage() + " | Step " + String.valueOf(cv_stepList.size()+1);
    				StringWriter sw = new StringWriter();
    				PrintWriter pw = new PrintWriter(sw);
    				e.printStackTrace(pw);
    				logger.error(sw.toString());
				}
			}
		}
    	
		// This is reached only when every attempt failed, or when the action matched no case.
		return executor;
	}
	
	//Common
	public String receiveAction(String action, String type, String locator, String[] attributes) throws EvalError { 
		// Like the four-argument executeAction, but it returns the action's result as text. It has
		// no BrowserApplication branch: any non-empty type finds the locator under the root.
		String attribute = attToString(attributes);
		String base = "", objectType = "";
		
		Interpreter interpreter = new Interpreter(); 
		interpreter.set("efaSilk", this);
		
		if(type.equals("")) {
			base = baseExpression + ".";
		}
		else {
			exec = interpreter.eval(baseExpression + ".find(\"" + locator + "\");");
			objectType = exec.getClass().toString().replace("class ", "");
			base = "((" + objectType + ")efaSilk.exec).";
		}
		
		// For example, receiveAction("getProperty", "BrowserObject", "//a", {"href"}) evaluates
		// ((RuntimeType)efaSilk.exec).getProperty("href") and returns its string form.
		return interpreter.eval(base + action +  "(" + attribute + ");").toString();
	}
	
	/**
	 * Always rebuilds from the bare desktop, so calls do not nest. setBase("//BrowserWindow[2]")
	 * gives efaSilk.desktop.find("//BrowserWindow[2]"), and setBase("") restores the desktop root.
	 */
	public void setBase(String expression) {
		baseExpression = "efaSilk.desktop";
		if(!expression.equals("")) {
			baseExpression += ".find(\"" + expression + "\")"; 
		}
	}

	/**
	 * Only the locator is used. Any exception during the lookup, including an object not found,
	 * counts as absent.
	 */
	public boolean isElementPresent(String action, String type, String locator, String[] attributes) {
		try {
			Interpreter interpreter = new Interpreter(); 
			interpreter.set("efaSilk", this);
			
			interpreter.eval(baseExpression + ".find(\"" + locator + "\");").toString();
		}
		catch(Exception e) {
			return false;
		}
		return true;
	}
	
	public boolean isVisible(String action, String type, String locator, String[] attributes) throws EvalError {
		try {
			Interpreter interpreter = new Interpreter(); 
			interpreter.set("efaSilk", this);
			// The result of isVisible is unboxed to boolean. Any failure, including a missing
			// object, reads as not visible.
			return (boolean)interpreter.eval(baseExpression + ".find(\"" + locator + "\").isVisible();");
		}
		catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Tries to find the element up to timeout + 1 times
	 * 
	 * @param action		unused
	 * @param type			unused
	 * @param locator		locator of the element
	 * @param attributes	unused
	 * @param timeout		number of extra attempts
	 */
	public boolean waitForElement(String action, String type, String locator, String[] attributes, int timeout) throws EvalError { 
		Interpreter interpreter = new Interpreter(); 
		interpreter.set("efaSilk", this);
		
		// There is no pause between attempts, so timeout counts extra lookups, not seconds. A
		// timeout of 0 makes a single attempt.
		for (int i = 0; i <= timeout; i++) {
			try {
				interpreter.eval(baseExpression + ".find(\"" + locator + "\");").toString();
			}
			catch(Exception e) {
				continue;
			}
			return true;
		}
		
		return false;
	}
	
	//Common
	public void executeAction(String action, String[] attributes, boolean onHandlerError) {
		// Always runs with onHandlerError true, using an empty type and locator, so the action
		// applies to the root.
		executeAction(action, "", "", attributes, true);
	}
	
	//Common
	public Object executeAction(String action, String type, String locator, String[] attributes, boolean onHandlerError) {
		
		//The Transaction notAvailable will show if the last step finish with error
    	if (cv_onError != "") {
    		cs_efaLogTest(4, action, locator, attributes,"00:00:00", type);
    		return "";
    	}
    	
    	// 0 means passed and 1 means failed. It stays 0 unless the final attempt fails and
    	// HandlerError does not recover the step.
    	int testResult = 0;
		
    	Date caseTime = new Date ();
		Date caseTimeCurrent = new Date ();
	    // Start time of the step. caseTimeCurrent is stamped at the end, and cf_getDiffTime turns
	    // the two times into the logged duration.
	    caseTime.setTime(System.currentTimeMillis());
	    
		String attString = "";
		// Kept in its joined, quoted form for parsing timeouts and for handing the step to
		// HandlerError.
		attString = attToString(attributes);
		
		Object output = "";
		 
		// The break after the switch ends the loop at the first attempt that throws nothing. Each
		// exception costs one attempt.
		for(int i = 0; i < cv_testingTries; i++) {
			try {
				switch (action) {
				case "click":
					// Passing "BrowserObject" as the type sends the inner call down the
					// find-and-cast branch under the current root.
					executeAction("click", "BrowserObject", locator, new String[]{});
					break;
					
				case "doubleClick":
					executeAction("doubleClick", "BrowserObject", locator, new String[]{});
					break;
					
				case "dragAndDrop":
					// For this action the type slot carries the source locator and the locator
					// slot carries the target. dragAndDrop(Object, Object) fills both slots from
					// Element values.
					dragAndDrop(type, locator);
					break;
					
				case "focus":
					executeAction("setFocus", "BrowserObject", locator, new String[]{});
					break;
					
				case "hover":
					// Hover has no separate call here. Like focus, it only sets focus on the
					// object.
					executeAction("setFocus", "BrowserObject", locator, new String[]{});
					break;
					
				case "clear":
					// Java controls are cleared with clear, and every other platform uses
					// clearText.
					if(browserType.equals("JAVA")) {
						executeAction("clear", "BrowserObject", locator, new String[]{});
					}
					else {
						executeAction("clearText", "BrowserObject", locator, new String[]{});
					}
					
					break;
					
				case "sendKeys":
					// SAP fields receive their whole value through setText, and the other
					// platforms type it key by key with typeKeys.
					if(browserType.equals("SAP")) {
						executeAction("setText", "BrowserObject", locator, attributes);
					}
					else {
						executeAction("typeKeys", "BrowserObject", locator, attributes);
					}
					break;
				
				case "setCellValue":
					// This runs only on SAP. On other platforms the step does nothing and is
					// logged as passed.
					if(browserType.equals("SAP")) {
						executeActionDesktop("setCellValue", "BrowserObject", locator, attributes, true);
					}
					
					break;
					
				case "getCellValue":
					if(browserType.equals("SAP")) {
						output = executeActionDesktop("getCellValue", "BrowserObject", locator, attributes, true);
					}
					
					break;
					
				case "sendKey":
					// SAP sends a virtual key and a terminal sends synchronized keys. Other
					// platforms do nothing here.
					if(browserType.equals("SAP")) {
						executeActionDesktop("sendVKey", "BrowserObject", locator, attributes, true);
					}
					else if(browserType.equals("TERMINAL")) {
						executeActionDesktop("synchSendKeys", "BrowserObject", locator, attributes, true);
					}
					
					break;
					
				case "expandNode":
					executeAction("expandNode", "BrowserObject", locator, attributes);
					break;
					
				case "doubleSelect":
					executeAction("doubleSelect", "BrowserObject", locator, attributes);
					break;
					
				case "doubleSelectItem":
					// The attribute closes and reopens quotes, so the single pair that attToString
					// adds produces two string arguments. For example, {"a","b"} gives a\", \"b,
					// and the call becomes doubleSelectItem("a", "b").
					executeAction("doubleSelectItem", "BrowserObject", locator, new String[] {attributes[0] + "\", " + "\"" + attributes[1]});
					break;
					
				case "jsExecuteScript":
					// Both script actions call executeJavaScript and return its result as text.
					// The asynchronous form takes no other path.
					output = receiveAction("executeJavaScript", "BrowserObject", locator, attributes);
					break;
					
				case "jsExecuteASyncScript":
					output = receiveAction("executeJavaScript", "BrowserObject", locator, attributes);
					break;
					
				case "getAttribute":
					// The attribute name is passed to getProperty, and the property value is
					// returned as text.
					output = receiveAction("getProperty", "BrowserObject", locator, attributes);
					break;
					
				case "getText":
					// With an empty locator the text of the root object is read.
					if(locator.equals("")) {
						output = receiveAction("getText", "", locator, new String[]{});
					}
					else {
						output = receiveAction("getText", "BrowserObject", locator, new String[]{});
					}
					break;
					
				case "count":
					// countElements returns "0" when the lookup fails, so a failed count does not
					// count as a failed step.
					output = countElements(locator);
					break;
				
				case "isElementPresent":
					// The result is the text "true" or "false" from exists. The enum dispatcher
					// converts it back with Boolean.valueOf.
					output = receiveAction("exists", "BrowserObject", locator, new String[]{});
					break;
					
				case "isDisplayed":
					output = false;
					// For Java the check only tests that the object exists. Other platforms ask
					// isVisible.
					if(browserType.equals("JAVA")) {
						output = receiveAction("exists", "BrowserObject", locator, new String[]{});
					}
					else {
						output = receiveAction("isVisible", "BrowserObject", locator, new String[]{});
					}
					break;
					
				case "selectByIndex":
					// The index goes in unquoted, so {"3"} becomes select(3) and picks by
					// position, while selectByVisibleText passes a quoted string to the same
					// select call.
					selectByIndex(action, type, locator, attributes[0]);
					break;
					
				case "selectByValue":
					executeAction("select", "BrowserObject", locator, attributes);
					break;
							
				case "selectByVisibleText":
					executeAction("select", "BrowserObject", locator, attributes);
					break;
					
				case "select":
					executeAction("select", "BrowserObject", locator, attributes);
					break;
					
				case "waitForElementPresent":
					// The default is 10 attempts' worth of wait. The quotes are removed before
					// parsing, so {"30"} gives 30. Non-numeric text throws and is retried. A false
					// result is returned as text, not raised, so the step itself still passes.
					if(attString.equals(""))
						output = String.valueOf(waitForElement(new Element(type, locator, ""), 10));
					else
						output = String.valueOf(waitForElement(new Element(type, locator, ""), Integer.parseInt(attString.replace("\"", ""))));
					break;
					
				case "waitForPageToLoad":
					// Uses the same default of 10 and the same quote removal as
					// waitForElementPresent.
					if(attString.equals(""))
						output = String.valueOf(waitForPageToLoad(10));
					else
						output = String.valueOf(waitForPageToLoad(Integer.parseInt(attString.replace("\"", ""))));
					break;
					
				case "refresh":
					// Reloads the root object, which is expected to be a browser window after
					// switchWindow or setBase.
					executeAction("reload", "", locator, new String[]{});
					break;
					
				case "switchToContent":
					// These three actions throw on purpose inside the try, so they use up every
					// retry, with a one-second pause each, and are then recorded as failed steps.
					throw new Exception("The Action switchToContent doesn't exist in Silk4J");
					
				case "switchToFrame":
					throw new Exception("The Action switchToFrame doesn't exist in Silk4J");
					
				case "switchToParentFrame":
					throw new Exception("The Action switchToParentFrame doesn't exist in Silk4J");
					
				case "alertIsPresent":
					output = isAlertPresent();
					break;
					
				case "alertGetMessage":
					output = receiveAction("getAlertText", "", locator, new String[]{});
					break;
					
				case "alertConfirmationMessage":
					// The accept flag travels in the type slot. Only "true", in any case, accepts;
					// every other value dismisses.
					alertConfirmation(Boolean.parseBoolean(type));
					break;
					
				case "getPageSource":
					output = receiveAction("getText", "", locator, new String[]{});
					break;
					
				case "navigate":
					// Navigate wraps the URL in quotes. They are removed here because attToString
					// adds its own pair: "\"u\"" becomes u, and then navigate("u").
					executeAction("navigate", "", locator, new String[]{attributes[0].replace("\"", "")});
					break;
					
				case "deleteCookies":
					// Cookies are cleared only on IE, through clearCache on the
					// BrowserApplication. On other browsers the step does nothing.
					if(browserType.equals("IE")) {
						executeAction("clearCache", "BrowserApplication", locator, new String[]{});
					}
					break;
					
				case "switchToWindow":
					// The type carries the window index or predicate, for example "2", which
					// points the root at //BrowserWindow[2].
					switchWindow(type);
					break;
					
				case "closeWindow":
					executeAction("close", "", locator, new String[]{});
					break;
					
				case "getState":
					output = receiveAction("isSelected", "BrowserObject", locator, attributes);
					break;
					
				case "setCursorPosition":
					// This is the only branch that passes this step's own onHandlerError to
					// executeActionDesktop.
					executeActionDesktop("setCursorPosition", "", "", attributes, onHandlerError);
					break;
					
				case "getCursorPosition":
					output = receiveAction("getCursorPosition", "", locator, attributes);
					break;
					
				// clickAndHold, back and swipe have no Silk call here, so they do nothing and are
				// logged as passed.
				case "clickAndHold":
					break;
					
				case "back":
					break;
					
				case "swipe":
					break;
					
				// Actions with no case, such as setValue, waitForText or maximize from the enum
				// dispatcher, also do nothing and pass.
				default:
					break;
				}
				
				break;
			}
			catch (Exception e) {
				logger.info("Error:" + (i+1) + " - " + e.getMessage());
				
				try {
					Thread.sleep(1000); 
			    }
			    catch(InterruptedException le) {
			    }
				
				if(i == (cv_testingTries - 1)) {
					if(onHandlerError) {
						// Gives HandlerError one chance to recover the failed step from the step
						// history. If it returns true, the loop ends with testResult still 0 and
						// no error stored.
						if(HandlerError.evaluateError(this, new String[] {action, type, locator, attString}, cv_stepListInfo)) {
							break;
						}
					}
					
					testResult = 1;
					
					// Only the part of the type after its last dot is kept. For example, type
					// xpath with locator //a gives Error on click "xpath=//a" | Step 3, and the
					// type "org.openqa.selenium.By." gives an empty prefix.
					cv_onError = "Error on " + action + " \"" + type.substring(type.lastIndexOf(".")+1) + "=" + locator + "\" | Step " + String.valueOf(cv_stepList.size()+1);
    				StringWriter sw = new StringWriter();
    				PrintWriter pw = new PrintWriter(sw);
    				e.printStackTrace(pw);
    				logger.error(sw.toString());
				}
			}
		}
		
		// Nested calls that pass false return without logging, so each outer step produces one
		// report row.
		if(onHandlerError) {
			// A failure inside executeActionDesktop only sets cv_onError.
			if(cv_onError != "") testResult = 1;
			caseTimeCurrent.setTime(System.currentTimeMillis());
		    cs_efaLogTest(testResult, action, locator, attributes, cf_getDiffTime(caseTime, caseTimeCurrent), type);
		}
		
		// Actions that produce no value return the initial "".
		return output;
	}
	
	@Override
	public void cs_executeAction(String cv_action, String cv_type, String cv_locator, String cv_objectType, String[] cv_attributes, boolean onHandlerError){
		// cv_objectType is not passed on. The step runs with this call's onHandlerError.
		executeAction(cv_action, cv_type, cv_locator, cv_attributes, onHandlerError);
	}

	@Override
	public void cs_executeAction(String cv_action, Element element, String[] cv_attributes, boolean onHandlerError) {
		// An Element supplies getBy as the type and getValue as the locator.
		executeAction(cv_action, element.getBy(), element.getValue(), cv_attributes, onHandlerError);
	}

	@Override
	public String cf_receiveAction(String cv_action, String cv_type, String cv_locator, String cv_objectType, String[] cv_attributes, boolean onHandlerError){
		// Casts whatever executeAction produced to String.
		return (String) executeAction(cv_action, cv_type, cv_locator, cv_attributes, onHandlerError);	
	}

	@Override
	public String cf_receiveAction(String cv_action, Element element, String[] cv_attributes, boolean onHandlerError) {
		return (String) executeAction(cv_action, element.getBy(), element.getValue(), cv_attributes, onHandlerError);	
	}

	@Override
	public Object executeAction(Enum<?> action, Object interaction, Object content) throws Exception {
		// Only members of Action are handled. Any other enum falls through and null is returned.
		if(action.getClass() == Action.class) {
			
			switch (Action.valueOf(action.name())) {
			
			case Click:
				cs_executeAction("click", ((Element) interaction));
				break;
				
			case ContextClick:
				// ContextClick is sent as clickAndHold, which the string dispatcher treats as a
				// no-op.
				cs_executeAction("clickAndHold", ((Element) interaction), new String[] {});
				break;
				
			case DoubleClick:
				cs_executeAction("doubleClick", ((Element) interaction), new String[] {});
				break;
				
			case DoubleSelectItem:
				// content must be a String array of two items, which are passed as the two
				// arguments of doubleSelectItem.
				cs_executeAction("doubleSelectItem", ((Element) interaction), (String[])content);
				break;
				
			case DoubleSelect:
				cs_executeAction("doubleSelect", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case GetText:
				return cf_receiveAction("getText", ((Element) interaction), new String[] {});
				
			case GetState:
				return cf_receiveAction("getState", ((Element) interaction), new String[] {});
				
			case IsDisplayed:
				return isDisplayed((Element) interaction);
				
			case WaitForElementPresent:
				// content is an int timeout. When it is null, 10 is used.
				if(content == null)
					return waitForElement((Element)interaction, 10);
				else
					return waitForElement((Element)interaction, ((int)content));
				
			case ClickAndHold:
				cs_executeAction("clickAndHold", ((Element) interaction), new String[] {});
				break;
				
			case DragAndDrop:
				dragAndDrop(interaction, content);
				break;
				
			case Focus:
				cs_executeAction("focus", ((Element) interaction), new String[] {});
				break;
				
			case Hover:
				cs_executeAction("hover", ((Element) interaction));
				break;
				
			case Clear:
				cs_executeAction("clear", ((Element) interaction));
				break;
				
			case SetValue:
				cs_executeAction("setValue", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SendKeys:
				cs_executeAction("sendKeys", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SendKeysVerify:
				cs_executeAction("sendKeysVerify", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SendKey:
				// A SendKey with null content treats interaction as the key name on the root.
				// Otherwise interaction is the Element and content is the key.
				executeActionWindow("sendKey", interaction, content, true);
				break;
				
			case JSExecuteScript:
				return cf_receiveAction("jsExecuteScript", ((Element) interaction), new String[] {String.valueOf(content)});
				
			case JSExecuteASyncScript:
				return cf_receiveAction("jsExecuteASyncScript", ((Element) interaction), new String[] {String.valueOf(content)});
				
			case GetAttribute:
				return cf_receiveAction("getAttribute", ((Element) interaction), new String[] {String.valueOf(content)});
				
			case Count:
				return countElement(((Element) interaction));
				
			case IsElementPresent:
				// The "true"/"false" text from exists is turned back into a Boolean.
				return Boolean.valueOf(cf_receiveAction("isElementPresent", ((Element) interaction), new String[] {}));
				
			case SelectByIndex:
				cs_executeAction("selectByIndex", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SelectByValue:
				cs_executeAction("selectByValue", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SelectByVisibleText:
				cs_executeAction("selectByVisibleText", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			// For this action the timeout travels in interaction, not content. An empty string, or
			// no value (the empty Element that EFA.executeAction(action, null) passes), means 10.
			case WaitForPageToLoad:
				if(interaction.equals("") || interaction instanceof Element)
					return waitForPageToLoad(10);
				else
					return waitForPageToLoad(((int)interaction));
				
			case Refresh:
				// An empty Element gives an empty type and locator, so the reload acts on the
				// root.
				cs_executeAction("refresh", new Element("", ""));
				break;
				
			case SwitchToContent:
				return cf_receiveAction("switchToContent", new Element("", ""), new String[] {});
				
			case SwitchToParentFrame:
				// interaction becomes the locator. The string dispatcher then throws for this
				// action, so it is recorded as a failed step.
				return cf_receiveAction("switchToParentFrame", "", String.valueOf(interaction), new String[] {});
				
			case AlertIsPresent:
				return alertIsPresent();
				
			case AlertGetMessage:
				// interaction must be a Boolean, or the cast throws.
				return alertGetMessage((boolean) interaction);
				
			case AlertConfirmationMessage:
				alertConfirmationMessage((boolean) interaction);
				break;
				
			case ClearSession:
				// The platform property has the form "WEB-CHROME". Only a WEB prefix, in any case,
				// leads to a request for DeleteAllCookies.
				if(System.getProperty("platform").split("-")[0].equalsIgnoreCase("WEB"))
					executeAction(Action.DeleteAllCookies, null);
				break;
				
			case GetPageSource:
				return cf_receiveAction("getPageSource", "", "", new String[] {});
				
			case Navigate:
				// The URL is quoted here and unquoted again in the navigate branch. The type
				// "org.openqa.selenium.By." becomes an empty prefix in error messages.
				cs_executeAction("navigate", "org.openqa.selenium.By.", "", new String[] {"\"" + (String) interaction + "\""});
				break;
				
			case DeleteAllCookies:
				cs_executeAction("deleteCookies", "", "", new String[] {});
				break;
				
			case Back:
				cs_executeAction("back", "", "", new String[] {});
				break;
				
			case Swipe:
				// For a swipe, interaction must already be a String array.
				cs_executeAction("swipe", "", "", (String[]) interaction);
				break;
				
			case SwitchToWindow:
				// When an Element is given, its getBy part, not its value, becomes the window
				// index, because the switchToWindow branch reads the type slot.
				if(interaction instanceof Element)
					cs_executeAction("switchToWindow", (Element)interaction, new String[] {});
				else
					cs_executeAction("switchToWindow", String.valueOf(interaction), "", new String[] {});
				break;
				
			case CloseWindow:
				cs_executeAction("closeWindow", "", "", new String[] {});
				break;
				
			case SetCellValue:
				// content must be the three strings row, column and text, in that order.
				cs_executeAction("setCellValue", (Element)interaction, (String[])content);
				break;
				
			case GetCellValue:
				return cf_receiveAction("getCellValue", (Element)interaction, (String[])content);
				
			case WaitForText:
				// The default of 500 only fills the second attribute. waitForText has no case in
				// the string dispatcher, so it does nothing and returns "".
				if(content != null)
					return cf_receiveAction("waitForText", new Element("", ""), new String[] {String.valueOf(interaction), String.valueOf(content)});
				else
					return cf_receiveAction("waitForText", new Element("", ""), new String[] {String.valueOf(interaction), String.valueOf(500)});
				
			case SetCursorPosition:
				// The row and column become the attributes that are later joined as "r, c" for the
				// TextPosition constructor.
				cs_executeAction("setCursorPosition", new Element("", ""), new String[] {String.valueOf(interaction), String.valueOf(content)});
				break;
				
			case SetCursor:
				cs_executeAction("click", ((Element) interaction));
				break;
				
			case SendTEKeys:
				cs_executeAction("sendTEKeys", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case Maximize:
				cs_executeAction("maximize", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case GetVisibleText:
				return cf_receiveAction("getVisibleText", ((Element) interaction), new String[] {String.valueOf(content)});	
				
			case SelectRowTable:
				cs_executeAction("selectRowTable", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case Select:
				cs_executeAction("select", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SelectCellTable:
				cs_executeAction("selectCellTable", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SelectTabByIndex:
				cs_executeAction("selectTabByIndex", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case SelectTabByText:
				cs_executeAction("selectTabByText", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case Context:
				cs_executeAction("context", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case ExpandNode:
				cs_executeAction("expandNode", ((Element) interaction), new String[] {String.valueOf(content)});
				break;
				
			case GetCursorPosition:
				return cf_receiveAction("getCursorPosition", new Element("", ""), new String[] {});
				
			default:
				break;
			}
		}
		
		// Reached by every action that does not return earlier, and by enums other than Action.
		return null;
	}
	
	/**
	 * Presses mouse button 1 on the first object and releases it on the second. Both are cast
	 * first to their runtime class and then to the platform's BrowserObject type.
	 */
	protected void dragAndDrop(String locator, String locator2) throws EvalError {
		Interpreter interpreter = new Interpreter(); 
		interpreter.set("efaSilk", this);
		
		exec = interpreter.eval(baseExpression + ".find(\"" + locator + "\")");
		
		String objectType = exec.getClass().toString().replace("class ", "");
		String base = "((" + baseExpressionType+"BrowserObject) ((" + objectType + ")efaSilk.exec)";

		interpreter.eval(base + ").pressMouse(1);");
		
		exec = interpreter.eval(baseExpression + ".find(\"" + locator2 + "\")");
		objectType = exec.getClass().toString().replace("class ", "");
		base = "((" + baseExpressionType+"BrowserObject) ((" + objectType + ")efaSilk.exec)";
		interpreter.eval(base + ").releaseMouse(1);");
		
		try {
			// Waits two seconds after the drop. An interrupt only logs the trace, and the method
			// returns normally.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
		}
	}
	
	/**
	 * Replaces any earlier root, so every later lookup searches inside the selected browser
	 * window.
	 */
	private void switchWindow(String window) {
		setBase("//BrowserWindow[" + window + "]");
	}
	
	private void selectByIndex(String action, String type, String locator, String attribute) throws EvalError{
		Interpreter interpreter = new Interpreter(); 
		interpreter.set("efaSilk", this);
		
		exec = interpreter.eval(baseExpression + ".find(\"" + locator + "\");");
		String objectType = exec.getClass().toString().replace("class ", "");
		String base = "((" + objectType + ")efaSilk.exec).";
		
		// The attribute is inserted unquoted, so it must be valid code, such as a number.
		interpreter.eval(base + "select(" + attribute + ");");
	}
	
	protected String countElements(String locator) {		
		try {
			Interpreter interpreter = new Interpreter(); 
			interpreter.set("efaSilk", this);
			
			// Counts every match of the locator under the root. Failures reported as EvalError
			// count as zero, as "0".
			return String.valueOf(interpreter.eval(baseExpression + ".findAll(\"" + locator + "\").size();"));
			
		} catch (EvalError e) {
			return "0";
		}
	}
	
	protected void alertConfirmation(boolean accept) throws EvalError {
		String base = baseExpression + ".";
		Interpreter interpreter = new Interpreter(); 
		interpreter.set("efaSilk", this);
		
		// true accepts the alert and false dismisses it. Both act on the current root.
		if(accept) {
			interpreter.eval(base + "acceptAlert();");
		}
		else {
			interpreter.eval(base + "dismissAlert();");
		}
	}
	
	protected boolean waitForObject(String locator, int timeOut) {
		try {
			Interpreter interpreter = new Interpreter(); 
			interpreter.set("efaSilk", this);
			// Silk's waitForObject on the root receives the timeout value unchanged. A lookup
			// error and an object that never appears both give false after the trace is logged.
			interpreter.eval(baseExpression + ".waitForObject(\"" + locator + "\", " + timeOut + ");");
		} catch (EvalError e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
			return false;
		} catch (ObjectNotFoundException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
			return false;
		}
		return true;
	}
	
	protected boolean waitPageToLoad(int timeOut) {
		try {
			Interpreter interpreter = new Interpreter(); 
			interpreter.set("efaSilk", this);
			
			// Takes the quoted locator that follows find in the root. For example,
			// efaSilk.desktop.find("//BrowserWindow[1]") splits into efaSilk.desktop. and
			// ("//BrowserWindow[1]"), which gives
			// efaSilk.desktop.waitForObject("//BrowserWindow[1]"). With the bare desktop root
			// there is no second part, and indexing it throws.
			String[] baseParts = baseExpression.split("find");
			String base = "efaSilk.desktop.";
			interpreter.eval(base + "waitForObject" + baseParts[1] + ";");

		} catch (EvalError e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
			return false;
		} catch (ObjectNotFoundException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
			return false;
		}
		return true;
	}
	
	protected boolean isAlertPresent() {
		try {
			Interpreter interpreter = new Interpreter(); 
			interpreter.set("efaSilk", this);
			
			// Any result other than the text "true" reads as no alert.
			return Boolean.parseBoolean(String.valueOf(interpreter.eval(baseExpression + ".isAlertPresent();")));
		} catch (EvalError e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
			return false;
		}
	}
	
	private void clearCache() throws EvalError{
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaSilk", this);
		
		exec = interpreter.eval(baseExpression + ".find(\"//BrowserApplication\")");
		String base = "((com.borland.silktest.jtf.xbrowser.BrowserApplication)efaSilk.exec).";
		interpreter.eval(base + "clearCache();");
	}
	
	/**
	 * Closes the current browser application and then launches the new platform, which also resets
	 * browserType and baseExpressionType.
	 */
	protected void switchBrowser(String browser) {
		((BrowserApplication)desktop.find("//BrowserApplication")).close();
		startSilk(browser);
	}

	/**
	 * Joins all items with ", " inside a single pair of quotes. For example, {"a","b"} gives "a,
	 * b", an empty array gives an empty string and so a call with no argument, and a first item of
	 * "null" also gives an empty string.
	 */
	private String attToString(String[] cv_attributes) {
		String output = "";
		if(cv_attributes.length > 0 && cv_attributes[0].equals("null")) {
			return "";
		}
		for(int i = 0; i < cv_attributes.length; i++) {
			if(i != 0) {
				output += ", ";
			}
			output += cv_attributes[i];
		}
		
		if(cv_attributes.length >= 1) {
			output = "\"" + output + "\"";
		}
		
		return output;
	}
	
	private String attToStrings(String[] cv_attributes) {
		String output = "";
		if(cv_attributes.length > 0 && cv_attributes[0].equals("null")) {
			return "";
		}
		for(int i = 0; i < cv_attributes.length; i++) {
			if(i != 0) {
				output += ", ";
			}
			output += "\"" + cv_attributes[i]  + "\"";
		}
		
		if(cv_attributes.length >= 1) {
			output = "\"" + output + "\"";
		}
		
		return output;
	}

	//Common
	@Override
	public void close() {
		// Closing the driver means closing the current root object.
		closeWindow();
	}
	
	//Common
	@Override
	public void closeTransaction() throws GeneralLeanFtException {
		closeWindow();
	}
	
	//Common
	@Override
	public void finishDriver() {
		// Clears the stored capabilities before closing, so a later start does not reuse them.
		oldCapabilities = null;
		closeWindow();
	}
	
	//Common
	public void closeWindow() {
		// SAP windows are closed with closeSynchron(true), and all others with close(). An
		// evaluation error only logs its message.
		String base = baseExpression + ".";
		Interpreter interpreter = new Interpreter(); 

		try {
			interpreter.set("efaSilk", this);
			
			if(browserType.equals("SAP")) {
				executor = interpreter.eval(base + "closeSynchron(true);");
			}
			else {
				executor = interpreter.eval(base + "close();");
			}
		} catch (EvalError e) {
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * 
	 * Login a SAP Application
	 * @param server
	 * @param userName
	 * @param password
	 * @throws Exception 
	 */
	public void loginSAP(String server, String userName, String password) throws Exception {
		// The steps depend on order. The server is double-selected in the logon window's list, the
		// root then moves to the SAP window, the user name and password are typed there, and ENTER
		// is sent as a virtual key.
		setBase("/Window[@caption='SAP Logon*']");
		Element listViewServers = new Element("xpath", "//ListView");
		Element txtUsername = new Element("xpath", "//SapTextField[@automationId='usr/txtRSYST-BNAME']");
		Element txtPassword = new Element("xpath","//SapTextField[@automationId='usr/pwdRSYST-BCODE']");

		executeAction(Action.DoubleSelect, listViewServers, server);
		System.out.println("");
		setBase("/SapWindow[@caption='SAP']");
		executeAction(Action.SendKeys, txtUsername, userName);
		executeAction(Action.SendKeys, txtPassword, password);
		executeAction(Action.SendKey, "ENTER");
	}
	
	@Override
	public void dragAndDrop(Object interaction, Object content) throws Exception {
		// The two locator values take the type and locator slots that the dragAndDrop branch reads
		// as source and target.
		cs_executeAction("dragAndDrop", ((Element) interaction).getValue(), ((Element) content).getValue(), new String[]{});
	}
	
	@Override
	public boolean isElementPresent(String type, String locator) {
		// The type is not used. Only the locator decides.
		return isElementPresent(IS_ELEMENT_PRESENT, type, locator, new String[] {});
	}
	
	@Override
	public void cs_setBase(String cv_base){
		setBase(cv_base);
	}
	
	//Common
	@Override
	public void setApplicationTree(TopLevelObject lftApp) {
		
	}

	//Common
	@Override
	public void setApplicationTree(Screen lftApp) {		
	}

	//Common
	@Override
	public void setApplicationTree(Window lftApp) {	
	}

	@Override
	public String cf_getTestEvidenceWithStep(String cv_action, int cv_testResult) {
		// Skipped steps (result 4) and runs with evidence disabled get "N/A" and take no
		// screenshot.
		if (cv_testResult != 4 && evidenceEnabled) {

			String evidenceName = "";

			// Quality and format are read again from system properties on each call. A missing
			// format falls back to png.
			setQualityEvidence(System.getProperty("qualityEvidence"));
			setFormatEvidence(System.getProperty("formatEvidence"));

			if (getFormatEvidence() == null)
				setFormatEvidence("png");

			// The folder is the output directory or cv_pathEvidence, followed by
			// timestamp/suite/test/execution/evidence/.
			if (cv_pathEvidence.equals("")) {
				evidenceName = Utils.getOutputDirectory();

				evidenceName += executionInfo.getExecutionTimestamp() + "/";
				evidenceName += executionInfo.getTestSuite() + "/";
				evidenceName += executionInfo.getTestName() + "/";
				evidenceName += executionInfo.getExecutionName() + "/";
				evidenceName += "evidence/";
			} else {
				evidenceName = cv_pathEvidence + "/";

				evidenceName += executionInfo.getExecutionTimestamp() + "/";
				evidenceName += executionInfo.getTestSuite() + "/";
				evidenceName += executionInfo.getTestName() + "/";
				evidenceName += executionInfo.getExecutionName() + "/";
				evidenceName += "evidence/";
			}

			// "00" is a literal prefix, not padding. Step 7 of click gives 007_click.png, and step
			// 12 gives 0012_click.png.
			evidenceName += String.format("00%d", cv_stepEvidence) + "_" + cv_action + "." + getFormatEvidence();

			try {
				// A failed screenshot is only logged. The path is still returned, and the counter
				// still advances.
				getScreenshot(evidenceName);
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				logger.error(sw.toString());
			}

			cv_stepEvidence++;
			return evidenceName;
		} else {
			return "N/A";
		}
	}
	
	@Override
	public void cs_efaLogTest(int cv_testResult, String cv_action, String cv_locator, String[] cv_attributes, String cv_timeTransaction, String cv_type) {
		// The seven slots hold, in order: title, description, expected result, obtained result,
		// duration, evidence path and result code.
		String[] stepString = { "", "", "", "", "", "", "" };

		String cv_descriptiveLocator = cv_locator;

		switch (cv_action) {
		case "sendKeys":
			stepString[0] = "SendKeys";
			// sendKeys, navigate, select and selectByVisibleText read cv_attributes[0], so those
			// steps need at least one attribute, even when they are logged as skipped.
			stepString[1] = "Type '" + cv_attributes[0] + "' in the field '" + cv_descriptiveLocator + "'";
			stepString[2] = "The field was successfully filled";

			if (cv_testResult == 0)
				stepString[3] = "The field was successfully filled";
			else if (cv_testResult == 1)
				stepString[3] = "The field is not successfully filled";
			else
				stepString[3] = "The field could not be filled";
			break;

		case CLICK:
			stepString[0] = "Click";
			stepString[1] = "Click in '" + cv_descriptiveLocator + "'";
			stepString[2] = "The object was successfully clicked";

			if (cv_testResult == 0)
				stepString[3] = "The object was successfully clicked";
			else if (cv_testResult == 1)
				stepString[3] = "The object was not successfully clicked";
			else
				stepString[3] = "The object could not be clicked";
			break;

		case "navigate":
		case "goToUrl":
			stepString[0] = "Navigate";
			stepString[1] = "Navigate to url: " + cv_attributes[0];
			stepString[2] = "The page was successfully loaded";

			if (cv_testResult == 0)
				stepString[3] = "The page was successfully loaded";
			else if (cv_testResult == 1)
				stepString[3] = "The page was not successfully loaded";
			else
				stepString[3] = "The page could not be loaded";
			break;

		case GET_TEXT:
			stepString[0] = "getText";
			stepString[1] = "Get the Text from '" + cv_descriptiveLocator + "'";
			stepString[2] = "The text is successfully retrieved";

			if (cv_testResult == 0)
				stepString[3] = "The text is successfully retrieved";
			else if (cv_testResult == 1)
				stepString[3] = "The text is not successfully retrieved";
			else
				stepString[3] = "The value could not be selected";
			break;

		case "select":
			stepString[0] = "Select";
			stepString[1] = "Select the value '" + cv_attributes[0] + "' in the combo '" + cv_descriptiveLocator
					+ "'";
			stepString[2] = "The value was successfully selected";

			if (cv_testResult == 0)
				stepString[3] = "The value was successfully selected";
			else if (cv_testResult == 1)
				stepString[3] = "The value was not successfully selected";
			else
				stepString[3] = "The value could not be selected";
			break;

		case SELECT_BY_VISIBLE_TEXT:
			stepString[0] = SELECT_BY_VISIBLE_TEXT;
			stepString[1] = "Select value '" + cv_attributes[0] + "' in the dropdown item '" + cv_descriptiveLocator
					+ "'";
			stepString[2] = "The value was successfully selected";

			if (cv_testResult == 0)
				stepString[3] = "The value was successfully selected";
			else if (cv_testResult == 1)
				stepString[3] = "The value in not successfully selected";
			else
				stepString[3] = "The value could not be selected";
			break;
			
		default:
			stepString[0] = "Do the action";
			stepString[1] = "Do the action: " + cv_action
					+ "(Action not mapped, call one of our test analysts to increase this library :) )";
			stepString[2] = "The action is successfully made";

			if (cv_testResult == 0)
				stepString[3] = "The action is successfully made";
			else if (cv_testResult == 1)
				stepString[3] = "The action has failed to execute";
			else
				stepString[3] = "The action could not be executed";
			break;

		}

		stepString[4] = cv_timeTransaction;
		// The screenshot is taken at logging time, after the action has run, so it shows the state
		// the action left.
		stepString[5] = cf_getTestEvidenceWithStep(cv_action, cv_testResult);
		stepString[6] = String.valueOf(cv_testResult);

		// The same row goes to the step list and to the document report.
		cv_stepList.add(stepString);
		docx.setListSteps(stepString);

		// Attributes are joined with "|", so {"a","b"} is stored as a|b.
		StringBuilder attributesConcat = new StringBuilder();
		for (int i = 0; i < cv_attributes.length; i++) {
			attributesConcat.append(cv_attributes[i]);
			// Verify if it's the last element
			if (i < cv_attributes.length - 1) {
				attributesConcat.append("|");
			}
		}
		// Add type, action and so on for step information
		cv_stepListInfo.add(new String[] { String.valueOf(cv_testResult), cv_action, cv_type, cv_locator,
				attributesConcat.toString() });

		// When the QC connection is enabled, it also receives the result and the step row.
		if (getqCConnect().isQCEnabled())
			getqCConnect().logTest(cv_testResult, stepString);
	}
	
	@Override
	/**
	 * Record into the evidence the result of the step
	 * @param cv_action
	 * @param cv_testResult
	 * @return	a String with the route where the evidence has been generated or "N/A" when no evidence was created
	 */
	public final String cs_getTestEvidence(String cv_action, int cv_testResult) {
		
		// Builds the same folder and file name as cf_getTestEvidenceWithStep, but does not check
		// evidenceEnabled, so every step not marked 4 is captured.
		if (cv_testResult != 4) {

			String evidenceName = "";

			setQualityEvidence(System.getProperty("qualityEvidence"));
			setFormatEvidence(System.getProperty("formatEvidence"));

			if (getFormatEvidence() == null)
				setFormatEvidence("png");
			if (cv_pathEvidence.equals("")) {
				evidenceName = Utils.getOutputDirectory();

				evidenceName += executionInfo.getExecutionTimestamp() + "/";
				evidenceName += executionInfo.getTestSuite() + "/";
				evidenceName += executionInfo.getTestName() + "/";
				evidenceName += executionInfo.getExecutionName() + "/";
				evidenceName += "evidence/";
			} else {
				evidenceName = cv_pathEvidence + "/";

				evidenceName += executionInfo.getExecutionTimestamp() + "/";
				evidenceName += executionInfo.getTestSuite() + "/";
				evidenceName += executionInfo.getTestName() + "/";
				evidenceName += executionInfo.getExecutionName() + "/";
				evidenceName += "evidence/";

			}

			evidenceName += String.format("00%d", cv_stepEvidence) + "_" + cv_action + "." + getFormatEvidence();

			try {
				getScreenshot(evidenceName);
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				logger.error(sw.toString());
 			}

			cv_stepEvidence++;

			return evidenceName;
		} else {
			return "N/A";
		}
	}
	
	
	/**
	 * Prepare the stepList object which contains the content of the step
	 * 
	 * @param stepResultObtained
	 *            receives the result obtained and you write in the Finish step
	 *            of the script
	 */
	@Override
	public void reportStepResultObtained(String stepResultObtained) {

		// Adds the result obtained to the ArrayList
		getStepReport().add(stepResultObtained);

		// Get the stopwatch final value
		long stepReportExecutionTimeStop = getUtils().finishStopwatch();

		// Get the difference of the stopwatch elapsed time
		String stopwatchElapsedTime = getUtils().stopwatchElapsedTime(getStepReportExecutionTimeStart(),
				stepReportExecutionTimeStop);
		// Add the difference of the stopwatch elapsed time to the ArrayList
		getStepReport().add(stopwatchElapsedTime.substring(0, stopwatchElapsedTime.indexOf('.')));

		// Add the Evidence to the ArrayList
		getStepReport().add(cf_getTestEvidenceWithStep("Step Validation", 1));

		// Creates an Array of type String with the size of the ArrayList
		String[] stepListReport = new String[getStepReport().size()];
		// The array is sized to the report list, so toArray fills it in place.
		stepListReport = getStepReport().toArray(stepListReport);

		// Adds the stepReport String array to the super class StepList to be
		// sent to the Report
		cv_stepList.add(stepListReport);
		docx.setListSteps(stepListReport);
		// A placeholder info row is added so that cv_stepListInfo grows by one entry each time
		// cv_stepList does.
		cv_stepListInfo.add(new String[] { "0", "test", "type", "locator", "" });
	}
	
	/**
	 * Starts Silk with the browser taken from the "platform" system property
	 * 
	 * @param cv_browser
	 *            unused
	 * @throws MalformedURLException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void cs_startSelenium(String cv_browser) throws MalformedURLException {
		setAutomationTool(System.getProperty("automationTool"));
		if (getAutomationTool() == null)
			setAutomationTool("Silk");

		setAutoTool(AutomationTools.SilkTest);

		// The platform property must have the form "WEB-chrome". The part after the first dash, in
		// upper case (CHROME here), chooses what startSilk launches.
		startSilk(System.getProperty("platform").split("-")[1].toUpperCase());
	}
	
	@Override
	public int countElement(String type, String locator) throws Exception {
		// The type is not used. A failed lookup counts as 0.
		return Integer.parseInt(countElements(locator));
	}
	
	@Override
	public int countElement(Element element) {
		return Integer.parseInt(countElements(element.getValue()));
	}
	
	@Override
	public boolean isDisplayed(Object element) throws Exception {
		// Runs as a full logged step with retries, and then turns the "true"/"false" output into a
		// boolean.
		return Boolean.parseBoolean((String.valueOf(executeAction("isDisplayed", ((Element) element).getBy(), ((Element) element).getValue(), 
				new String[] {}, true))));
	}
	
	@Override
	public boolean waitForElement(String type, String locator, int timeOut) {
		return waitForElement(new Element(type, locator, ""), timeOut);
	}
	
	@Override
	public boolean waitForElement(Element element, int timeOut) {
		// The Element's value is the locator, and timeOut is passed unchanged to Silk's
		// waitForObject.
		return waitForObject(element.getValue(), timeOut);
	}
	
	@Override
	public String waitForPageToLoad(int timeout) throws Exception {
		// Returns "true" or "false" as text. The timeout does not reach waitPageToLoad's lookup.
		return String.valueOf(waitPageToLoad(timeout));
	}
	
	@Override
	public boolean alertIsPresent() {
		return isAlertPresent();
	}

	@Override
	public String alertGetMessage(Boolean accept) throws Exception {
		// Runs as a logged step that reads the alert text on the root. accept does not affect the
		// call.
		return (String) executeAction("alertGetMessage", "", "", new String[] {}, true);
	}
	
	@Override
	public void alertConfirmationMessage(Boolean accept) throws Exception {
		alertConfirmation(accept);
	}
	
	@Override
	public void switchToFrame(Object frame) throws Exception {
		
	}

	@Override
	public int countElement(String type, String locator, String elementType) throws Exception {
		return 0;
	}

	@Override
	public void executeActionWindow(String action, Object interaction, Object content, Boolean onHandlerError){
		// With null content, interaction is the value sent to the root. Otherwise interaction must
		// be an Element, and content is the value sent to it.
		if(content == null)
			executeAction(action, new String[] {String.valueOf(interaction)}, true);
		else
			executeAction(action, "", ((Element) interaction).getValue(), new String[] {String.valueOf(content)}, true);
	}
	
}
