// Stand-in for the SDK type com.hp.lft.sdk.Clickable used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public interface Clickable {

    void click() throws GeneralLeanFtException;
}
