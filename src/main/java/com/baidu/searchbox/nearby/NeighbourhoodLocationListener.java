/*
 * Receives LocationManager callbacks for the fragment. Both callbacks cancel a pending refresh
 * timeout and clear the manual-refresh flag.
 */
package com.baidu.searchbox.nearby;

import android.view.View;
import android.widget.Toast;

import com.baidu.searchbox.location.LocationInfo;
import com.baidu.searchbox.location.LocationListener;
import com.baidu.searchbox_zte.R;

class NeighbourhoodLocationListener implements LocationListener {

    final NeighbourhoodFragment owner;

    NeighbourhoodLocationListener(NeighbourhoodFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationUpdated(LocationInfo l) {
        owner.removeCallbacks(owner.locationTimeout);
        owner.refreshLocationAddress();
        // Cleared after refreshLocationAddress so that a manual refresh still updates the label
        // with auto-location off.
        owner.locating = false;
    }

    @Override
    public void onLocationError(int error) {
        owner.removeCallbacks(owner.locationTimeout);
        // The icon is restored and a toast considered only while the view exists and the spinner
        // is showing. Only error 1 shows the toast, so the timeout task's 4 resets silently.
        if (owner.rootView != null && owner.refreshView.getVisibility() == View.VISIBLE) {
            owner.locationIcon.setVisibility(View.VISIBLE);
            owner.refreshView.setVisibility(View.INVISIBLE);
            if (1 == error) {
                Toast.makeText(owner.rootView.getContext(), R.string.neighbourhood_location_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
        owner.locating = false;
    }

}
