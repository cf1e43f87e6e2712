// Stand-in for the SDK type com.hp.lft.sdk.web.DialogButton used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

public enum DialogButton {
    OK, CANCEL
}
