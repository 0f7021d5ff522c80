/*
 * Stores streams as files in a directory on external storage when it is mounted, and in the app
 * cache directory otherwise. Each file is named by the key's hashCode plus a suffix. put writes
 * the file, then keeps a running estimate of free space under a 10 MB budget. When a write pushes
 * that estimate below zero, an optional FileSelector picks files to delete and their sizes are
 * credited back. getFile also refreshes the file's modification time, which ExpiredFileSelector
 * reads as a last-use time.
 */
package com.baidu.android.common.loader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class DiskCache {
    private File dir;
    /**
     * Any negative value, the initial Long.MIN_VALUE or a budget left below zero by a put, makes
     * the next put measure the directory again.
     */
    private long available = Long.MIN_VALUE;
    private String suffix;
    private FileSelector selector;

    public DiskCache(Context context, String path, FileSelector selector) {
        this(context, path, "", selector);
    }

    public DiskCache(Context context, String path, String suffix) {
        this(context, path, suffix, null);
    }

    public DiskCache(Context context, String path, String suffix, FileSelector selector) {
        this.suffix = suffix;
        if (Environment.getExternalStorageState().equals("mounted")) {
            this.dir = new File(Environment.getExternalStorageDirectory(), path);
        } else {
            this.dir = new File(context.getCacheDir(), path);
        }
        if (!this.dir.exists()) {
            this.dir.mkdirs();
        }
        this.selector = selector;
    }

    // the cache may hold up to 10 MB
    private void initAvailable() {
        if (this.available < 0) {
            // With 3 MB of files present, available starts at 10485760 - 3145728 = 7340032 bytes.
            this.available = 10485760 - dirSize();
        }
    }

    private boolean copy(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                // An IOException ends the copy and returns false, so put drops the partial file.
                int n = in.read(buffer, 0, 1024);
                if (n != -1) {
                    out.write(buffer, 0, n);
                } else {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private long dirSize() {
        long sum = 0;
        File[] files = this.dir.listFiles();
        // Only top-level files are summed; a null listing counts as zero bytes.
        if (files != null && files.length > 0) {
            for (File f : files) {
                sum += f.length();
            }
        }
        return sum;
    }

    private String hashName(String key) {
        // For example, a key whose hashCode is -42 with suffix ".png" is stored as "-42.png".
        return String.valueOf(key.hashCode()) + this.suffix;
    }

    public File getFile(String key) {
        String fileName = hashName(key);
        File f = new File(this.dir, fileName);
        if (f != null) {
            // Touching the file on every lookup keeps recently used entries out of the ten-day
            // expiry selection.
            f.setLastModified(System.currentTimeMillis());
        }
        return f;
    }

    public void put(String key, InputStream value) {
        OutputStream out = null;
        try {
            // Opening the stream truncates any file already stored under this key.
            out = new FileOutputStream(getFile(key));
            if (!copy(value, out)) {
                getFile(key).delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        initAvailable();
        // The new file's length is charged against the budget; a file deleted after a failed copy
        // has length 0.
        long remaining = this.available - getFile(key).length();
        // Only a negative budget runs the selector: remaining -500000 plus two deleted files of
        // 400000 bytes each gives 300000.
        if (remaining < 0 && this.selector != null) {
            List delFiles = this.selector.select(this.dir);
            if (delFiles != null) {
                for (File f : (List<File>) delFiles) {
                    remaining += f.length();
                    f.delete();
                }
            }
        }
        // Without a selector, or when the deletions do not cover the overflow, available stays
        // negative and the next put re-measures the directory.
        this.available = remaining;
    }
}
