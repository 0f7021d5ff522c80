/*
 * Fills the two source rows of the local settings screen from two searchables, then shows both
 * rows. Each row's tag is set to the enable-source key built from the package name, and that tag
 * is read back to decide whether the row's checkbox starts checked.
 */
package com.baidu.searchbox;

import android.widget.LinearLayout;

import com.baidu.searchbox.suggestion.source.SearchableInfo;

class LocalSettingsUpdater implements Runnable {
  LocalSettingsUpdater(LocalSettingsActivity activity,
      SearchableInfo primaryInfo, SearchableInfo secondaryInfo) {
    this.activity = activity;
    this.primaryInfo = primaryInfo;
    this.secondaryInfo = secondaryInfo;
  }

  public void run() {
    activity.primarySourceItem
        .setTag(SettingsActivity.getEnableSourceKey(primaryInfo.getPackageName()));
    activity.primarySourceLabel.setText(primaryInfo.getLabel());
    // This reads the tag set two lines above, so the setTag call must stay first; the same holds
    // for the secondary row.
    activity.primarySourceCheckBox.setChecked(activity.isSourceEnabled(
        activity.primarySourceItem.getTag().toString()));
    activity.secondarySourceItem.setTag(SettingsActivity.getEnableSourceKey(secondaryInfo
        .getPackageName()));
    activity.secondarySourceLabel.setText(secondaryInfo.getLabel());
    activity.secondarySourceCheckBox.setChecked(activity.isSourceEnabled(
        activity.secondarySourceItem.getTag().toString()));
    // Rows become visible only after their label, tag and checkbox are filled.
    activity.primarySourceItem.setVisibility(LinearLayout.VISIBLE);
    activity.secondarySourceItem.setVisibility(LinearLayout.VISIBLE);
  }

  final LocalSettingsActivity activity;
  final SearchableInfo primaryInfo;
  final SearchableInfo secondaryInfo;
}
