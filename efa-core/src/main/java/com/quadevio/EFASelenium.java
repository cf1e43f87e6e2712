/*
 * Drives web browsers through Selenium WebDriver and mobile apps through Appium, carrying out the
 * EFA framework's test actions and writing report steps with screenshot evidence. startSelenium
 * builds capabilities for the chosen browser and then keeps, replaces or remotely creates the
 * shared driver. The Action-enum dispatcher turns each action into a text action name.
 * executeAction and receiveAction build BeanShell source from the base expression and a By
 * locator, retry up to cv_testingTries times with one-second pauses, and end in cs_efaLogTest. A
 * final failure stores a message in cv_onError, and every later step is then logged as blocked,
 * with result 4, without running. startSelenium must run before any action, because the actions
 * field and the driver are created there.
 */
package com.quadevio;

import bsh.EvalError;
import bsh.Interpreter;

import com.hp.lft.sdk.TopLevelObject;
import com.hp.lft.sdk.sap.gui.Window;
import com.hp.lft.sdk.te.Screen;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.openqa.selenium.Alert;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.security.UserAndPassword;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Fills EFA's abstract action, wait, alert and report hooks with WebDriver calls. The inherited
 * fields it uses are the driver, capabilities, oldCapabilities, proxy, browser, actions,
 * cv_onError, cv_testingTries and the step lists.
 */
public class EFASelenium extends EFA{
	
	static final Logger logger = Logger.getLogger(EFASelenium.class);
	
	/**
	 * Holds only the driver directory, with a trailing slash, until verifyDriverExtension appends
	 * the executable's file name.
	 */
	private String DRIVER_PATH = new File("driver").getAbsoluteFile().toString()+"/";
	
	/**
	 * BeanShell source placed at the start of every evaluated expression. It is evaluated with
	 * this object bound as efaSelenium, so the default resolves to this object's getDriver().
	 * setBase replaces it for all later lookups.
	 */
	private String cv_baseExpression = "efaSelenium.getDriver()";
	/**
	 * Last element found by executeAction. It is shared between calls and overwritten on every
	 * lookup; receiveAction uses its own local variables instead.
	 */
	private Object webElement;
	/**
	 * When true, the alert methods return at once: false, null, or without authenticating.
	 */
	private boolean browserIsGhost;
	/**
	 * Prefix stripped from a fully qualified locator type to get back the bare By method name,
	 * e.g. "org.openqa.selenium.By.id" becomes "id".
	 */
	private String baseLocator = "org.openqa.selenium.By.";
	
	//Variable para guardar las capabilities
	private DesiredCapabilities capabilitiesCustom = null;
	/**
	 * Recomputed on every startSelenium call from whether capabilitiesCustom is set.
	 */
	private boolean useCustomCapabilities = false;
	
	/**
	 * Name of the last Appium context chosen by the "context" action.
	 */
	public String currentContext = "";

    /**
     * Resolves DRIVER_PATH. A driverName entry in driver/driver.properties under the working
     * directory wins over everything else. Otherwise the browser name picks the executable: for
     * example "headless" gives <cwd>/driver/chromedriver.exe. A name with no case, such as APPIUM,
     * leaves the path as the bare directory. The browser name is read only when no driverName is
     * found, and then it must not be null.
     */
    public void verifyDriverExtension(String browser) {
		String driverName = null;
		File driverProperty = new File(new File("driver").getAbsoluteFile().toString() + "/driver.properties");
		if(driverProperty.exists()) {
			PropertyReader propertyReader = new PropertyReader();
			propertyReader.getProperties(new File("driver").getAbsoluteFile().toString()+"/driver.properties");
			driverName = propertyReader.getProperty("driverName");
		}

		// Rebuilt from the directory each call, so repeated starts do not keep appending file
		// names.
		DRIVER_PATH = new File("driver").getAbsoluteFile().toString()+"/";
		if(driverName != null) {
			DRIVER_PATH += driverName;
		}else {
			switch (browser.toUpperCase()) 
			{
			case "CHROME":
			case "HEADLESS":
				DRIVER_PATH += "chromedriver.exe";
				break;

			case "FIREFOX":
				DRIVER_PATH += "geckodriver.exe";
				break;

			case "GHOST":
			case "PHANTOMJS":
				DRIVER_PATH += "phantomjs.exe";
				break;

			case "EDGE":
				DRIVER_PATH += "MicrosoftWebDriver.exe";
				break;
				
			case "INTERNET EXPLORER":
			case "IE":
				DRIVER_PATH += "IEDriverServer.exe";
				break;
				
		    default:
		        break;
			}
		}
		// Prints the resolved path to standard output, not to the logger.
		System.out.println("=================DRIVER_PATH: "+DRIVER_PATH);
	}
	
    /**
     * Starts or reuses the driver for a browser name, matched without regard to case. Local starts
     * compare the new capabilities with oldCapabilities and keep the running driver when their
     * maps are equal. When the "remote" system property is set, no local driver is built; the
     * shared tail creates a remote one instead. Names outside the switch change nothing and only
     * rebuild Actions on the current driver.
     */
    void startSelenium(String cv_browser) throws MalformedURLException 
    {
    	verifyDriverExtension(cv_browser);
        
        //Variable para controlar si las capabilities son por defecto o custom
        if(capabilitiesCustom != null)
        {
        	useCustomCapabilities = true;
        }
        else
        {
        	useCustomCapabilities = false;
        }
        
        // Records the name in the inherited browser field, which sendKeysVerify,
        // alertIsPresentSelenium and setCapabilitiesSelenium read later.
        browser = cv_browser;
        // A non-null value switches every case to the remote branch after the switch, and the
        // local driver-creation blocks are skipped.
        String strRemoteIp = System.getProperty("remote");
        
        switch (cv_browser.toUpperCase()) 
        {
        case "EDGE":

        	//Si el usuario ha definido unas capabilities las usamos sino asignamos las por defecto
        	if(useCustomCapabilities) 
        	{
        		// Custom capabilities are used as given, with none of the defaults the else branch
        		// would add.
        		capabilities = capabilitiesCustom;
        	}
        	else
        	{
        		capabilities = DesiredCapabilities.edge();
        	}
        	
        	//Si hay un proxy se establece al capabilitie
        	if(proxy != null)
        	{
        		// Applied after custom or default capabilities are chosen, so the proxy takes part
        		// in the map comparison that decides whether to reuse the driver.
        		capabilities.setCapability("proxy", proxy);   
        	}
        	
        	if(strRemoteIp == null)
        	{
		        // Must be set before the driver is built, because the local driver locates its
		        // executable through this property.
		        System.setProperty("webdriver.edge.driver", DRIVER_PATH);
		        
		        //Verificamos si las capabilities han cambiado, si no fuese asi
		        //simplemente seguimos con lo que teniamos estableciendo las capabilities actuales
		        if(oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
		        {
		        	// Returning here keeps the running driver, the Actions object and the initial
		        	// time untouched, and skips the tail that clears capabilitiesCustom.
		        	return;
		        }
		        //Si los capabilities han cambiado cerramos el driver
		        else
		        {
		        	// Stored before the new driver is built, so the next call compares against
		        	// these capabilities.
		        	oldCapabilities = capabilities; 
		        	
		        	if(cv_driver != null)
		        	{
		        		// Quitting first ensures only one browser session stays open; the field is
		        		// nulled so a failing constructor leaves no stale driver.
		        		cv_driver.quit();
		        		cv_driver=null;
		        	}
			        
			        cv_driver = new EdgeDriver(capabilities);
			        cv_driver.manage().window().maximize();
		        }
        	}

	        break;
	        
        case "INTERNET EXPLORER":
        case "IE":

        	//Si el usuario ha definido unas capabilities las usamos sino asignamos las por defecto
        	if(useCustomCapabilities) 
        	{
        		capabilities = capabilitiesCustom;
        	}
        	else
        	{
        		capabilities = DesiredCapabilities.internetExplorer();
        		// IE defaults: a clean session on each start and no persistent hover.
        		capabilities.setCapability("ie.ensureCleanSession", true);
        		capabilities.setCapability("enablePersistentHover", false);
        	}
        	
        	//Si hay un proxy se establece al capabilitie
        	if(proxy != null)
        	{
        		capabilities.setCapability("proxy", proxy);   
        	}
        	
        	if(strRemoteIp == null)
        	{
		        System.setProperty("webdriver.ie.driver", DRIVER_PATH);
		        
		        //Verificamos si las capabilities han cambiado, si no fuese asi
		        //simplemente seguimos con lo que teniamos estableciendo las capabilities actuales
		        if(oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
		        {
		        	return;
		        }
		        //Si los capabilities han cambiado cerramos el driver
		        else
		        {
		        	oldCapabilities = capabilities; 
		        	
		        	if(cv_driver != null)
		        	{
		        		cv_driver.quit();
		        		cv_driver=null;
		        	}
			        
			        cv_driver = new InternetExplorerDriver(capabilities);
			        cv_driver.manage().window().maximize();
		        }
        	}

	        break;
	        
        case "CHROME":

        	//Si el usuario ha definido unas capabilities las usamos sino asignamos las por defecto
        	if(useCustomCapabilities) 
        	{
        		capabilities = capabilitiesCustom;
        	}
        	else
        	{
        		 // Chrome defaults: extensions and the info bar are disabled; the options go under
        		 // the goog:chromeOptions key, and JavaScript is enabled.
        		 ChromeOptions options = new ChromeOptions();
        		 options.addArguments("--disable-extensions");
        		 options.addArguments("disable-infobars");
        		 capabilities = DesiredCapabilities.chrome();
        		 capabilities.setJavascriptEnabled(true);
        		 capabilities.setCapability("goog:chromeOptions", options);
        	}
        	
        	//Si hay un proxy se establece al capabilitie
        	if(proxy != null)
        	{
        		capabilities.setCapability("proxy", proxy);   
        	}
        	
        	if(strRemoteIp == null)
        	{
		        System.setProperty("webdriver.chrome.driver", DRIVER_PATH);
		        
		        //Verificamos si las capabilities han cambiado, si no fuese asi
		        //simplemente seguimos con lo que teniamos estableciendo las capabilities actuales
		        if(oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
		        {
		        	return;
		        }
		        //Si los capabilities han cambiado cerramos el driver
		        else
		        {
		        	oldCapabilities = capabilities; 
		        	
		        	if(cv_driver != null)
		        	{
		        		cv_driver.quit();
		        		cv_driver=null;
		        	}
			        
			        cv_driver = new ChromeDriver(capabilities);
			        cv_driver.manage().window().maximize();
		        }
        	}

	        break;
        	
        case "HEADLESS":
        	
        	//Si el usuario ha definido unas capabilities las usamos sino asignamos las por defecto
        	if(useCustomCapabilities) 
        	{
        		capabilities = capabilitiesCustom;
        	}
        	else
        	{
	        	ChromeOptions options = new ChromeOptions();
	        	options.addArguments("--disable-extensions");
	    		// This local proxy hides the inherited proxy field only inside this else block. It
	    		// takes the "proxy" system property, and a missing property gives an empty
	    		// --proxy-server value. The check after the block reads the field again.
	    		String proxy = System.getProperty("proxy");
	    		if(proxy == null) {proxy = "";}
	    		options.addArguments("--proxy-server="+proxy);
	        	options.addArguments("headless");
	        	// Headless Chrome has no screen to size from, so the window size is fixed in the
	        	// arguments.
	        	options.addArguments("window-size=1200x600");
	        	capabilities = DesiredCapabilities.chrome();
	        	capabilities.setJavascriptEnabled(true);
	        	capabilities.setCapability("goog:chromeOptions", options);
        	}
        	//Si hay un proxy se establece al capabilitie
        	if(proxy != null)
        	{
        		capabilities.setCapability("proxy", proxy);   
        	}
        	
        	if(strRemoteIp == null)
        	{
		        System.setProperty("webdriver.chrome.driver", DRIVER_PATH);
		        
		        //Verificamos si las capabilities han cambiado, si no fuese asi
		        //simplemente seguimos con lo que teniamos estableciendo las capabilities actuales
		        if(oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
		        {
		        	return;
		        }
		        //Si los capabilities han cambiado cerramos el driver
		        else
		        {
		        	oldCapabilities = capabilities; 
		        	
		        	if(cv_driver != null)
		        	{
		        		cv_driver.quit();
		        		cv_driver=null;
		        	}
			        
			        cv_driver = new ChromeDriver(capabilities);
			        cv_driver.manage().window().maximize();
		        }
        	}
	        break;
	        
        case "FIREFOX":
        	
        	//Si el usuario ha definido unas capabilities las usamos sino asignamos las por defecto
        	if(useCustomCapabilities) 
        	{
        		capabilities = capabilitiesCustom;
        	}
        	else
        	{
        		// Firefox defaults add only JavaScript support to the standard capabilities.
        		capabilities = DesiredCapabilities.firefox();
        		capabilities.setJavascriptEnabled(true);
        	}
        	//Si hay un proxy se establece al capabilitie
        	if(proxy != null)
        	{
        		capabilities.setCapability("proxy", proxy);   
        	}
        	
        	if(strRemoteIp == null)
        	{
		        System.setProperty("webdriver.gecko.driver", DRIVER_PATH);
		        
		        //Verificamos si las capabilities han cambiado, si no fuese asi
		        //simplemente seguimos con lo que teniamos estableciendo las capabilities actuales
		        if(oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
		        {
		        	return;
		        }
		        //Si los capabilities han cambiado cerramos el driver
		        else
		        {
		        	oldCapabilities = capabilities; 
		        	
		        	if(cv_driver != null)
		        	{
		        		cv_driver.quit();
		        		cv_driver=null;
		        	}
			        
			        cv_driver = new FirefoxDriver(capabilities);
			        cv_driver.manage().window().maximize();
		        }
        	}
	        break;
	        
        // Appium starts only with custom capabilities; without them the method returns before the
        // tail, so no driver or Actions is created.
        case "APPIUM":
        	//Appium solo se inicia con capabilities definidas por el usuario
        	if(useCustomCapabilities) 
        	{
        		capabilities = capabilitiesCustom;
        		
            	//Si hay un proxy se establece al capabilitie
            	if(proxy != null)
            	{
            		capabilities.setCapability("proxy", proxy);   
            	}
            	
		        //Verificamos si las capabilities han cambiado, si no fuese asi
		        //simplemente seguimos con lo que teniamos estableciendo las capabilities actuales
            	if(strRemoteIp == null)
            	{
		        	// Same reuse rule as the browsers: equal capability maps keep the current
		        	// Appium session.
		        	if(oldCapabilities != null && oldCapabilities.asMap().equals(capabilities.asMap()))
			        {
			        	return;
			        }
			        //Si los capabilities han cambiado cerramos el driver
			        else
			        {
			        	oldCapabilities = capabilities; 
			        	
			        	if(cv_driver != null)
			        	{
			        		cv_driver.quit();
			        		cv_driver=null;
			        	}
			        	
			        	
			        	// A platformName equal to "iOS" selects IOSDriver, and any other value
			        	// selects AndroidDriver. A missing platformName makes equals throw a
			        	// NullPointerException.
			        	if(capabilities.getCapability("platformName").equals("iOS"))
			        	{
			        		cv_driver = new IOSDriver<>(capabilities);
			        	}
			        	else
			        	{
			        		cv_driver = new AndroidDriver<>(capabilities);
			        	}
			        }
            	}
        	}
        	else
        	{
        		return;
        	}
	        
	        break;
		default:
			break;
        }

        // Remote start runs for every case that did not return early. It quits any current driver
        // without comparing capabilities, so each remote call opens a new session.
        if(strRemoteIp != null)
    	{
    		if(cv_driver != null)
    		{
    			cv_driver.quit();
    		}
    		String remoteUrl = strRemoteIp;
    		if(remoteUrl.contains("http"))
    		{
    			remoteUrl = strRemoteIp;
    		}
    		else
    		{
    			remoteUrl = "http://"+strRemoteIp;
    		}
    		
			// The "platform" property is split on '-', and its first part decides the driver, e.g.
			// "web-chrome" gives WEB. Web uses the URL as it stands; mobile appends "/wd/hub". A
			// missing "platform" property throws a NullPointerException.
			if(System.getProperty("platform").split("-")[0].toUpperCase().equals("WEB"))
			{
				cv_driver = new RemoteWebDriver(new URL(remoteUrl), capabilities);
			}
			else
			{
				if(capabilities.getCapability("platformName").equals("iOS"))
	        	{
	        		cv_driver = new IOSDriver<>(new URL(remoteUrl+"/wd/hub"), capabilities);
	        	}
	        	else
	        	{
	        		cv_driver = new AndroidDriver<>(new URL(remoteUrl+"/wd/hub"), capabilities);
	        	}
			}
    	}
        
        //Una vez ejecutado la carga de las capabilities las establezco como vacia
        capabilitiesCustom = null;
		// Actions is bound to a specific driver, so it is rebuilt for the current one before any
		// action uses it.
		actions = new Actions(cv_driver);
		// Stamps the inherited initial time with the current clock, marking the start of the run.
		getInitialTime().setTime(System.currentTimeMillis());
        
    }
    
    /**
     * Turns a bare type such as "id" into "org.openqa.selenium.By.id", which the expression
     * builders call directly.
     */
    @Override
    public void cs_executeAction(String cv_action, String cv_type, String cv_locator,String cv_objectType, String[] cv_attributes, boolean onHandlerError)
    {
    	executeAction( cv_action,  "org.openqa.selenium.By."+cv_type,  cv_locator,  cv_attributes, onHandlerError);
    }
    
    @Override
    public void cs_executeAction(String cv_action, Element element, String[] cv_attributes, boolean onHandlerError)
    {
    	executeAction( cv_action,  "org.openqa.selenium.By."+element.getBy(),  element.getValue(),  cv_attributes, onHandlerError);
    }
    
    @Override
    public String cf_receiveAction(String cv_action, String cv_type, String cv_locator, String cv_objectType,String[] cv_attributes, boolean onHandlerError) 
	{
	    // cv_type reaches receiveAction unchanged, so callers of this overload supply the full By
	    // prefix themselves.
	    return receiveAction( cv_action,  cv_type,  cv_locator,  cv_attributes,onHandlerError);        	
	}
    
    @Override
    public String cf_receiveAction(String cv_action, Element element, String[] cv_attributes, boolean onHandlerError)
    {
    	return receiveAction( cv_action,  "org.openqa.selenium.By."+element.getBy(),  element.getValue(),  cv_attributes, onHandlerError);
    }

	/**
	 * Maps an Action enum constant to a text action name. Queries return their result and commands
	 * return null. Any enum whose class is not exactly Action falls through to null without
	 * running anything. Most commands expect interaction to be an Element, and the cast fails
	 * otherwise.
	 */
	@Override
	public Object executeAction(Enum<?> action, Object interaction, Object content) throws Exception {
		if (action.getClass() == Action.class)
		{
			switch(Enum.valueOf(Action.class,action.name()))
			{
			case Click: cs_executeAction("click", (Element) interaction);
				break;
			case ContextClick: cs_executeAction("contextClick", (Element) interaction, new String[0]);
				break;
			case DoubleClick: cs_executeAction("doubleClick", (Element) interaction, new String[0]);
				break;
			case DoubleSelectItem: cs_executeAction("doubleSelectItem", (Element) interaction, (String[]) content);
				break;
			// String.valueOf turns a null content into the text "null", which is then sent as the
			// attribute.
			case DoubleSelect: cs_executeAction("doubleSelect", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case GetText:  return cf_receiveAction("getText", (Element) interaction, new String[0]);
			case GetState:  return cf_receiveAction("getState", (Element) interaction, new String[0]);
			case IsDisplayed:  return isDisplayed((Element) interaction);
			// Without a content value the wait makes 10 lookup attempts, each followed by a
			// one-second pause on failure. content must be an Integer for the cast.
			case WaitForElementPresent: if(content==null) {
											return waitForElement((Element) interaction, 10);
										} else {
											return waitForElement((Element) interaction, (int) content);
										}							
			case ClickAndHold: cs_executeAction("clickAndHold", (Element) interaction, new String[0]);
				break;
			case DragAndDrop: dragAndDrop(interaction, content);
				break;
			case Focus: cs_executeAction("focus", (Element) interaction, new String[0]);
				break;
			case Hover: cs_executeAction("hover", (Element) interaction); 
				break;
			case Clear: cs_executeAction("clear", (Element) interaction);
				break;
			// Attributes are pasted into the BeanShell call as raw source text, so a string value
			// needs its own quotes inside content.
			case SetValue: cs_executeAction("setValue", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case SendKeys: cs_executeAction("sendKeys", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case SendKeysVerify: cs_executeAction("sendKeysVerify", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case JSExecuteScript: return cf_receiveAction("jsExecuteScript", (Element) interaction, new String[] {String.valueOf(content)});
			case JSExecuteASyncScript: return cf_receiveAction("jsExecuteASyncScript", (Element) interaction, new String[] {String.valueOf(content)});
			case GetAttribute: return cf_receiveAction("getAttribute", (Element) interaction, new String[] {String.valueOf(content)});
			case Count: return countElement((Element) interaction);
			// Only the text "true", in any case, gives true; "Blocked", "onError" and "false" all
			// give false.
			case IsElementPresent: return Boolean.valueOf(cf_receiveAction("isElementPresent", (Element) interaction, new String[0]));
			case SelectByIndex: cs_executeAction("selectByIndex", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case SelectByValue: cs_executeAction("selectByValue", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case SelectByVisibleText: cs_executeAction("selectByVisibleText", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case WaitForPageToLoad: if (interaction.equals("") || interaction instanceof Element) {
										// An empty-string interaction, or none (the empty Element of
										// executeAction(action, null)), selects the default of 10 polls.
										return waitForPageToLoad(10);
								    } else {
										// A number given directly as the interaction must be an
										// Integer; it sets the number of readyState polls.
										return waitForPageToLoad((int) interaction);
								    }									
			// An empty Element stands for page-level actions that need no locator.
			case Refresh: cs_executeAction("refresh", new Element("", ""));
				break;
			case SwitchToContent: return cf_receiveAction("switchToContent", new Element("", ""), new String[0]);
			case SwitchToFrame: switchToFrame(interaction);
				break;
			// The interaction text is passed only as the locator, and receiveAction ignores the
			// locator for this action.
			case SwitchToParentFrame: return cf_receiveAction("switchToParentFrame", "", String.valueOf(interaction), new String[0]);
			case AlertIsPresent: return alertIsPresent();
			case AlertGetMessage: return alertGetMessage((Boolean) interaction);
			case AlertConfirmationMessage: alertConfirmationMessage((Boolean) interaction);
				break;
			case ClearSession:
				// Cookies are cleared only when the "platform" property starts with WEB; other
				// platforms do nothing here.
				if (System.getProperty("platform").split("-")[0].equalsIgnoreCase("WEB")) {
					executeAction(Action.DeleteAllCookies, null);
				}
				break;				
			case GetPageSource:				
				return cf_receiveAction("getPageSource", "", "", new String[0]);
			case Navigate: cs_executeAction("navigate", "org.openqa.selenium.By.", "", new String[] {"\"" + (String) interaction + "\""});
				break;
			case DeleteAllCookies: cs_executeAction("deleteCookies", "", "", new String[0]);
				break;
			case Back: cs_executeAction("back", "", "", new String[0]);
				break;
			// The String[] interaction becomes the argument list of swipe(...) on the driver.
			case Swipe: cs_executeAction("swipe", "", "", (String[]) interaction);
				break;
			// The window number travels in the type slot. executeAction strips the By prefix and
			// parses it, so 2 switches to the second window handle. With an Element, its getBy()
			// must hold that number.
			case SwitchToWindow: if (interaction instanceof Element) {
									cs_executeAction("switchToWindow", (Element) interaction, new String[0]);
								 } else {
									cs_executeAction("switchToWindow", String.valueOf(interaction), "", new String[0]);
                                 }
				break;
			case CloseWindow: cs_executeAction("closeWindow", "", "", new String[0]);
				break;
			case SetCellValue: cs_executeAction("setCellValue", (Element) interaction, ((String[]) content));
				break;
			case GetCellValue: return cf_receiveAction("getCellValue", (Element) interaction, ((String[]) content));
			case WaitForText:
				if(content == null) {
					// When content is null, the second attribute defaults to 500.
					return cf_receiveAction("waitForText", new Element("", ""), new String[] {String.valueOf(interaction), String.valueOf(500)});
				}
				return cf_receiveAction("waitForText", new Element("", ""), new String[] {String.valueOf(interaction), String.valueOf(content)});
			case SetCursorPosition: cs_executeAction("setCursorPosition", new Element("", ""), new String[] {String.valueOf(interaction), String.valueOf(content)});
				break;	
			// SetCursor is carried out as an ordinary click on the element.
			case SetCursor: cs_executeAction("click", (Element) interaction);
				break;			
			case SendTEKeys: cs_executeAction("sendTEKeys", (Element) interaction, new String[] {String.valueOf(content)});
				break;
				
			// Names with no case in executeAction fall to its default branch, which calls a method
			// of that name on the found element.
			case Maximize: cs_executeAction("maximize", (Element) interaction, new String[] {String.valueOf(content)});
				break;
				
			case GetVisibleText: return cf_receiveAction("getVisibleText", (Element) interaction, new String[] {String.valueOf(content)});			
			case SelectRowTable: cs_executeAction("selectRowTable", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case Select: cs_executeAction("select", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case SelectCellTable: cs_executeAction("selectCellTable", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case SelectTabByIndex: cs_executeAction("selectTabByIndex", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case SelectTabByText: cs_executeAction("selectTabByText", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case Context: cs_executeAction("context", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case ExpandNode: cs_executeAction("expandNode", (Element) interaction, new String[] {String.valueOf(content)});
				break;
			case GetCursorPosition:
				return cf_receiveAction("getCursorPosition", new Element("", ""), new String[0]);
			default:
				break;
			}
		}
		// Reached by every command that breaks out of the switch and by any action that is not
		// exactly Action.
		return null;
    }
    
    /**
     * Runs a text action with retries. Once cv_onError holds a message from an earlier failure,
     * the step is only logged as blocked (result 4, zero time) and nothing is run. Result 0 means
     * passed and 1 means failed. When cv_testingTries is 0 the loop never runs and the step is
     * logged as passed.
     */
    public void executeAction(String cv_action, String cv_type, String cv_locator,String[] cv_attributes, boolean onHandlerError)
    {
    	if(cv_onError!="")
    	{
    		cs_efaLogTest(4,cv_action,cv_locator,cv_attributes,"00:00:00",cv_type);
    	}
    	else
    	{
    		int testResult=0;
    		String attString="";
    		attString = cf_attToString(cv_attributes);
    		Date caseTime = new Date();
    		Date caseTimeCurrent = new Date();
    		caseTime.setTime(System.currentTimeMillis());   		
    		
    		//Las acciones completadas salen del bucle para registrar el paso
    		attempts:
    		for(int i=0; i<cv_testingTries;i++)
    		{
    			try{    				   				
					// Each attempt gets a fresh interpreter with this object bound as efaSelenium,
					// so the base expression resolves against it.
					Interpreter interpreter = new Interpreter();
					interpreter.set("efaSelenium", this);	
					
					switch (cv_action) 
					{
					case "mouseOver":
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						break attempts;
						
					case "focus":
						// The script receives the element as arguments[0] and dispatches a
						// synthetic mouseover event on it, instead of moving the real pointer.
						String expression = "var evObj = document.createEvent('MouseEvents');" +	
								"evObj.initMouseEvent(\"mouseover\",true, false, window, 0, 0, 0, 0, 0, false, false, false, false, 0, null);" +
								"arguments[0].dispatchEvent(evObj);";
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						cv_driver.executeScript(expression,webElement);
						break attempts;
						
					case "navigate":
						// attString is inserted as source, so the URL must already be a quoted
						// literal, as the Navigate case makes it.
						interpreter.eval(getBaseExpression() + ".navigate().to("+attString+");");
						break attempts;	
						
					case "sendKeys":
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						((WebElement) webElement).sendKeys(attString);
						break attempts;	
						
					case "sendKeysVerify":
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");						
						// Outside Firefox and Appium, the pointer is moved over the field and the
						// code waits a second before typing.
						if(!browser.equalsIgnoreCase("FIREFOX") && !browser.equalsIgnoreCase("APPIUM")) {
							actions.moveToElement((WebElement) webElement);
							actions.perform();
							Thread.sleep(1000);
						}
						
						((WebElement) webElement).sendKeys(attString);
						
						String text = ((WebElement) webElement).getAttribute("value");
						// Typing appends to existing text. A field that held "ab" and received "c"
						// reads "abc", not "c", so it is cleared and the throw starts another
						// attempt; the next attempt then reads "c" and passes. A null value
						// attribute also throws and retries.
						if(!text.equals(attString)){
							((WebElement) webElement).clear();
							throw new Exception();
						}
						break attempts;	
					
					case "selectByIndex":
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						Select selectElement = new Select((WebElement) webElement);
						// The first attribute must parse as an int; non-numeric text throws and is
						// retried like any other failure.
						selectElement.selectByIndex(Integer.parseInt(cv_attributes[0]));
						break attempts;
						
					case "selectByValue":
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						Select selectElement2 = new Select((WebElement) webElement);
						selectElement2.selectByValue(cv_attributes[0]);
						break attempts;
						
					case "selectByVisibleText":
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						Select selectElement3 = new Select((WebElement) webElement);
						selectElement3.selectByVisibleText(cv_attributes[0]);
						break attempts;
						
					case "doubleClick":
						// These pointer actions read the cv_baseExpression field directly rather
						// than through getBaseExpression(); the two differ only if a subclass
						// overrides the getter.
						webElement = interpreter.eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						actions.doubleClick((WebElement) webElement).perform();
						break attempts;
						
					case "hover":
						webElement = interpreter.eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
			    		actions.moveToElement((WebElement) webElement).perform();
						break attempts;

					case "contextClick":
						webElement = interpreter.eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						actions.contextClick((WebElement) webElement).perform();
						break attempts;

					case "clickAndHold":
						webElement = interpreter.eval(cv_baseExpression + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
						actions.clickAndHold((WebElement) webElement).perform();
						break attempts;

					case "refresh":
					    interpreter.eval(getBaseExpression() + ".navigate().refresh();");
						break attempts;
					
					case "switchToFrame":
						// The locator text is passed as a String, so the frame is chosen by name
						// or id.
						switchToFrame(cv_locator);
						break attempts;
						
					case "back":
						interpreter.eval(getBaseExpression() + ".navigate().back();");
						break attempts;
							
					case "swipe":
						interpreter.eval(getBaseExpression() + ".swipe("+attString+");");
						break attempts;
					
					case "dragAndDrop":
						// The target is found by the same kind of locator, with the attributes as its value.
						dragAndDrop(new Element(cv_type.replace(baseLocator, ""), cv_locator), new Element(cv_type.replace(baseLocator, ""), attString));
						break attempts;		
					case "deleteCookies":
						interpreter.eval(getBaseExpression() + ".manage().deleteAllCookies();");
						break attempts;
						
					case "alertConfirmationMessage":
						// The accept flag travels in the type slot; only the text "true", in any
						// case, accepts the alert, and anything else dismisses it.
						alertConfirmationMessage(Boolean.parseBoolean(String.valueOf(cv_type).toLowerCase()));
						break attempts;
						
					case "switchToWindow":
						cv_type = cv_type.replace("org.openqa.selenium.By.", "");
						// The type slot must hold a 1-based window number once the By prefix is
						// stripped; other text makes parseInt throw and is retried.
						switchWindow(Integer.parseInt(cv_type));
						break attempts;
						
					case "closeWindow":
						interpreter.eval(getBaseExpression() + ".close();");
						// Closing leaves the driver on a closed window, so it moves to the last
						// window handle before later actions run.
						switchToLastWindow();
						break attempts;
						
					case "context":
						// The context name is recorded before switching; a driver that is not an
						// AppiumDriver fails the cast and the attempt is retried.
						currentContext = attString;
						((AppiumDriver) cv_driver).context(attString);
						break attempts;	

					default:
						//Default executeAction execution
						webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
							interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))."+cv_action+"("+attString+");");
					    break attempts;
					}		
    			}
    			catch (Exception e)
    			{
    				// Logs the 1-based attempt number and the exception message before the
    				// one-second pause.
    				logger.info("Error:"+(i+1)+ " - "+ e.getMessage());
    				try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
    				
    				// On the last attempt, HandlerError may recover the step. When it returns true
    				// the loop ends with result 0. Otherwise the step fails with result 1 and
    				// cv_onError blocks every later step. For click, By.id, "ok" with three steps
    				// logged, the message reads: Error on click "id=ok" | Step 4.
    				if(i==(cv_testingTries-1))
    				{
    					if(onHandlerError && HandlerError.evaluateError(this, new String[] {cv_action, cv_type, cv_locator, attString}, cv_stepListInfo))
    						break;
    					else {
		    				testResult=1;
		    				cv_onError = "Error on "+cv_action+" \""+cv_type.substring(cv_type.lastIndexOf(".")+1)+"="+cv_locator+"\" | Step "+String.valueOf(cv_stepList.size()+1);
						    						    				
		    				StringWriter sw = new StringWriter();
		    				PrintWriter pw = new PrintWriter(sw);
		    				e.printStackTrace(pw);
		    				logger.error(sw.toString());  
    					}
    				}
    			}
    		}   		
    		// Only calls with onHandlerError true record a step row, its time and its evidence;
    		// other calls run without a report entry.
    		if(onHandlerError) {
	    		caseTimeCurrent.setTime(System.currentTimeMillis());
	    		cs_efaLogTest(testResult,cv_action,cv_locator,cv_attributes,cf_getDiffTime(caseTime, caseTimeCurrent), cv_type);
    		}
    	}
    }
    
    /**
     * Same retry and blocking rules as executeAction, but returns a value. "Blocked" means a
     * previous step failed. "onError" stays when every attempt failed, and also when HandlerError
     * recovers, because output is never set then. A successful attempt reaches the break after the
     * try; a failed one continues the loop.
     */
    public String receiveAction(String cv_action, String cv_type, String cv_locator,String[] cv_attributes, boolean onHandlerError)
    {
    	if(cv_onError!="")
    	{
    		cs_efaLogTest(4,cv_action,cv_locator,cv_attributes,"00:00:00",cv_type);
    		return "Blocked";
    	}
    	else
    	{
    		String output = "onError";
    		int testResult=0;
    		String attString = "";
    		attString = cf_attToString(cv_attributes);    	
    		Date caseTime = new Date();
    		Date caseTimeCurrent = new Date();
    		caseTime.setTime(System.currentTimeMillis());  
    		for(int i=0; i<cv_testingTries;i++)
    		{
    			try{    				
					Interpreter interpreter = new Interpreter();
					interpreter.set("efaSelenium", this);	
					
					switch (cv_action)
					{
						case "getAttribute":
				    		Object webElement;				    		
							webElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
							// attString is used as the attribute name, so only a single attribute
							// makes sense here.
							output = ((WebElement) webElement).getAttribute(attString);
							break;
							
						case "jsExecuteScript":
							Object scriptElement;
							scriptElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
							// The script sees the found element as arguments[0]; its return value
							// is turned into text, and null becomes "null".
							output = String.valueOf(cv_driver.executeScript(attString, (WebElement)scriptElement));
							break;
							
						case "jsExecuteASyncScript":
							Object asyncScriptElement;
							asyncScriptElement = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))");
							output = String.valueOf(cv_driver.executeAsyncScript(String.valueOf(attString), (WebElement)asyncScriptElement));
							break;
							
						case "getPageSource":
							output = String.valueOf(interpreter.eval(getBaseExpression() + ".getPageSource();"));
							break;	

						case "isElementPresent":
							output = String.valueOf(isElementPresentSelenium(cv_type, cv_locator));
							break;
							
						case "isDisplayed":
							output = String.valueOf(isDisplayed(new Element(cv_type.replace(baseLocator, ""), cv_locator)));
							break;
							
						case "waitForElementPresent":
							if (attString.equals("")) {
								// An empty attribute means 10 lookup attempts; otherwise the
								// attribute must parse as an int.
								output = String.valueOf(waitForElement(new Element(cv_type.replace(baseLocator, ""), cv_locator, ""), 10));
							} else {
								output = String.valueOf(waitForElement(new Element(cv_type.replace(baseLocator, ""), cv_locator, ""), Integer.parseInt(attString)));
							}
							break;	
							
						case "count":
							output = String.valueOf(countElement(cv_type.replace(baseLocator, ""), cv_locator));
							break;
	
						case "waitForPageToLoad":
							// The poll count travels in cv_type; null means 30 polls, and other
							// text must parse as an int.
							if (cv_type == null) {
								output = waitForPageToLoad(30);
							} else {
								output = waitForPageToLoad(Integer.parseInt(cv_type));
							}
							break;	
							
						case "alertIsPresent":
							output = String.valueOf(alertIsPresent());
							break;
							
						case "alertGetMessage":
							output = alertGetMessage(Boolean.parseBoolean(String.valueOf(cv_type).toLowerCase()));
							break;	
							
						case "switchToContent":
							// Returns the text form of the driver that switchTo() gives back, not
							// a page value.
							output = String.valueOf(interpreter.eval(getBaseExpression() + ".switchTo().defaultContent();"));
							break;
							
						case "switchToParentFrame":
							output = String.valueOf(interpreter.eval(getBaseExpression() + ".switchTo().parentFrame();"));
							break;

						default:
							// Calls the named method on the element and returns its text form. A
							// method that returns null makes toString throw, which counts as a
							// failed attempt.
							output = interpreter.eval(getBaseExpression() + ".findElement("+cv_type+"(\""+cv_locator+"\"))."+cv_action+"("+attString+");").toString();							
	    			    	
					}
    			}
    			catch (Exception e)
    			{
    				logger.info("Error:"+(i+1)+ " - "+ cv_locator+e.getMessage());
    				try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
    				
    				if(i==(cv_testingTries-1))
    				{
    					if(onHandlerError && HandlerError.evaluateError(this, new String[] {cv_action, cv_type, cv_locator, attString}, cv_stepListInfo))
    						break;
    					else {
	    					testResult=1;
		    				// Unlike executeAction, the message names only the action and the step
		    				// number, e.g. "Error on getText|Step 4".
		    				cv_onError = "Error on "+cv_action+"|Step "+String.valueOf(cv_stepList.size()+1);
	
		    				StringWriter sw = new StringWriter();
		    				PrintWriter pw = new PrintWriter(sw);
		    				e.printStackTrace(pw);
		    				logger.error(sw.toString()); 
    					}
    				}
    				// A failed attempt goes on to the next one; the break below is reached only
    				// after a try that succeeds.
    				continue;
    			}   
    			break;
    		}  
    		
    		if(onHandlerError) {
	    		caseTimeCurrent.setTime(System.currentTimeMillis());		
	    		cs_efaLogTest(testResult,cv_action,cv_locator,cv_attributes,cf_getDiffTime(caseTime, caseTimeCurrent), cv_type);
    		}
    		
    		return output;
    	}
    }
    
    /**
     * Accepts an Integer index, a String name or id, or a WebElement; any other type does nothing.
     * A failed switch is tried again after a one-second pause, and the last failure is thrown.
     */
    protected void switchToFrameSelenium(Object locator) throws Exception
    {
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaSelenium", this);	
		
		for(int i=0;i<cv_testingTries;i++)
		{
			try{
				if(locator instanceof Integer)
				{
					// The index form selects a frame by its position among the page's frames.
					interpreter.eval(getBaseExpression() + ".switchTo().frame("+((Integer) locator).intValue()+");");
				}
				if(locator instanceof String)
				{
					interpreter.eval(getBaseExpression() + ".switchTo().frame(\""+((String) locator)+"\");");	
				}
				if(locator instanceof WebElement)
				{
					cv_driver.switchTo().frame(((WebElement) locator));
				}
				// Ends the retries after the first switch that does not throw.
				break;
			}
			catch(Exception ex)
			{
				if(i == cv_testingTries-1) throw ex;
				Thread.sleep(1000);
			}
		}
    }
    
    /**
     * Both Elements supply a bare By name and a value. Source and target are looked up once,
     * without retries, before the drag runs; a missing element throws EvalError to the caller.
     */
    @Override
    public void dragAndDrop(Object interaction, Object content) throws EvalError{
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaSelenium", this);		
		
    	Object fromElement = interpreter.eval(getBaseExpression()+ ".findElement("+baseLocator+((Element) interaction).getBy()+"(\""+((Element)interaction).getValue()+"\"))");
    	Object toElement = interpreter.eval(getBaseExpression()+ ".findElement("+baseLocator+((Element) content).getBy()+"(\""+((Element)content).getValue()+"\"))");
        actions.dragAndDrop((WebElement) fromElement, (WebElement) toElement).perform();
    }
    
    /**
     * Positions are 1-based in the iteration order of getWindowHandles: windowNumber 2 picks the
     * second handle. A number below 1 or above the window count leaves the current window
     * selected.
     */
    private void switchWindow(int windowNumber)
    {
        int count = 1;
        for (String winHandle : cv_driver.getWindowHandles())
        {
        	if(count==windowNumber)
        	{
                cv_driver.switchTo().window(winHandle);
                break;
        	}
        	else
        	{
                count++;        		
        	}
        }
    }
    
    //Cambia a la ultima ventana abierta
    private void switchToLastWindow()
    {
        // Switching to each handle in turn leaves the driver on the last one in iteration order;
        // with no handles nothing changes.
        for (String winHandle : cv_driver.getWindowHandles())
        {
        	cv_driver.switchTo().window(winHandle);
        }
    }
    
    public void setBase(String cv_baseSelenium){
    	// Takes effect for every expression built after the call, including those inside running
    	// retry loops.
    	cv_baseExpression = cv_baseSelenium;    	
    }

    /**
     * Joins attributes with ", ", so {"a","b"} becomes "a, b" and an empty array gives "".
     */
    private String attToString(String[] cv_attributes)
    {
		String output ="";
		for (int i=0;i<cv_attributes.length;i++)
		{
			if(i!=0)
			{
				output+=", ";
			}
			output+=cv_attributes[i];
		}
		return output;
    }
	
    /**
     * Stores the capabilities and restarts the last used browser, which applies them and clears
     * them. A browser field that is still null makes startSelenium throw.
     */
    public void setCapabilitiesSelenium(DesiredCapabilities cap) throws Exception
    {
    	capabilitiesCustom = cap;
    	startSelenium(browser);
    }
    
    @Override
    public int countElement(Element element)
    {
    	try
    	{
			Interpreter interpreter = new Interpreter();
			interpreter.set("efaSelenium", this);
			// findElements returns an empty list rather than throwing when nothing matches, so a
			// missing element counts 0; a BeanShell evaluation error also gives 0.
			return (int) interpreter.eval(getBaseExpression() + ".findElements(org.openqa.selenium.By."+element.getBy()+"(\""+element.getValue()+"\")).size();");			
    	}
		catch (EvalError e) 
		{ 
			return 0; 
		} 
    }
    
	/**
	 * Makes a single lookup with no retry. type must be the full By prefix plus method name, and
	 * any exception gives false.
	 */
	public boolean isElementPresentSelenium(String type , String locator){
		try {
			Interpreter interpreter = new Interpreter();
			interpreter.set("efaSelenium", this);
			interpreter.eval(getBaseExpression() + ".findElement("+type+"(\""+locator+"\"));").toString();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Repeats only while the element is found but hidden, pausing one second each time, so three
	 * tries of a hidden element take about three seconds and return false. A failed lookup throws
	 * out at once.
	 */
	public boolean isDisplayedSelenium(String type , String locator)
		 throws Exception
	{
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaSelenium", this);
		for(int i=0;i<cv_testingTries;i++)
		{
			boolean result = (boolean) interpreter.eval(getBaseExpression() + ".findElement(org.openqa.selenium.By."+type+"(\""+locator+"\")).isDisplayed();");	
			if(result)
				return true;
			else
				Thread.sleep(1000);
		}
		return false;
	}

	/**
	 * Makes timeOut lookups with a one-second pause after each failure. A timeOut of 0 or less
	 * returns false without trying, and 10 gives roughly ten seconds. type is the bare By name.
	 */
	public boolean waitForElementSelenium(String type , String locator, int timeOut)
	{
		Interpreter interpreter = new Interpreter();

		for(int i=0;i<timeOut;i++)
		{
			try {
				interpreter.set("efaSelenium", this);
				interpreter.eval(getBaseExpression() + ".findElement(org.openqa.selenium.By."+type+"(\""+locator+"\"));").toString();
				return true;
			}
			catch (Exception e)
			{
				try {
					logger.info("Attempt:"+(i+1)+ " - "+ locator+e.getMessage());
					Thread.sleep(1000);
				} catch (InterruptedException e1) {}
				continue; 
			}
		}

		return false;
	}

	public String waitForPageToLoadSelenium(int timeout) throws Exception
	{
		int iTimeOut = timeout;
		String result = ""; 
		
		try
		{
			int iControl = 0;
		    // Checks the poll count before each readyState read. With timeout 3, reads happen at
		    // counts 0, 1 and 2; if none returns "complete", count 3 throws. A timeout of 0 throws
		    // before any read.
		    while (result.equals("complete") == false)
		    {
	            if (iControl == iTimeOut)
	            {
	            	throw new Exception(String.format(LogMessage.get("waitForPageToLoadException"), iTimeOut));
	            }
		    	
	        	result = cv_driver.executeScript("return document.readyState;").toString();		    
	            // The one-second sleep runs even after "complete" is read, so a successful wait
	            // takes at least a second.
	            Thread.sleep(1000);
	            iControl++;
		    }
		    
			return result;
		}
		catch (Exception e) {
			// Any failure, the timeout included, reaches the caller as a new exception built from
			// the same message key.
			throw new Exception(String.format(LogMessage.get("waitForPageToLoadException")));
		}
	}
	
	/**
	 * Each of maxAttempts rounds polls every three seconds for a browser alert and gives up on the
	 * 30th check, after about 90 seconds, with a TimeoutException. A found alert is awaited for up
	 * to 10 seconds and answered with the user and password.
	 */
	public void alertAuthenticationSelenium(String user, String password, int maxAttempts)
			throws Exception
		{
			if(browserIsGhost)
				return;

			for(int i=0; i<maxAttempts; i++)
			{				
				boolean waitingForAlert = true;
				int checks = 0;

				while(waitingForAlert) {
					if(checks == 30)
					{
						throw new TimeoutException("TIMEOUT - Authentication alert not appear");
					}

					if(alertIsPresent())
					{
						WebDriverWait wait = new WebDriverWait(cv_driver,10);
						Alert alert = wait.until(ExpectedConditions.alertIsPresent());	
						alert.authenticateUsing(new UserAndPassword(user,password));
						waitingForAlert = false;
					}
					
					// The three-second pause also runs after a successful authentication, before
					// the next round starts.
					Thread.sleep(3000);
					checks++;
				}
			}
		}

	public boolean alertIsPresentSelenium()
	{
		// A zero-second wait checks once for an alert without waiting.
		return alertIsPresentSelenium(0);
	}
	
	public boolean alertIsPresentSelenium(int attempts)
	{
		// Appium sessions never report an alert, so no wait is attempted.
		if(browserIsGhost || browser.equalsIgnoreCase("APPIUM"))
			return false;

		boolean foundAlert = false;				
		// attempts is the WebDriverWait timeout in seconds; a timeout or any other exception means
		// no alert.
		WebDriverWait wait = new WebDriverWait(cv_driver,attempts);
		
		try {		        	
			wait.until(ExpectedConditions.alertIsPresent());
			foundAlert = true;
		}
		catch (Exception eTO) {
			foundAlert = false;
		}
		
		return foundAlert;
	}

	/**
	 * Reads the alert text and then accepts it or dismisses it. No alert, or a null accept flag
	 * failing to unbox, returns null instead of throwing.
	 */
	public String alertGetMessageSelenium(Boolean accept) throws Exception
	{
		if(browserIsGhost)
			return null;		
		
		String strRetorno = null;

		try  {
			Alert alert = cv_driver.switchTo().alert();
			strRetorno = alert.getText();
			if(accept){
				alert.accept();
			} else {
				alert.dismiss();
			}
            
			return strRetorno;
		} catch (Exception e) {
			return null;
		}
	}

	public void alertConfirmationMessageSelenium(Boolean accept) throws Exception
	{
	    // Accepts or dismisses the alert and discards its text.
	    alertGetMessage(accept);
	}

	/**
	 * Runs once with no retries; an evaluation error goes to the caller.
	 */
	public void deleteCookies() throws EvalError{
		Interpreter interpreter = new Interpreter();
		interpreter.set("efaSelenium", this);							
	    interpreter.eval(getBaseExpression() + ".manage().deleteAllCookies();");
	}

	public String getBaseExpression(){
		// Every expression builder except the pointer actions in executeAction reads the prefix
		// through this getter.
		return cv_baseExpression;
	}
	
	@Override
	public boolean isElementPresent(String type, String locator) {		
		// Goes through the receive path, so a blocked run yields "Blocked" and therefore false.
		return Boolean.valueOf(cf_receiveAction("isElementPresent", new Element(type,locator), new String[] {} ));
	}
	
	@Override
	public void cs_setBase(String cv_baseSelenium) {
		setBase(cv_baseSelenium);
		
	}
	
	/**
	 * Takes a screenshot into <output dir or
	 * cv_pathEvidence>/timestamp/suite/test/execution/evidence/. The name is built with "00%d",
	 * which does not pad to a fixed width: step 3 of "click" gives 003_click.png and step 12 gives
	 * 0012_click.png. Result 4, or evidence switched off, returns "N/A" without taking a picture
	 * or advancing the counter.
	 */
	@Override
	public String cf_getTestEvidenceWithStep(String cv_action, int cv_testResult) { 	
		 if(cv_testResult == 4 || !evidenceEnabled){
            return "N/A";
        }      
		 
        setQualityEvidence(System.getProperty("qualityEvidence"));
        // The format defaults to png when the "formatEvidence" property is missing.
        setFormatEvidence(System.getProperty("formatEvidence"));

        if(getFormatEvidence() == null) {
            setFormatEvidence("png");
        }
         
        String evidenceName;          
        if(cv_pathEvidence.equals(""))
        {
	        evidenceName = Utils.getOutputDirectory();
	        evidenceName+=executionInfo.getExecutionTimestamp()+"/";
	        evidenceName+=executionInfo.getTestSuite()+"/";
	        evidenceName+=executionInfo.getTestName()+"/";
	        evidenceName += executionInfo.getExecutionName()+"/";
	        evidenceName+="evidence/";
        }
        else
        {
        	 evidenceName = cv_pathEvidence;
        	 evidenceName+="/";
 	        evidenceName+=executionInfo.getExecutionTimestamp()+"/";
 	        evidenceName+=executionInfo.getTestSuite()+"/";
 	        evidenceName+=executionInfo.getTestName()+"/";
 	        evidenceName += executionInfo.getExecutionName()+"/";
 	        evidenceName+="evidence/";
        }
        
        evidenceName+=String.format("00%d",cv_stepEvidence)+"_"+cv_action+"."+getFormatEvidence();
        
        try
        {
        	//Con alerta presente o calidad definida se usa getScreenshot
        	if(alertIsPresent() || getQualityEvidence() != null)
                getScreenshot(evidenceName);
            else
            {
            	File scrFile = cv_driver.getScreenshotAs(OutputType.FILE);
           		FileUtils.copyFile(scrFile, new File(evidenceName));
            }
        }
        catch (Exception e)
        {            	
        	StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
        }
         
    	// The counter advances and the path is returned even when the capture failed and was only
    	// logged.
    	cv_stepEvidence++;
        return evidenceName;
    }
    
	/**
	 * Builds the seven-column report row: label, description, expected text, obtained text (set by
	 * the result: 0 passed, 1 failed, others could not run), time, evidence path and result code.
	 * sendKeys, navigate, select and selectByVisibleText read cv_attributes[0], so an empty array
	 * throws for them.
	 */
	@Override
    public void cs_efaLogTest(int cv_testResult, String cv_action, String cv_locator, String[] cv_attributes, String cv_timeTransaction,String cv_type )
    {
		
		String[] stepString = {"","","","","","",""};
		String cv_descriptiveLocator = cv_locator;
		
		switch (cv_action){
			case "sendKeys": 
				stepString[0] = "SendKeys";
				stepString[1] = "Type " + "'" + cv_attributes[0] +"'" + " in the field " + "'" + cv_descriptiveLocator + "'";
				stepString[2] = "The field was successfully filled";
								
				if (cv_testResult == 0){
					stepString[3] = "The field was successfully filled";
				}else if (cv_testResult == 1)
				{
					stepString[3] = "The field is not successfully filled";
				}
				else
				{
					stepString[3] = "The field could not be filled";
				}
				break;
			
			case "click": 
				stepString[0] = "Click";
				stepString[1] = "Click in " + "'" + cv_descriptiveLocator + "'";
				stepString[2] = "The object was successfully clicked";
												

				if (cv_testResult == 0){
					stepString[3] = "The object was successfully clicked";
				}else if (cv_testResult == 1)
				{
					stepString[3] = "The object was not successfully clicked";
				}
				else
				{
					stepString[3] = "The object could not be clicked";
				}
				break;
				
			case "navigate":
			case "goToUrl":
				stepString[0] = "Navigate";
				stepString[1] = "Navigate to url: " + cv_attributes[0];
				stepString[2] = "The page was successfully loaded";
				if (cv_testResult == 0){
					stepString[3] = "The page was successfully loaded";
				}else if (cv_testResult == 1)
				{
					stepString[3] = "The page was not successfully loaded";
				}
				else
				{
					stepString[3] = "The page could not be loaded";
				}
				break;
				
			case "getText": 
				stepString[0] = "getText";
				stepString[1] = "Get the Text from " + "'" + cv_descriptiveLocator + "'";
				stepString[2] = "The text is successfully retrieved";
				
				if (cv_testResult == 0){
					stepString[3] = "The text is successfully retrieved";
				}else if (cv_testResult == 1)
				{	
					stepString[3] = "The text is not successfully retrieved";
				}
				else
				{
					stepString[3] = "The value could not be selected";
				}		
				break;	
				
			case "select": 
				stepString[0] = "Select";
				stepString[1] = "Select the value " + "'" + cv_attributes[0] + "'" + " in the combo " + "'" + cv_descriptiveLocator + "'";
				stepString[2] = "The value was successfully selected";
												

				if (cv_testResult == 0){
					stepString[3] = "The value was successfully selected";
				}else if (cv_testResult == 1)
				{
					stepString[3] = "The value was not successfully selected";
				}
				else
				{
					stepString[3] = "The value could not be selected";
				}
				break;
				
			case "selectByVisibleText":
				stepString[0] = "selectByVisibleText";
				stepString[1] = "Select value " + "'" + cv_attributes[0] + "'" + " in the dropdown item " + "'" + cv_descriptiveLocator + "'";
				stepString[2] = "The value was successfully selected";
												

				if (cv_testResult == 0){
					stepString[3] = "The value was successfully selected";
				}else if (cv_testResult == 1)
				{
					stepString[3] = "The value in not successfully selected";
				}
				else
				{
					stepString[3] = "The value could not be selected";
				}
				break;
				
			default:
				stepString[0] = "Do the action";
				stepString[1] = "Do the action: " + cv_action + "(Action not mapped, call one of our test analysts to increase this library :) )";
				stepString[2] = "The action is successfully made";

				if (cv_testResult == 0){
					stepString[3] = "The action is successfully made";
				}else if (cv_testResult == 1)
				{
					stepString[3] = "The action has failed to execute";
				}
				else
				{
					stepString[3] = "The action could not be executed";
				}
				
				break;
				
		}

		stepString[4] = cv_timeTransaction;
		// Evidence is captured here, after the action, so the screenshot shows the page as the
		// step left it.
		stepString[5] = cf_getTestEvidenceWithStep(cv_action,cv_testResult);
		stepString[6] = String.valueOf(cv_testResult);
		cv_stepList.add(stepString);
		docx.setListSteps(stepString);
		
		//Concatenando la informacion de attributes
		StringBuilder attributesConcat = new StringBuilder();
	     
	    for(int i = 0; i<cv_attributes.length;i++) {
	    	attributesConcat.append(cv_attributes[i]);
	        if(i < (cv_attributes.length-1)) {
	        	attributesConcat.append("|");
	        }
	    }
		
		// Keeps the raw step data with attributes joined by '|', e.g. {"a","b"} becomes "a|b";
		// HandlerError receives this list when judging a failure.
		cv_stepListInfo.add(new String[] {String.valueOf(cv_testResult), cv_action, cv_type, cv_locator, attributesConcat.toString()});
		
		// The row is also sent to the QC connection, but only when it is enabled.
		if (getqCConnect().isQCEnabled()){
		getqCConnect().logTest(cv_testResult,stepString);
		}
	}
	
	/**
	 * Same path and capture rules as cf_getTestEvidenceWithStep, except that evidenceEnabled is
	 * not checked; only result 4 skips the capture.
	 */
	@Override
	public final String cs_getTestEvidence(String cv_action, int cv_testResult)
	{
		if (cv_testResult == 4)
		{
			return "N/A"; //error condition from "onError"
		}	
		setQualityEvidence(System.getProperty("qualityEvidence"));
		setFormatEvidence(System.getProperty("formatEvidence"));
		if(getFormatEvidence() == null) {
			setFormatEvidence("png");
		}			
		String evidenceName;				
		if(cv_pathEvidence.equals("")){
			evidenceName = Utils.getOutputDirectory();
			evidenceName+=executionInfo.getExecutionTimestamp()+"/";
			evidenceName+=executionInfo.getTestSuite()+"/";
			evidenceName+=executionInfo.getTestName()+"/";
			evidenceName += executionInfo.getExecutionName()+"/";
			evidenceName+="evidence/";
		} else {
			evidenceName = cv_pathEvidence;
			evidenceName+="/";
			evidenceName+=executionInfo.getExecutionTimestamp()+"/";
			evidenceName+=executionInfo.getTestSuite()+"/";
			evidenceName+=executionInfo.getTestName()+"/";
			evidenceName += executionInfo.getExecutionName()+"/";
			evidenceName+="evidence/";
		}		
		evidenceName+=String.format("00%d",cv_stepEvidence)+"_"+cv_action+"."+getFormatEvidence();
		try{
			//Con alerta presente o calidad definida se usa getScreenshot
			if(alertIsPresent() || getQualityEvidence() != null){
				getScreenshot(evidenceName);
			} else {
				File scrFile = cv_driver.getScreenshotAs(OutputType.FILE);
				FileUtils.copyFile(scrFile, new File(evidenceName));
			}	
		}     
		catch(Exception e){
	
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
		}  	
		cv_stepEvidence++;
		return evidenceName;
	}
	
	@Override
	public void reportStepResultObtained(String stepResultObtained) {
		// Adds the obtained result and the elapsed time to the step report, cut at the first '.',
		// so "12.345" becomes "12". An elapsed string without a '.' makes substring throw.
		getStepReport().add(stepResultObtained);
		long stepReportExecutionTimeStop = getUtils().finishStopwatch();
		String stopwatchElapsedTime = getUtils().stopwatchElapsedTime(getStepReportExecutionTimeStart(), stepReportExecutionTimeStop);
		getStepReport().add(stopwatchElapsedTime.substring(0, stopwatchElapsedTime.indexOf('.')));
        // Result 1 is passed only to get a screenshot, which is taken whenever evidence is
        // enabled.
        getStepReport().add(cf_getTestEvidenceWithStep("Step Validation",1));
        String []stepListReport = new String[getStepReport().size()];
        stepListReport = getStepReport().toArray(stepListReport);
		cv_stepList.add(stepListReport);
		docx.setListSteps(stepListReport);
		// The raw step list receives a placeholder entry with result "0", so HandlerError sees
		// this row as a passed step.
		cv_stepListInfo.add(new String[] {"0","test","type","locator",""});
	}

	
	@Deprecated
	public void cs_startSelenium(String cv_browser) throws MalformedURLException
	{
	
		// A missing "automationTool" property defaults to "Selenium", while the tool enum is set
		// to Selenium either way.
		setAutomationTool(System.getProperty("automationTool"));
		if(getAutomationTool() == null){
			setAutomationTool("Selenium");					
		}
		setAutoTool(AutomationTools.Selenium);
		
		startSelenium(cv_browser);
	}
	
	@Override
	public void setCapabilities(DesiredCapabilities cap) throws Exception {
			
        // An unset automationTool means Selenium, as in loadDriver. Other tools ignore the
        // capabilities.
        if(System.getProperty("automationTool", "SELENIUM").equalsIgnoreCase("SELENIUM"))
		{    
        	setCapabilitiesSelenium(cap);   
		}
	}
	
	@Override
	public int countElement(String type, String locator) throws Exception {
		// Wraps the bare By name and value in an Element and counts its matches.
		return countElement(new Element(type, locator));
	}
	
	@Override
	public boolean isDisplayed(Object element) throws Exception {
		
		// The object must be an Element; its bare By name feeds isDisplayedSelenium.
		return isDisplayedSelenium(((Element) element).getBy(),((Element) element).getValue());
	}
	
	@Override
	public boolean waitForElement(String type, String locator, int timeOut) {
		
		// Builds the three-argument Element with an empty third value, as receiveAction does.
		return waitForElement(new Element(type,locator,""),timeOut);
	}
	
	@Override
	public boolean waitForElement(Element element, int timeOut) {
		return waitForElementSelenium(element.getBy(),element.getValue(),timeOut);
	}
	
	@Override
	public String waitForPageToLoad(int timeout) throws Exception {
		return waitForPageToLoadSelenium(timeout);
	}
	
	@Override
	public void switchToFrame(Object frame) throws Exception
	{
		switchToFrameSelenium(frame);
	}
	
	public void alertAuthentication(String user, String password, int maxAttempts)
			throws Exception
	{
	    // Runs only when the current tool, matched by enum name, is Selenium; other tools return
	    // without waiting for an alert.
	    if(Enum.valueOf(AutomationTools.class, getAutoTool().name()).equals(AutomationTools.Selenium))
	    {
	        alertAuthenticationSelenium(user,password,maxAttempts);
	    }
	}
	
	@Override
	public boolean alertIsPresent() {
		
		return alertIsPresentSelenium();
	}
	
	//Is Present but with attempts
	public boolean alertIsPresent(int attempts) {		
		// attempts is passed on as the wait in seconds.
		return alertIsPresentSelenium(attempts);
	}
	
	@Override
	public String alertGetMessage(Boolean accept) throws Exception {
		
		return alertGetMessageSelenium(accept);
	}
	
	@Override
	public void alertConfirmationMessage(Boolean accept) throws Exception {
				
		// Calls the Selenium version directly and discards the alert text.
		alertGetMessageSelenium(accept);
	}

	@Override
	public void finishDriver() {
		// Clearing oldCapabilities makes the next local startSelenium build a new driver, even
		// when the capabilities are unchanged.
		oldCapabilities = null;
		if(cv_driver!=null)
			cv_driver.quit();
	}

	@Override
	public void startTool(String browser) throws MalformedURLException  {
		
		// Same as startSelenium; the browser name picks the driver.
		startSelenium(browser);
	}

	/**
	 * The transaction, close and window-action hooks are empty and have no effect on the driver.
	 */
	@Override
	public void closeTransaction() {

		
	}

	@Override
	public void close() {
		
	}

	@Override
	public void executeActionWindow(String action, Object interaction, Object content, Boolean onHandlerError) {
		
	}

	@Override
	public int countElement(String type, String locator, String objectType) throws Exception {
		// Returns 0 for any locator and object type; the Element and two-string overloads do the
		// real counting.
		return 0;
	}
	
	/**
	 * The application-tree setters accept the object and ignore it; nothing is stored.
	 */
	@Override
	public void setApplicationTree(TopLevelObject lftApp) {		
	}
	
	@Override
	public void setApplicationTree(Screen lftApp) {		
	}
	
	@Override
	public void setApplicationTree(Window lftApp) {
	}
}
