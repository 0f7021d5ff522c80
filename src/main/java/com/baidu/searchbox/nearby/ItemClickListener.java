/*
 * One listener shared by every table cell. It finds the clicked cell's position, opens that
 * entry's description as a URL through the fragment, and logs the entry's title and description.
 */
package com.baidu.searchbox.nearby;

import android.view.View;

import com.baidu.searchbox.database.ShortcutEntry;
import com.baidu.searchbox.statistics.StatisticsLogger;

import java.util.Arrays;
import java.util.List;

class ItemClickListener implements View.OnClickListener {

    final NeighbourhoodFragment owner;

    ItemClickListener(NeighbourhoodFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = owner.tableView.getItemPosition(v);
        ShortcutEntry info = (ShortcutEntry) owner.adapter.getItem(position);
        owner.openUrl(info.getDescription());
        // The statistics list order is title, then description.
        List<String> stat = Arrays.asList(new String[] { info.getTitle(), info.getDescription() });
        StatisticsLogger.logEvent(v.getContext(), "010128", stat);
    }

}
