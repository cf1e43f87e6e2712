package com.quadevio;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	private static boolean isSilent = false;

	/**
	 * Method to disable the logging
	 * 
	 * @param b
	 *            - boolean
	 */
	public static void logSilent(boolean b) {
		isSilent = b;
	}

	/**
	 * Method to create a log STDOUT with time stamp.
	 * 
	 * @param msg
	 *            - String
	 */
	public static String[] logMessage(String msg) {
		// Returns null while silenced, so callers must allow for it.
		if (isSilent)
			return null;

		Date date = new Date();
		String msgTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
		System.out.println(msgTimeStamp + " - " + msg);

		return new String[] { msgTimeStamp, msg };
	}

	/**
	 * Method to create a log STDERR with time stamp.
	 * 
	 * @param err
	 *            - String
	 * @param ss
	 *            - boolean, not used
	 */
	public static String[] logError(String err, boolean ss) {

		if (isSilent)
			return null;

		Date date = new Date();
		String msgTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
		System.err.println(msgTimeStamp + " - " + err);

		return new String[] { msgTimeStamp, err };
	}

	/**
	 * Method that return absolute path of resources folder
	 * 
	 * @return path - String
	 */
	public static String getPathResource() {
		// Resolved against the working directory, with a trailing slash.
		return new File("src/main/resources").getAbsoluteFile() + "/";
	}


	/**
	 * Method that return absolute path of output folder, creating it if missing
	 * 
	 * @return path - String
	 */
	public static String getOutputDirectory() {
		String outputDirectory = new File("output").getAbsoluteFile() + "/";

		// mkdir creates only the last level of the path.
		if (!new File(outputDirectory).exists())
			new File(outputDirectory).mkdir();

		return outputDirectory;
	}

	/**
	 * Method that return absolute path of resources test
	 * 
	 * @return path - String
	 */
	public static String getPathResourceTest() {
		return new File("src/test/resources/web").getAbsolutePath();
	}


	/**
	 * Add zero to left value.
	 *
	 * @param value            the value - Value of field
	 * @param lenght            the lenght - Size of field
	 */
	public static String addZeroToLeftValue(Object value, int lenght) {
		String strReturn = String.valueOf(value);

		// Longer or equal values are returned unchanged: (7, 2) gives "07", (123, 2) gives "123".
		if (strReturn.length() >= lenght) return strReturn;

		while (strReturn.length() != lenght) {
			strReturn = "0" + strReturn;
		}

		return strReturn;
	}

	/**
	 * Return boolean informing if service is running on machine
	 * 
	 * @param String
	 *            serviceName
	 * 
	 * @return boolean value
	 */
	public static boolean isProcessRunning(String serviceName) throws Exception {

		// "tasklist" is a Windows command; every line is echoed, and the match is a plain
		// substring, so "chrome" also matches "chromedriver.exe".
		Process p = Runtime.getRuntime().exec("tasklist");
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

	};

	/**
	 * Kill the service while it is running
	 * 
	 * @param String
	 *            serviceName
	 */
	public static void killProcess(String serviceName) {

		/* WINDOWS - when uses image name */
		String kill = "taskkill /F /IM ";

		try {

			// taskkill repeats until no matching line remains or taskkill fails; any exception
			// ends the loop silently.
			while (isProcessRunning(serviceName)) {

				if (Runtime.getRuntime().exec(kill + serviceName).waitFor() != 0)
					break;
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Method to start the stopwatch in the exeution cycle
	 */
	public static long initStopwatch() {
		return new Date().getTime();
	}


	/**
	 * Method that define el finish of mesuration
	 */
	public static long finishStopwatch() {
		return new Date().getTime();
	}


	/**
	 * Calculate the time elapsed
	 */
	public static String stopwatchElapsedTime(long executionTimeStart, long executionTimeFinish) {
		// Example: 3723456 ms gives 01:02:03.456; hours do not wrap, so past 99 they print more
		// than two digits.
		long milli = executionTimeFinish - executionTimeStart;
		int[] executionTime = { 0, 0, 0, 0 };

		executionTime[0] = (int) (milli / (60 * 60 * 1000));
		executionTime[1] = (int) (milli / (60 * 1000)) % 60;
		executionTime[2] = (int) (milli / 1000) % 60;
		executionTime[3] = (int) milli % 1000;

		return String.format("%02d:%02d:%02d.%03d", executionTime[0], executionTime[1], executionTime[2],
				executionTime[3]);
	}

	/**
	 * Create the directory; if it exists and same is true, create a new one
	 * with a numbered suffix
	 */
	protected static String mkdir(String dir, boolean same) {
		boolean createFolder = true;
		String strPath = dir;
		File file = new File(dir);
		if (!file.exists())
			// Just create
			file.mkdir();
		else {
			// The directory exist and non-same dir possibility, let's increment name
			if (same) {

				// Suffixes run _01, _02 and onward until the first free name; with same false an
				// existing directory is reused and its path returned unchanged.
				int iCount = 1;

				while (createFolder) {

					strPath = dir + "_" + addZeroToLeftValue(iCount, 2);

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

	public static boolean isTrue(Object isTrue) {
		// Only strings count, case-insensitively; anything else, including Boolean.TRUE or an
		// unlisted word, is false.
		if (isTrue instanceof String) {
			switch (String.valueOf(isTrue).toUpperCase()) {
			case "S":
			case "Y":
			case "SIM":
			case "YES":
				return true;
			case "N":
			case "NO":
			case "NAO":
			case "NOK":
				return false;
			}
		}

		return false;
	}

	
	/**
	 * Method that return the path where the script saved de evidence of test
	 * 
	 * @return path
	 */
	public static String getPathFromLastExecution() {
		// Layout is output/<timestamp>/<suite>/<test>/<executionName>, with no trailing slash.
		String path = "";
		path += getOutputDirectory();
		path += ExecutionInfo.getExecutionTimestamp() + "/";
		path += ExecutionInfo.getTestSuite() + "/";
		path += ExecutionInfo.getTestName() + "/";
		path += ExecutionInfo.getExecutionName();

		return path;
	}
}
