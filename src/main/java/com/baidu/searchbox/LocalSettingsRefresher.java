/*
 * Fills the single source row of the local settings screen from one SearchableInfo, shows the row
 * and removes the list footer. The row's tag becomes the enable-source key built from the package
 * name.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.suggestion.source.SearchableInfo;
import com.baidu.searchbox_zte.R;

class LocalSettingsRefresher implements Runnable {
    final SearchableInfo item;
    final LocalSettingsActivity activity;
    LocalSettingsRefresher(LocalSettingsActivity localSettingsActivity, SearchableInfo searchableInfo) {
        this.activity = localSettingsActivity;
        this.item = searchableInfo;
    }

    public void run() {
        this.activity.sourceItemView.setTag(SettingsActivity.getEnableSourceKey(this.item.getPackageName()));
        this.activity.sourceTitleView.setText(this.item.getLabel());
        // The check state is looked up through the tag set above, so the tag must be assigned
        // first.
        this.activity.sourceCheckBox.setChecked(this.activity.isSourceEnabled(this.activity.sourceItemView.getTag().toString()));
        this.activity.sourceItemView.setBackgroundResource(R.drawable.ding_manager_item_single_bg);
        this.activity.sourceItemView.setVisibility(View.VISIBLE);
        this.activity.listView.removeFooterView(this.activity.footerView);
    }
}
