// Stand-in for the SDK type com.hp.lft.sdk.mobile.LabelDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.StandInDescription;

public class LabelDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, LabelDescription> {

        public Builder() {
            super(new LabelDescription());
        }
    }
}
