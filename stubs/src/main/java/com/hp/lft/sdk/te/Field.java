// Stand-in for the SDK type com.hp.lft.sdk.te.Field used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.UiObjectBase;

public interface Field extends UiObjectBase {

    void setCursor();
}
