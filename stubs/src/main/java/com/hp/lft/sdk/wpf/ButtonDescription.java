// Stand-in for the SDK type com.hp.lft.sdk.wpf.ButtonDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.wpf;

import com.hp.lft.sdk.StandInDescription;

public class ButtonDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, ButtonDescription> {

        public Builder() {
            super(new ButtonDescription());
        }
    }
}
