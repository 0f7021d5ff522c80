/*
 * Case-insensitive subsequence matching of a pattern against a CharGrid, plus a score for the
 * result. match walks the pattern one character at a time. It prefers the first character of a
 * cell in a later row and falls back to the next character of the cell it last started. When
 * neither fits, it backtracks to the latest cell start and tries a later cell. The chosen
 * positions reach the MatchCursor only after the whole pattern matched, and score reads them back
 * through MatchInput to rank the match.
 */
package com.baidu.android.common.match;

import android.text.TextUtils;

public final class FuzzyMatcher {
    private FuzzyMatcher() {
    }

    /**
     * Returns Integer.MIN_VALUE when nothing is selected. Example with rows "New" and "York" and
     * selections (0,0,0), (0,0,1), (1,0,0): 300 for starting at row 0 offset 0, 2000020 for the
     * first cell start, 149 for offset 1 in the same row, 2020019 for a cell start in the very
     * next row, and 150 for ending in the last row, giving 4020638.
     */
    public static int score(MatchInput matchInput) {
        int result = Integer.MIN_VALUE;
        MatchCursor cursor = matchInput.getCursor();
        if (!(cursor == null || cursor.count() == 0)) {
            int count = cursor.count();
            int i = 0;
            int preCol = Integer.MIN_VALUE;
            int preRow = Integer.MIN_VALUE;
            int preOffset = Integer.MIN_VALUE;
            // getStart, getEnd and getIndex give the row, column and offset of a selection; these
            // first reads only feed the bonus for a match beginning at row 0, offset 0.
            int row = cursor.getStart(0);
            int col = cursor.getEnd(0);
            int offset = cursor.getIndex(0);
            result = 0;
            if (row == 0 && offset == 0) {
                result += 300;
            }
            while (i < count) {
                row = cursor.getStart(i);
                col = cursor.getEnd(i);
                offset = cursor.getIndex(i);
                result += scoreSegment(matchInput, preRow, preCol, preOffset, row, col, offset);
                preRow = row;
                preCol = col;
                preOffset = offset;
                i++;
            }
            CharGrid grid = matchInput.getGrid();
            // After the loop, row, col and offset hold the last segment.
            if (row == grid.rowCount() - 1) {
                result += 150;
                // Another 150 when that last selection is the final character of its cell, for
                // example offset 3 in a 4-character cell.
                if (offset == grid.columnCount(row, col) - 1) {
                    result += 150;
                }
            }
        }
        return result;
    }

    /**
     * A selection in the same row as the previous one earns 150 minus its row and offset. A cell
     * start in another row earns 2000000 minus its row, so cell starts dominate the total and
     * earlier rows rank higher. Column 0 adds 20, and coming straight after the previous row, or
     * after one blank row, adds 20000. Any other selection scores 0.
     */
    private static int scoreSegment(MatchInput matchInput, int preRow, int preCol, int preOffset, int row, int col, int offset) {
        int result = 0;
        if (row == preRow) {
            result = (150 - row) - offset;
        } else if (offset == 0) {
            result = (-row) + 2000000;
            if (col == 0) {
                result += 20;
            }
            if (row == preRow + 1) {
                result += 20000;
            } else if (row == preRow + 2 && matchInput.getGrid().stringAt(row - 1, 0).trim().length() == 0) {
                result += 20000;
            }
        }
        return result;
    }

    /**
     * Returns false, leaving the cursor untouched, for an empty pattern, a null cursor or grid, or
     * a grid with no rows. It also returns false when backtracking runs out of cell starts to
     * move.
     */
    public static boolean match(String pattern, CharGrid grid, MatchCursor cursor) {
        if (TextUtils.isEmpty(pattern) || cursor == null || grid == null || grid.rowCount() <= 0) {
            return false;
        }
        int length = pattern.length();
        // each entry packs (row << 16) + (column << 8) + offset
        int[] entries = new int[length];
        // indexCount is the index of the last recorded entry, -1 while there is none; pos equals
        // indexCount + 1 at the top of the loop, so entries[k] belongs to pattern character k.
        int indexCount = -1;
        int pos = 0;
        int rowCount = grid.rowCount();
        int begin = 0;
        int start = 0;
        int i = 0;
        boolean found = false;
        // cellRow equal to rowCount means there is no cell to continue.
        int cellRow = rowCount;
        // Offset inside the current cell to try next; it restarts at 1 after each cell start.
        int inCol = 1;
        outer:
        while (pos < length) {
            char c = pattern.charAt(pos);
            char upper;
            // Only ASCII letters are folded, with c made lower case and upper made upper case; any
            // other character must match exactly.
            if (c >= 'a' && c <= 'z') {
                upper = (char) (c - 32);
            } else if (c >= 'A' && c <= 'Z') {
                upper = c;
                c += 32;
            } else {
                upper = c;
            }
            // look in the following rows for a cell starting with the character
            while (begin < rowCount) {
                int n = grid.rowLength(begin);
                for (; start < n; start++) {
                    char chr = grid.charAt(begin, start, 0);
                    if (upper == chr || c == chr) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
                start = 0;
                begin++;
            }
            if (found) {
                indexCount++;
                // Column and offset are unpacked with & 255, so only values below 256 round-trip.
                entries[indexCount] = (begin << 16) + (start << 8) + 0;
                pos++;
                cellRow = begin;
                inCol = 1;
                // Moving begin past this row makes the next cell start come from a later row; i
                // keeps this cell's column for continuations.
                begin++;
                i = start;
                found = false;
                start = 0;
                continue;
            }
            // otherwise try to continue inside the last matched cell
            if (cellRow < rowCount && inCol < grid.columnCount(cellRow, i)) {
                char chr = grid.charAt(cellRow, i, inCol);
                if (c == chr || upper == chr) {
                    indexCount++;
                    entries[indexCount] = (cellRow << 16) + (i << 8) + inCol;
                    found = false;
                    // After a continuation, a fresh cell start must still come after row cellRow.
                    begin = cellRow + 1;
                    start = 0;
                    pos++;
                    inCol++;
                    continue;
                }
            }
            // drop continued matches and retry the last cell start further on
            int entryIndex = indexCount;
            // Continuation entries, those with offset above 0, are simply popped; the loop stops
            // at the latest cell start, which is retried from the next cell in its row.
            while (entryIndex >= 0) {
                pos--;
                indexCount = entryIndex - 1;
                int entry = entries[entryIndex];
                begin = entry >>> 16;
                int entryColumn = entry >>> 8 & 255;
                inCol = entry & 255;
                if (inCol > 0) {
                    entryIndex = indexCount;
                    continue;
                }
                // State is rebuilt from the entry before it, so continuations resume in that
                // entry's cell one offset past it; with no earlier entry there is no cell to
                // continue.
                if (indexCount >= 0) {
                    int prev = entries[indexCount];
                    cellRow = prev >>> 16;
                    i = prev >>> 8 & 255;
                    if (inCol == 0) {
                        inCol = prev & 255;
                    }
                } else {
                    cellRow = rowCount;
                }
                inCol++;
                start = entryColumn + 1;
                continue outer;
            }
            // No recorded cell start is left to move on from, so the pattern cannot match.
            return false;
        }
        // Positions are written in pattern order, once the whole pattern has matched.
        for (i = 0; i <= indexCount; i++) {
            int index = entries[i];
            cursor.select(index >>> 16, (index >>> 8) & 255, index & 255);
        }
        return true;
    }
}
