package com.baidu.searchbox.quicksearch;

/**
 * Display data for one match: text, plus highlights for highlightText when highlighted is set.
 */
public class MatchResult {
    /**
     * whether this result is highlighted
     */
    public boolean highlighted;

    public String text;

    public int[][] highlights;

    public boolean enabled = true;
}
