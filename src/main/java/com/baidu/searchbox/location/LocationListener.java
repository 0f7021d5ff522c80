package com.baidu.searchbox.location;

/**
 * Receives the results of LocationManager on the main thread.
 */
public interface LocationListener {

    /** No location provider may be used. */
    int ERROR_NO_PROVIDER = 1;

    void onLocationUpdated(LocationInfo info);

    void onLocationError(int error);
}
