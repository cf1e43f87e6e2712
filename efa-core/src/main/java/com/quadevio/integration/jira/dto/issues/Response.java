package com.quadevio.integration.jira.dto.issues;

/**
 * Reply of Jira to an issue creation: id, key and self link of the new issue.
 */
public class Response {
  String id;
  String key;
  String self;

  public String getId() {
    return id;
  }

  public String getKey() {
    return key;
  }

  public String getSelf() {
    return self;
  }
}
