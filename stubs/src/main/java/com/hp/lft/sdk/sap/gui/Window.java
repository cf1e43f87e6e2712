// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.Window used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.TopLevelObject;

public interface Window extends TopLevelObject {

    void sendKey(SapFunctionKey key);
}
