/*
 * Handles taps on the refresh icon and on the update-time text. Without a network it only shows a
 * failure toast. Otherwise it starts an immediate fetch, replaces the icon with the progress bar
 * and makes the time text unclickable, so it cannot start another refresh.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

class RefreshClickListener implements View.OnClickListener {

    final HotspotCard owner;

    RefreshClickListener(HotspotCard owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Context ctx = v.getContext();
        StatisticsLogger.logEvent(ctx, "010124");
        boolean hasNetworkConnect = IoUtils.isNetworkAvailable(ctx);
        if (!hasNetworkConnect) {
            if (HotspotCard.DEBUG) {
                Log.d("hw", "no network connect");
            }
            Toast.makeText(ctx, R.string.card_connect_failure, Toast.LENGTH_SHORT).show();
        } else {
            // The views switch even when a fetch is already running, because startGrabbing then
            // returns without starting another.
            owner.startGrabbing(0);
            owner.refreshIcon.setVisibility(View.INVISIBLE);
            owner.refreshProgress.setVisibility(View.VISIBLE);
            owner.timeText.setClickable(false);
        }
    }
}
