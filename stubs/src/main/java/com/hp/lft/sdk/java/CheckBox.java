// Stand-in for the SDK type com.hp.lft.sdk.java.CheckBox used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.java;

import com.hp.lft.sdk.UiObjectBase;

public interface CheckBox extends UiObjectBase {

    Object getState();
}
