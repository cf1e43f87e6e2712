/*
 * Sets up and tears down a test run: stores an HTTP proxy on EFA, starts a Selenium driver chosen
 * by the "platform" system property, creates the timestamped output folder, and quits the driver.
 * callCucumberEfa copies a feature template, then appends one Gherkin step per row of the
 * "<test>_TC" sheet, with placeholders filled from GlobalData.
 */
package com.quadevio;

import com.quadevio.data.DataExcel;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

import org.openqa.selenium.Proxy;

public class Manager {

	public static void setProxy(String address, String user, String password) {
		Proxy proxy = new Proxy();
		// With user "u", password "p" and address "host:8080" the proxy string is "u:p@host:8080".
		proxy.setHttpProxy(String.format("%s:%s@%s", user, password, address));
		EFA.proxy = proxy; 
	}

	
	/**
	 * Generic method to start driver.
	 * @throws Exception 
	 */
	public static void loadDriver() throws Exception {
		String platform = System.getProperty("platform");
		
		if (platform == null) {
			throw new Exception(String.format(LogMessage.get("loadDriver")));
			
		}
			
		
		// A value such as "web-chrome" selects the WEB case and passes "CHROME" to
		// cs_startSelenium; other prefixes start no driver, yet tries are still set to 10.
		switch (platform.split("-")[0].toUpperCase()) {
		case "WEB":
		case "MOBILE":
			EFA.cs_startSelenium(platform.split("-")[1].toUpperCase());
		}
		
		EFA.cs_setTries(10);
	}
	
	/**
	 * Create the output folder for the current execution
	 */
	public static void createOutputFolder() {
		Utils.mkdir(Utils.getOutputDirectory() + "/" + ExecutionInfo.getExecutionTimestamp(), false);
	}
	
	/**
	 * Generic method to kill driver
	 */
	public static void finishDriver() {
		// Only WEB quits the driver and clears oldCapabilities; MOBILE does nothing.
		switch (System.getProperty("platform").split("-")[0].toUpperCase()) {
		case "WEB":
			if (EFA.cv_driver != null) {
				EFA.cv_driver.quit();
				EFA.oldCapabilities = null; 
			}
			 
			break;

		case "MOBILE":
			
			break;
		}
	}
	
	
	/**
	 * Create a feature file from the template and the test case steps of the
	 * "[TestName]_TC" sheet, replacing each &lt;field&gt; with its value from GlobalData.
	 * @throws Exception 
	 */
	public static void callCucumberEfa() throws Exception {
		DataExcel data = new DataExcel(new File("data").getAbsoluteFile() + "/" + ExecutionInfo.getTestSuite() + ".xlsx");
		data.open();
        data.readSheet(ExecutionInfo.getTestName() + "_TC");
		
		File fileTemplate = new File(System.getProperty("featureTemplate"));
		File fileFeatures = new File(System.getProperty("feature"));
		FileWriter writer = new FileWriter(fileFeatures);
		Scanner scanner = new Scanner(fileTemplate);
		while (scanner.hasNextLine()) {
			writer.write(scanner.nextLine() + "\n");
		}
		scanner.close();

		String testRow = "", tag = "";
		int tagStart = 0, tagEnd = 0;
		// Steps are read from column 1 starting at row 2: row 2 becomes "Given ", row 3 "When ",
		// and later rows "And ".
		for (int row = 2; data.readCell(row, 1) != ""; row++) {

			if (row - 1 == 1)
				testRow = "Given ";
			else if (row - 1 == 2)
				testRow = "When ";
			else
				testRow = "And ";

			testRow += data.readCell(row, 1);
            data.readSheet(ExecutionInfo.getTestName());

			// Each pass replaces the first "<...>" tag everywhere in the line, so "type <user>"
			// with user "ana" becomes "type \"ana\"".
			while (testRow.contains("<")) {
				tagStart = testRow.indexOf('<');
				tagEnd = testRow.indexOf('>');
				tag = testRow.substring(tagStart, tagEnd + 1);
				testRow = testRow.replace(tag, "\"" + GlobalData.getData(tag.substring(1, tag.length() - 1))+"\"" );
			}
			// Switches back to the steps sheet so the next readCell reads the next step.
			data.readSheet(ExecutionInfo.getTestName() + "_TC");
			System.out.println(testRow);
			writer.write(testRow+"\n");
		}

		writer.close();
		data.readSheet(ExecutionInfo.getTestName());
	}

	
}
