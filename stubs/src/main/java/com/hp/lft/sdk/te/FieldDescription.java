// Stand-in for the SDK type com.hp.lft.sdk.te.FieldDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.StandInDescription;

public class FieldDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, FieldDescription> {

        public Builder() {
            super(new FieldDescription());
        }
    }
}
