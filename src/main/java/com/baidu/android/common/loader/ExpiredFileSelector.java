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
    public List select(File file) {
        // A missing or non-directory path returns null, so DiskCache deletes nothing.
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        List list = new LinkedList();
        File[] files = file.listFiles();
        // files not touched for ten days
        long baseTime = System.currentTimeMillis() - 864000000;
        int length = files.length;
        for (int i = 0; i < length; i++) {
            File f = files[i];
            if (f.lastModified() < baseTime) {
                list.add(f);
            }
        }
        return list;
    }
}
