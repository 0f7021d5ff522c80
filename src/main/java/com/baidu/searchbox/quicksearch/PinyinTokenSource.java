/*
 * Presents an array of HanziToPinyin tokens as a CharGrid: each token is one row, column 0 holds
 * the token's source text and any further columns hold its pinyin readings.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;
import com.baidu.android.common.util.HanziToPinyin;

public class PinyinTokenSource implements CharGrid {

    private HanziToPinyin.Token[] tokens = null;

    public PinyinTokenSource(HanziToPinyin.Token[] tokens) {
        this.tokens = tokens;
    }

    @Override
    public char charAt(int row, int column, int index) {

        return stringAt(row, column).charAt(index);
    }

    @Override
    public int rowCount() {
        return tokens.length;
    }

    @Override
    public int rowLength(int row) {

        int len = 1; // source string

        // Only type 2 tokens get pinyin columns. Examples: a polyphonic token with 2 readings has
        // length 3, a non-polyphonic type 2 token has 2, and any other token has 1.
        if (tokens[row].type == 2) {
            if (tokens[row].isPolyphonic) {
                // one more column per pinyin if polyphonic
                len += tokens[row].polyphonicPinyins.length;
            } else {
                len++;
            }
        }
        return len;
    }

    @Override
    public String stringAt(int row, int column) {
        if (column == 0) {
            return tokens[row].source;
        } else if (tokens[row].isPolyphonic) {
            return tokens[row].polyphonicPinyins[column - 1];
        } else {
            return tokens[row].target;
        }
    }

    /**
     * Returns the length of one cell's string, which bounds the index that charAt accepts for that
     * cell.
     */
    @Override
    public int columnCount(int row, int column) {
        return stringAt(row, column).length();
    }

    /**
     * Debug form with one brace-wrapped line per row, listing each cell quoted and followed by a
     * comma.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{\r\n");
        for (int i = 0; i < rowCount(); i++) {
            sb.append("\t{");
            for (int j = 0; j < rowLength(i); j++) {
                sb.append("\"").append(stringAt(i, j)).append("\", ");
            }
            sb.append("},\r\n");
        }
        sb.append("},\r\n");
        return sb.toString();
    }
}
