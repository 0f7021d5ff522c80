/*
 * Text addressed by row, cell within the row, and character offset within the cell.
 */
package com.baidu.android.common.match;

public interface CharGrid {
    char charAt(int row, int column, int offset);

    int columnCount(int row, int column);

    int rowCount();

    int rowLength(int row);

    String stringAt(int row, int column);
}
