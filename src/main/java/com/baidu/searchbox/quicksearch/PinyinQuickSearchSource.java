/*
 * Matches typed keywords against the pinyin spelling of one name. The constructor converts the
 * name into HanziToPinyin tokens, wraps them in a PinyinTokenSource, builds the matcher state from
 * it and serves it as the grid. matchKeyword can reject a keyword that extends the last failed one
 * before running FuzzyMatcher.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.CharGrid;
import com.baidu.android.common.match.FuzzyMatcher;
import com.baidu.android.common.util.HanziToPinyin;

import java.util.ArrayList;

public class PinyinQuickSearchSource extends AbstractMatcher {

    private PinyinTokenSource tokenSource;

    public PinyinQuickSearchSource(String name) {
        ArrayList<HanziToPinyin.Token> pinyins = HanziToPinyin.getInstance().get(name);
        HanziToPinyin.Token[] tokens = new HanziToPinyin.Token[pinyins.size()];
        tokens = pinyins.toArray(tokens);

        setTokens(tokens, tokens.length);
    }

    private void setTokens(HanziToPinyin.Token[] tokens, int max) {
        tokenSource = new PinyinTokenSource(tokens);
        buildState(tokenSource);
    }

    @Override
    public CharGrid getGrid() {
        return tokenSource;
    }

    @Override
    protected boolean matchKeyword(String keyword) {
        state.next();

        // a keyword extending an earlier mismatch cannot match either
        if (state.getData() != null) {
            if (keyword.startsWith((String) state.getData())) {
                return false;
            }
        }

        if (FuzzyMatcher.match(keyword, tokenSource, state)) {
            return true;
        }

        // The failed keyword is kept so that, after "zha" fails, a later "zhang" can be rejected
        // by the startsWith check without another fuzzy match.
        state.setData(keyword);
        return false;
    }
}
