/*
 * Collects file, process, time and formatting helpers used while running tests. Evidence paths are
 * built from a base (the working directory's output folder, or EFA's evidence path when set)
 * followed by execution timestamp, test suite, test name and execution name. logMessage and
 * logError return a timestamped pair unless logSilent(true) was called on the same instance.
 * Process helpers shell out to the Windows tasklist and taskkill commands.
 */
package com.quadevio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class Utils {
	
	static final Logger logger = Logger.getLogger(Utils.class);
	
	/**
	 * Per-instance switch; while true, both log builders return null instead of a pair.
	 */
	private boolean isSilent = false;
	
	public void logSilent(boolean value){
		this.isSilent = value;
	}

	public String[] logMessage(String text){
		if(this.isSilent) return null;
        String msgTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        return new String[] { msgTimeStamp, text };
	}
	
	
	public String [] logError(String text, boolean takeScreenshot){
		if (this.isSilent) return null;
        String msgTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        return new String[] { msgTimeStamp, text };
		
	}
	
	public static String getPathResource(){		
		return new File("src/main/resources").getAbsoluteFile() + "/";
	}

	/**
	 * Creates the folder on first use; the returned path always ends in a slash.
	 */
	public static String getOutputDirectory(){
		String outputDirectory = new File("output").getAbsoluteFile() + "/";
		
		File fileDirectory = new File (outputDirectory);
		
		if ( !fileDirectory.exists() ){
			fileDirectory.mkdir();
		}	
		
		return outputDirectory;		
	}
	
	public static String getPathResourceTest(){
		return new File("src/test/resources/web").getAbsolutePath();
	}
	
	public String addZeroToLeftValue(Object value, int lenght){
		  
		  String strReturn = String.valueOf(value);
		  
		  // Values at least as long are returned unchanged: (123, 2) gives "123", while (7, 3)
		  // loops twice to give "007".
		  if(strReturn.length()>=lenght)
		   return strReturn;
		  
		  while (strReturn.length() != lenght) {
		   strReturn = "0" + strReturn;
		  }
		  
		  return strReturn;	
	}
	
	public boolean isProcessRunning(String serviceName) throws Exception {

	    Process p = Runtime.getRuntime().exec("tasklist");
	    try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {

	        String line;
	        while ((line = reader.readLine()) != null) {

	            // Substring match on each tasklist line, so "java" also matches a line for
	            // javaw.exe.
	            if (line.contains(serviceName)) {
	                return true;
	            }

	        }
	    }

	    return false;

	}
	
	/**
	 * Repeats taskkill until tasklist no longer shows the name or taskkill fails (no process has
	 * that name, or it cannot be ended). Any exception ends the loop silently.
	 */
	public void killProcess(String serviceName)  {
		String kill = "taskkill /F /IM ";
		
		try {
			while ( isProcessRunning(serviceName) ) {
				if (Runtime.getRuntime().exec(kill + serviceName).waitFor() != 0) break;
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Both return current epoch milliseconds, meant as start and finish for stopwatchElapsedTime.
	 */
	public long initStopwatch(){
		return new Date().getTime();
	}

	public long finishStopwatch(){
		return new Date().getTime();
	}
	
	/**
	 * Hours are not capped at 24. For 3,723,004 ms: 1 h, 62 % 60 = 2 min, 3723 % 60 = 3 s, 4 ms,
	 * giving "01:02:03.004".
	 */
	public String stopwatchElapsedTime(long executionTimeStart, long executionTimeFinish) {
		long milli;
		int[] executionTime = { 0, 0, 0, 0 };
		
		milli = executionTimeFinish - executionTimeStart;

		executionTime[0] = (int) ((milli / 3600000));
		executionTime[1] = (int) (milli / 60000) % 60;
		executionTime[2] = (int) (milli / 1000) % 60;
		executionTime[3] = (int) milli % 1000;
		
		return String.format("%02d:%02d:%02d.%03d",
				executionTime[0], executionTime[1], executionTime[2], executionTime[3]);
	}

	protected String mkdir(String directory, boolean increment) {
		String strPath = directory;
		File file = new File(directory);
		
		// A missing folder is created at that exact name; an existing one with increment false is
		// returned as is.
		if (!file.exists()) {
			file.mkdir();
		} else {
			if (increment){
				boolean createFolder = true;
				int iCount = 1;
				while (createFolder) {
					// Suffixes are tried from _01 upwards: with out and out_01 present, this
					// creates out_02.
					strPath = directory + "_" + addZeroToLeftValue(iCount, 2);
					file = new File(strPath);
					if (!file.exists()) {
						file.mkdir();
						createFolder = false;
					}
					iCount++;
				}
			}
		}
		
		return strPath;
	}

	public static boolean isTrue(Object value) {
		if(value instanceof String)
		{
			// Case-insensitive, so "sim" gives true; any other text, and any non-String value,
			// gives false.
			switch (String.valueOf(value).toUpperCase())
			{
				case "SI":
				case "SIM":
				case "YES":
				case "Y":
				case "S":
					return true;
				case "NO":
				case "N":
				case "NOK":
				case "NAO":
					return false;
				default:
					return false;
			}
		}
		else
		{
			return false;
		}
	}

	public String getPathFromLastExecution(EFA efa) {
		String path;
		
		if(efa.getPathEvidence().equals("")) {
			path = Utils.getOutputDirectory();
			path += efa.getExecutionInfo().getExecutionTimestamp() + "/";
			path += efa.getExecutionInfo().getTestSuite() + "/";
			path += efa.getExecutionInfo().getTestName() + "/";
		} else {
			path = efa.getPathEvidence() + "/";
			path += efa.getExecutionInfo().getExecutionTimestamp() + "/";
			path += efa.getExecutionInfo().getTestSuite() + "/";
			path += efa.getExecutionInfo().getTestName() + "/";
		}
		
		// The execution name ends the path with no trailing slash, unlike copyFiles, which appends
		// one.
		path += efa.getExecutionInfo().getExecutionName();
		
		return path;
	}



	public String getData(String date, int days) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		
		Calendar c = Calendar.getInstance();
		// An empty date means today; otherwise it must parse as dd/MM/yyyy or ParseException is
		// thrown.
		if (!(date.equals(""))) {
			c.setTime(format.parse(date));			
		}
		
		// Negative days go backwards, and Calendar.add carries across month and year ends; day and
		// month print without zero padding.
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}
	
	public void copyFiles(EFA efa, String srcFile) {
		String evidenceName;
		
		if (efa.getPathEvidence().equals("")) {
			evidenceName = Utils.getOutputDirectory();
			evidenceName += efa.getExecutionInfo().getExecutionTimestamp() + "/";
			evidenceName += efa.getExecutionInfo().getTestSuite() + "/";
			evidenceName += efa.getExecutionInfo().getTestName() + "/";
			evidenceName += efa.getExecutionInfo().getExecutionName() + "/";
		} else {
			evidenceName = efa.getPathEvidence() + "/";
			evidenceName += efa.getExecutionInfo().getExecutionTimestamp() + "/";
			evidenceName += efa.getExecutionInfo().getTestSuite() + "/";
			evidenceName += efa.getExecutionInfo().getTestName() + "/";
			evidenceName += efa.getExecutionInfo().getExecutionName() + "/";
		}
		
		try {
			File source = new File(srcFile);
			File dest = new File(evidenceName);
	
			// mkdirs builds the whole evidence chain; copy errors are logged, not thrown.
			if(!dest.exists()){
				dest.mkdirs();
			}
			
			FileUtils.copyFileToDirectory(source, dest);
		} catch (IOException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.error(sw.toString());
		}
	}

	public void createDirectories(String path) {
		File file = new File(path);
		
		if(!file.exists()) {
			file.mkdirs();
		}
	}

	public void createOutputFolder(EFA myEfa) {	
		// Created without incrementing, so an existing timestamp folder is reused.
		this.mkdir(Utils.getOutputDirectory() + "/" + myEfa.getExecutionInfo().getExecutionTimestamp(), false);
	}

}
