// Stand-in support with no SDK counterpart: the test object every stand-in type (web.Button, sap.gui.Window, ...)
// extends. It is found again in the application under test (StandInApp) by its type and description at each call,
// so an object that is absent makes the action throw and exists() answer false; actions change the object's
// properties and getters read them.
package com.hp.lft.sdk;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class StandInObject implements TopLevelObject, UiObjectBase, DoubleClickable, SupportSendKeys {

    private StandInObject parent;
    private Class<?> type;
    private StandInDescription description;

    /** The object of the given type and description inside parent (null: the desktop). */
    public static <T extends TestObject> T find(StandInObject parent, Class<T> type, Description description) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            StandInObject found = (StandInObject) object;
            found.parent = parent;
            found.type = type;
            found.description = (StandInDescription) description;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a test object type: " + type.getName(), e);
        }
    }

    /** Every object of the given type inside parent (null: the desktop) that matches the description. */
    @SuppressWarnings("unchecked")
    public static <T extends TestObject> T[] findAll(StandInObject parent, Class<T> type, Description description) throws GeneralLeanFtException {
        StandInDescription matching = (StandInDescription) description;
        int count = StandInApp.matches(parent == null ? StandInApp.desktop : parent.node(), type, matching).size();
        T[] objects = (T[]) Array.newInstance(type, count);
        for (int i = 0; i < count; i++) {
            StandInDescription each = new StandInDescription();
            each.properties.putAll(matching.properties);
            objects[i] = find(parent, type, each.put("index", String.valueOf(i)));
        }
        return objects;
    }

    private StandInApp.Node node() throws GeneralLeanFtException {
        List<StandInApp.Node> found = StandInApp.matches(parent == null ? StandInApp.desktop : parent.node(), type, description);
        if (description.index() >= found.size()) {
            throw new GeneralLeanFtException("Object not found: " + type.getSimpleName() + " (" + description + ")");
        }
        return found.get(description.index());
    }

    protected StandInObject getParent() {
        return parent;
    }

    /** A property of the object, "" when it has none. */
    protected String get(String name) throws GeneralLeanFtException {
        String value = node().properties.get(name);
        return value == null ? "" : value;
    }

    protected void set(String name, String value) throws GeneralLeanFtException {
        node().properties.put(name, value);
    }

    protected void count(String name) throws GeneralLeanFtException {
        set(name, String.valueOf(get(name).isEmpty() ? 1 : Integer.parseInt(get(name)) + 1));
    }

    /** Takes the object out of the application (a closed window or session). */
    protected void remove() throws GeneralLeanFtException {
        StandInApp.Node node = node();
        node.parent.children.remove(node);
    }

    protected String markup() throws GeneralLeanFtException {
        return StandInApp.markup(node());
    }

    public boolean exists() {
        try {
            node();
            return true;
        } catch (GeneralLeanFtException e) {
            return false;
        }
    }

    /** The application changes only through actions, so there is nothing to wait for. */
    public boolean exists(int timeoutSeconds) {
        return exists();
    }

    public <T extends TestObject> T describe(Class<T> type, Description description) {
        return find(this, type, description);
    }

    public <T extends TestObject> T[] findChildren(Class<T> type, Description description) throws GeneralLeanFtException {
        return findAll(this, type, description);
    }

    public void click() throws GeneralLeanFtException {
        count("clicks");
    }

    public void doubleClick() throws GeneralLeanFtException {
        count("doubleClicks");
    }

    public void hoverTap() throws GeneralLeanFtException {
        count("hoverTaps");
    }

    public void longPress() throws GeneralLeanFtException {
        count("longPresses");
    }

    public boolean isVisible() throws GeneralLeanFtException {
        return !get("visible").equals("false");
    }

    public String getVisibleText() throws GeneralLeanFtException {
        return get("text");
    }

    public String getText() throws GeneralLeanFtException {
        return get("text");
    }

    public void setText(String text) throws GeneralLeanFtException {
        set("text", text);
    }

    public void setValue(String value) throws GeneralLeanFtException {
        set("text", value);
    }

    public void sendKeys(String keys) throws GeneralLeanFtException {
        set("text", get("text") + keys);
    }

    public String getAttribute(String name) throws GeneralLeanFtException {
        return get(name);
    }

    /** Selects one of the object's comma-separated items. */
    public void select(String item) throws GeneralLeanFtException {
        if (!Arrays.asList(get("items").split(",")).contains(item)) {
            throw new GeneralLeanFtException("No item \"" + item + "\" in " + type.getSimpleName() + " (" + description + ")");
        }
        set("selected", item);
    }

    public void select(int index) throws GeneralLeanFtException {
        select(get("items").split(",")[index]);
    }

    public void dragAndDropOn(StandInObject target) throws GeneralLeanFtException {
        target.node();
        set("droppedOn", target.description.toString());
    }

    public void maximize() throws GeneralLeanFtException {
        set("maximized", "true");
    }
}
