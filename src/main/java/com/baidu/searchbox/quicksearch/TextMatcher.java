/*
 * Matches a query as a plain substring of the source text, for number-style search. A hit records
 * one cursor entry per query character, all sharing the substring's start, with end 1 and index 0,
 * 1, 2 and so on. A miss remembers the query, so longer queries starting with it are rejected
 * without searching. countMatches subtracts the entry count from the base score.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;

public class TextMatcher
        extends AbstractMatcher
{
    private StringPinyinSource segments;
    private String keyword;

    public TextMatcher(String name)
    {
        segments = new StringPinyinSource(name);
        keyword = name;
        buildState(segments);
    }
    
    @Override
    public CharGrid getGrid()
    {
        return segments;
    }
    
    @Override
    protected boolean matchKeyword(String query)
    {
        state.next();
        if (state.getData() != null && query.startsWith((String) state.getData())) {
            return false;
        }

        String name = segments.getSource();
        int position = name.indexOf(query);
        if (position < 0) {
            state.setData(query);
            return false;
        }
        
        // For example, source "13800" and query "380" give position 1 and entries (1,1,0),
        // (1,1,1), (1,1,2). Entries beyond the cursor's capacity are dropped by MatchPath.
        state.select(position, 1, 0);
        for (int i = 1, max = query.length(); i < max; ++i)
        {
            state.select(position, 1, i);
        }
        
        return true;

    }

    public String getKeyword()
    {
        return keyword;
    }    

    /**
     * Subtracting one per recorded character lowers the score as the query grows longer.
     */
    @Override
    public int countMatches() {
        return super.countMatches() - state.count();
    }

}
