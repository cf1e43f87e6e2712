package com.quadevio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LogMessage {

	public static enum Language {
		ES, PT, US
	};

	private static Properties properties = null;
	private static Language langDefault = Language.PT;
	private static Language language = langDefault;

	/**
	 * Load file for language define.
	 * 
	 * @throws IOException
	 *             - Error when reading file.
	 */
	private static void loadFile() throws IOException {
		try {
			// The first loaded file is cached, and later calls reuse it whatever the language is;
			// clear() is needed to load another.
			if (properties != null)
				return;

			properties = new Properties();
			// For PT this loads /properties/log-pt.properties from the classpath.
			try (InputStream in = LogMessage.class
					.getResourceAsStream("/properties/log-" + language.toString().toLowerCase() + ".properties")) {
				properties.load(in);
			}

		} catch (Exception e) {
			// Nothing stays cached, so the next call tries again.
			properties = null;
			throw new IOException("Arquivo não encontrado");
		}
	}

	/**
	 * Load the desired language for the test. Based on execution parameter, if not
	 * define, will load the init enum language for generic messages, if wrong, will
	 * throw an exception.
	 * 
	 * @throws IOException
	 *             - Error when reading file.
	 */
	private static void loadLanguage() throws IOException {
		String regiao = null;
		if (language != null)
			return;
		try {
			// A missing "lang" property fails here and is reported as an invalid language "null".
			regiao = System.getProperty("lang").toUpperCase();
			switch (Language.valueOf(regiao)) {
			case ES:
			case PT:
			case US:
				language = Language.valueOf(regiao);
				break;
			}
		} catch (Exception e) {
			language = langDefault;
			throw new IllegalArgumentException(String.format(get("logMessageInvalidLanguage"), regiao));
		}
	}

	/**
	 * Caller for static log-[region].properties. Return the value of logging
	 * message.
	 * 
	 * @param property
	 *            - key for the message.
	 * @return - String.
	 */
	public static String get(String property) throws IOException {
		// Setting PT on every call makes loadLanguage return at once, so the "lang" property is
		// not consulted from here.
		language = Language.PT;
		loadLanguage();
		loadFile();
		return properties.getProperty(property);
	}

	/**
	 * Clear the static properties file and language.
	 */
	protected static void clear() {
		properties = null;
		language = null;
	}
}
