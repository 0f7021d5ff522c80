/*
 * Stores whether ding data auto-refreshes in the "settings" preferences and starts or stops card
 * syncing to match. The stored int is 1 for on and 0 for off, and when it is absent isAutoRefresh
 * falls back to the OEM configuration. shouldAutoRefresh memoizes that answer in
 * cachedAutoRefresh, and setAutoRefresh clears the memo so the next check rereads preferences.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.searchbox.database.OemConfiguration;
import com.baidu.searchbox.intelligentcard.CardSyncManager;

public final class AutoRefreshSettings {
    private static AutoRefreshSettings instance;

    private static final boolean DEBUG = (SearchBox.DEBUG) & true;

    private static final String TAG = AutoRefreshSettings.class.getSimpleName();
    private static final String PREF_NAME = "settings";
    private static final String KEY_AUTOREFRESH = "autorefreshding";

    private Context appContext;
    /**
     * -1 means not yet read; otherwise 1 or 0 mirrors the last answer of isAutoRefresh.
     */
    private int cachedAutoRefresh = -1;

    private AutoRefreshSettings(Context context) {
        appContext = context.getApplicationContext();
    }

    public static AutoRefreshSettings getInstance(Context context) {
        // Only the first caller's context is used; later calls get the same instance whatever
        // context they pass.
        if (null == instance) {
            instance = new AutoRefreshSettings(context);
        }

        return instance;
    }

    public void setAutoRefresh(boolean isAutoRefresh) {
        // Save the flag to preference.
        SharedPreferences settings = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_AUTOREFRESH, isAutoRefresh ? 1 : 0);
        editor.commit();

        // Resetting rather than storing the new value forces shouldAutoRefresh to reread
        // preferences on its next call.
        cachedAutoRefresh = -1;

        // Start/Stop sync ding data.
        if (isAutoRefresh) {
            CardSyncManager.getInstance(appContext).scheduleDelayedSync();
        } else {
            CardSyncManager.getInstance(appContext).stopPeriodicSync();
        }
    }

    public boolean isAutoRefresh() {
        boolean isAutoRefresh = true;
        
        SharedPreferences settings = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int autoRefresh = settings.getInt(KEY_AUTOREFRESH, -1);
        if (autoRefresh != -1) {
            isAutoRefresh = (autoRefresh == 1);
        } else {
            isAutoRefresh = OemConfiguration.getInstance(appContext).isAutoRefreshDing();
        }

        return isAutoRefresh;
    }

    public boolean shouldAutoRefresh() {
        boolean shouldAutoRefresh = false;

        if (-1 == cachedAutoRefresh) {
            shouldAutoRefresh = isAutoRefresh();
            cachedAutoRefresh = shouldAutoRefresh ? 1 : 0;
        } else {
            shouldAutoRefresh = (1 == cachedAutoRefresh);
        }

        return shouldAutoRefresh;
    }
}
