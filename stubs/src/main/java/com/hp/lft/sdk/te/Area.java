// Stand-in for the SDK type com.hp.lft.sdk.te.Area used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.te;

/** A rectangle of a terminal screen, rows and columns counted from 1, ends included. */
public class Area {

    final int startRow;
    final int startColumn;
    final int endRow;
    final int endColumn;

    public Area(int startRow, int startColumn, int endRow, int endColumn) {
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;
    }
}
