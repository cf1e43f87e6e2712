// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.Window used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

public class Window extends StandInObject {

    public void sendKey(SapFunctionKey key) throws GeneralLeanFtException {
        set("key", key.name());
    }
}
