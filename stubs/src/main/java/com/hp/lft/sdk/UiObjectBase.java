// Stand-in for the SDK type com.hp.lft.sdk.UiObjectBase used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public interface UiObjectBase extends TestObject, Clickable {

    boolean isVisible() throws GeneralLeanFtException;

    String getVisibleText() throws GeneralLeanFtException;
}
