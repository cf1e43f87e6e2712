// Stand-in for the SDK type com.hp.lft.sdk.te.Field used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

/** A field of a screen at its "row" and "column". */
public class Field extends StandInObject {

    public void setCursor() throws GeneralLeanFtException {
        ((Screen) getParent()).setCursorPosition(Integer.parseInt(get("row")), Integer.parseInt(get("column")));
    }
}
