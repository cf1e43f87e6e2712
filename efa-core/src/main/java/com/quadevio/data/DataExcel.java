package com.quadevio.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads and writes Excel files, both .xls (HSSF) and .xlsx (XSSF).
 */
public class DataExcel {

  // Internal variables

  private String fileName;
  private Object workbook;
  private Object sheet;
  private boolean isXLSX;

  // Create/open/close

  /**
   * Prepares access to an excel file; the format is chosen by the file extension.
   * 
   * @param fileName - The path and name of the excel file to be loaded.
   */
  public DataExcel(String fileName) {
    this.fileName = fileName;

    // Only a name ending in "xlsx" (any case) selects XSSF; every other name is handled as .xls. A
    // null fileName throws NullPointerException here.
    if (this.fileName.toLowerCase().endsWith("xlsx")) {
      isXLSX = true;
    } else {
      isXLSX = false;
    }
  }

  /**
   * Open excel file.
   * 
   * @exception Exception - If the file cannot be found, read or closed.
   */
  public void open() throws Exception {
    File file = new File(fileName);

    // The input stream is closed once the workbook is built. Read errors come from the inner
    // catch, while a missing file and close errors come from the outer ones.
    try (FileInputStream inputFile = new FileInputStream(file)) {
      try {
        if (isXLSX) {
          this.workbook = new XSSFWorkbook(inputFile);
        } else {
          this.workbook = new HSSFWorkbook(inputFile);
        }
      } catch (IOException ex) {
        throw new Exception("File " + fileName + " have an error. Please, check this file.");
      }
    } catch (FileNotFoundException ex) {
      throw new Exception("File " + fileName + " not found");
    } catch (IOException ex) {
      throw new Exception("File " + fileName + " failed to close: " + ex.getMessage());
    } // Close file
  }

  /**
   * Builds an empty workbook with no sheets in memory; nothing reaches disk until save().
   */
  public void create() {
    if (isXLSX) {
      this.workbook = new XSSFWorkbook();
    } else {
      this.workbook = new HSSFWorkbook();
    }
  }

  /**
   * The close excel method has been deprecated, because the methods to open and save a file already close the file.
   */
  @Deprecated
  public void close() {
    Exception e =
        new Exception("It is not necessary to call the close() method in DataExcel, "
            + "because both the open() and the save() methods already closes the file.");
    e.printStackTrace();
  }

  public void save() throws Exception {
    // Opening the stream truncates an existing file at once. open() or create() must have run
    // first, or the write throws a NullPointerException that is not wrapped.
    try (FileOutputStream output = new FileOutputStream(new File(fileName))) {
      if (isXLSX) {
        ((XSSFWorkbook) this.workbook).write(output);
      } else {
        ((HSSFWorkbook) this.workbook).write(output);
      }
    } catch (IOException ex) {
      throw new Exception("There was an error trying to save the file " + fileName + ": " + ex.getMessage());
    } // Save excel and close file
  }

  // Root structure

  /**
   * Open the specific index sheet.
   * 
   * @param index - Sheet index (0, 1, 2...).
   * @return boolean - Shows if the sheet was found.
   * @exception Exception - If there is no sheet at the given index.
   */
  public boolean readSheet(int index) throws Exception {
    // Never returns false, because any failure, including an index out of range, is rethrown.
    boolean toRet = false;
    try {
      if (isXLSX) {
        this.sheet = ((XSSFWorkbook) workbook).getSheetAt(index);
        toRet = true;
      } else {
        this.sheet = ((HSSFWorkbook) workbook).getSheetAt(index);
        toRet = true;
      }
    } catch (Exception e) {
      toRet = false;
      throw new Exception("Sheet index '" + index + "' not found");
    }
    return toRet;
  }

  /**
   * Opens the Sheet that is got by name.
   * 
   * @param name - Sheet name.
   * @return boolean - Shows if the sheet was found.
   */
  public boolean readSheet(String name) {
    if (isXLSX) {
      this.sheet = ((XSSFWorkbook) workbook).getSheet(name);
    } else {
      this.sheet = ((HSSFWorkbook) workbook).getSheet(name);
    }

    // The current sheet is replaced even on a miss, so after false it is null and later reads and
    // writes fail.
    if (sheet == null)
      return false;
    else
      return true;
  }

  /**
   * Creates a sheet according to the given name.
   * 
   * @param name - Sheet name.
   */
  public void createSheet(String name) {
    if (isXLSX) {
      // The new sheet becomes the current one; POI rejects a name already used in the workbook.
      this.sheet = ((XSSFWorkbook) workbook).createSheet(name);
    } else {
      this.sheet = ((HSSFWorkbook) workbook).createSheet(name);
    }
  }

  /**
   * @return int - Number of Sheet in the current file.
   */
  public int countSheets() {
    if (isXLSX) {
      return ((XSSFWorkbook) workbook).getNumberOfSheets();
    } else {
      return ((HSSFWorkbook) workbook).getNumberOfSheets();
    }
  }

  // Row structure

  /**
   * @return int - Number of rows in the current sheet.
   */
  public int countRows() {
    // Counts from row 0 up to the first missing row, so with rows 0, 1 and 3 present the result is
    // 2.
    int iCount = 0;
    while (true) {
      if (hasRow(iCount))
        iCount++;
      else
        break;
    }
    return iCount;
  }

  /**
   * 
   * @param rowNum - The row number to check
   * @return boolean - true if it has the numeric row. Otherwise, false.
   */
  public boolean hasRow(int rowNum) {
    if (isXLSX) {
      XSSFRow row = ((XSSFSheet) sheet).getRow(rowNum);
      if (row != null)
        return true;
      else
        return false;
    } else {
      HSSFRow row = ((HSSFSheet) sheet).getRow(rowNum);
      if (row != null)
        return true;
      else
        return false;
    }
  }

  // Cell structure

  /**
   * @return int - Number of consecutive cells in the first row of the current sheet.
   */
  public int countCells() {
    int iCount = 0;
    while (true) {
      if (hasCell(iCount))
        iCount++;
      else
        break;
    }
    return iCount;
  }

  /**
   * Always checks row 0, so a sheet with no first row throws NullPointerException.
   */
  public boolean hasCell(int cellNum) {
    if (isXLSX) {
      XSSFRow row = ((XSSFSheet) sheet).getRow(0);
      XSSFCell cell = row.getCell(cellNum);
      if (cell != null)
        return true;
      else
        return false;
    } else {
      HSSFRow row = ((HSSFSheet) sheet).getRow(0);
      HSSFCell cell = row.getCell(cellNum);
      if (cell != null)
        return true;
      else
        return false;
    }
  }

  /**
   * Allows to read the Cell of the specified coordinates.
   * 
   * @param line - Cell line.
   * @param column - Cell column.
   * @return String - Writing of the read cell.
   */
  public String readCell(int line, int column) {
    // Coordinates are 1-based, so (1, 1) is the top-left cell. Any failure, such as a missing row
    // or cell, a null sheet or a bad index, returns "".
    try {
      if (isXLSX) {
        XSSFRow row = ((XSSFSheet) sheet).getRow(line - 1);
        XSSFCell cell = row.getCell(column - 1);

        switch (cell.getCellType()) {
          case XSSFCell.CELL_TYPE_STRING:
            return cell.getStringCellValue();
          case XSSFCell.CELL_TYPE_BOOLEAN:
            return String.valueOf(cell.getBooleanCellValue());
          case XSSFCell.CELL_TYPE_NUMERIC:
            // Numbers come back as double text, so 5 reads as "5.0". Formula and blank cells fall
            // to the default and read as "".
            return String.valueOf(cell.getNumericCellValue());
          default:
            return "";
        }
      } else {
        HSSFRow row = ((HSSFSheet) sheet).getRow(line - 1);
        HSSFCell cell = row.getCell(column - 1);

        switch (cell.getCellType()) {
          case HSSFCell.CELL_TYPE_STRING:
            return cell.getStringCellValue();
          case HSSFCell.CELL_TYPE_BOOLEAN:
            return String.valueOf(cell.getBooleanCellValue());
          case HSSFCell.CELL_TYPE_NUMERIC:
            return String.valueOf(cell.getNumericCellValue());
          default:
            return "";
        }

      }
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Allows you to write a cell to the specified coordinates.
   * 
   * @param line - Cell line.
   * @param column - Cell column.
   * @param value - Cell text.
   */
  public void writeCell(int line, int column, String value) {
    // Coordinates are 1-based, and a missing row or cell is created. The value is always stored as
    // text, and errors are not caught here.
    if (isXLSX) {
      XSSFRow row = ((XSSFSheet) sheet).getRow(line - 1);
      if (row == null)
        row = ((XSSFSheet) sheet).createRow(line - 1);

      XSSFCell cell = row.getCell(column - 1);
      if (cell == null)
        cell = row.createCell(column - 1);

      cell.setCellValue(value);
    } else {
      HSSFRow row = ((HSSFSheet) sheet).getRow(line - 1);
      if (row == null)
        row = ((HSSFSheet) sheet).createRow(line - 1);

      HSSFCell cell = row.getCell(column - 1);
      if (cell == null)
        cell = row.createCell(column - 1);

      cell.setCellValue(value);
    }
  }

  /**
   * Scans the header row from column 1 and stops at the first empty cell, so headers after a gap
   * are never found. Returns the 1-based column, or -1.
   */
  public int getColumnName(String name) {
    int count = 1; // Column count

    while (true) {
      if (!readCell(1, count).equals("")) {
        if (readCell(1, count).equals(name))
          return count;
        else
          count++;
      } else
        break; // Empty cell, end of the header row
    }

    return -1; // Not found
  }

  /**
   * Allows reading by column name and line number.
   * 
   * @param line - Cell line. No control in case the number of the line exceeds the number of cells on the sheet.
   * @param columnName - Cell columnName on the file sheet.
   * @return String - Writing of the read cell.
   */
  public String readCell(int line, String columnName) {
    // An unknown name yields -1, and the read then fails inside readCell and returns "".
    return readCell(line, getColumnName(columnName));
  }

  /**
   * Allows the writing by column name and line number.
   *
   * @param line - Line of the Cell you want to edit.
   * @param columnName - Name of the cell you want to edit (it must exist in the file).
   * @param value - Value that you write in the cell.
   */
  public void writeCell(int line, String columnName, String value) {
    // An unknown name yields -1, giving a negative index that throws from writeCell.
    writeCell(line, getColumnName(columnName), value);
  }
}
