/*
 * Pairs a CharGrid with the MatchCursor holding the matches against it, as FuzzyMatcher.score
 * reads them.
 */
package com.baidu.android.common.match;

public interface MatchInput {
    CharGrid getGrid();

    MatchCursor getCursor();
}
