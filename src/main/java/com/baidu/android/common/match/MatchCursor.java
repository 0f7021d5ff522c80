/*
 * Receives the (row, column, offset) positions FuzzyMatcher selects and returns them by index for
 * scoring.
 */
package com.baidu.android.common.match;

public interface MatchCursor {
    int count();

    int getEnd(int index);

    Object getData();

    int getIndex(int index);

    int getStart(int index);

    MatchCursor next();

    void setData(Object data);

    boolean select(int row, int column, int offset);
}
