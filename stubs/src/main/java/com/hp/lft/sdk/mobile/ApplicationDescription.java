// Stand-in for the SDK type com.hp.lft.sdk.mobile.ApplicationDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.StandInDescription;

public class ApplicationDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, ApplicationDescription> {

        public Builder() {
            super(new ApplicationDescription());
        }

        public Builder identifier(String identifier) {
            return set("identifier", identifier);
        }
    }
}
