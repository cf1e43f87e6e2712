package com.quadevio;

import com.quadevio.data.DataDictionary;

public class GlobalData {

	private static DataDictionary data;
	private static int index;
	
	public static void load(DataDictionary data) {
		GlobalData.data = data;
	}

	/**
	 * Get data
	 * @param field
	 */
	public static String getData(String field) {
		// Reads from the shared static dictionary; any failure, including load() never having been
		// called, yields "".
		try {
			return data.get(field);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Set value in field 
	 * @param field
	 * @param value
	 */
	public static void setData(String field, String value) {
		// Failures are ignored, so a failed set leaves no trace.
		try {
			data.set(field, value);
		} catch (Exception e) {
		}
	}

	public static int getIndex() {
		return index;
	}

	public static void setIndex(int index) {
		GlobalData.index = index;
	}

}
