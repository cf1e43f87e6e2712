// Stand-in for the SDK type com.hp.lft.sdk.mobile.ApplicationDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.Description;

public class ApplicationDescription implements Description {

    private final String identifier;

    private ApplicationDescription(String identifier) {
        this.identifier = identifier;
    }

    public static class Builder {

        private String identifier;

        public Builder() {
        }

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public ApplicationDescription build() {
            return new ApplicationDescription(identifier);
        }
    }
}
