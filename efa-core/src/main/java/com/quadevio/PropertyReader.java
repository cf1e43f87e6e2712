package com.quadevio;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads a .properties file from the file system; a missing file or key gives null values.
 */
public class PropertyReader {
	static final Logger logger = Logger.getLogger(PropertyReader.class);
	private Properties properties = new Properties();

	public Properties getProperties(String path) {
		try (InputStream input = new FileInputStream(path)) {
			properties.load(input);
		} catch (IOException e) {
			logger.error("Properties file not read: " + path);
		}
		return properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
