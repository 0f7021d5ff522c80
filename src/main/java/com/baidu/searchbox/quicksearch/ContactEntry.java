/*
 * A searchable contact entry: it owns the pinyin token source built from the name, a text matcher
 * and an optional pinyin matcher. It registers itself as the listener of each one. Any match
 * update marks the cached display result dirty, and getResult rebuilds the display text and
 * highlight ranges from the token grid and the text matcher's cursor. Entries sort by descending
 * score. Ties put entries with matches first, then order by the display text, ignoring case.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;
import com.baidu.android.common.match.MatchCursor;

public class ContactEntry implements SearchCallback, QuickSearchItem {

    private int rank;
    private SearchMatcher textMatch;
    private PinyinMatcher pinyinMatch;
    private PinyinQuickSearchSource tokens;
    protected final String name;
    private MatchResult result;


    public ContactEntry(String name) {
        this.name = name;
        setTokens(new PinyinQuickSearchSource(name));
        result = new MatchResult();
    }

    @Override
    public int getScore() {
        return rank;
    }

    /**
     * The difference is other minus own, so higher scores sort first. For example, own 5 and other
     * 8 give 3, placing this entry after the other. On a tie, the entry whose text matcher has
     * matches comes first, then the display texts are compared ignoring case.
     */
    public int compareRank(QuickSearchItem other) {

        int diff = other.getScore() - rank;

        if (diff == 0) {

            if (!(other instanceof ContactEntry))
                return 0;


            SearchMatcher mine = getTextMatch();
            SearchMatcher theirs = ((ContactEntry) other).getTextMatch();
            boolean mineMatches = mine.hasMatches();

            if (theirs.hasMatches() ^ mineMatches) {

                if (mine.hasMatches())
                    return -1;
                else
                    return 1;
            }

            if (!(other instanceof ContactEntry))
                return 0;

            MatchResult myResult = getResult();

            MatchResult otherResult = ((ContactEntry)other).getResult();

            diff = myResult.text.compareToIgnoreCase(otherResult.text);

        }

        return diff;

    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPinyinMatch(PinyinMatcher pinyinMatch) {
        this.pinyinMatch = pinyinMatch;
        pinyinMatch.setListener(this);
    }

    /**
     * Swapping in a different matcher clears that matcher's remembered failed keyword, so its
     * prefix shortcut does not skip the next match. The listener is registered even when the same
     * matcher is passed again.
     */
    public void setTextMatch(SearchMatcher textMatch) {
        if (this.textMatch != textMatch)
        {
            MatchCursor cursor = textMatch.getCursor();
            if (cursor != null)
                cursor.setData(null);
            this.textMatch = textMatch;
        }
        textMatch.setListener(this);
    }

    public void setTokens(PinyinQuickSearchSource tokens) {
        this.tokens = tokens;
        tokens.setListener(this);
    }

    public SearchMatcher getTextMatch() {
        return textMatch;
    }

    public PinyinMatcher getPinyinMatch() {
        return pinyinMatch;
    }

    /**
     * Any update, matched or not, marks the cached result for rebuild on the next getResult.
     */
    @Override
    public void onUpdate(String keyword, boolean matched) {
        result.enabled = true;
    }

    @Override
    public int compareTo(Object obj) {
        return compareRank((QuickSearchItem) obj);
    }

    /**
     * The enabled flag means dirty: the cached result is returned as is until a matcher update
     * sets it again. Each row contributes one column's string to the text. Cursor entries are
     * consumed in order and each entry yields one highlight range as start and end offsets into
     * the built text.
     */
    public MatchResult getResult() {

        if (!result.enabled) {
            return result;
        }

        CharGrid grid = getTokens().getGrid();
        MatchCursor curs = getTextMatch().getCursor();
        int count = curs.count();

        // 1 when the text match is the pinyin match itself
        int offset = getTextMatch() == getPinyinMatch() ? 1 : 0;

        boolean highlighted = false;

        StringBuilder strBuilder = new StringBuilder();

        int ranges[][] = new int[count][2];

        // length of the text built so far
        int textPos = 0;

        int i = 0;
        int k = 0;

        while (i < grid.rowCount()) {

            int column = 0;

            // A row with no cursor entry shows column 1 when it has more than one column, else
            // column 0.
            if (k >= count || i != curs.getStart(k)) {
                if (grid.rowLength(i) > 1) {
                    column = 1;
                }
            } else {
                // A positive column highlights one character at the entry's index within this
                // row's text. A zero column highlights the whole column string when the row's
                // first column has count 1, and otherwise one character.
                column = curs.getEnd(k) + offset;
                if (column > 0) {
                    highlighted = true;
                    ranges[k][0] = curs.getIndex(k) + textPos;
                    ranges[k][1] = 1 + ranges[k][0];
                } else {
                    if (grid.rowLength(i) > 1) {
                        column = 1;
                    }
                    if (offset>0) {
                        highlighted = true;
                    }

                    if (grid.columnCount(i, 0) == 1) {
                        ranges[k][0] = textPos;
                        ranges[k][1] = grid.columnCount(i, column) + ranges[k][0];
                    } else {
                        ranges[k][0] = curs.getIndex(k) + textPos;
                        ranges[k][1] = 1 + ranges[k][0];
                    }
                }
                // When the next entry starts on the same row, the loop repeats without appending,
                // so every entry on that row gets a range. The row's text is appended once, using
                // the last entry's column.
                k++;
                if (k < count && i == curs.getStart(k)) {
                    continue;
                }
            }

            String text = grid.stringAt(i, column);
            strBuilder.append(text);
            textPos += text.length();

            i ++;
        }

        result.text = strBuilder.toString();
        result.highlights =  ranges;
        result.highlighted = highlighted;
        result.enabled = false;

        return result;

    }

    public String getName() {
        return name;
    }

    /**
     * Creates the pinyin matcher only once, sharing the token source's cursor so both read the
     * same match path.
     */
    public void ensurePinyinMatch() {
        if (getPinyinMatch() == null)
            setPinyinMatch(new PinyinMatcher(name, getTokens().getCursor()));
    }

    public PinyinQuickSearchSource getTokens() {
        return tokens;
    }

}
