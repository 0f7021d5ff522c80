/*
 * Static file helpers for an image cache on external storage. They find and create the cache
 * directory, check mount state and free space, and write bytes or copy streams and files into it.
 * Writers log or swallow I/O errors instead of throwing, and the copy methods report success as a
 * boolean.
 */
package com.baidu.searchbox.gallery;

import android.os.Environment;
import android.os.StatFs;

import com.baidu.android.common.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageCacheUtils {

    private ImageCacheUtils() {
    }

    public static File getImageCacheDir() {
        return getSdCardFile("baidu/.searchboxcache/image");
    }

    public static File getSdCardFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * Overwrites any existing file. Errors are only logged, so the caller cannot tell whether the
     * write succeeded, and a partial file may remain.
     */
    public static void writeBytesToFile(File file, byte[] bytes) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e("CacheManager", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("CacheManager", "IOException", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("CacheManager", "IOException", e);
                }
            }
        }
    }

    /**
     * Returns false if src cannot be opened or the copy fails; the input stream is closed either
     * way.
     */
    public static boolean copyFile(File src, File dst) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(src);
            try {
                result = copyStreamToFile(in, dst);
            } finally {
                in.close();
            }
        } catch (IOException e) {

        }
        return result;
    }

    /**
     * Does not close inputStream; the caller owns it. Returns true only when the whole stream was
     * written and the file closed without an IOException.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File outputFile) {
        boolean result = false;
        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = inputStream.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The output is flushed and synced to the device before it is closed. A sync
                // failure is only printed and does not make the copy fail.
                out.flush();
                try {
                    out.getFD().sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                out.close();
            }
            result = true;
        } catch (IOException e) {

        }
        return result;
    }

    public static void ensureImageCacheDir() {
        File dir = getImageCacheDir();
        //if already has directory, but make sure it is a directory
        //if not, delete it and make the directory
        if (dir.exists() && !dir.isDirectory()) {
            // A plain file sitting on the directory's path is removed so that mkdirs can create
            // the directory.
            dir.delete();
        }
        //if there is not, then creat it
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughSpace() {
        String sdcard = Environment.getExternalStorageDirectory().toString();
        StatFs statFs = new StatFs(sdcard);
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        // Free bytes are available blocks times block size, computed as a long. For example, 2,560
        // blocks of 4,096 bytes give 10,485,760 bytes, which passes, because only values below
        // that return false.
        long availableSpare = (blocks * blockSize);
        if (availableSpare < 10 * 1024 * 1024)
            return false;
        return true;
    }
}
