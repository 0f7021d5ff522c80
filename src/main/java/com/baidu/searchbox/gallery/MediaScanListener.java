/*
 * Media scanner client that drains the activity's pendingScanPaths: once connected it scans each
 * queued path, and as scans finish it drops their paths and disconnects when none remain.
 */
package com.baidu.searchbox.gallery;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.LinkedList;

class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    final ImageViewActivity activity;

    MediaScanListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaScannerConnected() {
        // Holds the activity lock, which MediaScanTask also holds while it queues paths and
        // connects.
        synchronized (activity) {
            if (activity.mediaScanner != null && activity.mediaScanner.isConnected()) {
                for (String path : (LinkedList<String>) activity.pendingScanPaths) {
                    activity.mediaScanner.scanFile(path, null);
                }
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        synchronized (activity) {
            boolean didContain = activity.pendingScanPaths.contains(path);
            if (didContain) {
                activity.pendingScanPaths.remove(path);
            }

            // The connection is closed only once no path is pending.
            if (activity.pendingScanPaths.isEmpty()) {
                activity.mediaScanner.disconnect();
            }
        }
    }

}
