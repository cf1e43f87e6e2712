// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.GuiSession used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

/** A session: its windows are its children, the first one the active window; "transaction" holds its transaction. */
public class GuiSession extends StandInObject {

    public Window getActiveWindow() throws GeneralLeanFtException {
        Window window = describe(Window.class, new WindowDescription());
        if (!window.exists()) throw new GeneralLeanFtException("The session has no window");
        return window;
    }

    public String getTransaction() throws GeneralLeanFtException {
        return get("transaction");
    }

    public void close() throws GeneralLeanFtException {
        remove();
    }
}
