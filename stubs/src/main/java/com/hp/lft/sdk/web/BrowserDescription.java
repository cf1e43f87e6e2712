// Stand-in for the SDK type com.hp.lft.sdk.web.BrowserDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.Description;

public class BrowserDescription implements Description {

    public static class Builder {

        public Builder() {
        }

        public BrowserDescription build() {
            return new BrowserDescription();
        }
    }
}
