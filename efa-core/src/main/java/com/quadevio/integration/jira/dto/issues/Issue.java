package com.quadevio.integration.jira.dto.issues;

/**
 * The fields of a new Jira issue, named as Jira REST v2 expects them.
 */
public class Issue {
  Project project = new Project();
  String summary;
  String description;
  IssueType issuetype = new IssueType();

  public static class Project {
    String key;
  }

  public static class IssueType {
    String id;
  }

  public void setProjectKey(String key) {
    this.project.key = key;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setIssuetypeId(String id) {
    this.issuetype.id = id;
  }
}
