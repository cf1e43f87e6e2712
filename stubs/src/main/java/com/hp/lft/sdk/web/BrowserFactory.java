// Stand-in for the SDK type com.hp.lft.sdk.web.BrowserFactory used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInDescription;
import com.hp.lft.sdk.StandInObject;

/** Browsers are the top-level Browser objects of the application under test; "type" names their BrowserType. */
public final class BrowserFactory {

    private BrowserFactory() {
    }

    public static Browser launch(BrowserType type) throws GeneralLeanFtException {
        return attach(new StandInDescription().put("type", type.name()));
    }

    public static Browser attach(Description description) throws GeneralLeanFtException {
        Browser browser = StandInObject.find(null, Browser.class, description);
        if (!browser.exists()) throw new GeneralLeanFtException("No browser " + description);
        return browser;
    }

    public static Browser[] getAllOpenBrowsers(BrowserDescription description) throws GeneralLeanFtException {
        return StandInObject.findAll(null, Browser.class, description);
    }
}
