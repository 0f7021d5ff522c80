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
    private void addKeywordMatches(List list, List list2) {
        ArrayList arraylist = new ArrayList();
        for (String s : (List<String>) WebSearchable.pinnedSources) {
            arraylist.add(s); // 添加网页搜索源
        }

        // 添加本地搜索源自定义导航项
        for (SearchDataItem searchdataitem : (List<SearchDataItem>) list2) {
            String s1 = ((SearchResultItem) searchdataitem).getAuthority();
            if (!containsIgnoreCase(arraylist, s1)) {
                arraylist.add(s1);
            }
        }

        for (String s2 : (List<String>) arraylist) {
            addMatchesForKeyword(list, list2, s2);
        }
    }

    private static boolean containsIgnoreCase(List<String> list, String s) {
        for (String t : list) {
            if (t == null ? s == null : t.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the items of list2 whose authority equals the keyword, ignoring case.
     */
    private void addMatchesForKeyword(List list, List list2, String s1) {
        for (SearchDataItem searchdataitem : (List<SearchDataItem>) list2) {
            SearchResultItem searchresultitem = (SearchResultItem) searchdataitem;
            if (s1.equalsIgnoreCase(searchresultitem.getAuthority())) {
                list.add(searchresultitem);
            }
        }
    }

    /**
     * list2 holds local items and list3 web results. With no local items, up to 10 web results are
     * used.
     */
    private void fillSuggestions(List list, List list2, List list3) {
        int l = 0;
        int i = list2.size(); // list2 中存放的所有本地数据源自定义导航项
        if (i == 0) {
            int k = Math.min(10, list3.size()); // list3 中存放的是网页数据源结果
            for (; l < k; l++) {
                list.add(list3.get(l));
            }
        } else {
            int j;
            // Takes only the leading run of DatabaseEntry/TextEntry items; the first other type
            // ends it, and j resumes from there.
            for (j = 0; j < i && (list2.get(j) instanceof DatabaseEntry
                    || list2.get(j) instanceof TextEntry); j++) {
                list.add(list2.get(j)); // 添加历史记录
            }

            int density = IoUtils.getDensityDpi();
            // 低密度和中密度屏幕只取两个网页结果
            int k = Math.min(density != 120 && density != 160 ? 3 : 2, list3.size());
            // 添加网页结果集中的前几个结果
            for (; l < k; l++) {
                if (!((SearchDataItem) list3.get(l)).isKeywordEntry()) {
                    list.add(list3.get(l));
                }
            }

            // Keyword entries are kept back so they come after all plain local items, grouped by
            // authority.
            List arraylist = new ArrayList();
            for (; j < list2.size(); j++) {
                SearchDataItem searchdataitem = (SearchDataItem) list2.get(j);
                if (!isDuplicate(list3, searchdataitem)) {
                    if (!searchdataitem.isKeywordEntry()) {
                        list.add(searchdataitem); // 添加本地自定义导航项
                    } else {
                        arraylist.add(searchdataitem);
                    }
                }
            }
            addKeywordMatches(list, arraylist);
        }
    }

    /**
     * Compares only against the first min(k, size) items of list, the same web results
     * fillSuggestions adds.
     */
    private boolean isDuplicate(List list, SearchDataItem searchdataitem) {
        boolean flag = false; // 重复性标志
        String s = searchdataitem.getText1();
        String s1 = searchdataitem.getText2();
        String i = searchdataitem.getType();
        int j = IoUtils.getDensityDpi();
        int k; // list 中需比较的项数
        if (j != 120 && j != 160) {
            k = 3;
        } else {
            k = 2;
        }
        if (list.size() > k) {
            for (SearchDataItem searchdataitem1 : (List<SearchDataItem>) list.subList(0, k)) {
                // A match needs a non-keyword item of the same type with text1 and text2 equal
                // ignoring case; null texts never match.
                flag = !searchdataitem1.isKeywordEntry()
                        && searchdataitem1.getText1() != null
                        && TextUtils.equals(searchdataitem1.getType(), i)
                        && searchdataitem1.getText1().equalsIgnoreCase(s)
                        && searchdataitem1.getText2() != null
                        && searchdataitem1.getText2().equalsIgnoreCase(s1) ? true
                        : flag;
            }
        } else {
            for (SearchDataItem t : (List<SearchDataItem>) list) {
                if (t != null
                        && !t.isKeywordEntry()
                        && t.getText1() != null
                        && TextUtils.equals(t.getType(), i)
                        && t.getText1().equalsIgnoreCase(s)
                        && t.getText2() != null && t.getText2().equalsIgnoreCase(s1)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public void onSettingsLoaded(Context context, List list, List list1,
                                 List list2) {
        list.clear();
        fillSuggestions(list, list1, list2);
    }

    @Override
    public void onQueryChanged(String s) {
    }

    @Override
    public void onEnabledChanged(boolean flag) {
        dirty = flag;
    }
}
