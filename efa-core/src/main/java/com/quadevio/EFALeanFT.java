/*
 * Drives LeanFT test automation for web, mobile, SAP GUI, Windows desktop, Java and terminal
 * applications, and records each step in the test report. startLeanFT runs first: it initialises
 * the SDK, launches the target, and extends baseExpressionType (the SDK package prefix) and
 * baseExpression (the BeanShell expression for the root object). Most actions are run by building
 * BeanShell source text with this object bound as efaLeanFT, so the builder, exec and elementLFT
 * fields carry objects from one eval to the next. The Enum executeAction maps Action values to
 * action names. Desktop, SAP and terminal steps go through the Element path on the roots set by
 * setApplicationTree; other steps go through the string path. Both paths retry cv_testingTries
 * times, and once a failure text is stored in cv_onError, later steps are skipped and only logged
 * with result 4 through cs_efaLogTest.
 */
package com.quadevio;

import bsh.EvalError;
import bsh.Interpreter;

import com.hp.lft.sdk.Clickable;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.DoubleClickable;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.ModifiableSDKConfiguration;
import com.hp.lft.sdk.SDK;
import com.hp.lft.sdk.SupportSendKeys;
import com.hp.lft.sdk.TestObjectDescriber;
import com.hp.lft.sdk.TopLevelObject;
import com.hp.lft.sdk.UiObjectBase;
import com.hp.lft.sdk.java.CheckBox;
import com.hp.lft.sdk.mobile.Application;
import com.hp.lft.sdk.mobile.ApplicationDescription;
import com.hp.lft.sdk.mobile.MobileLab;
import com.hp.lft.sdk.sap.gui.GuiSessionFactory;
import com.hp.lft.sdk.sap.gui.SapFunctionKey;
import com.hp.lft.sdk.sap.gui.Window;
import com.hp.lft.sdk.stdwin.ComboBox;
import com.hp.lft.sdk.stdwin.Menu;
import com.hp.lft.sdk.te.Area;
import com.hp.lft.sdk.te.Field;
import com.hp.lft.sdk.te.Screen;
import com.hp.lft.sdk.web.Browser;
import com.hp.lft.sdk.web.BrowserDescription;
import com.hp.lft.sdk.web.BrowserFactory;
import com.hp.lft.sdk.web.BrowserType;
import com.hp.lft.sdk.web.ListBox;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.Date;

import javax.naming.TimeLimitExceededException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.remote.DesiredCapabilities;

public class EFALeanFT extends EFA{
	final static Logger loggerLeanFT = Logger.getLogger(EFALeanFT.class);

	/**
	 * Value of the type argument that makes the browser root itself the target of the action
	 * instead of a described child object.
	 */
	private static final String BROWSER_TYPE = "Browser";

	/**
	 * browserType keys compared by the routing and waitForObject, so they must match the case
	 * labels used in startLeanFT.
	 */
	private static final String WINDOWS = "WINDOWS";
	private static final String WINFORMS = "WINFORMS";
	private static final String TERMINAL = "TERMINAL";
	
	/**
	 * Action names shared by the Enum dispatch, the Element path and the string path, so all three
	 * switches agree on the same text.
	 */
	private static final String CLICK = "click";
	private static final String GET_TEXT = "getText";
	private static final String IS_ELEMENT_PRESENT = "isElementPresent";
	private static final String SELECT_BY_VISIBLE_TEXT = "selectByVisibleText";
	
	/**
	 * Holds the value returned by the last script evaluated in the five-argument void
	 * executeAction.
	 */
	Object executor;
	/**
	 * BeanShell text that evaluates to the current root object; startLeanFT appends the root field
	 * (for example efaLeanFT.application), switchToFrame appends describe calls and
	 * switchToDefaultContent cuts them off again.
	 */
	String baseExpression = "efaLeanFT";
	// Package prefix of the LeanFT technology in use (web, mobile, sap.gui, stdwin, ...)
	private  String baseExpressionType = "com.hp.lft.sdk.";
	/**
	 * Key passed to startLeanFT (IE, CHROME, SAP, WINDOWS, TERMINAL, ...); the Element routing,
	 * waitForObject and finishDriver switch on it, so it must be set before any action runs.
	 */
	String browserType;
	/**
	 * Launched target: a Browser for IE, CHROME and FIREFOX, a mobile Application, a
	 * GuiSessionFactory for SAP, or a Process for the desktop, Java and terminal types;
	 * closeBrowser and close cast it to the matching type.
	 */
	private Object application;
	/**
	 * exec and builder are read back by generated script as efaLeanFT.exec and efaLeanFT.builder;
	 * the script turns on setAccessibility(true) so it can reach these private fields between
	 * separate eval calls.
	 */
	private Object exec;
	/**
	 * Second described object, used only as the drop target in dragAndDrop.
	 */
	private Object exec2;
	private Object builder;
	private Object builder2;
    /**
     * Roots for the Element path: lftApplication for the desktop and Java types, lftSAPApplication
     * for SAP and lftTerminalApplication for the terminal, each supplied through
     * setApplicationTree.
     */
    private TopLevelObject lftApplication;
    private Window lftSAPApplication;
    private Screen lftTerminalApplication;
    private Class<?> windowType;
    private Description windowDescription;
    /**
     * Element currently being acted on; the Element path sets it before building script so the
     * text can refer to efaLeanFT.elementLFT for the object type and description.
     */
    private Element elementLFT;
    private Class<?> objectClass;

	public Object getExecutor() {
		return executor;
	}

	public void setExecutor(Object executor) {
		this.executor = executor;
	}

	public String getBaseExpression() {
		return baseExpression;
	}

	public void setBaseExpression(String baseExpression) {
		this.baseExpression = baseExpression;
	}

	public String getBaseExpressionType() {
		return baseExpressionType;
	}

	public void setBaseExpressionType(String baseExpressionType) {
		this.baseExpressionType = baseExpressionType;
	}
	
	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public Object getApplication() {
		return application;
	}

	public void setApplication(Object application) {
		this.application = application;
	}

	public Object getExec() {
		return exec;
	}

	public void setExec(Object exec) {
		this.exec = exec;
	}

	public Object getExec2() {
		return exec2;
	}

	public void setExec2(Object exec2) {
		this.exec2 = exec2;
	}

	public Object getBuilder() {
		return builder;
	}

	public void setBuilder(Object builder) {
		this.builder = builder;
	}

	public Object getBuilder2() {
		return builder2;
	}

	public void setBuilder2(Object builder2) {
		this.builder2 = builder2;
	}
	
	public Class<?> getWindowType() {
		return windowType;
	}

	public void setWindowType(Class<?> windowType) {
		this.windowType = windowType;
	}

	public Description getWindowDescription() {
		return windowDescription;
	}

	public void setWindowDescription(Description windowDescription) {
		this.windowDescription = windowDescription;
	}

	public Element getElementLFT() {
		return elementLFT;
	}

	public void setElementLFT(Element elementLFT) {
		this.elementLFT = elementLFT;
	}

	public Class<?> getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(Class<?> objectClass) {
		this.objectClass = objectClass;
	}

	public TopLevelObject getLftApplication() {
		return lftApplication;
	}

	public void setLftApplication(TopLevelObject lftApplication) {
		this.lftApplication = lftApplication;
	}

	public Window getLftSAPApplication() {
		return lftSAPApplication;
	}

	public void setLftSAPApplication(Window lftSAPApplication) {
		this.lftSAPApplication = lftSAPApplication;
	}

	public Screen getLftTerminalApplication() {
		return lftTerminalApplication;
	}

	public void setLftTerminalApplication(Screen lftTerminalApplication) {
		this.lftTerminalApplication = lftTerminalApplication;
	}
	
	/**
	 * Startup LeanFT and launch the selected browser or application
	 * @throws Exception 
	 */
	@SuppressWarnings("deprecation")
	void startLeanFT(String browserType) throws Exception {
		ModifiableSDKConfiguration config = new ModifiableSDKConfiguration();
		String remote = System.getProperty("remote");
		if(remote!=null) {
			config.setServerAddress(new URI("ws://"+remote));
		}else {
			config.setServerAddress(new URI("ws://127.0.0.1:5095"));
		}
		// SDK.init must complete before any BrowserFactory, MobileLab or describe call in the
		// cases below.
		SDK.init(config);

		// Stored before launching so the routing methods can see the type even if the launch below
		// throws.
		this.browserType = browserType;

        setBrowser(browserType);

        // Each case launches the target and appends to both baseExpressionType and baseExpression;
        // for CHROME they become com.hp.lft.sdk.web and efaLeanFT.application. Because they are
        // appended to, a second call on the same instance would give com.hp.lft.sdk.webweb, so
        // this runs once per instance. A key with no case leaves both fields as they were.
        switch (browserType) {
        	case "IE":
		        application= BrowserFactory.launch(BrowserType.INTERNET_EXPLORER);
		        baseExpressionType = baseExpressionType +  "web";
		        baseExpression = baseExpression + ".application";
                break;

			case "CHROME":
				application= BrowserFactory.launch(BrowserType.CHROME);
	            baseExpressionType = baseExpressionType +  "web";
	            baseExpression = baseExpression + ".application";
				break;

			case "FIREFOX":
				application= BrowserFactory.launch(BrowserType.FIREFOX);
			    baseExpressionType = baseExpressionType +  "web";
	            baseExpression = baseExpression + ".application";
				break;
			case "MOBILE":
				// The device is locked by the DeviceName global data value and the app is
				// described by its AppPackage identifier, then restarted so each run starts from a
				// fresh app state.
				TestObjectDescriber mobile = MobileLab.lockDeviceByName(getGlobalData().getData("DeviceName"));
				application = mobile.describe(Application.class,
						new ApplicationDescription.Builder().identifier(getGlobalData().getData("AppPackage")).build()
						);
				baseExpressionType = baseExpressionType +  "mobile";
				baseExpression = baseExpression + ".application";
				((Application)application).restart();
				break;
			case "SAP":
				// For SAP the launched object is a session factory; the actions themselves work on
				// lftSAPApplication, which must be supplied through setApplicationTree(Window).
				application= new GuiSessionFactory();

				baseExpressionType = baseExpressionType +  "sap.gui";
				baseExpression = baseExpression + ".lftSAPApplication";
				break;
			case "WINDOWS":
				// The applicationPath system property is started as a process; the actions work on
				// lftApplication, supplied through setApplicationTree(TopLevelObject).
				String applicationPath = System.getProperty("applicationPath");
				application = new ProcessBuilder(applicationPath).start();
				baseExpressionType = baseExpressionType +  "stdwin";
				baseExpression = baseExpression + ".lftApplication";
				break;
			case "WINFORMS":
				String applicationPathWinforms = System.getProperty("applicationPath");
				application = new ProcessBuilder(applicationPathWinforms).start();
				baseExpressionType = baseExpressionType +  "winforms";
				baseExpression = baseExpression + ".lftApplication";
				break;
			case "WPF":
				String applicationPathWPF = System.getProperty("applicationPath");
				application = new ProcessBuilder(applicationPathWPF).start();
				baseExpressionType = baseExpressionType +  "wpf";
				baseExpression = baseExpression + ".lftApplication";
				break;
			case "JAVA":
				// The Java type runs the applicationPath value as java -jar, so the property must
				// name a runnable jar.
				application = new ProcessBuilder("java","-jar",System.getProperty("applicationPath")).start();
				baseExpressionType = baseExpressionType +  "java";
				baseExpression = baseExpression + ".lftApplication";
				break;
			case "TERMINAL":
				// Without an applicationPath no process is started and application keeps its
				// previous value, so close would have no Process to destroy.
				if(System.getProperty("applicationPath")!=null) {
					application = new ProcessBuilder(System.getProperty("applicationPath")).start();
				}

				baseExpressionType = baseExpressionType +  "te";
				baseExpression = baseExpression + ".lftTerminalApplication";

				break;
        }
	}	
	/**
	 * Execute the passed action with the parameter values
	 * @param action - Action name (to execute method click use "click")
	 * @param type - Type of identification of element (index, name, id, title)
	 * @param objectType - Type of element
	 * @param locator - Locator value
	 * @param attributes - Parameters of the action (which text to insert in a text field, drop down value selected in a drop down etc)
	 * @throws EvalError 
	 */
	public void executeAction(String action, String type, String objectType, String locator, String[] attributes) throws EvalError{
		
		// All attributes become one quoted string literal, for example {"abc"} gives "abc" with
		// quotes, so the action receives one String argument or none at all.
		String attribute=attToString(attributes);
		String base = "";
		String identification = "";
		
		// A fresh interpreter per call; binding this object as efaLeanFT lets the generated text
		// reach the root fields and the builder and exec fields.
		Interpreter interpreter= new Interpreter();
		interpreter.set("efaLeanFT", this);
        
		// The type argument picks the target: Browser or browser uses the root itself, Page or
		// page uses root.getPage(), and anything else is a chain of identification properties for
		// a described child.
		switch (type) {
		case BROWSER_TYPE:
		case "browser":
			base = baseExpression + ".";
			break;
		case "Page":
		case "page":
			base = baseExpression + ".getPage()" + ".";
			break;
		default:
			// For type "name;index", locator "ok;0" and objectType Button on web, the builder
			// becomes new com.hp.lft.sdk.web.ButtonDescription.Builder(), gets
			// .name("ok").index(0), and exec becomes
			// efaLeanFT.application.describe(com.hp.lft.sdk.web.Button.class, builder.build()).
			identification = setIdentificationObject(type, locator);
	        builder = interpreter.eval("new " + baseExpressionType + "."+objectType + "Description.Builder();");
	        
	        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder)" + identification);
	        exec = interpreter.eval(baseExpression + ".describe(" + baseExpressionType + "." + objectType + ".class, ((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder).build());");
			base = "((" + baseExpressionType + "." + objectType + ")efaLeanFT.exec).";
			break;
		}
		
		// Calls the action on the chosen target, for example
		// ((com.hp.lft.sdk.web.Button)efaLeanFT.exec).click(); an action name that is not a method
		// of that type throws EvalError to the caller.
		executor = interpreter.eval("setAccessibility(true);" + base + action + "(" + attribute + ");");
		
		
	}
	
	public Object executeAction(String action, Element element, String attributes[]){
		// Desktop, Java, SAP and terminal types use the Element path, which works on the object
		// type and description of the Element; web and mobile use the string path with the by,
		// type and value parts of the Element.
		if (browserType.equals("WPF") || browserType.equals(WINFORMS) || browserType.equals(WINDOWS) || browserType.contentEquals("JAVA") || browserType.equals("SAP")||browserType.equals(TERMINAL)) {
			return executeAction(action, element, attributes, true);
		}else {
			return executeAction(action, element.getBy(), element.getType(), element.getValue(), attributes, true);
		}
		
	}
	
	/**Execute the passed action with the parameter values
	 * @param cv_action
	 * @param cv_type
	 * @param cv_locator
	 * @param cv_objectType
	 * @param cv_attributes
	 * @param onHandlerError
	 */
	@Override
	public void cs_executeAction(String cv_action, String cv_type, String cv_locator, String cv_objectType, String[] cv_attributes, boolean onHandlerError){
		// Puts the arguments into the order type, objectType, locator, swapping the locator and
		// object type positions that this signature uses.
		executeAction(cv_action, cv_type, cv_objectType, cv_locator, cv_attributes, onHandlerError);
	}
	/**Execute the passed action with the parameter values
	 * @param cv_action
	 * @param cv_type
	 * @param cv_locator
	 * @param cv_attributes
	 * @param onHandlerError
	 */
	@Override
	public void cs_executeAction(String cv_action, String cv_type, String cv_locator, String[] cv_attributes, boolean onHandlerError){
		// An empty object type means the string path builds its description from the
		// identification alone.
		cs_executeAction(cv_action, cv_type, cv_locator, "", cv_attributes, onHandlerError);
	}
	/**Execute the passed action with the parameter values
	 * @param action
	 * @param type
	 * @param locator
	 * @param attributes
	 */
	@Override
	public void cs_executeAction(String action, String type, String locator, String[] attributes){
		cs_executeAction(action, type, locator, attributes, true);
	}	
	/**Execute the passed action with the parameter values
	 * @param cv_action
	 * @param element
	 * @param cv_attributes
	 * @param onHandlerError
	 */
	@Override
	public void cs_executeAction(String cv_action, Element element, String[] cv_attributes, boolean onHandlerError) {
		// The flag is not passed on; the routed call always passes true to the path it picks.
		executeAction(cv_action, element, cv_attributes);
	}
	/**Execute the passed action without parameter values
	 * @param action
	 * @param element
	 */
	@Override
	public void cs_executeAction(String action, Element element) {
		cs_executeAction(action, element, new String[0], true);
	}
	/**Execute the passed action with the parameter values
	 * @param action
	 * @param element
	 * @param attributes
	 */
	@Override
	public void cs_executeAction(String action, Element element, String[] attributes) {
		cs_executeAction(action, element, attributes, true);
	}
	@Override
	public String cf_receiveAction(String cv_action, String cv_type, String cv_locator, String cv_objectType, String[] cv_attributes, boolean onHandlerError){
		// String.valueOf turns a null result into "null" and a Boolean into "true" or "false".
		return String.valueOf(executeAction(cv_action, cv_type, cv_objectType, cv_locator, cv_attributes, onHandlerError));
	}
	@Override
	public String cf_receiveAction(String cv_action, Element element, String[] cv_attributes, boolean onHandlerError){
		return String.valueOf(executeAction(cv_action, element, cv_attributes));
	}
	@Override
	public String cf_receiveAction(String action, Element element, String[] attributes ){
		return cf_receiveAction(action, element, attributes, true);
	}
	@Override
	public String cf_receiveAction(String action, String type, String locator,String[] attributes){
		return cf_receiveAction(action, type, locator,"",  attributes, true);
	}
	@Override
	public Object executeAction(Enum<?> action, Object interaction, Object content) throws Exception {
		// Only enums of the Action class are handled; any other enum, and any Action without a
		// case below, returns null.
		if (action.getClass()==Action.class)
		{
			switch (Action.valueOf(action.name())) {
			case Click:
				cs_executeAction(CLICK, (Element) interaction);
				break;

			// Sent as clickAndHold: the string path turns it into longPress, and the Element path
			// has no case for it, so its default case calls clickAndHold() on the described
			// object.
			case ContextClick:
				cs_executeAction("clickAndHold",(Element) interaction, new String[0]);
				break;

			case DoubleClick:
				cs_executeAction("doubleClick",(Element) interaction, new String[0]);
				break;

			// Here content must already be a String array; the other cases wrap a single content
			// value with String.valueOf.
			case DoubleSelectItem:
				cs_executeAction("doubleSelectItem",(Element) interaction, (String[]) content);
				break;

			case DoubleSelect:
				cs_executeAction("doubleSelect",(Element) interaction, new String[] {String.valueOf(content)});
				break;
				
			// The class name is compared as text, so only an exact com.hp.lft.sdk.te.Area reads
			// the terminal area; anything else must be an Element.
			case GetText:
				if (interaction.getClass().toString().equals("class com.hp.lft.sdk.te.Area")) {
					return String.valueOf(getAreaText((Area) interaction));
				}else {
					return cf_receiveAction(GET_TEXT,(Element) interaction, new String[0]);
				}

			// On the Element path only the Java type reads a CheckBox state; other types return
			// the empty output.
			case GetState:
				return cf_receiveAction("getState", (Element) interaction, new String[0]);

			case IsDisplayed:
				return isDisplayed((Element) interaction);

			// Without content the timeout is 10, which SAP, desktop and terminal use as ten polls
			// one second apart and web passes to exists(10); content must be an Integer for the
			// cast.
			case WaitForElementPresent:
				if (content==null) return waitForElement((Element) interaction,10);
				return waitForElement((Element) interaction,(int) content);

			case ClickAndHold:
				cs_executeAction("clickAndHold",(Element) interaction, new String[0]);
				break;

			// Both interaction and content must be Elements; the drag runs from the first to the
			// second.
			case DragAndDrop:
				dragAndDrop(interaction, content);
				break;

			// Focus and Hover both become hoverTap on the string path.
			case Focus:
				cs_executeAction("focus",(Element) interaction, new String[0]);
				break;

			case Hover:
				cs_executeAction("hover",(Element) interaction);
				break;

			// Clear becomes setValue with an empty string on the string path and setText("") on
			// the Element path.
			case Clear:
				cs_executeAction("clear",(Element) interaction);
				break;

			// On the Element path only the WINDOWS, WPF and WINFORMS types set the text.
			case SetValue:
				cs_executeAction("setValue",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			// On the string path the keys are passed to setValue; on desktop types the element is
			// clicked first and then receives the keys.
			case SendKeys:
				cs_executeAction("sendKeys",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case SendKeysVerify:
				cs_executeAction("sendKeysVerify",(Element) interaction, new String[]{String.valueOf(content)});
				break;

			// Sends an SAP function key from content to the SAP window through
			// executeActionWindow.
			case SendKey :
				executeActionWindow("sendKey", interaction, content, true);
				break;
				
			// GetTransaction and GetActiveWindow return the current SAP session values; content is
			// cast to SapFunctionKey, and a null content passes the cast.
			case GetTransaction:
				return executeActionWindow("getTransaction", (Element) interaction, (SapFunctionKey) content, true); 

			case GetActiveWindow:
				return executeActionWindow("getActiveWindow", (Element) interaction, (SapFunctionKey) content, true); 
				
			// The script in content is run through the page's runJavaScript; the async variant
			// runs the same call.
			case JSExecuteScript:
				return cf_receiveAction("jsExecuteScript",(Element) interaction, new String[] {String.valueOf(content)});

			case JSExecuteASyncScript:
				return cf_receiveAction("jsExecuteASyncScript",(Element) interaction, new String[] {String.valueOf(content)});

			case GetAttribute:
				return cf_receiveAction("getAttribute",(Element) interaction, new String[] {String.valueOf(content)});

			// Returns an int, 0 when the lookup fails or the step is skipped.
			case Count:
				return countElement((Element) interaction);

			// Boolean.valueOf is true only for the text "true" in any case, so an error text or a
			// skipped step gives false.
			case IsElementPresent:
				return Boolean.valueOf( cf_receiveAction(IS_ELEMENT_PRESENT, (Element) interaction, new String[0]));
				
			// The string path selects a list item by Integer index; the Element path only handles
			// a WINDOWS ComboBox.
			case SelectByIndex:
				cs_executeAction("selectByIndex",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case SelectByValue:
				cs_executeAction("selectByValue",(Element) interaction, new String[]{String.valueOf(content)});
				break;
								
			case SelectByVisibleText:
				cs_executeAction(SELECT_BY_VISIBLE_TEXT,(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case WaitForPageToLoad:
				// For this action the timeout travels in interaction, not content. "" or no value (the
				// empty Element that executeAction(action, null) passes) selects the default of 10.
				if (interaction.equals("") || interaction instanceof Element) return waitForPageToLoad(10);
				else return waitForPageToLoad((Integer) interaction);

			// Uses an empty Element, so on web the string path refreshes the browser root without
			// describing any object.
			case Refresh:
				cs_executeAction("refresh",new Element("",""));
				break;
				
			// Drops every frame added by SwitchToFrame, returning to the root expression.
			case SwitchToContent:
				return cf_receiveAction("switchToContent", new Element("",""), new String[0]);

			case SwitchToFrame:
				switchToFrame(interaction);
				break;

			// interaction is used as the locator; the string path throws for this action on every
			// try, so the step ends as a failure.
			case SwitchToParentFrame:
				return cf_receiveAction("switchToParentFrame", "", String.valueOf(interaction), new String[0]);

			case AlertIsPresent:
				return alertIsPresent();

			case AlertGetMessage:
				// interaction must be a boolean for the cast, though alertGetMessage does not use
				// it.
				return alertGetMessage((boolean) interaction);

			case AlertConfirmationMessage:
				alertConfirmationMessage((boolean) interaction);
				break;

			// The platform property's part before the first dash is compared, for example
			// WEB-CHROME gives WEB; only then are cookies deleted through DeleteAllCookies.
			case ClearSession:
				if (System.getProperty("platform").split("-")[0].equalsIgnoreCase("WEB")) {
					executeAction(Action.DeleteAllCookies, null);
				}
				break;
				
			// Reads the page source by running document.documentElement.outerHTML through
			// runJavaScript on the page.
			case GetPageSource:
				return cf_receiveAction("getPageSource", "", "", new String[0]);

			// For a URL u the attribute becomes u in quotes; the string path strips the quotes and
			// attToString adds them back, giving efaLeanFT.application.navigate("u").
			case Navigate:
				cs_executeAction("navigate", "org.openqa.selenium.By.", "", new String[] {"\""+(String) interaction+"\""});
				break;

			case DeleteAllCookies:
				cs_executeAction("deleteCookies","","", new String[0]);
				break;
				
			case Back:
				cs_executeAction("back","","", new String[0]);
				break;
				
			// interaction must be a String array; the string path does nothing for swipe.
			case Swipe:
				cs_executeAction("swipe","","", (String[]) interaction);
				break;
				
			// An Element is found through the routed path; any other value, such as a window
			// number, is passed as the type with an empty locator, which the string path on web
			// reads as a 1-based browser number.
			case SwitchToWindow:
				if(interaction instanceof Element) {
					cs_executeAction("switchToWindow", (Element) interaction, new String[0]);
				}else {
					cs_executeAction("switchToWindow", String.valueOf(interaction),"", new String[0]);
				}
				
				break;
				
			case CloseWindow:
				cs_executeAction("closeWindow","","", new String[0]);
				break;
				
			// content holds row index, column index and value, in that order, for the table cell.
			case SetCellValue:
				cs_executeAction("setCellValue", (Element) interaction, (String[]) content);
				break;
				
			case GetCellValue:
				return cf_receiveAction("getCellValue", (Element) interaction, (String[]) content);
				
			// interaction is the text to wait for and content the timeout; without content the
			// timeout is 500.
			case WaitForText:
				if (content != null) {
					return cf_receiveAction("waitForText", new Element("",""), new String[] {String.valueOf(interaction),String.valueOf(content)});
				}else {
					return cf_receiveAction("waitForText", new Element("",""), new String[] {String.valueOf(interaction),String.valueOf(500)});
				}

			// interaction and content become the two integers passed to setCursorPosition on the
			// terminal screen.
			case SetCursorPosition:
				cs_executeAction("setCursorPosition", new Element("",""), new String[] {String.valueOf(interaction),String.valueOf(content)});
				break;

			// A click on a terminal Field sets the cursor on that field.
			case SetCursor:
				cs_executeAction("click",(Element) interaction);
				break;

			case SendTEKeys:
				cs_executeAction("sendTEKeys",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case Maximize:
				cs_executeAction("maximize",(Element) interaction, new String[]{String.valueOf(content)});
				break;

			case GetVisibleText:
				return cf_receiveAction("getVisibleText",(Element) interaction, new String[]{String.valueOf(content)});
				
			case SelectRowTable:
				cs_executeAction("selectRowTable",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case Select:
				cs_executeAction("select",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case SelectCellTable:
				cs_executeAction("selectCellTable",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case SelectTabByIndex:
				cs_executeAction("selectTabByIndex",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case SelectTabByText:
				cs_executeAction("selectTabByText",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case Context:
				cs_executeAction("context",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case ExpandNode:
				cs_executeAction("expandNode",(Element) interaction, new String[]{String.valueOf(content)});
				break;
				
			case GetCursorPosition:
				return cf_receiveAction("getCursorPosition",new Element("",""), new String[0]);

			default:
				break;
			}
		}
		// Actions that perform a step without producing a value end here.
		return null;
	}

	@Override
	public Object executeAction(Enum<?> action, Object interaction, Object content,Object content2,Object content3) throws Exception {
		// The three values are packed into a String array and passed as content, so the case
		// receiving it must expect an array.
		return executeAction(action, interaction, new String[] {String.valueOf(content),String.valueOf(content2),String.valueOf(content3)});
	}
	@Override
	public Object executeAction(Enum<?> action, Object interaction) throws Exception {
		Object interactionOrEmpty;
		// A null interaction becomes an empty Element so that casts to Element succeed;
		// WaitForPageToLoad also takes that Element to mean the default timeout.
		if (interaction==null) interactionOrEmpty = new Element("",""); else interactionOrEmpty = interaction;
		return executeAction(action, interactionOrEmpty, null);
	}
	@Override
	public Object executeAction(Enum<?> action, Object interaction, Object content,Object content2) throws Exception {
		return executeAction(action, interaction, new String[] {String.valueOf(content),String.valueOf(content2)});
	}
	/**
	 * Execute the passed action and return its result as text
	 * @param action
	 * @param type
	 * @param objectType
	 * @param locator
	 * @param attributes
	 * @return
	 * @throws EvalError
	 */
	
	public String receiveAction(String action, String type, String objectType, String locator, String[] attributes ) throws EvalError{
		// Builds the same target as the void executeAction but returns the result as text; a call
		// that produces no object cannot give text through toString.
		String attribute=attToString(attributes);
		String base = "";
		String identification = "";
		
		Interpreter interpreter= new Interpreter();
		interpreter.set("efaLeanFT", this);

	    
	    switch (type) {
			case BROWSER_TYPE:
			case "browser":
				base = baseExpression + ".";
				break;
			case "Page":
			case "page":
				base = baseExpression + ".getPage()" + ".";
				break;
			default:
		        identification = setIdentificationObject(type, locator);
		        builder = interpreter.eval("new " + baseExpressionType + "."+objectType + "Description.Builder();");
		        
		        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder)" + identification);
		        // The describe result is cast to the object type inside the script before it is
		        // stored in exec.
		        exec = interpreter.eval("(" + baseExpressionType + "." + objectType + ")" + baseExpression + ".describe(" + baseExpressionType + "." + objectType + ".class, ((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder).build());");
		        base = "((" + baseExpressionType + "." + objectType + ")efaLeanFT.exec).";
				break;
		}
	    
		return interpreter.eval("setAccessibility(true);" + base + action + "(" + attribute + ");").toString();
	}
	
	/**
	 * Set the current window that the script is operating, So that the operation is performed on the selected window
	 * @param expression - Hierarchical array with each window that must be found on the expression
	 */
	@Deprecated
	public void setWindow(String[] expression) {
		// Resets the root to efaLeanFT.application and rebuilds it from the array: {"a","b"} gives
		// efaLeanFT.application.find("a").find("b"), and an empty array finds the browser
		// application and its window.
		baseExpression = "efaLeanFT" + "." + "application";
		
		if(expression.length==0){
			baseExpression = baseExpression +".find(\"//BrowserApplication\").find(\"//BrowserWindow\")";
		}
		for (String ex : expression) {
			baseExpression = baseExpression +".find(\""+ ex + "\")";
		}
		
	}
	
	/**
	 * Define a full path automation identification structure for an element
	 * @param type - Type of the identification that will identify the object in LeanFT utilities
	 * @param locator - Value of the identification 
	 * @return - Full path of the identification for a determined step
	 */
	private String setIdentificationObject(String type, String locator) {
		// types and locators are split on ';' and paired by position: "name;index" with "ok;0"
		// gives .name("ok").index(0); an index value stays unquoted, all others are quoted
		// strings. A locator list shorter than the type list throws
		// ArrayIndexOutOfBoundsException, and extra locators are ignored.
		String identification = "";
		String[] types = type.split(";");
		String[] locators = locator.split(";");
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals("index")) {
				identification += "."+ types[i] +"(" + locators[i] + ")"; 
			}else {
				identification += "."+ types[i] +"(\"" + locators[i] + "\")";
			}
			
		}
		// The trailing ';' ends the statement when the text is evaluated on its own; callers that
		// chain .build() after it remove it first.
		identification += ";";
		return identification;
	}

	/**
	 * Set a new base expression for the system, this function should be used when it is neeeded
	 * to change the object base use by the library
	 * @param base - New baseExpression
	 */
	public void setBase(String base) {
		this.baseExpression = base;
	}
	/**
	 * Verify if an object exists on the page or on the screen
	 * @param action - Action to be performed
	 * @param type - Type of identification to be used to perform the action (index, name, id, title)
	 * @param locator - Value of the identification (Example: if type=index, locator=5)
	 * @param attributes -  Attributes to be used on the action
	 * @return abool value showing the result of the validation
	 */
	public boolean isElementPresent(String action, String type, String locator, String objectType, String[] attributes) {
		// Any failure while building, describing or checking the object, including an unknown
		// object type, gives false instead of an exception.
		try {
			
			Interpreter interpreter= new Interpreter();
			interpreter.set("efaLeanFT", this);
	        builder = interpreter.eval("new " + baseExpressionType + "."+objectType + "Description.Builder();");
	        String identification = setIdentificationObject(type, locator);
	        
	        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder)" + identification);
	        exec = interpreter.eval(baseExpression + ".describe("+ baseExpressionType + "." + objectType + ".class, ((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder).build());");
	        return Boolean.valueOf(interpreter.eval("((" + baseExpressionType + "." + objectType + ")efaLeanFT.exec).exists();").toString());
		}catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * Verify if a determined DOM object is visible based on the current DOM status and execution window
	 * @param action - Action to be executed (visible)
	 * @param type - Type of the object identification (it can be index, name, id, title)
	 * @param locator - Value of the identification
	 * @param attributes - Attributes of the action, in this case, null
	 * @return - Boolean value to the action
	 * @throws EvalError - Error in case the parameters does not meets the action definition
	 */
	@Deprecated
	public boolean isVisible(String action, String type, String locator, String[] attributes) throws EvalError {
		try {
			Interpreter interpreter=new Interpreter();
			interpreter.set("efaLeanFT", this);
			// Finds the object by the locator alone under the root; type and attributes are not
			// used.
			return (boolean)interpreter.eval(baseExpression +".find("+"\""+ locator + "\").isVisible();");

		}catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * Wait for an element to show up on the page during a determined amount of time
	 * @param action - Action to be executed()
	 * @param type - Type of the object identification (it can be index, name, id, title)
	 * @param locator - Value of the object identification
	 * @param attributes - Attributes of the action, in this case, null
	 * @param timeout - Number of attempts to find the element on the page or screen
	 * @return Boolean value to the action
	 * @throws EvalError - Error in case the parameters does not meets the action definition
	 */
	@Deprecated
	public boolean waitForElement(String action, String type, String locator, String[] attributes, int timeout) throws EvalError {
		Interpreter interpreter=new Interpreter();
		interpreter.set("efaLeanFT", this);
		// timeout counts attempts, not seconds, with no pause between them: timeout 3 gives four
		// find attempts.
		for(int i=0;i<=timeout;i++) {
			try {
				interpreter.eval(baseExpression +".find("+"\""+ locator +"\");").toString();
				return true;
			}catch(Exception ex) {
				// element not found yet, try again
			}
		}
		return false;
	}

	public Object executeActionWindow(String action, Element element, SapFunctionKey key, boolean onHandlerError) {
		// Once a failure text has been stored in cv_onError, the step is only logged with result 4
		// and the function key text, and "" is returned.
		if(cv_onError != "") {
			cs_efaLogTest(4, action, element.getObjectDescription().toString(), new String[] {key.toString()}, "00:00:00", element.getObjectType().toString());
		}else {
			int testResult=0;
			Object output="";
			Date caseTime = new java.util.Date();
			Date caseTimeCurrent = new java.util.Date();
			
			caseTime.setTime(System.currentTimeMillis());
			// Retries up to cv_testingTries times with a one-second pause after each failure; a
			// successful SAP call returns directly or breaks the loop.
			for(int i=0;i<cv_testingTries;i++) {
				try {
					switch (action) {
					case "getActiveWindow":
						return sapSession.getActiveWindow();
						
					case "getTransaction":
						return sapSession.getTransaction();

					case "sendKey":
						lftSAPApplication.sendKey(key);

					}

					break;
					
				}catch(Exception ex) {
					loggerLeanFT.info("Error:"+(i+1)+" - "+ex.getMessage());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// no error on sleep
					}
					if(i==cv_testingTries-1) {
						if(onHandlerError) {
							testResult=1;
						}
					  // On the last try the failure is stored in cv_onError, for example "Error on
					  // sendKey | message | Step 4", where the step is one more than the number of
					  // logged steps, so later steps are skipped.
					  cv_onError= "Error on " + action+ " | " + ex.getMessage() + " | Step " + String.valueOf(cv_stepList.size()+1);
					  	StringWriter sw = new StringWriter();
			            PrintWriter pw = new PrintWriter(sw);
			            ex.printStackTrace(pw);
			            loggerLeanFT.warn(sw.toString());
					}
				}
			}
			
			// After a successful sendKey this is the unchanged empty value; after a final failure
			// it is the stored error text.
			return cv_onError;
		}
		return "";
	}
	
	private Object executeAction(String action, Element element, String attributes[], boolean onHandlerError) {
	      
	      // Must be set before any script is built, because the generated text reads
	      // efaLeanFT.elementLFT for the object type and description.
	      elementLFT = element;
	      
	      // A stored failure text makes this step log result 4, for which no evidence is taken,
	      // and return "".
	      if(cv_onError != "") {
	    	  cs_efaLogTest(4, action, element.getObjectDescription().toString(), attributes, "00:00:00", element.getObjectType().toString());
	    	  return "";
	      }else {
	         int testResult=0;
	         String attString="";
	         
	         attString = attToString(attributes);
	         
	         Object output="";
	         Date caseTime = new java.util.Date();
	         Date caseTimeCurrent = new java.util.Date();
	         
	         caseTime.setTime(System.currentTimeMillis());

	         // One interpreter serves every try; the binding is set again at the start of each
	         // try.
	         Interpreter interpreter = new Interpreter();
	         // A try that finishes breaks out at the end of the switch; a failure logs, waits one
	         // second and tries again, so with cv_testingTries of 3 the step can take about three
	         // seconds before it is marked failed.
	         for(int i=0;i<cv_testingTries;i++) {
	            try {
	               interpreter.set("efaLeanFT", this);

	               switch (action) {
	               case CLICK:
	                  // SAP evaluates a script on lftSAPApplication cast to the element's object
	                  // type, the terminal moves the cursor to the described Field, and the
	                  // remaining types click through the Clickable interface.
	                  if(browserType.equals("SAP")) {
	                     interpreter.eval("((" + elementLFT.getObjectType().getTypeName() + ")" + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).click();");
	                  }else if(browserType.equals(TERMINAL)) {
	                	  Field field = (Field)lftTerminalApplication.describe(element.getObjectType(), element.getObjectDescription());
	                	  field.setCursor();
	                  }else {
	                      ((Clickable) lftApplication.describe(element.getObjectType(), element.getObjectDescription())).click();
	                  }
	                  break;

	               case "clear":
                        interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).setText(\"\");");
                     break;

	               // The quotes added by attToString are removed so the terminal receives the raw
	               // key text.
	               case "sendTEKeys":
	            	   lftTerminalApplication.sendTEKeys(attString.replaceAll("\"", ""));
	            	   break;
	            	   
	               case "sendKeys":
	                  // SAP and TERMINAL set the text. The desktop technologies click the element
	                  // and send the keys to it through lftApplication.
	                  if(browserType.equals("SAP")) {
	                     interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).setText(" + attString + ");");
	                  }else if(browserType.equals(TERMINAL)) {
		                     interpreter.eval("((" + elementLFT.getObjectType().getTypeName() + ") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).setText(" + attString + ");");
	                  }	else {
	                	  ((UiObjectBase) lftApplication.describe(element.getObjectType(), element.getObjectDescription())).click();
                      ((SupportSendKeys) lftApplication.describe(element.getObjectType(), element.getObjectDescription())).sendKeys(attString.replace("\"",""));
	                  }
                     break;
				   // Only the WINDOWS, WPF and WINFORMS types set the text here; any other type
				   // finishes with nothing done and is logged as a success.
				   case "setValue":
					 switch (browserType) {
			            case WINDOWS:
			            case "WPF":
			            case WINFORMS:
			            	interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).setText(" + attString + ");");
			            	break;
					 }
					 break;
	               case "doubleClick":
	                     ((DoubleClickable) lftApplication.describe(element.getObjectType(), element.getObjectDescription())).doubleClick();
	                     break;
					
	               // Uses lftApplication only, so it reads the visibility of desktop and Java
	               // objects.
	               case "isDisplayed":
	                  output = ((UiObjectBase) lftApplication.describe(element.getObjectType(), element.getObjectDescription())).isVisible();
	                  break;
	                  
	               // The terminal checks with exists(0), which does not wait; SAP and the other
	               // types call exists() with no argument.
	               case IS_ELEMENT_PRESENT:
	            	   if(browserType.equals("SAP")) {
	            		   output = lftSAPApplication.describe(element.getObjectType(), element.getObjectDescription()).exists();
	            	   }else if(browserType.equals(TERMINAL)) {
	            		   output = lftTerminalApplication.describe(element.getObjectType(), element.getObjectDescription()).exists(0);
					   }else {
	            		   output = lftApplication.describe(element.getObjectType(), element.getObjectDescription()).exists();
	            	   }
	            	   
	            	   break;

	               // SAP, the terminal, WPF, WINDOWS and WINFORMS read getText() through a script;
	               // the Java type reads getVisibleText() from lftApplication.
	               case GET_TEXT:
	            	  
	                  if(browserType.equals("SAP")) {
	                     output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).getText();");
	                  }else if(browserType.equals(TERMINAL)) {
		                     output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).getText();");
	                  }	else {
	                	  if (browserType.equals("WPF")||browserType.equals(WINDOWS)||browserType.equals(WINFORMS)) {
	                		  output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).getText();");
	                	  }else {
		                      output = lftApplication.describe(element.getObjectType(), element.getObjectDescription()).getVisibleText();
	                	  }
	                  }
	                  break;
						// Quotes are removed so the argument becomes a number: {"2"} gives
						// selectRow(2), and for selectCellTable {"1","3"} joins to "1, 3" and
						// gives selectCell(1, 3).
						case "selectRowTable":
	                        interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).selectRow(" + attString.replace("\"", "") + ");");
	                        break;
	                        
	                    case "selectCellTable":
	                        interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).selectCell(" + attString.replace("\"", "") + ");");
	                        break;
	                        
	                    // The index form strips the quotes to pass a number; the text form below
	                    // keeps them to pass a string.
	                    case "selectTabByIndex":
	                        interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).select(" + attString.replace("\"", "") + ");");
	                        break;
	                        
	                    case "selectTabByText":
	                        interpreter.eval("((" + elementLFT.getObjectType().getTypeName() + ") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).select(" + attString + ");");
	                        break;
	                        
	                    case "getVisibleText":
	                        output = lftApplication.describe(element.getObjectType(), element.getObjectDescription()).getVisibleText();
	                        break;

	               case "getAttribute":
	                  // The attribute name is appended to get: {"Text"} gives getText() on the
	                  // described object.
	                  output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() + ") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).get" + attString.replace("\"", "") + "();");
	                  break;

					// Only the Java type reads a CheckBox state; other types leave output empty.
					case "getState":
						switch (browserType) {
					       case "JAVA":
					          output=((CheckBox) lftApplication.describe(element.getObjectType(), element.getObjectDescription())).getState();
					          break;
						}
	                  	break;

	               case "selectByVisibleText":
	            	   output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() + ") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).select(" + attString + ");");
	            	   break;

	               // Only a WINDOWS ComboBox is selected by index; the quoted text is stripped and
	               // parsed, so a non-numeric value throws and counts as a failed try.
	               case "selectByIndex":
	            	   switch (browserType) {
	            	   	   case WINDOWS:
	            	   		   ((ComboBox) lftApplication.describe(element.getObjectType(), element.getObjectDescription())).select(Integer.valueOf(attString.replace("\"", "")));
	            	   		   break;
	            	   }
	            	   
	            	   break;

					case "setCellValue":
						// attributes[0] and attributes[1] go into the script as row and column
						// numbers and attributes[2] as the quoted cell value; fewer than three
						// entries throw and count as a failed try.
						interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).getRows().get(" + attributes[0] + ").getCells().get(" + attributes[1] + ").setValue(\"" + attributes[2] +"\")");
						break;

					case "getCellValue":
						output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription())).getRows().get(" + attributes[0] + ").getCells().get(" + attributes[1] + ").getValue()");
						break;

					case "maximize":
						// Maximizes the root itself, cast to the technology's Window type; the
						// element is not used.
						interpreter.eval("((" + baseExpressionType + ".Window)" + baseExpression + ").maximize();");
						break;
						
					case "waitForText":
						// attributes[0] is the text and attributes[1] the timeout, parsed as an
						// int.
						output = lftTerminalApplication.waitForText(attributes[0], Integer.parseInt(attributes[1]));
						break;
						
					case "setCursorPosition":
						lftTerminalApplication.setCursorPosition(Integer.parseInt(attributes[0]), Integer.parseInt(attributes[1]));
						break;

					case "getCursorPosition":
						output = lftTerminalApplication.getCursorPosition();
						break;
						
					// Any other action name becomes a method call on the described object, with
					// the joined attributes as a single string argument or no argument at all.
					default:
						switch (browserType) {
							case "SAP":
								output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() +") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription()))." + action + "(" + attString + ");");
								break;
							case TERMINAL:
								output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() + ") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription()))." + action + "(" + attString + ");");
								break;
							default:
								output = interpreter.eval("((" + elementLFT.getObjectType().getTypeName() + ") " + baseExpression + ".describe(efaLeanFT.elementLFT.getObjectType(), efaLeanFT.elementLFT.getObjectDescription()))." + action + "(" + attString + ");");
								break;
						}
				}

				// Reached only when the try finished without an exception, ending the retry loop.
				break;
	            }catch(Exception ex) {
	               loggerLeanFT.info("Error:"+(i+1)+" - "+ex.getMessage());
	               try {
	                  Thread.sleep(1000);
	               } catch (InterruptedException e) {
	                  // no error on sleep
	               }
	               // Only the last try consults HandlerError; if it reports the error as handled,
	               // the loop ends with result 0 and no error is stored.
	               if(i==cv_testingTries-1) {
	                  if (onHandlerError) {
	                     if (HandlerError.evaluateError(this, new String[] {action, element.getObjectType().toString(), element.getObjectDescription().toString(), attString}, cv_stepListInfo)){
	                        // If the error was handled then we escape from the loop
	                        break;
	                     }
	                  }
	                  testResult=1;
	                  // The error text becomes the output and is stored in cv_onError, so every
	                  // later step on this instance is skipped with result 4.
	                  output= "Error on " + action+ " | " + ex.getMessage() + " | Step " + String.valueOf(cv_stepList.size()+1);
	                  cv_onError = (String) output;
	                  StringWriter sw = new StringWriter();
	                  PrintWriter pw = new PrintWriter(sw);
	                  ex.printStackTrace(pw);
	                  loggerLeanFT.warn(sw.toString());
	               }
	            }
	         }        

	         // Logs one row per call with the element description as the locator and a fixed time
	         // of 00:00:00.
	         if (element != null) cs_efaLogTest(testResult, action, element.getObjectDescription().toString(), attributes, "00:00:00", element.getObjectType().toString());
	         else cs_efaLogTest(testResult, action, "Window", attributes, "00:00:00", baseExpressionType+".Window");    

	         return output;
	      }
	   }
	
	public Object executeAction(String action, String type, String objectType, String locator, String[] attributes, boolean onHandlerError) {
		// A stored failure text logs this step with result 4, and the method returns "" at the
		// end.
		if(cv_onError != "") {
			cs_efaLogTest(4, action, locator, attributes, "00:00:00", type);
		}else {
			int testResult=0;
			String attString="";
			
			attString = attToString(attributes);
			
			Object output="";
			Date caseTime = new java.util.Date();
			Date caseTimeCurrent = new java.util.Date();
			
			caseTime.setTime(System.currentTimeMillis());
			// Each action name is mapped to LeanFT calls through the five-argument executeAction
			// or receiveAction; success breaks out of the retry loop after the switch.
			for(int i=0;i<cv_testingTries;i++) {
				try {
					switch (action) {
					case CLICK:
						executeAction(CLICK,type,objectType,locator, new String[0]);
						break;
					case "clickAndHold":
						// clickAndHold becomes longPress, and focus and hover both become
						// hoverTap.
						executeAction("longPress",type,objectType, locator, new String[0]);
						break;
					case "doubleClick":
						executeAction("doubleClick",type,objectType, locator, new String[0]);
						break;
					case "focus":
						executeAction("hoverTap",type,objectType, locator, new String[0]);
						break;
					case "hover":
						executeAction("hoverTap",type,objectType, locator, new String[0]);
						break;
					case "clear":
						// {""} goes through attToString as a pair of quotes, so the object
						// receives setValue("").
						executeAction("setValue",type,objectType, locator, new String[] {""});
						break;
					case "sendKeys":
						executeAction("setValue",type,objectType, locator, attributes);
						break;
					// The script runs on the page root through runJavaScript; the async case below
					// runs the same synchronous call.
					case "jsExecuteScript":
						output = receiveAction("runJavaScript", 
								"Page", objectType,locator, attributes);
						break;
					case "jsExecuteASyncScript":
						//No javascript Async in LeanFT
						output = receiveAction("runJavaScript", 
								"Page", objectType,locator, attributes);
						break;
					case "getAttribute":
						output = receiveAction(action, 
								type, objectType, locator, attributes);
						break;
					// The visible text is read with getVisibleText and no arguments.
					case "getText":
						output = receiveAction("getVisibleText", 
								type, objectType, locator, new String[0]);
						break;						
					case "count":
						// countElements returns "0" on any failure, so a missing object counts as
						// 0 instead of failing the step.
						output = Integer.parseInt(countElements((new Element(type,locator,objectType))));
						break;
						
					case IS_ELEMENT_PRESENT:
						output = isElementPresent(IS_ELEMENT_PRESENT, type, locator, objectType, attributes);
						break;
					case "isDisplayed":
						output = Boolean.parseBoolean(receiveAction("isVisible", 
								type, objectType, locator, new String[0]).toString());
						break;
					// The text is selected through the ListBox String array form of select.
					case SELECT_BY_VISIBLE_TEXT:
						selectCombo("select", type, objectType, locator, attributes[0]);
						break;
					case "selectByIndex":
						// attributes[0] must parse as an int; it is passed through the int array
						// form of select.
						selectCombo("select", type, objectType, locator, Integer.valueOf(attributes[0]));
						break;
					case "selectByValue":
						selectCombo("select", type, objectType, locator, attributes[0]);
						selectCombo("select", type, objectType, locator, attributes[0]);
						break;
					case "waitForElementPresent":
						// With no attributes the timeout is 10; otherwise {"5"} becomes "5" in
						// quotes, is stripped and parsed to 5.
						if (attString.isEmpty()) output = String.valueOf(waitForElement((new Element(type,locator,objectType)), 10));
						else output = String.valueOf(waitForElement((new Element(type,locator,objectType)), Integer.parseInt(attString.replace("\"", ""))));
						break;
					case "waitForPageToLoad":
						// The parsed timeout is passed on, but waitForPageToLoad calls
						// waitPageToLoad without it.
						if (attString.isEmpty()) output = String.valueOf(waitForPageToLoad(10));
						else output = String.valueOf(waitForPageToLoad(Integer.parseInt(attString.replace("\"", ""))));
						break;
					case "refresh":
						executeAction("refresh","Browser","", locator, new String[0]);
						break;
					case "switchToContent":
						switchToDefaultContent();
						break;
					case "switchToFrame":
						switchToFrame((new Element(type,locator,objectType)));
						break;
					case "switchToParentFrame":
						// Thrown on every try, so this action ends as a failed step once the tries
						// are used up.
						throw new Exception("The Action switchToParentFrame doesn't exist in LeanFT");
					case "alertIsPresent":
						output = isAlertPresent();
						break;
					case "alertGetMessage":
						output = receiveAction("getDialogText", BROWSER_TYPE, objectType, locator, new String[0]);
						break;
					case "alertConfirmationMessage":
						// The type text is parsed as the answer: "true" presses OK and any other
						// text presses CANCEL.
						alertConfirmation(Boolean.parseBoolean(type));
						break;
					case "getPageSource":
						output = receiveAction("runJavaScript", 
								"Page", objectType,locator, new String[] {"document.documentElement.outerHTML"});
						break;
					case "navigate":
						executeAction("navigate", BROWSER_TYPE, objectType, locator, new String[] {attributes[0].replace("\"", "")});
						break;
					case "deleteCookies":
						executeAction("deleteCookies", BROWSER_TYPE,objectType,locator, new String[0]);
						break;
					case "switchToWindow":
						// The window is found through BrowserFactory.attach on web (a window number
						// through getAllOpenBrowsers) and through Desktop.describe on stdwin. Other
						// technologies do nothing.
						if(baseExpressionType.contains("web")) {
							// An empty locator means the type holds a 1-based browser number, such
							// as "2" for the second open browser; otherwise the browser is
							// attached by its description.
							if (locator.isEmpty()) switchWindow(Integer.parseInt(type)); else switchWindow((new Element(type,locator)));
						}else if(baseExpressionType.contains("stdwin")) {
							switchWindowSTD((new Element(type,locator,objectType)));
						}
						
						break;
					case "closeWindow":
						// Closes the browser through the root object's close method.
						executeAction("close", BROWSER_TYPE, objectType, locator,new String[0]);
						break;
					case "dragAndDrop":
						//Not implemented yet
						break;
					case "back":
						break;
					case "swipe":
						break;
					}
					break;

				}catch(Exception ex) {
					loggerLeanFT.info("Error:"+(i+1)+" - "+ex.getMessage());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// no action
					}
					if(i==cv_testingTries-1) {
						if(onHandlerError) {
							if (HandlerError.evaluateError(this, new String[] {action, type,locator,attString}, cv_stepListInfo)){
								// If the error was handled then we escape from the loop
									break;
								}
						}
					  testResult=1;
					  // For type "a.b.name" and locator "q" the text is Error on click "name=q" |
					  // Step N, since only the part after the last dot of the type is kept.
					  cv_onError= "Error on " + action+ " \""+ type.substring(type.lastIndexOf(".") + 1) + "=" + locator+ "\" | Step " + String.valueOf(cv_stepList.size()+1);
					  StringWriter sw = new StringWriter();
					  PrintWriter pw = new PrintWriter(sw);
					  ex.printStackTrace(pw);
					  loggerLeanFT.warn(sw.toString());
					}
				}
			}
			
		
			// Only calls made with onHandlerError true are logged, with the elapsed time between
			// the start and the end of the tries.
			if(onHandlerError) {
				caseTimeCurrent.setTime(System.currentTimeMillis());
				cs_efaLogTest(testResult, action,locator, attributes, cf_getDiffTime(caseTime, caseTimeCurrent), type);
			}
			
			return output;
		}
		return "";
	}
		
	protected void selectMenu(Element element, Object attribute) throws GeneralLeanFtException {
				
		@SuppressWarnings("unused")
		String attString="";
		
		attString=String.valueOf(attribute);
		
		// WINDOWS needs a String menu path, which buildMenuPath turns into the item to select; the
		// Java type selects a submenu by String path or clicks the submenu at an Integer position.
		switch(browserType) {
		   case WINDOWS:
			   Menu menu = (com.hp.lft.sdk.stdwin.Menu)lftApplication.describe(element.getObjectType(), element.getObjectDescription());
			   menu.select(menu.getItem(menu.buildMenuPath((String) attribute)));
			   break;
			   
		   case "JAVA":
			   com.hp.lft.sdk.java.Menu menuJava = (com.hp.lft.sdk.java.Menu)lftApplication.describe(element.getObjectType(), element.getObjectDescription());
				if(attribute instanceof String) menuJava.selectSubMenu((String) attribute);
				else if(attribute instanceof Integer) menuJava.getSubMenus().get((Integer) attribute).click();   			  
			   break;

		}
	}
		
	protected void dragAndDrop(Element locator, Element locator2) {
		// Both identifications are built before the try, so a mismatched type and locator list
		// throws to the caller instead of being logged.
		String identification1 = setIdentificationObject(locator.getBy(), locator.getValue());
		String identification2 = setIdentificationObject(locator2.getBy(), locator2.getValue());
		try {
			Interpreter interpreter = new Interpreter();
			interpreter.set("efaLeanFT", this);
	        // The source object goes through builder and exec, the target through builder2 and
	        // exec2, so both stay reachable when the final script runs.
	        builder = interpreter.eval("new " + baseExpressionType + "."+locator.getType() + "Description.Builder();");
	        
	        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + locator.getType() + "Description.Builder)efaLeanFT.builder)" + identification1);
	        exec = interpreter.eval(baseExpression + ".describe(" + baseExpressionType + "." + locator.getType() + ".class, ((" + baseExpressionType + "." + locator.getType() + "Description.Builder)efaLeanFT.builder).build());");
	        builder2 = interpreter.eval("new " + baseExpressionType + "."+locator2.getType() + "Description.Builder();");
	        
	        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + locator2.getType() + "Description.Builder)efaLeanFT.builder2)" + identification2);
	        exec2 = interpreter.eval(baseExpression + ".describe(" + baseExpressionType + "." + locator2.getType() + ".class, ((" + baseExpressionType + "." + locator2.getType() + "Description.Builder)efaLeanFT.builder2).build());");
			interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + locator.getType() + ")efaLeanFT.exec).dragAndDropOn((" + baseExpressionType + "." + locator2.getType() + ")efaLeanFT.exec2);");
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			loggerLeanFT.error(sw.toString());
		}
	}
	
	private void switchWindow(Element window) throws EvalError, GeneralLeanFtException {
		// The ';' is removed so .build() can be chained; the attached browser is assigned to the
		// root expression, which replaces the application field when the root is
		// efaLeanFT.application.
		String identification = setIdentificationObject(window.getBy(), window.getValue()).replace(";", "");
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaLeanFT", this);
		interpreter.eval("setAccessibility(true);" + baseExpression + " =" + baseExpressionType +  ".BrowserFactory.attach(new " + baseExpressionType +  ".BrowserDescription.Builder()" + identification + ".build());");
	}
	public void  switchWindow(int windowNumber) throws EvalError, GeneralLeanFtException {
		// windowNumber is 1-based: 1 picks the first open browser, and 0 or a number above the
		// count throws ArrayIndexOutOfBoundsException.
		Browser[] windows = BrowserFactory.getAllOpenBrowsers(new BrowserDescription.Builder().build());
		application = windows[windowNumber-1];
	}
	
	@Deprecated
	private void switchWindowSTD(Element window) throws EvalError, GeneralLeanFtException {
		String identification = setIdentificationObject(window.getBy(), window.getValue()).replace(";", "");
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaLeanFT", this);
		// Assigns the window described on the Desktop to the root expression, which for stdwin is
		// the lftApplication field.
		interpreter.eval("setAccessibility(true);" + baseExpression + " = com.hp.lft.sdk.Desktop.describe(" + baseExpressionType + "." + window.getType() + ".class, new " + baseExpressionType + "." + window.getType() + "Description.Builder()" + identification + ".build());");
	}
	
	private void selectCombo(String action, String type, String objectType, String locator, Object attribute) throws EvalError, GeneralLeanFtException {
		String identification = setIdentificationObject(type, locator);
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaLeanFT", this);
		// Built the same way as in executeAction; the described object is then cast to ListBox, so
		// the object type must describe a ListBox.
		builder = interpreter.eval("new " + baseExpressionType + "."+objectType+"Description.Builder();");
		interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder)" + identification);
		exec = interpreter.eval(baseExpression + ".describe(" + baseExpressionType + "." + objectType + ".class, ((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder).build());");
		// A String attribute selects by text and an Integer by index; any other type selects
		// nothing.
		if (attribute instanceof String) ((ListBox) exec).select(new String[] {(String) attribute});
		if (attribute instanceof Integer) ((ListBox) exec).select(new int[] {(Integer) attribute});
	}
	
	protected String countElements(Element element){
		try {
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaLeanFT", this);
        String identification = setIdentificationObject(element.getBy(), element.getValue());
        builder = interpreter.eval("new " + baseExpressionType + "." + element.getType()+ "Description.Builder();");
        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + element.getType() + "Description.Builder)efaLeanFT.builder)" + identification);
        // Counts the matching children of the root through findChildren; any failure returns "0".
        return String.valueOf(interpreter.eval("setAccessibility(true);" + baseExpression + ".findChildren(" + baseExpressionType + "." + element.getType() + ".class, ((" + baseExpressionType + "." + element.getType() + "Description.Builder)efaLeanFT.builder).build()).length"));
		}catch(Exception ex) {
			return "0";
		}
	}
	
	protected void alertConfirmation(boolean accept) throws EvalError {
		String base;
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaLeanFT", this);
		base = baseExpression + ".";
		// Accepting presses the OK dialog button on the root and declining presses CANCEL.
		if (accept) {
			interpreter.eval(base + "handleDialog(com.hp.lft.sdk.web.DialogButton.OK);");
		} else {
			interpreter.eval(base + "handleDialog(com.hp.lft.sdk.web.DialogButton.CANCEL);");
		}
	}
	
	protected boolean waitForObject(Element element, int timeOut) {
		try {
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaLeanFT", this);
		String base;

		// SAP, the desktop types and the terminal poll once per second up to timeOut times;
		// timeOut 3 checks three times, and the third miss throws TimeLimitExceededException,
		// which the catch below turns into false. A timeOut of 0 or less gives false without any
		// check.
		if(browserType.equals("SAP")) {
		    // Poll once per second until the element exists
			for(int i=0;i<timeOut;i++) {
				if (lftSAPApplication.describe(element.getObjectType(), element.getObjectDescription()).exists()) return true;
				else {
					loggerLeanFT.info("Attempt:"+(i+1)+" - Unable to locate element: "+element.getObjectType()+ " "+element.getObjectDescription());
					if(i==timeOut-1) {
						throw new TimeLimitExceededException("Unable to locate element: " + element.getObjectType());
					}
					Thread.currentThread();
					Thread.sleep(1000);
				}
			}
			
			return false;
		}else {
			if (browserType.equals("WPF")||browserType.equals(WINFORMS)||browserType.equals(WINDOWS)||browserType.equals("JAVA")) {
				for(int i=0;i<timeOut;i++) {
					if (lftApplication.describe(element.getObjectType(), element.getObjectDescription()).exists()) return true;
					else {
						loggerLeanFT.info("Attempt:"+(i+1)+" - Unable to locate element: "+element.getObjectType()+ " "+element.getObjectDescription());
						if(i==timeOut-1) {
							throw new TimeLimitExceededException("Unable to locate element: " + element.getObjectType());
						}
						Thread.currentThread();
						Thread.sleep(1000);
					}
				}
				
				return false;
			}else if (browserType.equals(TERMINAL)) {
				for(int i=0;i<timeOut;i++) {
					if (lftTerminalApplication.describe(element.getObjectType(), element.getObjectDescription()).exists(0)) return true;
					else {
						loggerLeanFT.info("Attempt:"+(i+1)+" - Unable to locate element: "+element.getObjectType()+ " "+element.getObjectDescription());
						if(i==timeOut-1) {
							throw new TimeLimitExceededException("Unable to locate element: " + element.getObjectType());
						}
						Thread.currentThread();
						Thread.sleep(1000);
					}
				}
				
				return false;
			}else {
				// Web and mobile describe the object once and let exists(timeOut) do the waiting.
				String type = element.getBy();
				String locator = element.getValue();
				String objectType = element.getType();
	
				String identification = setIdentificationObject(type, locator);
				
		        builder = interpreter.eval("new " + baseExpressionType + "."+ objectType + "Description.Builder();");
		        
		        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder)" + identification);
		        exec = interpreter.eval("setAccessibility(true);" + baseExpression + ".describe(" + baseExpressionType + "." + objectType + ".class, ((" + baseExpressionType + "." + objectType + "Description.Builder)efaLeanFT.builder).build());");
		        // The target is left untyped, so BeanShell finds exists at run time on whatever
		        // object was described.
		        base = "efaLeanFT" + ".exec.";
		        return Boolean.parseBoolean(interpreter.eval(base + "exists("+timeOut+");").toString());
			}
		}
		}catch(EvalError ee){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ee.printStackTrace(pw);
			loggerLeanFT.error(sw.toString());
			return false;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			loggerLeanFT.error(sw.toString());
			return false;
		}
	}
	
	protected boolean waitPageToLoad() {
		try {
			Interpreter interpreter=new Interpreter();
			interpreter.set("efaLeanFT", this);
			// application must be a Browser; sync waits for it, and any failure returns false.
			String base = "((com.hp.lft.sdk.web.Browser)efaLeanFT.application)";
			interpreter.eval(base +".sync();");
			return true	;
		}catch(EvalError ee){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ee.printStackTrace(pw);
			loggerLeanFT.error(sw.toString());
			return false;
		}catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			loggerLeanFT.error(sw.toString());
			return false;
		}
	}
	
	protected boolean isAlertPresent(){
		// Needs the platform system property, whose part before the first dash must be WEB; on
		// other platforms there is no dialog check and false is returned.
		if(System.getProperty("platform").split("-")[0].toUpperCase().equals("WEB")) {
			try {
			Interpreter interpreter = new Interpreter();
			interpreter.set("efaLeanFT", this);
			return Boolean.parseBoolean(String.valueOf(interpreter.eval("((com.hp.lft.sdk.web.Browser)efaLeanFT.application).hasDialog();")));
			}catch(EvalError ee) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ee.printStackTrace(pw);
				loggerLeanFT.error(sw.toString());
				return false;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unused")
	private void clearCache() throws EvalError {
		Interpreter interpreter=new Interpreter();
		interpreter.set("efaLeanFT", this);
        // Evaluates against com.quadevio.EFASilk state rather than this object's LeanFT roots.
        exec = interpreter.eval("com.quadevio.EFASilk.desktop.find(\"//BrowserApplication\")");
        String base = "((com.borland.silktest.jtf.xbrowser.BrowserApplication)com.quadevio.EFASilk.exec).";
        interpreter.eval(base + "clearCache();");
	}
	
	private String attToString(String[] cv_attributes) {
		// Joins with ", " and wraps the whole result in one pair of quotes: {"a","b"} gives "a, b"
		// in quotes, and an empty array gives "" with no quotes, so the generated call has no
		// argument.
		String output="";
		
		for (int i=0;i<cv_attributes.length;i++) {
			if (i!=0) {
				output= output+", ";
			}
			output=output+cv_attributes[i];
			
		}
		if (cv_attributes.length>=1) output = "\"" + output +"\"";
		
		return output;
	}
	
	@SuppressWarnings("unused")
	private String attToStringOtherApps(String[] cv_attributes) {
		// Same join as attToString but without the surrounding quotes.
		String output="";
		
		for (int i=0;i<cv_attributes.length;i++) {
			if (i!=0) {
				output= output+", ";
			}
			output=output+cv_attributes[i];
		}
		return output;
	}
	
	private void switchToFrame(Element frame) throws EvalError, GeneralLeanFtException {
		// The ';' is removed so .build() can be chained onto the identification.
		String identification = setIdentificationObject(frame.getBy(), frame.getValue()).replace(";", "");
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaLeanFT", this);
		builder = interpreter.eval("new " + baseExpressionType + "."+frame.getType()+"Description.Builder();");
        interpreter.eval("setAccessibility(true);((" + baseExpressionType + "." + frame.getType() + "Description.Builder)efaLeanFT.builder)" + identification + ".build()");
		// Appends a describe call for the frame, so later actions resolve inside it; a second
		// frame appends again, nesting inside the first.
		baseExpression = baseExpression + ".describe(" + baseExpressionType + "." + frame.getType() + ".class, new " + baseExpressionType + "." + frame.getType() + "Description.Builder()" + identification + ".build())";
	}
	
	/**
	 * Splits at the first .describe( so all nested frames are dropped at once; a root without a
	 * describe call stays unchanged.
	 */
	private void switchToDefaultContent() throws EvalError {
		// Drops the frames appended by switchToFrame, back to the root set in startLeanFT, e.g.
		// efaLeanFT.application.
		baseExpression = baseExpression.split("\\.describe\\(")[0];
	}
	/**
	 * The three setApplicationTree overloads supply the Element path roots and must be called
	 * before Element actions on the matching technology.
	 */
	@Override
	public void setApplicationTree(TopLevelObject lftApp) {
		this.lftApplication = lftApp;		
	}
	@Override
	public void setApplicationTree(Screen lftApp) {
		this.lftTerminalApplication = lftApp;
	}
	@Override
	public void setApplicationTree(Window lftApp) {
		this.lftSAPApplication = lftApp;
		
	}
	@Override
	public void closeTransaction() throws GeneralLeanFtException {
		// Closes the SAP session held in the inherited sapSession field.
		sapSession.close();
	}
	
	public void closeBrowser() {
		// Valid only when application is a Browser; LeanFT failures on close are logged rather
		// than thrown.
		try {
			((Browser) application).close();
		} catch (GeneralLeanFtException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			loggerLeanFT.error(sw.toString());
		}
	}

	@Override
	public void setCapabilities(DesiredCapabilities cap) throws Exception {
		//Not implemented yet
	}

	/**
	 * Destroys the launched Process, so application must be the Process started for a desktop,
	 * Java or terminal type.
	 */
	@Override
	public void close() {
		((Process) application).destroy();
	}

	public String getAreaText(Area area) throws GeneralLeanFtException {
		// Reads the text of the given area from the terminal screen root.
		return lftTerminalApplication.getText(area);
	}

	@Override
	public void dragAndDrop(Object interaction, Object content) throws Exception {
		dragAndDrop((Element) interaction, (Element) content);		
	}

	@Override
	public void cs_setBase(String cv_base) {
		setBase(cv_base);
	}

	@Override
	@SuppressWarnings("deprecation")
	public String cf_getTestEvidenceWithStep(String cv_action, int cv_testResult) {
	   // An execution error (4) or disabled evidence takes no screenshot and reports N/A.
	   if (cv_testResult == 4 || !evidenceEnabled) { // If the test result is un execution error, then we don't take any evidence
	      return "N/A";
	   }else {
	      String cv_temp_pathEvidence;


	      // Setting the configuration for the evidence
	      setQualityEvidence(System.getProperty("qualityEvidence"));
	      // The evidence format comes from the formatEvidence property, falling back to png.
	      setFormatEvidence(System.getProperty("formatEvidence"));

	      //If no format is defined, we set a default one
	      if (getFormatEvidence()==null) {
	         setFormatEvidence("png");
	      }

	      // With no configured root the output directory is used; either way the path continues
	      // with timestamp, suite, test, execution and an evidence folder.
	      if (cv_pathEvidence.equals("")){
	         cv_temp_pathEvidence=Utils.getOutputDirectory();
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionTimestamp()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestSuite()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestName()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionName()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+"evidence/";
	      }else {
	         // If cv_pathEvidence is set then we use that route instead
	         cv_temp_pathEvidence=cv_pathEvidence+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionTimestamp()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestSuite()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestName()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionName()+"/";
	         cv_temp_pathEvidence=cv_temp_pathEvidence+"evidence/";
	      }
	      // The file name puts two zeros before the step counter: step 7 of a click gives
	      // 007_click.png, and step 12 gives 0012_click.png.
	      cv_temp_pathEvidence=cv_temp_pathEvidence+String.format("00%d",cv_stepEvidence)+"_"+cv_action+"."+getFormatEvidence();

	      try {
	         // Without a quality setting and with no alert open, the screenshot depends on the
	         // tool: Selenium copies the driver screenshot, while SilkTest and LeanFT use
	         // getScreenshot; otherwise getScreenshot is used.
	         if (!alertIsPresent() && getQualityEvidence() == null) {
	            switch (AutomationTools.valueOf(getAutoTool().name())) {
		            case Selenium:
		               File scrFile = cv_driver.getScreenshotAs(OutputType.FILE);
		               FileUtils.copyFile(scrFile, new File(cv_temp_pathEvidence));
		               break;
		            case SilkTest:
		               getScreenshot(cv_temp_pathEvidence);
		               break;
	                case LeanFT:
	                    getScreenshot(cv_temp_pathEvidence);
	                    break;
	            }

	         } else {
	            getScreenshot(cv_temp_pathEvidence);
	         }
	      }catch (Exception e) {
	         StringWriter sw = new StringWriter();
	            PrintWriter pw = new PrintWriter(sw);
	            e.printStackTrace(pw);
	            logger.error(sw.toString());
	      }
	      // The counter advances and the path is returned even when the capture failed and only
	      // the error was logged.
	      cv_stepEvidence++;
	      return cv_temp_pathEvidence;
	   }
	}

	@Override
	public void cs_efaLogTest(int cv_testResult, String cv_action, String cv_locator, String[] cv_attributes, String cv_timeTransaction, String cv_type) {

	      // Seven report columns: step name, description, expected result, obtained result, time,
	      // evidence path and result code.
	      String[] stepString= {"","","","","","",""};
	      String cv_descriptiveLocator=cv_locator;

	      // Result 0 reads as success, 1 as failure and any other value, such as 4 for a skipped
	      // step, as could not run; sendKeys, navigate, select and selectByVisibleText read
	      // cv_attributes[0], so they need at least one attribute.
	      switch (cv_action) {
	         case "sendKeys":
	            stepString[0] = "SendKeys";
	            stepString[1] = "Type \'" + cv_attributes[0] + "\' in the field \'" + cv_descriptiveLocator + "\'";
	            stepString[2] = "The field was successfully filled";
	            if (cv_testResult==0) {
	               stepString[3] = "The field was successfully filled";
	            } else if (cv_testResult==1){
	               stepString[3] = "The field is not successfully filled";
	            } else {
	               stepString[3] = "The field could not be filled";
	            }
	            break;

	         case CLICK:
	            stepString[0] = "Click";
	            stepString[1] = "Click in \'" + cv_descriptiveLocator + "\'";
	            stepString[2] = "The object was successfully clicked";
	            if (cv_testResult==0) {
	               stepString[3] = "The object was successfully clicked";
	            } else if (cv_testResult==1){
	               stepString[3] = "The object was not successfully clicked";
	            } else {
	               stepString[3] = "The object could not be clicked";
	            }
	            break;

	         case "navigate":
	         case "goToUrl":
	            stepString[0] = "Navigate";
	            stepString[1] = "Navigate to url: " + cv_attributes[0] ;
	            stepString[2] = "The page was successfully loaded";
	            if (cv_testResult==0) {
	               stepString[3] = "The page was successfully loaded";
	            } else if (cv_testResult==1){
	               stepString[3] = "The page was not successfully loaded";
	            } else {
	               stepString[3] = "The page could not be loaded";
	            }
	            break;

	         case "getText":
	            stepString[0] = "getText";
	            stepString[1] = "Get the Text from \'" + cv_descriptiveLocator +"\'";
	            stepString[2] = "The text is successfully retrieved";
	            if (cv_testResult==0) {
	               stepString[3] = "The text is successfully retrieved";
	            } else if (cv_testResult==1){
	               stepString[3] = "The text is not successfully retrieved";
	            } else {
	               stepString[3] = "The value could not be selected";
	            }
	            break;

	         case "select":
	            stepString[0] = "Select";
	            stepString[1] = "Select the value \'" + cv_attributes[0] + "\' in the combo \'" + cv_descriptiveLocator +"\'";
	            stepString[2] = "The value was successfully selected";
	            if (cv_testResult==0) {
	               stepString[3] = "The value was successfully selected";
	            } else if (cv_testResult==1){
	               stepString[3] = "The value was not successfully selected";
	            } else {
	               stepString[3] = "The value could not be selected";
	            }
	            break;

	         case SELECT_BY_VISIBLE_TEXT:
	            stepString[0] = "selectByVisibleText";
	            stepString[1] = "Select value \'" + cv_attributes[0] + "\' in the dropdown item \'" + cv_descriptiveLocator +"\'";
	            stepString[2] = "The value was successfully selected";
	            if (cv_testResult==0) {
	               stepString[3] = "The value was successfully selected";
	            } else if (cv_testResult==1){
	               stepString[3] = "The value in not successfully selected";
	            } else {
	               stepString[3] = "The value could not be selected";
	            }
	            break;

	         default:
	            stepString[0] = "Do the action";
	            stepString[1] = "Do the action: " + cv_action + "(Action not mapped, call one of our test analysts to increase this library :) )";
	            stepString[2] = "The action is successfully made";
	            if (cv_testResult==0) {
	               stepString[3] = "The action is successfully made";
	            } else if (cv_testResult==1){
	               stepString[3] = "The action has failed to execute";
	            } else {
	               stepString[3] = "The action could not be executed";
	            }
	            break;
	      }

	      stepString[4] = cv_timeTransaction;
	      // Logging a step also takes its evidence, so each logged step except those with result 4
	      // may write a screenshot.
	      stepString[5] = cf_getTestEvidenceWithStep(cv_action,cv_testResult);
	      stepString[6] = String.valueOf(cv_testResult);

	      //Adds the actualValues related to the LeanFT Implementation
	      cv_stepList.add(stepString);

	      //Adds ALL the actual values to the actual report
	      docx.setListSteps(stepString);

	      // Hidden information saved for each step, including all the parameters and the type,
	      // used later by the error handler
	      StringBuilder attributesConcat = new StringBuilder();
	      // Attributes are joined with '|': {"a","b"} gives a|b, stored with result, action, type
	      // and locator in cv_stepListInfo, the step history that HandlerError receives.
	      for (int i=0; i<cv_attributes.length; i++) {
	         attributesConcat.append(cv_attributes[i]);
	         if (i<cv_attributes.length-1) attributesConcat.append("|");
	      }
	      cv_stepListInfo.add(new String[] {String.valueOf(cv_testResult),cv_action,cv_type,cv_locator,attributesConcat.toString()});

	      // The step is also sent to the QC connection when that is enabled.
	      if(getqCConnect().isQCEnabled()){
	         getqCConnect().logTest(cv_testResult,stepString);
	      }
	   }

	@SuppressWarnings("deprecation")
   @Override
	public final String cs_getTestEvidence(String cv_action, int cv_testResult) {
		// Unlike cf_getTestEvidenceWithStep this ignores the evidence switch and always captures
		// with getScreenshot, except for result 4.
		if(cv_testResult==4) { // If the test result is un execution error, then we don't take any evidence
			return "N/A";
		}else {
			String cv_temp_pathEvidence;
			
			// Setting the configuration for the evidence
			setQualityEvidence(System.getProperty("qualityEvidence"));
			setFormatEvidence(System.getProperty("formatEvidence"));
	
			//If no format is defined, we set a default one
			if (getFormatEvidence()==null) {
				setFormatEvidence("png");
			}
			
			if (cv_pathEvidence.equals("")){
				cv_temp_pathEvidence=Utils.getOutputDirectory();
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionTimestamp()+"/"; 
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestSuite()+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestName()+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionName()+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+"evidence/";
			}else{
				// If cv_pathEvidence is set then we use that route instead
				cv_temp_pathEvidence=cv_pathEvidence+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionTimestamp()+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestSuite()+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getTestName()+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+executionInfo.getExecutionName()+"/";
				cv_temp_pathEvidence=cv_temp_pathEvidence+"evidence/";
			}
			// Same name pattern as cf_getTestEvidenceWithStep: step 7 of a click gives
			// 007_click.png.
			cv_temp_pathEvidence=cv_temp_pathEvidence+String.format("00%d",cv_stepEvidence)+"_"+cv_action+"."+getFormatEvidence();
			
			try {
				getScreenshot(cv_temp_pathEvidence);
			}catch (Exception e) {
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        e.printStackTrace(pw);
		        logger.error(sw.toString());
			}	
			cv_stepEvidence++;
			return cv_temp_pathEvidence;
		}
	}
	
	@Override
	public void reportStepResultObtained(String stepResultObtained) {
		// The row holds the given result, the elapsed step time and an evidence path taken as a
		// failed validation step.
		getStepReport().add(stepResultObtained);
		long stepReportExecutionTimeStop = getUtils().finishStopwatch();
		String stopwatchElapsedTime = getUtils().stopwatchElapsedTime(getStepReportExecutionTimeStart(),stepReportExecutionTimeStop);
		// The elapsed text must contain a '.', since everything from the first dot on is cut off:
		// 00:00:03.250 becomes 00:00:03.
		getStepReport().add(stopwatchElapsedTime.substring(0,stopwatchElapsedTime.indexOf('.')));
		
		getStepReport().add(cf_getTestEvidenceWithStep("Step Validation", 1));

		String[] stepListReport = new String[getStepReport().size()]; 
		stepListReport = getStepReport().toArray(stepListReport);										
		cv_stepList.add(stepListReport);
		docx.setListSteps(stepListReport);
		// A placeholder info row with result 0 keeps cv_stepListInfo in step with cv_stepList.
		cv_stepListInfo.add(new String[] {"0","test","type","locator",""});
	}

	@Override
	public int countElement(Element element) {
		// Goes through the "count" case of the string path, which yields an Integer on success. A
		// skipped step yields "" and counts 0.
		Object count = executeAction("count", element.getBy(), element.getType(), element.getValue(), new String[0],true);
		return count instanceof Integer ? (int) count : 0;
	}
	
	@Override
	public boolean waitForElement(String type, String locator, int timeOut) {
		// The object type is empty, so on web and mobile the description is built from the
		// identification alone.
		return waitForElement(new Element(type,locator, ""), timeOut);
	}
	
	@Override
	public boolean waitForElement(Element element, int timeOut) {
		return waitForObject(element, timeOut);
	}
	
	@Override
	public String waitForPageToLoad(int timeout) throws Exception {
		// The timeout is not used; the result is "true" after the browser syncs or "false" on any
		// failure.
		return String.valueOf(waitPageToLoad());
		
	}
	
	@Override
	public void switchToFrame(Object frame) throws Exception {
		// Goes through the string path, so the frame switch is retried and logged like any other
		// step.
		executeAction("switchToFrame", ((Element) frame).getBy(), ((Element) frame).getType(), ((Element) frame).getValue(), new String[0], true);
	}
	
	@Override
	public boolean alertIsPresent() {
		return isAlertPresent();
	}
	
	@Override
	public String alertGetMessage(Boolean accept) throws Exception {
		// accept is not used; the dialog text is read from the browser through getDialogText.
		return (String) executeAction("alertGetMessage","","","",new String[0], true);
	}
	
	@Override
	public void alertConfirmationMessage(Boolean accept) throws Exception {
		alertConfirmation(accept);
	}
	
	@Override
	public void finishDriver(){
		// The process or browser is closed according to the launch type; SAP closes its
		// transaction, and MOBILE, TERMINAL or an unknown type closes nothing.
		oldCapabilities = null;
		switch (browserType) {
			case WINDOWS:
			case "WPF":
			case WINFORMS:
			case "JAVA":
				close();
				break;
				
			case "IE":
			case "CHROME":
			case "FIREFOX":
				closeBrowser();
				break;
				
				case "SAP":
					try {
						closeTransaction();
					} catch (GeneralLeanFtException e) {
						StringWriter sw = new StringWriter();
			            PrintWriter pw = new PrintWriter(sw);
			            e.printStackTrace(pw);
			            loggerLeanFT.warn(sw.toString());
					}
					break;
			}
	}
	

	@Override
	public void executeActionWindow(String action, Object interaction, Object content, Boolean onHandlerError) {
		// The onHandlerError argument is replaced by true; interaction must be an Element and
		// content a SapFunctionKey for the casts.
		executeActionWindow(action, (Element) interaction, (SapFunctionKey) content, true);
	}
	/**
	 * Function to Check if an element is displayed
	 * 
	 * @param element
	 * @throws Exception
	 */
	@Override
	public boolean isDisplayed(Object element) throws Exception {	
		// A skipped or failed step returns "" or its error text, which gives false.
		return Boolean.parseBoolean(String.valueOf(executeAction("isDisplayed", (Element) element, new String[0])));
	}
	
	@Override
	public void startTool(String browser) throws MalformedURLException,  Exception{
		// Starts LeanFT and the target named by browser; this must run before any action on this
		// instance.
		startLeanFT(browser);
	}

	@Override
	public int countElement(String type, String locator) throws Exception {
		// Not implemented on LeanFT
		return 0;
	}

	@Override
	public int countElement(String type, String locator, String objectType) throws Exception {
		// Builds an Element from the three parts and counts it through the string path.
		return countElement(new Element(type,locator,objectType));
	}

	@Override
	public boolean isElementPresent(String type, String locator) {
		// Returns false whatever the type and locator.
		return false;
	}
}
