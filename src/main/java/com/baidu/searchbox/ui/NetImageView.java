package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Image view that downloads its image from a URL on a worker thread, after an optional delay, and
 * shows it on the UI thread. A failed download is tried once more.
 */
public class NetImageView extends ImageView {

    private static final long RELOAD_DELAY = 2000L;
    private static final HashMap<String, Bitmap> sCache = new HashMap<String, Bitmap>();

    boolean released = false;
    Drawable imageBackground;
    long loadDelay;
    String loadingUrl;
    String imageUrl;

    private boolean useCache;
    private int targetWidth;
    private int targetHeight;
    private boolean retried;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Readies the view for a new image, dropping any load in progress.
     */
    public void prepareLoad() {
        released = false;
        loadingUrl = null;
        retried = false;
    }

    public void setImageUrl(String url, long delay, boolean cache, int width, int height) {
        imageUrl = url;
        loadDelay = delay;
        useCache = cache;
        targetWidth = width;
        targetHeight = height;
    }

    public void startLoad() {
        if (TextUtils.isEmpty(imageUrl) || TextUtils.equals(loadingUrl, imageUrl)) {
            return;
        }
        if (useCache) {
            Bitmap cached;
            synchronized (sCache) {
                cached = sCache.get(imageUrl);
            }
            if (cached != null) {
                setImageBitmap(cached);
                setBackgroundDrawable(imageBackground);
                return;
            }
        }
        loadingUrl = imageUrl;
        new Thread(new ImageDownloadTask(this), "NetImageView").start();
    }

    void reloadImage() {
        loadingUrl = null;
        startLoad();
    }

    void onLoadFailed() {
        if (!retried && !released) {
            retried = true;
            postDelayed(new ImageReloadTask(this), RELOAD_DELAY);
        }
    }

    byte[] fetchImageData(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Decodes the data, scaled down to about the view's size, and shows it unless a newer URL was
     * set meanwhile. Returns false when the data is no image.
     */
    boolean applyImageData(String url, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            while (options.outWidth / (sample * 2) >= targetWidth
                    && options.outHeight / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return false;
        }
        if (useCache) {
            synchronized (sCache) {
                sCache.put(url, bitmap);
            }
        }
        if (TextUtils.equals(url, imageUrl)) {
            loadingUrl = null;
            post(new ImageBitmapSetter(this, bitmap));
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        released = true;
    }
}
