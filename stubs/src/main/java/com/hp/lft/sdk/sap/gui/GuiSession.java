// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.GuiSession used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.TopLevelObject;

public interface GuiSession extends TopLevelObject {

    Window getActiveWindow();

    String getTransaction();

    void close();
}
