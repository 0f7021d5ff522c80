/*
 * Receives the JSON from a finished speed test and appends it to the local cache, dropping null or
 * empty data. The cache gets the manager's upload trigger, so each successful save starts an
 * upload.
 */
package com.baidu.searchbox.net.nettest;

import android.text.TextUtils;
import android.util.Log;

class CacheSaveListener implements SpeedTestUrlCallback {

    final NetTestManager manager;

    CacheSaveListener(NetTestManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(String jsonData) {
        if (NetTestManager.DEBUG) Log.d(NetTestManager.TAG, "onCommandCompleted, jsonData: " + jsonData);

        if (!TextUtils.isEmpty(jsonData)) {
            NetInfoCache cache = new NetInfoCache(manager.context);
            cache.setListener(manager.uploadListener);
            cache.saveNetTestData(jsonData);
        }
    }
}
