// Stand-in for the SDK type com.hp.lft.sdk.web.FrameDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.StandInDescription;

public class FrameDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, FrameDescription> {

        public Builder() {
            super(new FrameDescription());
        }
    }
}
