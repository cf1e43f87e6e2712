// Stand-in for the SDK type com.hp.lft.sdk.DoubleClickable used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public interface DoubleClickable {

    void doubleClick() throws GeneralLeanFtException;
}
