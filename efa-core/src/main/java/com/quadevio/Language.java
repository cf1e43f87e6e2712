package com.quadevio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Log strings come from /properties/lang-<code>.properties, where the code is the lower-case enum
 * name.
 */
public class Language {
	static final Logger logger = Logger.getLogger(Language.class);
	/**
	 * Carrega as strings de log de acordo com o idioma
	 */

	public static enum Lang {
		ES, PT, US // US = ingles , PT = Portugues , ES = Espanhol
	}

	// o idioma vem da propriedade de sistema "lang" e define o arquivo
	// lang-{idioma}.properties
	private static Properties properties = null;
	private static Lang langDefault = Lang.PT;
	private static Lang language;

	/**
	 * Loaded once per process. The language must be resolved first because it names the file,
	 * which is why get and getKey call loadLanguage before this.
	 */
	private static void loadFile() throws IOException {
		try {
			if (properties != null) {
				return;
			}
			properties = new Properties();
			LogMessage.class.getClassLoader();

			try (InputStream in = LogMessage.class
					.getResourceAsStream("/properties/lang-" + language.toString().toLowerCase() + ".properties")) {
				properties.load(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing stays cached, so the next call tries again.
			properties = null;
			// Any load failure, including a missing resource, surfaces as IOException.
			throw new IOException("Arquivo nÃ£o encontrado");
		}

	}

	/**
	 * An unset or unknown "lang" property falls back to PT. Case is ignored, so "us" selects US.
	 */
	private static void loadLanguage() throws IOException {

		if (language != null) {
			return;
		}
		try {
			language = Lang.valueOf(System.getProperty("lang").toUpperCase());
		} catch (Exception e) {
			language = Language.langDefault;
		}

	}

	public static String get(String property) throws IOException {
		loadLanguage();
		loadFile();
		return properties.getProperty(property);
	}

	/**
	 * Reverse lookup; the first match in set iteration order wins, and an empty string is returned
	 * when nothing matches.
	 */
	public static String getKey(String value) throws IOException {
		loadLanguage();
		loadFile();
		Set<String> keys = properties.stringPropertyNames();
		for (String key : keys) {
			if (properties.get(key).equals(value)) {
				return key;
			}
		}
		return "";
	}

	/**
	 * The next call re-reads the "lang" property and the file.
	 */
	protected static void clear() {
		Language.properties = null;
		Language.language = null;
	}

}
