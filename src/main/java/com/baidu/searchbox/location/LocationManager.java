package com.baidu.searchbox.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.AppConfig;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.push.PushManager;
import com.baidu.searchbox.util.LocationCookieUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device location on android.location: one fix at a time from the network or GPS provider,
 * its address from the Geocoder, then the location cookie, the upload to the push server and the
 * listeners (on the main thread).
 */
public final class LocationManager {

    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "LocationManager";

    /** A location younger than this is not requested again by updateLocationIfNeeded. */
    static final long UPDATE_INTERVAL = 10 * 60 * 1000;

    /** A request without a fix ends after this, as long as the nearby card's refresh waits. */
    static final long REQUEST_TIMEOUT = 30 * 1000;

    private static LocationManager instance;

    private final Context context;
    private final android.location.LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();
    private LocationInfo locationInfo;
    private boolean requesting = false;

    /** Ends a request whose provider delivered no fix within REQUEST_TIMEOUT. */
    private final Runnable requestTimeout = new Runnable() {
        @Override
        public void run() {
            requesting = false;
            system.removeUpdates(fixListener);
        }
    };

    private final android.location.LocationListener fixListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationManager(Context context) {
        this.context = context;
        this.system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void addLocationListener(LocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeLocationListener(LocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * True when the user switched automatic location off (setting "autolocation").
     */
    public boolean isLocationFlagOff() {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return !sp.getBoolean("autolocation", true);
    }

    /**
     * Requests a new fix unless one is under way.
     */
    public void requestLocation() {
        if (requesting) {
            return;
        }
        String provider = chooseProvider();
        if (provider == null) {
            notifyError(LocationListener.ERROR_NO_PROVIDER);
            return;
        }
        requesting = true;
        try {
            system.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
            handler.removeCallbacks(requestTimeout);
            handler.postDelayed(requestTimeout, REQUEST_TIMEOUT);
        } catch (RuntimeException e) {
            requesting = false;
            if (DEBUG) {
                Log.w(TAG, "requestSingleUpdate failed", e);
            }
            notifyError(LocationListener.ERROR_NO_PROVIDER);
        }
    }

    /**
     * Requests a new fix whatever the age of the current one.
     */
    public void refreshLocation() {
        requestLocation();
    }

    public void refresh() {
        refreshLocation();
    }

    /**
     * Requests a fix only when there is none or it is older than UPDATE_INTERVAL.
     */
    public void updateLocationIfNeeded() {
        LocationInfo info = locationInfo;
        if (info == null || System.currentTimeMillis() - info.time > UPDATE_INTERVAL) {
            requestLocation();
        }
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private String chooseProvider() {
        if (system == null || !hasPermission()) {
            return null;
        }
        try {
            if (system.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                return android.location.LocationManager.NETWORK_PROVIDER;
            }
            if (system.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                return android.location.LocationManager.GPS_PROVIDER;
            }
        } catch (RuntimeException e) {
            if (DEBUG) {
                Log.w(TAG, "provider check failed", e);
            }
        }
        return null;
    }

    /**
     * Looks the address up off the main thread, then publishes the new location.
     */
    private void onFix(final Location location) {
        requesting = false;
        handler.removeCallbacks(requestTimeout);
        final LocationInfo info = new LocationInfo();
        info.x = location.getLongitude();
        info.y = location.getLatitude();
        info.type = location.getProvider() == null ? "" : location.getProvider();
        info.coordinate = CoordinateFormatter.format(info.x) + "_" + CoordinateFormatter.format(info.y)
                + "_" + info.coordType;
        info.time = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fillAddress(info);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        publish(info);
                    }
                });
                PushManager.getInstance(context).uploadLocation(AppConfig.pushUrl, info);
            }
        }, "LocationAddress").start();
    }

    private void fillAddress(LocationInfo info) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(info.y, info.x, 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address a = addresses.get(0);
            info.city = nonNull(a.getLocality());
            info.district = nonNull(a.getSubLocality());
            info.street = nonNull(a.getThoroughfare());
            info.cityCode = nonNull(a.getPostalCode());
            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            info.address = !TextUtils.isEmpty(line) ? line : info.city + info.district + info.street;
        } catch (Exception e) {
            if (DEBUG) {
                Log.w(TAG, "geocoding failed", e);
            }
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void publish(LocationInfo info) {
        locationInfo = info;
        LocationCookieUtils.setLocationCookie(context, info);
        for (LocationListener l : copyListeners()) {
            l.onLocationUpdated(info);
        }
    }

    private void notifyError(final int error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LocationListener l : copyListeners()) {
                    l.onLocationError(error);
                }
            }
        });
    }

    private List<LocationListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<LocationListener>(listeners);
        }
    }
}
