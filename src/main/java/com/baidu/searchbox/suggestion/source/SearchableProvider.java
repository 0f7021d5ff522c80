package com.baidu.searchbox.suggestion.source;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the searchable sources the app can search: the local sources of BSearchService.
 */
public class SearchableProvider {
    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "SearchableProvider";

    private final Context context;
    private List<SearchableInfo> searchables = new ArrayList<SearchableInfo>();

    public SearchableProvider(Context context) {
        this.context = context;
    }

    public void init() {
        reload();
    }

    /**
     * Brings the list up to date with the sources now available.
     */
    public void update() {
        new RefreshTask(this).run();
    }

    void reload() {
        List<SearchableInfo> list = new ArrayList<SearchableInfo>();
        list.add(new LocalSearchable(context, "com.android.contacts", "com.android.contacts",
                R.string.search_source_contacts));
        list.add(new LocalSearchable(context, "applications", "com.android.providers.applications",
                R.string.search_source_applications));
        list.add(new LocalSearchable(context, "browser", "com.android.browser",
                R.string.search_source_browser));
        list.add(new LocalSearchable(context, "com.android.mms.SuggestionsProvider", "com.android.mms",
                R.string.search_source_sms));
        searchables = list;
    }

    void notifyChanged() {
        if (DEBUG) {
            Log.d(TAG, "searchables changed: " + searchables.size());
        }
    }

    public Collection getSearchables() {
        return searchables;
    }
}
