/*
 * Pushes a loaded collection of sources into the settings activity's sources adapter, then calls
 * notifyDataSetChanged so attached list views rebind to the new items.
 */
package com.baidu.searchbox;

import java.util.Collection;

class AdapterUpdateRunnable implements Runnable {
  AdapterUpdateRunnable(LocalSettingsLoader loader, Collection searchables) {
    this.loader = loader;
    this.searchables = searchables;
  }

  public void run() {
    loader.activity.sourcesAdapter.setItems(searchables);
    loader.activity.sourcesAdapter.notifyDataSetChanged();
  }

  final Collection searchables;
  final LocalSettingsLoader loader;
}
