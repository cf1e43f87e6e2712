package com.quadevio.data;

/**
 * Enum with the types of input data.
 */
public enum InputType {
  /**
   * valueOf() matches these names exactly, so lookups are case-sensitive.
   */
  CSV, EXCEL, JSON, YAML, XML;
}
