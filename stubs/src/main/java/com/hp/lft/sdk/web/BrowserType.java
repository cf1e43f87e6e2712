// Stand-in for the SDK type com.hp.lft.sdk.web.BrowserType used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

public enum BrowserType {
    INTERNET_EXPLORER, CHROME, FIREFOX
}
