/*
 * Stand-in for the test tool's Desktop type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.borland.silktest.jtf.common.JtfObjectHandle;

/**
 * The root of all lookups. The constructor needs no running agent: executeBaseState starts the
 * application under test, read from the file named by the system property silkApplication.
 * <p>
 * That file has one object per line, written as {@code Class [Name] [property='value' ...]};
 * a line indented deeper than the one above it describes a child of that object; blank lines and
 * lines starting with # are skipped. Class is a class name (a bare name means
 * com.borland.silktest.jtf.Name or com.borland.silktest.jtf.xbrowser.Name); Name is what
 * locators match and defaults to the class's simple name. A value stays String where the class
 * reads the property with a String getter (getOsVersion for OsVersion); other values made of digits
 * become Integer, true and false Boolean, a.b.Type.CONSTANT that constant of enum a.b.Type, anything
 * else String.
 */
public class Desktop {
	public static final String APPLICATION = "silkApplication";

	private static final Pattern LINE = Pattern.compile("([\\w.$]+)(?:\\s+(\\w+))?((?:\\s+\\w+='[^']*')*)\\s*");
	private static final Pattern PROPERTY = Pattern.compile("(\\w+)='([^']*)'");

	private final Map<String, Object> options = new HashMap<String, Object>();
	final List<TestObject> objects = new ArrayList<TestObject>();

	public Desktop() {
	}

	/**
	 * Loads the application again (a fresh state) and gives its top-level object, which the base
	 * state's locator must find, what the base state was started with.
	 */
	public void executeBaseState(BaseState baseState) {
		try {
			load(System.getProperty(APPLICATION));
		} catch (IOException | ReflectiveOperationException | RuntimeException e) {
			throw new IllegalStateException("Application not started from " + APPLICATION + "="
					+ System.getProperty(APPLICATION) + ": " + e, e);
		}
		baseState.start(find(baseState.getLocator()));
	}

	private void load(String file) throws IOException, ReflectiveOperationException {
		objects.clear();
		LinkedList<Integer> indents = new LinkedList<Integer>();
		LinkedList<TestObject> above = new LinkedList<TestObject>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) {
				continue;
			}
			Matcher m = LINE.matcher(text);
			if (!m.matches()) {
				throw new IllegalArgumentException("Bad line: " + line);
			}
			int indent = line.indexOf(text);
			while (!indents.isEmpty() && indents.peek() >= indent) {
				indents.pop();
				above.pop();
			}
			Class<?> type = type(m.group(1));
			Constructor<?> constructor = type.getDeclaredConstructor(JtfObjectHandle.class, Desktop.class);
			constructor.setAccessible(true);
			TestObject object = (TestObject) constructor.newInstance(
					new JtfObjectHandle(m.group(2) == null ? type.getSimpleName() : m.group(2)), this);
			Matcher property = PROPERTY.matcher(m.group(3));
			while (property.find()) {
				object.properties.put(property.group(1), readsText(type, property.group(1)) ? property.group(2) : value(property.group(2)));
			}
			object.parent = above.peek();
			(object.parent == null ? objects : object.parent.children).add(object);
			indents.push(indent);
			above.push(object);
		}
	}

	private static Class<?> type(String name) throws ClassNotFoundException {
		if (name.contains(".")) {
			return Class.forName(name);
		}
		try {
			return Class.forName("com.borland.silktest.jtf." + name);
		} catch (ClassNotFoundException e) {
			return Class.forName("com.borland.silktest.jtf.xbrowser." + name);
		}
	}

	private static boolean readsText(Class<?> type, String name) {
		try {
			return type.getMethod("get" + name).getReturnType() == String.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object value(String text) {
		if (text.matches("-?\\d+")) {
			return Integer.valueOf(text);
		}
		if (text.equals("true") || text.equals("false")) {
			return Boolean.valueOf(text);
		}
		int dot = text.lastIndexOf('.');
		try {
			Class type = dot > 0 ? Class.forName(text.substring(0, dot)) : null;
			if (type != null && type.isEnum()) {
				return Enum.valueOf(type, text.substring(dot + 1));
			}
		} catch (ClassNotFoundException e) {
			// not an enum constant: plain text
		}
		return text;
	}

	public void setOption(String name, Object value) {
		options.put(name, value);
	}

	public <T extends TestObject> T find(String locator) {
		return TestObject.first(objects, locator);
	}

	public List<TestObject> findAll(String locator) {
		return TestObject.findAll(objects, locator);
	}

	/**
	 * The application never changes by itself, so waiting is finding.
	 */
	public <T extends TestObject> T waitForObject(String locator) {
		return find(locator);
	}

	public <T extends TestObject> T waitForObject(String locator, int timeout) {
		return find(locator);
	}

	/**
	 * Closes the application under test: no object is found any more.
	 */
	public void close() {
		objects.clear();
	}
}
