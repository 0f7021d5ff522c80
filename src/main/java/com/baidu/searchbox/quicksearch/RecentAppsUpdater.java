/*
 * Runnable that refreshes the recent-apps grid in a panel's hint view, using the owner's panel
 * fields. It caps the panel's recentEntries at ten, picks the header text and divider visibility
 * by whether entries remain, and installs a new AppResultAdapter on the grid. It touches views, so
 * it has to run on the thread that owns them.
 */
package com.baidu.searchbox.quicksearch;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

class RecentAppsUpdater implements Runnable {

    final PanelNotifyThread owner;

    RecentAppsUpdater(PanelNotifyThread p) {
        owner = p;
    }

    @Override
    public void run() {
        GridView recentApps = (GridView)owner.panel.hintView.findViewById(R.id.recent_apps);
        if (owner.panel.recentEntries.size() > 10) {
            // subList returns a view backed by the original list, so the panel keeps the first ten
            // entries of that same list.
            owner.panel.recentEntries = owner.panel.recentEntries.subList(0, 10);
        }

        TextView headerTextView = (TextView)owner.panel.hintView.findViewById(R.id.empty_view_header_text);
        View recentAppsHintDivider = owner.panel.hintView.findViewById(R.id.recent_apps_hint_divider);
        headerTextView.setVisibility(View.VISIBLE);
        if (owner.panel.recentEntries != null && owner.panel.recentEntries.size() > 0) {
            headerTextView.setText(R.string.quicksearch_recent_apps_hint);
            recentAppsHintDivider.setVisibility(View.VISIBLE);
        } else {
            headerTextView.setText(R.string.quicksearch_no_recent_apps_hint);
            recentAppsHintDivider.setVisibility(View.GONE);
        }
        // A new adapter is stored on the panel and set on the grid on every run, replacing the
        // previous one.
        owner.panel.adapter = new AppResultAdapter(owner.panel, owner.panel.context, R.layout.native_app_source_empty_view_item, R.id.recent_app_name, owner.panel.recentEntries);
        recentApps.setAdapter(owner.panel.adapter);
    }
}
