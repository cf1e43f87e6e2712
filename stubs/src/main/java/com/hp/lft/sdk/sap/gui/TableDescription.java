// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.TableDescription used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.StandInDescription;

public class TableDescription extends StandInDescription {

    public static class Builder extends StandInDescription.Builder<Builder, TableDescription> {

        public Builder() {
            super(new TableDescription());
        }
    }
}
