// Stand-in for the SDK type com.hp.lft.sdk.web.BrowserDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.StandInDescription;

public class BrowserDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, BrowserDescription> {

        public Builder() {
            super(new BrowserDescription());
        }
    }
}
