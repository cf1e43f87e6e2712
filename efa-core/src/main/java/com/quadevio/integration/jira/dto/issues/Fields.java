/*
 * Wraps a single Issue stored in a field named fields and exposed as getIssue/setIssue.
 */
package com.quadevio.integration.jira.dto.issues;

public class Fields {
  Issue fields;

  public Issue getIssue() {
    return fields;
  }

  public void setIssue(Issue issue) {
    this.fields = issue;
  }
}
