/*
 * When the title is clicked, opens the URL fixed at construction, which is the first entry's
 * description, and logs that URL.
 */
package com.baidu.searchbox.nearby;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class TitleClickListener implements View.OnClickListener {

    final NeighbourhoodFragment owner;
    final String url;

    TitleClickListener(NeighbourhoodFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        owner.openUrl(url);
        StatisticsLogger.logEvent(v.getContext(), "010126", url);
    }

}
