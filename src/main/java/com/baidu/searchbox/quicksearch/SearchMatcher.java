/*
 * A matcher interface: match a keyword, notify a listener, count and reset matches.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.MatchInput;

public interface SearchMatcher extends MatchInput
{
    public abstract void setListener(SearchCallback listener);
    public abstract boolean matchAndNotify(String keyword);
    public abstract int countMatches();
    public abstract void reset();
    public abstract boolean hasMatches();
}
