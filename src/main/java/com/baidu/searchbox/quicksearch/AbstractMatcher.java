/*
 * Base for the quick-search matchers: it holds the match cursor and the listener that subclasses
 * share. matchAndNotify runs the subclass's matchKeyword and then reports the keyword and outcome
 * to the listener, if one is set. The cursor must be installed through buildState or setState
 * before any match, reset or hasMatches call, because those calls read it directly. reset rewinds
 * the cursor and tells the listener with an empty keyword and false.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;
import com.baidu.android.common.match.FuzzyMatcher;
import com.baidu.android.common.match.MatchCursor;

public abstract class AbstractMatcher implements SearchMatcher
{

    protected MatchCursor state;
    protected SearchCallback listener;
    
    
    // sizes the cursor by the widest column of every row
    protected void buildState(CharGrid grid)
    {
        // The total is the sum, over rows, of each row's largest column count. For example, rows
        // whose columns have counts {1,3} and {2} give 3 + 2 = 5 cursor slots.
        int totalLength = 0;
        int row = grid.rowCount() - 1;
        while(row >= 0)
        {
            int max = 0;
            int column = grid.rowLength(row) - 1;
            while(column >= 0)
            {
                int length = grid.columnCount(row, column);
                if (max < length)
                    max = length;
                column--;
            }
            totalLength += max;
            row--;
        }
        setState(new MatchPath(totalLength));
    }
    
    protected void setState(MatchCursor buf)
    {
        state = buf;
    }
    
    @Override
    public void setListener(SearchCallback listener)
    {
        this.listener = listener;
    }
    
    protected void notifyListener(String keyword, boolean matched)
    {
        if(listener != null)
            listener.onUpdate(keyword, matched);
    }
    
    protected abstract boolean matchKeyword(String keyword);

    @Override
    public MatchCursor getCursor()
    {
        return state;
    }
    
    @Override
    public boolean matchAndNotify(String keyword)
    {
        boolean matched = matchKeyword(keyword);
        notifyListener(keyword, matched);
        return matched;
    }

    @Override
    public int countMatches()
    {
        return FuzzyMatcher.score(this);
    }

    /**
     * Rewinding through next() empties the cursor, so hasMatches turns false until the next
     * successful match.
     */
    @Override
    public void reset()
    {
        state.next();
        notifyListener("", false);
    }

    @Override
    public boolean hasMatches()
    {
        return state.count() > 0;
    }
}
