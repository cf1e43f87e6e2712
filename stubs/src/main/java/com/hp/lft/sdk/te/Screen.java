// Stand-in for the SDK type com.hp.lft.sdk.te.Screen used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

/** A terminal screen: "text" holds its rows (a "\n" in the file between rows), "cursor" the row,column (from 1). */
public class Screen extends StandInObject {

    private String[] rows() throws GeneralLeanFtException {
        return get("text").split("\n", -1);
    }

    /** Types the keys over the screen at the cursor, which moves past them. */
    public void sendTEKeys(String keys) throws GeneralLeanFtException {
        String[] rows = rows();
        String[] cursor = get("cursor").isEmpty() ? new String[] {"1", "1"} : get("cursor").split(",");
        int row = Integer.parseInt(cursor[0]);
        int column = Integer.parseInt(cursor[1]);
        StringBuilder text = new StringBuilder(rows[row - 1]);
        while (text.length() < column - 1 + keys.length()) text.append(' ');
        rows[row - 1] = text.replace(column - 1, column - 1 + keys.length(), keys).toString();
        set("text", String.join("\n", rows));
        setCursorPosition(row, column + keys.length());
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
