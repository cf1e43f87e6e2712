// Stand-in for the SDK type com.hp.lft.sdk.web.ListBoxDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.StandInDescription;

public class ListBoxDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, ListBoxDescription> {

        public Builder() {
            super(new ListBoxDescription());
        }
    }
}
