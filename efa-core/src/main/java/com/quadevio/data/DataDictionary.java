package com.quadevio.data;

import java.util.HashMap;
import java.util.Set;

/**
 * Holds test data as key/value pairs. <br>
 * The value of a key can be read through get(String key) and replaced through set(String key, String value).
 */
public class DataDictionary {
  private HashMap<String, String> dictionary;

  /**
   * The map is stored as given, not copied, so changes made through either reference show in both.
   */
  public DataDictionary(HashMap<String, String> dictionary) {
    this.dictionary = dictionary;
  }

  public String get(String key) {
    return this.dictionary.get(key);
  }

  public void set(String key, String value) {
    this.dictionary.put(key, value);
  }

  public Set<String> keySet() {
    return this.dictionary.keySet();
  }
}
