// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.GuiSessionFactory used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

public class GuiSessionFactory {

    public GuiSessionFactory() {
    }
}
