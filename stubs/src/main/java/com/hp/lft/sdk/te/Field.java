// Stand-in for the SDK type com.hp.lft.sdk.te.Field used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

/** A field of a screen at its "row" and "column": the screen's text from there to the end of the row. */
public class Field extends StandInObject {

    private int at(String name) throws GeneralLeanFtException {
        return Integer.parseInt(get(name));
    }

    private Screen screen() {
        return (Screen) getParent();
    }

    public void setCursor() throws GeneralLeanFtException {
        screen().setCursorPosition(at("row"), at("column"));
    }

    @Override
    public String getText() throws GeneralLeanFtException {
        return screen().getText(new Area(at("row"), at("column"), at("row"), Integer.MAX_VALUE));
    }

    @Override
    public void setText(String text) throws GeneralLeanFtException {
        screen().write(at("row"), at("column"), text, true);
    }
}
