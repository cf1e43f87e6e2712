// Stand-in for the SDK type com.hp.lft.sdk.wpf.WindowDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.wpf;

import com.hp.lft.sdk.StandInDescription;

public class WindowDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, WindowDescription> {

        public Builder() {
            super(new WindowDescription());
        }
    }
}
