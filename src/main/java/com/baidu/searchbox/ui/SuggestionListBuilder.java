/*
 * Assembles the suggestion list from local items and web results when onSettingsLoaded is called,
 * refilling the given result list. fillSuggestions sets the order: leading history entries, a few
 * web results, the remaining local items not already among those web results, and last the keyword
 * entries grouped by authority through addKeywordMatches. How many web results are taken and
 * compared depends on the screen density, read from IoUtils on each call.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.database.DatabaseEntry;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.database.TextEntry;
import com.baidu.searchbox.search.WebSearchable;
import com.baidu.searchbox.suggestion.source.SearchResultItem;
import com.baidu.searchbox.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionListBuilder implements SearchSettingsCallback {
    private boolean dirty;

    /**
     * Groups keyword entries by authority: web sources first in WebSearchable.pinnedSources order,
     * then other authorities in first-seen order.
     */
    private void addKeywordMatches(List result, List keywordItems) {
        ArrayList authorities = new ArrayList();
        // Pinned web sources come first even when no keyword item uses them, so their order fixes
        // the front of the keyword section.
        for (String source : (List<String>) WebSearchable.pinnedSources) {
            authorities.add(source); // 添加网页搜索源
        }

        // 添加本地搜索源自定义导航项
        for (SearchDataItem searchdataitem : (List<SearchDataItem>) keywordItems) {
            String authority = ((SearchResultItem) searchdataitem).getAuthority();
            // The case-insensitive check keeps one entry per authority, so authorities that differ
            // only in case form one group.
            if (!containsIgnoreCase(authorities, authority)) {
                authorities.add(authority);
            }
        }

        for (String authority : (List<String>) authorities) {
            addMatchesForKeyword(result, keywordItems, authority);
        }
    }

    private static boolean containsIgnoreCase(List<String> list, String s) {
        for (String t : list) {
            // Two nulls count as equal, and a null entry never matches a non-null string.
            if (t == null ? s == null : t.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the items of keywordItems whose authority equals the keyword, ignoring case.
     */
    private void addMatchesForKeyword(List result, List keywordItems, String authority) {
        for (SearchDataItem searchdataitem : (List<SearchDataItem>) keywordItems) {
            SearchResultItem searchresultitem = (SearchResultItem) searchdataitem;
            // Within each authority, items keep their order from keywordItems.
            if (authority.equalsIgnoreCase(searchresultitem.getAuthority())) {
                result.add(searchresultitem);
            }
        }
    }

    /**
     * With no local items, up to 10 web results are used.
     */
    private void fillSuggestions(List result, List localItems, List webResults) {
        int webIndex = 0;
        int localCount = localItems.size(); // list2 中存放的所有本地数据源自定义导航项
        // Example: with no local items and 14 web results, webLimit is 10 and results 0 to 9 are
        // added; with 4 web results, all four are added.
        if (localCount == 0) {
            int webLimit = Math.min(10, webResults.size()); // list3 中存放的是网页数据源结果
            for (; webIndex < webLimit; webIndex++) {
                result.add(webResults.get(webIndex));
            }
        } else {
            int localIndex;
            // Takes only the leading run of DatabaseEntry/TextEntry items; the first other type
            // ends it, and localIndex resumes from there.
            for (localIndex = 0; localIndex < localCount && (localItems.get(localIndex) instanceof DatabaseEntry
                    || localItems.get(localIndex) instanceof TextEntry); localIndex++) {
                result.add(localItems.get(localIndex)); // 添加历史记录
            }

            // At 120 or 160 dpi webLimit is at most 2, otherwise at most 3. Example: at 240 dpi
            // with web results [w0, w1 keyword, w2, w3], the loop looks at w0 to w2 and adds w0
            // and w2, because a keyword entry is skipped without raising the limit.
            int density = IoUtils.getDensityDpi();
            // 低密度和中密度屏幕只取两个网页结果
            int webLimit = Math.min(density != 120 && density != 160 ? 3 : 2, webResults.size());
            // 添加网页结果集中的前几个结果
            for (; webIndex < webLimit; webIndex++) {
                if (!((SearchDataItem) webResults.get(webIndex)).isKeywordEntry()) {
                    result.add(webResults.get(webIndex));
                }
            }

            // Local items after the leading run are kept only if isDuplicate finds no match among
            // the leading web results; keyword entries are held back and added last, grouped by
            // authority.
            List keywordItems = new ArrayList();
            for (; localIndex < localItems.size(); localIndex++) {
                SearchDataItem searchdataitem = (SearchDataItem) localItems.get(localIndex);
                if (!isDuplicate(webResults, searchdataitem)) {
                    if (!searchdataitem.isKeywordEntry()) {
                        result.add(searchdataitem); // 添加本地自定义导航项
                    } else {
                        keywordItems.add(searchdataitem);
                    }
                }
            }
            addKeywordMatches(result, keywordItems);
        }
    }

    /**
     * Compares only against the first min(compareCount, size) items of webResults, the same web
     * results fillSuggestions adds.
     */
    private boolean isDuplicate(List webResults, SearchDataItem searchdataitem) {
        // Example: at 160 dpi compareCount is 2, and a local item with type t, text1 "Foo" and
        // text2 "bar" is a duplicate of a non-keyword web item with type t, text1 "foo" and text2
        // "BAR" among the first two web results.
        boolean duplicate = false; // 重复性标志
        String text1 = searchdataitem.getText1();
        String text2 = searchdataitem.getText2();
        String type = searchdataitem.getType();
        int density = IoUtils.getDensityDpi();
        int compareCount; // list 中需比较的项数
        if (density != 120 && density != 160) {
            compareCount = 3;
        } else {
            compareCount = 2;
        }
        if (webResults.size() > compareCount) {
            for (SearchDataItem webItem : (List<SearchDataItem>) webResults.subList(0, compareCount)) {
                // Once duplicate is true it stays true, since a later non-matching item keeps the
                // previous value.
                duplicate = !webItem.isKeywordEntry()
                        && webItem.getText1() != null
                        && TextUtils.equals(webItem.getType(), type)
                        && webItem.getText1().equalsIgnoreCase(text1)
                        && webItem.getText2() != null
                        && webItem.getText2().equalsIgnoreCase(text2) ? true
                        : duplicate;
            }
        } else {
            for (SearchDataItem t : (List<SearchDataItem>) webResults) {
                // The web item needs non-null text1 and text2 that match ignoring case; type is
                // compared exactly, with two null types counting as equal.
                if (t != null
                        && !t.isKeywordEntry()
                        && t.getText1() != null
                        && TextUtils.equals(t.getType(), type)
                        && t.getText1().equalsIgnoreCase(text1)
                        && t.getText2() != null && t.getText2().equalsIgnoreCase(text2)) {
                    duplicate = true;
                }
            }
        }
        return duplicate;
    }

    @Override
    public void onSettingsLoaded(Context context, List result, List localItems,
                                 List webResults) {
        // result is cleared first, so the caller passes in the list to refill and reads it back in
        // place.
        result.clear();
        fillSuggestions(result, localItems, webResults);
    }

    @Override
    public void onQueryChanged(String query) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        dirty = enabled;
    }
}
