// Stand-in for the SDK type com.hp.lft.sdk.stdwin.MenuDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.stdwin;

import com.hp.lft.sdk.StandInDescription;

public class MenuDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, MenuDescription> {

        public Builder() {
            super(new MenuDescription());
        }
    }
}
