/*
 * Matches keywords against the pinyin spellings of a name. The name is split into pinyin tokens
 * and laid out as a table, and the fuzzy matcher writes the matched path into the cursor. The
 * cursor is either supplied by the caller, so it can be shared, or built here sized to the table.
 * A keyword that fails is remembered so that longer keywords starting with it are rejected without
 * searching.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;
import com.baidu.android.common.match.FuzzyMatcher;
import com.baidu.android.common.match.MatchCursor;
import com.baidu.android.common.util.HanziToPinyin;

import java.util.ArrayList;

public class PinyinMatcher
        extends AbstractMatcher
{
    private PinyinTable segments;

    public PinyinMatcher(String name, MatchCursor buf)
    {
        ArrayList<HanziToPinyin.Token> toks = HanziToPinyin.getInstance().get(name);
        HanziToPinyin.Token[] toksArray = new HanziToPinyin.Token[toks.size()];
        toks.toArray(toksArray);
        initState(toksArray, buf);
    }
    
    private void initState(HanziToPinyin.Token[] toks, MatchCursor buf)
    {
        segments = new PinyinTable(toks);
        // A null cursor means none is shared, so one is sized from the table's widest columns.
        if (buf == null)
            buildState(segments);
        else
            setState(buf);

    }
    
    @Override
    public CharGrid getGrid()
    {
        return segments;
    }
    
    @Override
    protected boolean matchKeyword(String keyword)
    {
        state.next();
        // For example, after "zh" fails, "zha" returns false at once. Only failures are
        // remembered, so a success keeps the older failed keyword.
        if (state.getData() != null && keyword.startsWith((String) state.getData())) {
            return false;
        }

        boolean matched = FuzzyMatcher.match(keyword, segments, state);
        if (!matched) {
            state.setData(keyword);
        }

        return matched;
    }    

}
