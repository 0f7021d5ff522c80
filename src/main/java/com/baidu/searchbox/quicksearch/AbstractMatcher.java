package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;
import com.baidu.android.common.match.FuzzyMatcher;
import com.baidu.android.common.match.MatchCursor;

/**
 * Base matcher holding one MatchCursor and one listener. Every match attempt is reported to the
 * listener, whether it succeeds or fails.
 */
public abstract class AbstractMatcher implements SearchMatcher
{

    protected MatchCursor state;
    protected SearchCallback listener;
    
    
    // sizes the cursor by the widest column of every row
    protected void buildState(CharGrid grid)
    {
        // For example, rows whose widest columns count 3 and 2 give a cursor of 5 entries.
        int totalLength = 0;
        int k = grid.rowCount() - 1;
        while(k >= 0)
        {
            int max = 0;
            int l = grid.rowLength(k) - 1;
            while(l >= 0)
            {
                int length = grid.columnCount(k, l);
                if (max < length)
                    max = length;
                l--;
            }
            totalLength += max;
            k--;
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
    
    protected void notifyListener(String s, boolean flag)
    {
        // No listener means the notification is dropped.
        if(listener != null)
            listener.onUpdate(s, flag);
    }
    
    protected abstract boolean matchKeyword(String s);

    @Override
    public MatchCursor getCursor()
    {
        return state;
    }
    
    @Override
    public boolean matchAndNotify(String s)
    {
        boolean flag = matchKeyword(s);
        // Reported on failure too, so the listener's result goes stale either way.
        notifyListener(s, flag);
        return flag;
    }

    @Override
    public int countMatches()
    {
        return FuzzyMatcher.score(this);
    }

    /**
     * Empties the cursor and notifies with "" and false. A remembered failed keyword in the cursor
     * data is kept.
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
