/*
 * Home element showing nearby entries in a four-column table with a title and the current location
 * address. onPrepare with fromUser true loads the entries and registers the location listener, and
 * it must run before createView, which reads them. Package-private fields are shared with helper
 * listeners and a timeout task: a refresh click shows the spinner and posts a timeout, and
 * location callbacks or the timeout restore the icon. stopLocating, also run by onDestroy,
 * unregisters the listener and clears rootView, which turns later refreshes and errors into
 * no-ops.
 */
package com.baidu.searchbox.nearby;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.ext.widget.TableAdapter;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.database.NeighbourhoodEntryControl;
import com.baidu.searchbox.database.ShortcutEntry;
import com.baidu.searchbox.home.HomeElement;
import com.baidu.searchbox.location.LocationInfo;
import com.baidu.searchbox.location.LocationListener;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

/**
 * Home element that shows the nearby entries in a table together with the current location
 * address.
 */
public class NeighbourhoodFragment extends HomeElement {

    View rootView;
    NeighbourhoodTableView tableView;
    TableAdapter adapter;
    View refreshView;
    View locationIcon;
    /**
     * True from a manual refresh click until a location update or error arrives. It lets
     * refreshLocationAddress update the label even when auto-location is off.
     */
    boolean locating;
    private ShortcutEntry[] items;

    View.OnClickListener itemClickListener = new ItemClickListener(this);
    LocationListener locationListener = new NeighbourhoodLocationListener(this);
    Runnable locationTimeout = new LocationTimeoutTask(this);

    public NeighbourhoodFragment(Context context) { }

    /** open new page */
    void openUrl(String url) {
        Context context = rootView.getContext();
        ActiveManager am = ActiveManager.getInstance(context);
        // The URL is first filled and then processed by ActiveManager before it is passed on.
        url = am.processUrl(am.fillUrl(url), true);
        Bundle params = new Bundle();
        params.putBoolean("EXTRA_URL_FROM_HOME", true);
        params.putString("key_url", url);
        SearchBrowserFragment.openInFragment(rootView.getContext(), params);
        // Opening a page also requests a location when auto-location is on.
        if (isAutoLocationEnabled(context)) {
            LocationManager.getInstance(context).requestLocation();
        }
    }

    /**
     * Return whether automatically update location information is enabled. If disabled, user should
     * manually refresh location information.
     */
    public static boolean isAutoLocationEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Auto-location counts as enabled when the preference has never been set.
        return sp.getBoolean("autolocation", true);
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.neighbourhood, container, false);
        Context context = rootView.getContext();

        refreshView = rootView.findViewById(R.id.neighbourhood_refresh);
        locationIcon = rootView.findViewById(R.id.neighbourhood_location_img);
        RefreshClickListener listener = new RefreshClickListener(this);
        rootView.findViewById(R.id.neighbourhood_location_label).setOnClickListener(listener);
        locationIcon.setOnClickListener(listener);

        // A negative sort order on the first entry marks it as a header left out of the table. For
        // example, sort orders -1, 0, 1, 2, 3 give offset 1 and four cells, while a first order of
        // 0 keeps all five. items must hold at least one entry.
        int offset = items[0].getSortOrder() >= 0 ? 0 : 1;
        ShortcutEntry[] eachItems = new ShortcutEntry[items.length - offset];
        System.arraycopy(items, offset, eachItems, 0, eachItems.length);
        adapter = new NeighbourhoodAdapter(this, inflater, eachItems);
        tableView = (NeighbourhoodTableView) rootView.findViewById(R.id.neighbourhood_table);
        tableView.setAdapter(adapter);
        tableView.setBorderEdges(false, true, false, false);

        // the title opens the url of the first item
        String url = items[0].getDescription();
        View title = rootView.findViewById(R.id.neighbourhood_title);
        title.setOnClickListener(new TitleClickListener(this, url));

        refreshLocationAddress();

        return rootView;
    }

    final void refreshLocationAddress() {
        if (rootView == null) {
            return;
        }
        Context context = rootView.getContext();
        // The address label changes only during a manual refresh or with auto-location on, and it
        // keeps its text when no usable address is known.
        if (locating || isAutoLocationEnabled(context)) {
            TextView addressLabel = (TextView) rootView.findViewById(R.id.neighbourhood_location_address);
            LocationInfo info = LocationManager.getInstance(context).getLocationInfo();
            if (info != null && IoUtils.isValidText(info.address)) {
                addressLabel.setText(info.address);
            }
        }
        // This runs in every case, so any refreshing spinner is hidden and the location icon is
        // shown again.
        locationIcon.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return createContentView(inflater, container);
    }

    @Override
    public void onBindView(View view) { }

    @Override
    public void onPrepare(Context context, boolean fromUser) {
        // A prepare not started by the user only asks for a location update; no listener is added
        // and items stay as they were.
        if (!fromUser) {
            LocationManager.getInstance(context).updateLocationIfNeeded();
            return;
        }
        LocationManager.getInstance(context).addLocationListener(locationListener);
        LocationManager.getInstance(context).updateLocationIfNeeded();
        ArrayList<ShortcutEntry> entries = NeighbourhoodEntryControl.getInstance(context).getEntries();
        items = new ShortcutEntry[entries.size()];
        entries.toArray(items);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (isShown()) {
            removeSelf();
        }
    }

    public void stopLocating() {
        // The listener is removed through rootView's context, so this must happen before rootView
        // is cleared.
        if (rootView != null && locationListener != null) {
            LocationManager.getInstance(rootView.getContext()).removeLocationListener(locationListener);
        }
        removeCallbacks(locationTimeout);
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocating();
    }

}
