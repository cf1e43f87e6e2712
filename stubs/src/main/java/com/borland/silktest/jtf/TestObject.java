/*
 * Stand-in for the test tool's TestObject type, as used by this project's code and tests.
 * Written from the callers in this repository only (no vendor source).
 */
package com.borland.silktest.jtf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.borland.silktest.jtf.common.JtfObjectHandle;
import com.borland.silktest.jtf.common.ObjectNotFoundException;

/**
 * An object of the application under test that the Desktop loaded. Its state is a set of named
 * properties (Text, Items, Selected, Visible, ... as the application file gives them) that the
 * actions change and the getters read. Every action goes through invoke, which records the call in
 * the property Calls (for example "TypeKeys(abc)").
 */
public class TestObject {
	/** One locator step: "/" (child) or "//" (descendant), a name or *, then [@name='value'] or [n]. */
	private static final Pattern STEP = Pattern.compile("(//?)([\\w*]+)((?:\\[(?:@\\w+='[^']*'|\\d+)\\])*)");
	private static final Pattern ATTRIBUTE = Pattern.compile("\\[@(\\w+)='([^']*)'\\]");
	private static final Pattern INDEX = Pattern.compile("\\[(\\d+)\\]");

	private final JtfObjectHandle handle;
	private final Desktop desktop;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();
	final List<TestObject> children = new ArrayList<TestObject>();
	TestObject parent;

	protected TestObject(JtfObjectHandle handle, Desktop desktop) {
		this.handle = handle;
		this.desktop = desktop;
		properties.put("Handle", handle.getId());
		properties.put("Calls", new ArrayList<String>());
	}

	/**
	 * Records the call, applies its effect on the state and answers the property named like the
	 * method (null if there is none). Effects: TypeKeys and SynchSendKeys append to Text, Clear and
	 * ClearText empty it, Select and DoubleSelect put the chosen item (of Items, by text or index
	 * from 0) into Text, Navigate sets Url, AcceptAlert and DismissAlert drop AlertText, Close and
	 * CloseSynchron remove the object from the application, Click toggles Selected on a check box
	 * (type checkbox, or a name ending in CheckBox), Rotate sets DisplayOrientation, and SetX(value)
	 * sets property X.
	 */
	@SuppressWarnings("unchecked")
	public Object invoke(String methodName, Object... args) {
		String list = Arrays.toString(args);
		((List<String>) properties.get("Calls")).add(methodName + "(" + list.substring(1, list.length() - 1) + ")");
		Object value = args.length > 0 ? args[0] : null;
		switch (methodName) {
		case "TypeKeys":
		case "SynchSendKeys":
			properties.put("Text", getText() + value);
			break;
		case "Clear":
		case "ClearText":
			properties.put("Text", "");
			break;
		case "Select":
		case "DoubleSelect":
			properties.put("Text", item(value));
			break;
		case "Navigate":
			properties.put("Url", value);
			break;
		case "Click":
			if ("checkbox".equalsIgnoreCase(String.valueOf(properties.get("type"))) || handle.getTag().toLowerCase().endsWith("checkbox")) {
				properties.put("Selected", !isSelected());
			}
			break;
		case "Rotate":
			properties.put("DisplayOrientation", value);
			break;
		case "AcceptAlert":
		case "DismissAlert":
			properties.remove("AlertText");
			break;
		case "Close":
		case "CloseSynchron":
			(parent == null ? desktop.objects : parent.children).remove(this);
			break;
		default:
			if (methodName.startsWith("Set") && args.length == 1) {
				properties.put(methodName.substring(3), value);
			}
		}
		return properties.get(methodName);
	}

	private Object item(Object choice) {
		Object items = properties.get("Items");
		List<String> list = items == null ? Collections.<String>emptyList() : Arrays.asList(items.toString().split(","));
		Object item = choice instanceof Integer ? list.get((Integer) choice) : choice;
		if (items != null && !list.contains(item)) {
			throw new IllegalArgumentException("'" + item + "' is not one of " + list);
		}
		return item;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public String getText() {
		Object text = properties.get("Text");
		return text == null ? "" : text.toString();
	}

	/** True when the property Selected is true. */
	public boolean isSelected() {
		return Boolean.TRUE.equals(properties.get("Selected"));
	}

	/** True unless the property Visible is false. */
	public boolean isVisible() {
		return !Boolean.FALSE.equals(properties.get("Visible"));
	}

	/** False once the object or one above it was closed, or the application was closed. */
	public boolean exists() {
		return (parent == null ? desktop.objects : parent.children).contains(this) && (parent == null || parent.exists());
	}

	public void click() {
		invoke("Click");
	}

	public void doubleClick() {
		invoke("DoubleClick");
	}

	public void setFocus() {
		invoke("SetFocus");
	}

	public void clear() {
		invoke("Clear");
	}

	public void clearText() {
		invoke("ClearText");
	}

	public void typeKeys(String keys) {
		invoke("TypeKeys", keys);
	}

	public void setText(String text) {
		invoke("SetText", text);
	}

	public void select(int index) {
		invoke("Select", index);
	}

	public void select(String item) {
		invoke("Select", item);
	}

	public void doubleSelect(String item) {
		invoke("DoubleSelect", item);
	}

	public void doubleSelectItem(String item, String subItem) {
		invoke("DoubleSelectItem", item, subItem);
	}

	public void expandNode() {
		invoke("ExpandNode");
	}

	public void expandNode(String path) {
		invoke("ExpandNode", path);
	}

	public void close() {
		invoke("Close");
	}

	/**
	 * A locator that finds this object again from the Desktop or from any object above it.
	 */
	public String generateLocator() {
		return "//" + handle.getTag() + "[@Handle='" + handle.getId() + "']";
	}

	public <T extends TestObject> T find(String locator) {
		return first(children, locator);
	}

	public List<TestObject> findAll(String locator) {
		return findAll(children, locator);
	}

	/**
	 * The application never changes by itself, so waiting is finding: the timeout is not needed.
	 */
	public <T extends TestObject> T waitForObject(String locator, int timeout) {
		return find(locator);
	}

	@SuppressWarnings("unchecked")
	static <T extends TestObject> T first(List<TestObject> roots, String locator) {
		List<TestObject> found = findAll(roots, locator);
		if (found.isEmpty()) {
			throw new ObjectNotFoundException("No object found for locator " + locator);
		}
		return (T) found.get(0);
	}

	/**
	 * Applies the locator's steps from the given objects down; [n] keeps the n-th match (from 1) of
	 * its step, a * in an attribute value matches any text.
	 */
	static List<TestObject> findAll(List<TestObject> roots, String locator) {
		List<List<TestObject>> context = Collections.singletonList(roots);
		List<TestObject> found = new ArrayList<TestObject>();
		Matcher step = STEP.matcher(locator);
		int end = 0;
		while (step.find() && step.start() == end) {
			end = step.end();
			found = new ArrayList<TestObject>();
			for (List<TestObject> objects : context) {
				collect(objects, step.group(1).length() == 2, step.group(2), step.group(3), found);
			}
			Matcher index = INDEX.matcher(step.group(3));
			if (index.find()) {
				int n = Integer.parseInt(index.group(1));
				found = n <= found.size() ? Collections.singletonList(found.get(n - 1)) : Collections.<TestObject>emptyList();
			}
			context = new ArrayList<List<TestObject>>();
			for (TestObject object : found) {
				context.add(object.children);
			}
		}
		if (end == 0 || end != locator.length()) {
			throw new ObjectNotFoundException("Invalid locator " + locator);
		}
		return found;
	}

	private static void collect(List<TestObject> objects, boolean deep, String name, String predicates, List<TestObject> found) {
		for (TestObject object : objects) {
			if (object.matches(name, predicates) && !found.contains(object)) {
				found.add(object);
			}
			if (deep) {
				collect(object.children, true, name, predicates, found);
			}
		}
	}

	private boolean matches(String name, String predicates) {
		if (!name.equals("*") && !name.equals(handle.getTag())) {
			return false;
		}
		Matcher attribute = ATTRIBUTE.matcher(predicates);
		while (attribute.find()) {
			String pattern = "\\Q" + attribute.group(2).replace("*", "\\E.*\\Q") + "\\E";
			if (!String.valueOf(properties.get(attribute.group(1))).matches(pattern)) {
				return false;
			}
		}
		return true;
	}
}
