// Stand-in for the SDK type com.hp.lft.sdk.winforms.ComboBoxDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.winforms;

import com.hp.lft.sdk.StandInDescription;

public class ComboBoxDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, ComboBoxDescription> {

        public Builder() {
            super(new ComboBoxDescription());
        }
    }
}
