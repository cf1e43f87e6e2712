// Stand-in for the SDK type com.hp.lft.sdk.SupportSendKeys used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk;

public interface SupportSendKeys {

    void sendKeys(String keys) throws GeneralLeanFtException;
}
