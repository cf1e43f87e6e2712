// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.SapFunctionKey used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

public enum SapFunctionKey {
    ENTER
}
