// Stand-in for the SDK type com.hp.lft.sdk.web.Page used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.GeneralLeanFtException;

public class Page {

    private final Browser browser;

    Page(Browser browser) {
        this.browser = browser;
    }

    public Object runJavaScript(String script) throws GeneralLeanFtException {
        return browser.runJavaScript(script);
    }
}
