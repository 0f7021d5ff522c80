/*
 * Singleton image cache with three tiers, all keyed by url.hashCode(): decoded bitmaps in memory
 * under a byte budget with LRU eviction, raw bytes in files named by the hash (or in a memory
 * table when external storage isn't writable), and downloads run by ImageDownloadThread, three at
 * a time. loadAsync starts a download only when no tier has the image. cacheBytes stores raw
 * bytes, postDecode decodes them into memory on a background thread, and getBitmap reads memory
 * first and falls back to the stored bytes.
 */
package com.baidu.searchbox.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

public final class ImageCacheManager {

    private final static String TAG = "ImageCacheManager";

    /**
     * Rechecked on every getInstance call; it decides whether cacheBytes, isCached, loadBitmap and
     * readMimeType use files or byteCache.
     */
    private static boolean externalStorageWritable;
    private static final File cacheDir;

    static {
        externalStorageWritable = false;
        cacheDir = ImageCacheUtils.getImageCacheDir();
    }

    /**
     * Byte limits compared with sums of getRowBytes() x getHeight(): 6 MiB, 8 MiB and 4 MiB.
     * Passing MAX_CAPACITY starts eviction, and shouldEvict uses the water marks and
     * MIN_IMAGE_COUNT to decide how far it goes.
     */
    private static final int MAX_CAPACITY = 6291456;
    private static final int HIGH_WATER_MARK = 8388608;
    private static final int LOW_WATER_MARK = 4194304;
    private static final int MIN_IMAGE_COUNT = 3;
    /**
     * Running byte total of the bitmaps in memoryCache, kept in step by putInMemory, removeBitmap
     * and clearMemory.
     */
    private volatile int memorySize = 0;

    private static ImageCacheManager instance;
    /**
     * Both tables use the URL's hashCode as an Integer key: memoryCache holds decoded bitmaps,
     * byteCache holds raw bytes only while external storage isn't writable.
     */
    private Hashtable memoryCache;
    private Hashtable byteCache;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Keys of memoryCache from first-evicted to last; eviction takes the head, a normal access
     * moves a key to the tail and a low-priority access moves it to the head.
     */
    private LinkedList lruOrder;
    private boolean clearing;

    CacheListenerList listeners;
    /**
     * Download threads started by loadAsync, which starts at most three while this list holds
     * fewer and parks the rest, unstarted, in pendingLoads.
     */
    LinkedList runningLoads;
    LinkedList pendingLoads;
    Context context;

    private ImageCacheManager(Context context) {
        memoryCache = new Hashtable();
        byteCache = new Hashtable();
        lruOrder = new LinkedList();
        clearing = false;
        listeners = new CacheListenerList();
        runningLoads = new LinkedList();
        pendingLoads = new LinkedList();
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance; later contexts are ignored, but the storage
     * check runs on every call.
     */
    public static ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager(context);
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite()) {
            externalStorageWritable = true;
        } else {
            externalStorageWritable = false;
        }
        return instance;
    }

    public void addListener(CacheListener listener) {
        listeners.registerObserver(listener);
    }

    public void removeListener(CacheListener listener) {
        listeners.unregisterObserver(listener);
    }

    public void loadAsync(String src, int index, boolean highPriority) {
        int hash = src.hashCode();
        // Returns at once if the image is in memory, in a cache file or in byteCache, or if a
        // running thread already fetches the same URL.
        if (!memoryCache.containsKey(hash) && !isCached(src, false)
                && !byteCache.containsKey(src.hashCode())) {
            synchronized (runningLoads) {
                for (int i = 0; i < runningLoads.size(); i++) {
                    if (((ImageDownloadThread) runningLoads.get(i)).url != null
                            && ((ImageDownloadThread) runningLoads.get(i)).url.equals(src)) {
                        return;
                    }
                }
                ImageDownloadThread thread = new ImageDownloadThread(this, src);
                // With fewer than three running, the thread starts now; otherwise it waits
                // unstarted, appended when highPriority and put at the front when not.
                if (runningLoads.size() < 3) {
                    runningLoads.addLast(thread);
                    thread.start();
                } else if (highPriority) {
                    pendingLoads.addLast(thread);
                } else {
                    pendingLoads.addFirst(thread);
                }
            }
        }
    }

    /**
     * Drops the cache entry and subtracts its size, then recycles the bitmap passed in, which need
     * not be the one that was cached.
     */
    public synchronized void removeBitmap(String url, Bitmap bitmap) {
        int key = url.hashCode();
        if (memoryCache.containsKey(key)) {
            Bitmap removed = (Bitmap) memoryCache.remove(key);
            if (removed != null && !removed.isRecycled()) {
                memorySize -= removed.getRowBytes() * removed.getHeight();
            }
            lruOrder.remove(Integer.valueOf(key));
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Decoding runs on one lazily created HandlerThread, so tasks run one at a time in the order
     * they were posted.
     */
    public void postDecode(String url, boolean isLowPriority, byte data[]) {
        getDecodeHandler().post(new BitmapCacheLoaderTask(this, url, isLowPriority, data));
    }

    /**
     * A null url or null data is ignored. With writable storage the bytes go to a file named by
     * the URL's hash, plus a mimetype side file when one is given; otherwise they stay in
     * byteCache.
     */
    public void cacheBytes(String url, byte data[], String mimeType) {
        if (data != null && url != null) {
            int hash = url.hashCode();
            if (externalStorageWritable) {
                writeToDisk(hashToFileName(hash), data, mimeType);
            } else {
                byteCache.put(Integer.valueOf(hash), data);
            }
        }
    }

    /**
     * A thumbnail key hashes url + "_thumb". The result is always false when storage isn't
     * writable, even if byteCache holds the bytes.
     */
    public boolean isCached(String url, boolean isThumbnail) {
        String fileName = null;
        if (externalStorageWritable) {
            fileName = isThumbnail ? url + "_thumb" : url;
            fileName = hashToFileName(fileName.hashCode());
            return new File(cacheDir, fileName).exists();
        } else {
            return false;
        }
    }

    /**
     * Eight lowercase hex digits of the hash: 255 gives 000000ff, -1 gives ffffffff.
     */
    private static String hashToFileName(int hash) {
        StringBuffer sb = new StringBuffer(8);
        appendPaddedHex(hash, sb);
        return sb.toString();
    }

    /**
     * A hit refreshes the key's LRU place: tail for normal reads, head for low-priority ones, so
     * those are evicted first.
     */
    synchronized Bitmap getFromMemory(int key, boolean isLowPriority) {
        Bitmap ret = (Bitmap) memoryCache.get(Integer.valueOf(key));
        if (ret != null) {
            if (!isLowPriority) {
                lruOrder.remove(Integer.valueOf(key));
                lruOrder.addLast(Integer.valueOf(key));
            } else {
                lruOrder.remove(Integer.valueOf(key));
                lruOrder.addFirst(Integer.valueOf(key));
            }
        }
        return ret;
    }

    private synchronized void putInMemory(int key, Bitmap bitmap, boolean isLowPriority) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Bytes in the pixel buffer; e.g. a 1000x800 ARGB_8888 bitmap has 4000-byte rows and
        // counts as 3,200,000.
        int size = bitmap.getRowBytes() * bitmap.getHeight();
        // Trace: 5 MiB cached plus a 2 MiB bitmap gives 7 MiB, over the 6 MiB cap; 7 MiB stays
        // under the 8 MiB mark, so the oldest entries are freed only while at least three remain
        // and the total stays above 4 MiB.
        if (memorySize + size > MAX_CAPACITY) {
            // Evict least recently used bitmaps until the new one fits
            while (shouldEvict(size)) {
                int target = ((Integer) lruOrder.removeFirst()).intValue();
                Bitmap recycleBitmap = (Bitmap) memoryCache.remove(Integer.valueOf(target));
                int recycleBitmapSize = recycleBitmap.getRowBytes() * recycleBitmap.getHeight();
                recycleBitmap.recycle();
                memorySize -= recycleBitmapSize;
            }
        }
        // Re-putting a key replaces the bitmap and swaps its size in the total.
        if (!memoryCache.containsKey(key)) {
            memorySize += size;
            memoryCache.put(key, bitmap);
        } else {
            Bitmap oldBitmap = (Bitmap) memoryCache.get(key);
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                int oldBitmapSize = oldBitmap.getRowBytes() * oldBitmap.getHeight();
                memorySize -= oldBitmapSize;
            }
            memoryCache.put(key, bitmap);
            memorySize += size;
        }
        if (!isLowPriority) {
            lruOrder.remove(Integer.valueOf(key));
            lruOrder.addLast(Integer.valueOf(key));
        } else {
            lruOrder.remove(Integer.valueOf(key));
            lruOrder.addFirst(Integer.valueOf(key));
        }
        // Checked after every successful put; listeners hear of low space on a mounted SD card.
        notifyIfLowStorage();
    }

    // Left-pads the hex representation to eight digits
    private static void appendPaddedHex(int value, StringBuffer sb) {
        String hexString = Integer.toHexString(value);
        // An 8-digit string, such as any negative value, needs no padding and matches no case.
        switch (hexString.length()) {
            case 1:
                sb.append("0000000");
                break;

            case 2:
                sb.append("000000");
                break;

            case 3:
                sb.append("00000");
                break;

            case 4:
                sb.append("0000");
                break;

            case 5:
                sb.append("000");
                break;

            case 6:
                sb.append("00");
                break;

            case 7:
                sb.append("0");
                break;
        }
        sb.append(hexString);
    }

    private boolean shouldEvict(int size) {
        // Evicts when more than one bitmap is cached and the total would pass 8 MiB, or when at
        // least three are cached and it would pass 4 MiB. Eviction stops at a single bitmap, so
        // one large image can stay above the cap.
        return (memoryCache.size() > 1 && memorySize + size > HIGH_WATER_MARK)
                || (memorySize + size > LOW_WATER_MARK && memoryCache.size() >= MIN_IMAGE_COUNT);
    }

    /**
     * Given bytes are decoded and cached. Otherwise byteCache is tried when storage isn't
     * writable, then the cache file named by the key. Returns null when nothing is found or
     * decoding fails.
     */
    Bitmap loadBitmap(int key, boolean isLowPriority, byte data[]) {
        Bitmap img = null;
        if (data != null) {
            img = decodeBitmap(data);
            putInMemory(key, img, isLowPriority);
        } else {
            if (!externalStorageWritable) {
                data = (byte[]) byteCache.get(key);
                if (data != null) {
                    img = BitmapFactory.decodeByteArray(data, 0, data.length);
                    putInMemory(key, img, isLowPriority);
                    return img;
                }
            }

            File path = new File(cacheDir, hashToFileName(key));
            if (path.exists()) {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(path);
                    // The buffer starts at available() bytes and grows to off + available()
                    // whenever the stream reports more than fits; reading stops at the first read
                    // of zero or less.
                    byte buffer[] = new byte[is.available()];
                    int off = 0;
                    int n = 0;
                    do {
                        if ((n = is.read(buffer, off, buffer.length - off)) <= 0)
                            break;
                        off += n;
                        int left = is.available();
                        if (left > buffer.length - off) {
                            byte newBuf[] = new byte[off + left];
                            System.arraycopy(buffer, 0, newBuf, 0, off);
                            buffer = newBuf;
                        }
                    } while (true);
                    is.close();
                    // An OutOfMemoryError here clears the memory cache and returns null without
                    // retrying.
                    try {
                        img = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    } catch (OutOfMemoryError e) {
                        Log.e(TAG, "OutOfMemoryError", e);
                        clearMemory();
                        return img;
                    }
                    putInMemory(key, img, isLowPriority);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(is);
                }
            }
        }
        return img;
    }

    public Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        // At most two attempts: an OutOfMemoryError empties the memory cache and byteCache before
        // the second; null if both fail or the bytes don't decode.
        for (int i = 0; bitmap == null && i < 2; i++) {
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "OutOfMemoryError", e);
                clearMemory();
            }
        }
        return bitmap;
    }


    /**
     * Creates the decode thread on first use, and again after stopDecodeThread, so a later post
     * gets a new thread.
     */
    private Handler getDecodeHandler() {
        if (decodeThread == null) {
            decodeThread = new HandlerThread("ImageCacheManger_Decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        return decodeHandler;
    }

    private void stopDecodeThread() {
        if (decodeThread != null) {
            decodeHandler = null;
            // Quitting the looper drops tasks still queued.
            decodeThread.quit();
            decodeThread = null;
        }
    }

    private void writeToDisk(String fileName, byte data[], String mimeType) {
        if (externalStorageWritable) {
            ImageCacheUtils.ensureImageCacheDir();
            ImageCacheUtils.writeBytesToFile(new File(cacheDir, fileName), data);

            // The side file is named <hex>_mimetype and is read back by readMimeType.
            if (!TextUtils.isEmpty(mimeType)) {
                ImageCacheUtils.writeBytesToFile(new File(cacheDir, fileName + "_mimetype"),
                        mimeType.getBytes());
            }
        }
    }

    /**
     * Removes and recycles every bitmap, one per loop step, then zeroes the byte count and empties
     * byteCache and the LRU list.
     */
    public synchronized void clearMemory() {
        Integer key;
        for (Enumeration enu = memoryCache.keys(); enu.hasMoreElements(); ((Bitmap) memoryCache
                .remove(key)).recycle()) {
            key = (Integer) enu.nextElement();
        }

        memorySize = 0;
        byteCache.clear();
        lruOrder.clear();
    }

    public Bitmap getBitmap(String url) {
        return getOrDecode(url, false);
    }

    private Bitmap getOrDecode(String url, boolean isLowPriority) {
        int key = url.hashCode();
        // Memory first; a miss or a recycled bitmap falls back to loadBitmap with no bytes, which
        // reads byteCache or the cache file.
        Bitmap bitmap = getFromMemory(key, false);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loadBitmap(key, false, null);
        }
        return bitmap;
    }

    private void notifyIfLowStorage() {
        if (ImageCacheUtils.isSdCardMounted() && !ImageCacheUtils.hasEnoughSpace()) {
            listeners.notifyLowStorage();
        }
    }

    /**
     * Copies the cached file for the URL into a new public file and returns its path; null for an
     * empty URL, no cached file, no public directory or a failed copy.
     */
    public String copyToPublicFile(String url) {
        String path = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String filename = hashToFileName(url.hashCode());
        File publicFile = createImageFile(url);
        if (publicFile != null) {
            File cachedFile = new File(cacheDir, filename);
            if (cachedFile.exists()) {
                // An existing public file of a different length is deleted; one of equal length is
                // kept and reported without copying.
                if (publicFile.exists()) {
                    if (publicFile.length() != cachedFile.length()) {
                        publicFile.delete();
                    }
                }
                boolean ok = publicFile.exists() ? true : ImageCacheUtils.copyFile(cachedFile, publicFile);
                if (ok) {
                    path = publicFile.getPath();
                }
            }
        }
        return path;
    }

    /**
     * Names files in baidu/image on the SD card as year, month and day plus -1, -2 and so on until
     * one is unused, with an extension from the stored MIME type via MimeTypeMap, else .jpg.
     */
    private File createImageFile(String url) {
        File picDir = ImageCacheUtils.getSdCardFile("baidu/image");
        if (picDir.exists() || picDir.mkdirs()) {
            String mimeType = readMimeType(url, false);
            String extension = ".jpg";
            if (!TextUtils.isEmpty(mimeType)) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String ext = mimeTypeMap.getExtensionFromMimeType(mimeType);
                if (!TextUtils.isEmpty(ext)) {
                    extension = "." + ext;
                }
            }
            Date date = new Date();
            String fileName = String.format("%tY%tm%td-%d" + extension, date, date, date, 1);
            File file = new File(picDir, fileName);
            if (!file.exists()) {
                return file;
            }

            int id = 1;
            while (true) {
                id++;
                fileName = String.format("%tY%tm%td-%d" + extension, date, date, date, id);
                file = new File(picDir, fileName);
                if (!file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Reads the <hex>_mimetype side file written by cacheBytes; null when storage isn't writable
     * or the file is absent.
     */
    public String readMimeType(String url, boolean isThumbnail) {
        String mimeType = null;
        if (!externalStorageWritable)
            return mimeType;

        String name = isThumbnail ? url + "_thumb" : url;
        name = hashToFileName(name.hashCode());
        File mimeTypeFile = new File(cacheDir, name + "_mimetype");
        if (!mimeTypeFile.exists() || !mimeTypeFile.isFile())
            return mimeType;

        FileInputStream is = null;
        try {
            is = new FileInputStream(mimeTypeFile);
            mimeType = IoUtils.streamToString(is);
            return mimeType;
        } catch (FileNotFoundException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mimeType;
    }

    /**
     * Empties memory, deletes every file in the cache directory, cancels running downloads, drops
     * queued ones and stops the decode thread; clearing is true throughout.
     */
    public void clearAllCaches() {
        clearing = true;
        clearMemory();

        File imageCacheDir = ImageCacheUtils.getImageCacheDir();
        String files[] = imageCacheDir.list();
        if (files != null) {
            for (String name : files) {
                new File(imageCacheDir, name).delete();
            }
        }
        for (int i = 0; i < runningLoads.size(); i++) {
            ((ImageDownloadThread) runningLoads.get(i)).cancel();
        }

        runningLoads.clear();
        pendingLoads.clear();
        stopDecodeThread();
        clearing = false;
    }

}
