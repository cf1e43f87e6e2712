// Stand-in for the SDK type com.hp.lft.sdk.sap.gui.Table used by this project (written from its callers; no vendor source).
package com.hp.lft.sdk.sap.gui;

import java.util.ArrayList;
import java.util.List;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.StandInObject;

/** A table whose property "rows" holds its cells: rows separated by '/', cells by ','. */
public class Table extends StandInObject {

    private String[][] cells() throws GeneralLeanFtException {
        String[] rows = get("rows").split("/");
        String[][] cells = new String[rows.length][];
        for (int r = 0; r < rows.length; r++) cells[r] = rows[r].split(",", -1);
        return cells;
    }

    private void check(int row, int column) throws GeneralLeanFtException {
        String[][] cells = cells();
        if (row < 0 || row >= cells.length || column < 0 || column >= cells[row].length) {
            throw new GeneralLeanFtException("No cell " + row + "," + column);
        }
    }

    public void selectRow(int row) throws GeneralLeanFtException {
        check(row, 0);
        set("selectedRow", String.valueOf(row));
    }

    public void selectCell(int row, int column) throws GeneralLeanFtException {
        check(row, column);
        set("selectedCell", row + "," + column);
    }

    public List<Row> getRows() throws GeneralLeanFtException {
        List<Row> rows = new ArrayList<Row>();
        for (int r = 0; r < cells().length; r++) rows.add(new Row(r));
        return rows;
    }

    public class Row {
        private final int row;

        Row(int row) {
            this.row = row;
        }

        public List<Cell> getCells() throws GeneralLeanFtException {
            List<Cell> cells = new ArrayList<Cell>();
            for (int c = 0; c < cells()[row].length; c++) cells.add(new Cell(row, c));
            return cells;
        }
    }

    public class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public String getValue() throws GeneralLeanFtException {
            return cells()[row][column];
        }

        public void setValue(String value) throws GeneralLeanFtException {
            String[][] cells = cells();
            cells[row][column] = value;
            StringBuilder rows = new StringBuilder();
            for (String[] each : cells) rows.append(rows.length() > 0 ? "/" : "").append(String.join(",", each));
            set("rows", rows.toString());
        }
    }
}
