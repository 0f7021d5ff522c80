/*
 * Reads all registered sources, filters them through the settings activity, and hands the result
 * to the UI thread to fill the adapter.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.suggestion.source.SearchableRegistry;

import java.util.Collection;

class LocalSettingsLoader implements Runnable {
  LocalSettingsLoader(LocalSettingsActivity activity) {
    this.activity = activity;
  }

  public void run() {
    SearchableRegistry registry = SearchableRegistry.getInstance(activity);
    Collection searchables = registry.getAllSources();
    Collection filtered = activity.filterSources(activity, searchables);
    // The check uses the unfiltered collection, so an update is posted even when filtering leaves
    // nothing.
    if (searchables != null && searchables.size() > 0) {
      activity.runOnUiThread(new AdapterUpdateRunnable(this, filtered));
    }
  }

  final LocalSettingsActivity activity;
}
