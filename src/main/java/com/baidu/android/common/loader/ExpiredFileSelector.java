/*
 * Picks for deletion every file in a directory whose modification time is more than ten days old;
 * DiskCache uses it to free space for ImageLoader.
 */
package com.baidu.android.common.loader;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

class ExpiredFileSelector implements FileSelector {
    final ImageLoader loader;

    ExpiredFileSelector(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public List select(File dir) {
        if (!dir.exists() || !dir.isDirectory()) {
            // Returning null makes DiskCache delete nothing.
            return null;
        }
        List expired = new LinkedList();
        File[] files = dir.listFiles();
        // files not touched for ten days
        long baseTime = System.currentTimeMillis() - 864000000;
        int length = files.length;
        for (int i = 0; i < length; i++) {
            File f = files[i];
            if (f.lastModified() < baseTime) {
                expired.add(f);
            }
        }
        return expired;
    }
}
