// Stand-in for the SDK type com.hp.lft.sdk.web.BrowserFactory used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

public final class BrowserFactory {

    private BrowserFactory() {
    }

    public static Browser launch(BrowserType type) {
        throw new UnsupportedOperationException("BrowserFactory.launch(" + type + ") is not implemented in the stand-in yet");
    }

    public static Browser attach(BrowserDescription description) {
        throw new UnsupportedOperationException("BrowserFactory.attach is not implemented in the stand-in yet");
    }

    public static Browser[] getAllOpenBrowsers(BrowserDescription description) {
        throw new UnsupportedOperationException("BrowserFactory.getAllOpenBrowsers is not implemented in the stand-in yet");
    }
}
