// Stand-in for the SDK type com.hp.lft.sdk.te.Screen used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.GeneralLeanFtException;

/** A terminal screen: "text" holds its rows (a "\n" in the file between rows), "cursor" the row,column (from 1). */
public class Screen extends Window {

    private String[] rows() throws GeneralLeanFtException {
        return get("text").split("\n", -1);
    }

    /** Writes text over the screen from row,column on; with toEnd it also replaces the rest of the row. */
    void write(int row, int column, String text, boolean toEnd) throws GeneralLeanFtException {
        String[] rows = rows();
        StringBuilder line = new StringBuilder(rows[row - 1]);
        while (line.length() < column - 1 + text.length()) line.append(' ');
        rows[row - 1] = line.replace(column - 1, toEnd ? line.length() : column - 1 + text.length(), text).toString();
        set("text", String.join("\n", rows));
    }

    /** Types the keys over the screen at the cursor, which moves past them. */
    public void sendTEKeys(String keys) throws GeneralLeanFtException {
        String[] cursor = getCursorPosition().split(",");
        int row = Integer.parseInt(cursor[0]);
        int column = Integer.parseInt(cursor[1]);
        write(row, column, keys, false);
        setCursorPosition(row, column + keys.length());
    }

    public String getCursorPosition() throws GeneralLeanFtException {
        return get("cursor").isEmpty() ? "1,1" : get("cursor");
    }

    /** The screen changes only through actions, so it holds the text now or never. */
    public boolean waitForText(String text, int timeout) throws GeneralLeanFtException {
        return get("text").contains(text);
    }

    public void setCursorPosition(int row, int column) throws GeneralLeanFtException {
        if (row < 1 || row > rows().length || column < 1) throw new GeneralLeanFtException("No position " + row + "," + column);
        set("cursor", row + "," + column);
    }

    public String getText(Area area) throws GeneralLeanFtException {
        String[] rows = rows();
        StringBuilder text = new StringBuilder();
        for (int row = area.startRow; row <= area.endRow && row <= rows.length; row++) {
            String line = rows[row - 1];
            text.append(row > area.startRow ? "\n" : "");
            text.append(line.substring(Math.min(area.startColumn - 1, line.length()), Math.min(area.endColumn, line.length())));
        }
        return text.toString();
    }
}
