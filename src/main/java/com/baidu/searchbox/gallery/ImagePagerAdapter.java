/*
 * Adapter over two parallel lists of strings: paths, the keys used with ImageCacheManager for
 * loading, caching and deletion, and cachePaths, which loadFromCache looks up in the WebView
 * CacheManager. A position indexes both lists, while the count comes from cachePaths alone.
 */
package com.baidu.searchbox.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.CacheManager;

import com.baidu.searchbox.util.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;

class ImagePagerAdapter extends AbstractImageAdapter {

    final ImageViewActivity activity;
    private ArrayList paths;
    private ArrayList cachePaths;

    public ImagePagerAdapter(ImageViewActivity activity, ArrayList paths, ArrayList cachePaths) {
        this.activity = activity;
        this.paths = paths;
        this.cachePaths = cachePaths;
    }

    @Override
    public int getCount() {
        // A null cachePaths gives an empty adapter.
        return cachePaths != null ? cachePaths.size() : 0;
    }

    @Override
    public int indexOf(String path) {
        return paths.indexOf(path);
    }

    @Override
    public Bitmap getBitmap(int position) {
        // Memory first, then the disk or byte cache; nothing is downloaded here, requestLoad does
        // that.
        return ImageCacheManager.getInstance(activity).getBitmap((String) paths.get(position));
    }

    @Override
    public void requestLoad(int position, boolean high) {
        ImageCacheManager.getInstance(activity).loadAsync((String) paths.get(position), position,
                high);
    }

    @Override
    public boolean isBitmapValid(int position, Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    public Bitmap loadFromCache(int position) {
        Bitmap bitmap = null;
        // Reads straight from the WebView cache, bypassing ImageCacheManager; a missing entry
        // gives null.
        CacheManager.CacheResult cr = CacheManager.getCacheFile((String) cachePaths.get(position), null);
        if (cr != null) {
            InputStream in = cr.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in, null, null);
            } catch (OutOfMemoryError e) {
                ImageCacheManager.getInstance(activity).clearMemory();
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        return bitmap;
    }

    @Override
    public boolean deleteItem(int position) {
        String path = (String) paths.get(position);
        // Deletion is delegated to the activity, and false is returned whatever it does.
        activity.deleteImageForPath(path);
        return false;
    }

    @Override
    public String getPath(int position) {
        return (String) paths.get(position);
    }

    @Override
    public boolean isCached(int position) {
        return ImageCacheManager.getInstance(this.activity).isCached(
                (String) paths.get(position), false);
    }
}
