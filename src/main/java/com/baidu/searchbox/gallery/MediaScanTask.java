/*
 * Scans one file under the activity lock: at once if the scanner is connected, otherwise by
 * queueing the path and connecting, after which MediaScanListener scans the queue.
 */
package com.baidu.searchbox.gallery;

class MediaScanTask implements Runnable {

    private String mimeType;
    private String path;

    final ImageViewActivity activity;

    public MediaScanTask(ImageViewActivity activity, String path, String mime) {
        this.activity = activity;
        this.path = path;
        mimeType = mime;
    }

    @Override
    public void run() {
        synchronized (activity) {
            if (activity.mediaScanner.isConnected()) {
                activity.mediaScanner.scanFile(path, mimeType);
            } else {
                activity.pendingScanPaths.add(path);
                activity.mediaScanner.connect();
            }
        }
    }
}
