// Stand-in for the SDK type com.hp.lft.sdk.te.ScreenDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.StandInDescription;

public class ScreenDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, ScreenDescription> {

        public Builder() {
            super(new ScreenDescription());
        }
    }
}
