// Stand-in support with no SDK counterpart: the identification properties every <Type>Description of the stand-in
// holds, and the builder they share. Builder setters change the builder and return it.
package com.hp.lft.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class StandInDescription implements Description {

    final Map<String, String> properties = new LinkedHashMap<String, String>();

    /** Sets one identification property and returns this description. */
    public StandInDescription put(String name, String value) {
        properties.put(name, value);
        return this;
    }

    int index() {
        return properties.containsKey("index") ? Integer.parseInt(properties.get("index")) : 0;
    }

    @Override
    public String toString() {
        return properties.toString().replaceAll("^\\{|\\}$", "");
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, D>, D extends StandInDescription> {

        private final D description;

        protected Builder(D description) {
            this.description = description;
        }

        protected B set(String name, String value) {
            description.put(name, value);
            return (B) this;
        }

        public B id(String id) {
            return set("id", id);
        }

        public B name(String name) {
            return set("name", name);
        }

        public B title(String title) {
            return set("title", title);
        }

        /** Position (from 0) among the objects that match the other properties. */
        public B index(int index) {
            return set("index", String.valueOf(index));
        }

        public D build() {
            return description;
        }
    }
}
