package com.baidu.searchbox.nearby;

/**
 * Reports a location error to the listener when locating takes too long.
 */
class LocationTimeoutTask implements Runnable {

    final NeighbourhoodFragment owner;

    LocationTimeoutTask(NeighbourhoodFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Code 4 ends the refresh state through the listener without showing a toast.
        if (owner.locationListener != null) {
            owner.locationListener.onLocationError(4);
        }
    }

}
