package com.baidu.android.common.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.searchbox.quicksearch.MatchPath;
import com.baidu.searchbox.quicksearch.StringPinyinSource;

import org.junit.Test;

public class FuzzyMatcherTest {

    private static MatchInput input(final CharGrid grid, final MatchCursor cursor) {
        return new MatchInput() {
            public CharGrid getGrid() {
                return grid;
            }

            public MatchCursor getCursor() {
                return cursor;
            }
        };
    }

    @Test
    public void matchesCharactersInOrderIgnoringCase() {
        MatchPath path = new MatchPath(8);
        assertTrue(FuzzyMatcher.match("AcE", new StringPinyinSource("abcde"), path));
        assertEquals(3, path.count());
        assertEquals(0, path.getStart(0));
        assertEquals(2, path.getStart(1));
        assertEquals(4, path.getStart(2));
    }

    @Test
    public void failedMatchLeavesCursorEmpty() {
        MatchPath path = new MatchPath(8);
        assertFalse(FuzzyMatcher.match("ca", new StringPinyinSource("abc"), path));
        assertEquals(0, path.count());
        assertFalse(FuzzyMatcher.match("", new StringPinyinSource("abc"), path));
    }

    @Test
    public void prefixScoresAboveLaterMatch() {
        StringPinyinSource early = new StringPinyinSource("abxx");
        MatchPath earlyPath = new MatchPath(8);
        assertTrue(FuzzyMatcher.match("ab", early, earlyPath));
        StringPinyinSource late = new StringPinyinSource("xxab");
        MatchPath latePath = new MatchPath(8);
        assertTrue(FuzzyMatcher.match("ab", late, latePath));
        assertTrue(FuzzyMatcher.score(input(early, earlyPath)) > FuzzyMatcher.score(input(late, latePath)));
        assertEquals(Integer.MIN_VALUE, FuzzyMatcher.score(input(early, new MatchPath(8))));
    }
}
