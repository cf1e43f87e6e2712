package com.quadevio;

import com.google.gson.Gson;
import com.quadevio.data.DataDictionary;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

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

	/**
	 * Keys of the loaded data; empty when nothing is loaded.
	 */
	public static Set<String> getKeySet() {
		return data == null ? Collections.<String>emptySet() : data.keySet();
	}

	/**
	 * The output values (keys containing "vOut") as one JSON object.
	 */
	public static String getJsonOutput() {
		Map<String, String> output = new LinkedHashMap<String, String>();
		for (String key : getKeySet()) {
			if (key.contains("vOut")) {
				output.put(key, getData(key));
			}
		}
		return new Gson().toJson(output);
	}

	public static int getIndex() {
		return index;
	}

	public static void setIndex(int index) {
		GlobalData.index = index;
	}

}
