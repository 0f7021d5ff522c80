/*
 * Callback for search settings: it receives the loaded domain, type and suggestion-type lists with
 * their context, plus query changes and enabled-state changes.
 */
package com.baidu.searchbox.ui;

import android.content.Context;

import java.util.List;

public interface SearchSettingsCallback {
  public void onSettingsLoaded(Context context, List domainList, List typeList,
      List suggestTypeList);

  public void onQueryChanged(String query);

  public void onEnabledChanged(boolean enabled);
}
