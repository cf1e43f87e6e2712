// Stand-in for the SDK type com.hp.lft.sdk.te.Screen used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.TopLevelObject;

public interface Screen extends TopLevelObject {

    void sendTEKeys(String keys);

    boolean waitForText(String text, int timeout);

    void setCursorPosition(int row, int column);

    String getText(Area area);
}
