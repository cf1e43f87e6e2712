// Stand-in support with no SDK counterpart: the application under test that the stand-in engine serves. SDK.init
// reads it from the file named by the system property "leanftApp", one test object a line:
//   <Type> <property>=<value>; <property>=<value> ...
// A line indented deeper than the one before it holds a child of that object; '#' starts a comment line and "\n"
// in a value is a line break. Properties identify the object (id, name, title, type, ...) and hold its state
// (text, items, ...), which actions change.
package com.hp.lft.sdk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInApp {

    /** One test object: its type name, its properties and its children. */
    static final class Node {
        final String type;
        final Map<String, String> properties = new LinkedHashMap<String, String>();
        final List<Node> children = new ArrayList<Node>();
        Node parent;

        Node(String type) {
            this.type = type;
        }
    }

    static Node desktop = new Node("Desktop");

    private StandInApp() {
    }

    static void load(String path) throws IOException {
        Node top = new Node("Desktop");
        Deque<Node> parents = new ArrayDeque<Node>();
        Deque<Integer> indents = new ArrayDeque<Integer>();
        parents.push(top);
        indents.push(-1);
        for (String line : path == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(path))) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) continue;
            int indent = line.indexOf(text);
            String[] parts = text.split("\\s+", 2);
            Node node = new Node(parts[0]);
            if (parts.length > 1) {
                for (String property : parts[1].split(";")) {
                    int eq = property.indexOf('=');
                    node.properties.put(property.substring(0, eq).trim(), property.substring(eq + 1).trim().replace("\\n", "\n"));
                }
            }
            while (indents.peek() >= indent) {
                indents.pop();
                parents.pop();
            }
            node.parent = parents.peek();
            node.parent.children.add(node);
            parents.push(node);
            indents.push(indent);
        }
        desktop = top;
    }

    /** Children of parent of the given type (simple name) whose properties hold every property of the description. */
    static List<Node> matches(Node parent, Class<?> type, StandInDescription description) {
        List<Node> found = new ArrayList<Node>();
        for (Node child : parent.children) {
            boolean match = child.type.equals(type.getSimpleName());
            for (Map.Entry<String, String> p : description.properties.entrySet()) {
                match &= p.getKey().equals("index") || p.getValue().equals(child.properties.get(p.getKey()));
            }
            if (match) found.add(child);
        }
        return found;
    }

    /** The object as markup, e.g. for a page source. */
    static String markup(Node node) {
        StringBuilder out = new StringBuilder("<" + node.type);
        for (Map.Entry<String, String> p : node.properties.entrySet()) {
            out.append(" ").append(p.getKey()).append("=\"").append(p.getValue()).append("\"");
        }
        out.append(">");
        for (Node child : node.children) out.append(markup(child));
        return out.append("</").append(node.type).append(">").toString();
    }
}
