// Stand-in for the SDK type com.hp.lft.sdk.wpf.EditFieldDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.wpf;

import com.hp.lft.sdk.StandInDescription;

public class EditFieldDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, EditFieldDescription> {

        public Builder() {
            super(new EditFieldDescription());
        }
    }
}
