/*
 * Starts a manual location refresh from the location label or icon. It shows the spinner, asks
 * LocationManager to refresh, marks the fragment as locating and logs the click.
 */
package com.baidu.searchbox.nearby;

import android.view.View;

import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.statistics.StatisticsLogger;

class RefreshClickListener implements View.OnClickListener {

    final NeighbourhoodFragment owner;

    RefreshClickListener(NeighbourhoodFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.refreshView.getVisibility() == View.VISIBLE) {
            return;
        }
        owner.refreshView.setVisibility(View.VISIBLE);
        owner.locationIcon.setVisibility(View.INVISIBLE);
        LocationManager.getInstance(v.getContext()).refreshLocation();
        owner.locating = true;
        // After 30000 ms, which is 30 seconds, the timeout task reports an error unless a location
        // callback removes it first.
        owner.postDelayed(owner.locationTimeout, 30000L);
		StatisticsLogger.logEvent(v.getContext(), "010127");
    }

}
