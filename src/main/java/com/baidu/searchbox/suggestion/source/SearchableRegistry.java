/*
 * Process-wide holder of searchable sources. It filters the provider's list using per-package
 * enable flags stored in the "settings" SharedPreferences. getEnabledSources rebuilds the enabled
 * list and a name-keyed map only while refreshPending is set, then clears the flag;
 * setRefreshPending(true) forces the next rebuild. It also returns fixed limits for minimum
 * results, timeout and item count.
 */
package com.baidu.searchbox.suggestion.source;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.searchbox.SettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the searchable sources and tracks which of them are enabled in the settings.
 */
public final class SearchableRegistry {
    private static volatile SearchableRegistry instance;
    private final Context context;
    private SearchableProvider provider;
    private Collection enabledSources;
    private HashMap sourceMap;
    private boolean refreshPending;

    private SearchableRegistry(Context context) {
        this.provider = null;
        this.enabledSources = null;
        // Starts pending so the first getEnabledSources call builds the lists.
        this.refreshPending = true;
        this.context = context;
        this.provider = new SearchableProvider(this.context);
        this.provider.init();
    }

    public static SearchableRegistry getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold the caller's
            // Activity.
            instance = new SearchableRegistry(context.getApplicationContext());
        }

        return instance;
    }

    public Collection getEnabledSources() {
        if (isRefreshPending()) {
            // New collections replace the old ones, so a collection returned earlier keeps its old
            // contents.
            enabledSources = new ArrayList();
            sourceMap = new HashMap();
            provider.update();

            try {
                Iterable collection = provider.getSearchables();
                Iterator iterator = collection.iterator();
                while (iterator.hasNext()) {
                    SearchableInfo info = (SearchableInfo) iterator.next();
                    if (isEnabled(info)) {
                        enabledSources.add(info);
                        // Sources with a duplicate name both stay in the list, but the later one
                        // replaces the earlier one in the map.
                        sourceMap.put(info.getName(), info);
                    }
                }
            } catch (Exception e) {
                // A failure while iterating keeps the sources added so far. The flag is still
                // cleared, so nothing is retried until a refresh is requested again.
                e.printStackTrace();
            }

            setRefreshPending(false);
        }

        return enabledSources;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public boolean isEnabled(SearchableInfo info) {
        if (info != null) {
            String key = SettingsActivity.getEnableSourceKey(info.getPackageName());
            SharedPreferences settings = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // A stored preference wins; without one, the default comes from whether
            // SettingsActivity.containsSource knows the key.
            return settings.getBoolean(key, SettingsActivity.containsSource(key));
        }
        return false;
    }

    public HashMap getSourceMap() {
        // Either condition triggers a rebuild through getEnabledSources, which assigns sourceMap.
        if (sourceMap == null || isRefreshPending()) {
            getEnabledSources();
        }
        return sourceMap;
    }

    public Collection getAllSources() {
        // Returns the unfiltered list, updated from the provider on every call regardless of
        // refreshPending.
        provider.update();
        return provider.getSearchables();
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public int getMinResults() {
        return 3;
    }

    public int getTimeoutSeconds() {
        return 30;
    }

    public int getMaxItems() {
        return 30;
    }

}
