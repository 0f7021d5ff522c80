package com.baidu.searchbox.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Pages through images: one url (EXTRA_URL), or a list of urls (EXTRA_PATHS) with the WebView
 * cache keys of the same images (EXTRA_CACHE_PATHS), starting at EXTRA_INDEX. Pinch, double tap
 * and drag zoom and pan; a tap shows the bar that saves or deletes the image.
 */
public class ImageViewActivity extends Activity {
    public static final String EXTRA_URL = "com.baidu.searchbox.gallery.url";
    public static final String EXTRA_PATHS = "com.baidu.searchbox.gallery.paths";
    public static final String EXTRA_CACHE_PATHS = "com.baidu.searchbox.gallery.cache_paths";
    public static final String EXTRA_INDEX = "com.baidu.searchbox.gallery.index";

    Handler handler;
    ViewSwitcher imageGallery;
    View controlBar;
    Runnable controlBarRunnable;
    GestureDetector gestureDetector;
    TouchGestureDetector scaleTouchHandler;
    MediaScannerConnection mediaScanner;
    LinkedList<String> pendingScanPaths = new LinkedList<String>();
    boolean lowStorageToastShown;

    private AbstractImageAdapter images;
    private CacheListener loadCallback;
    private IntentReceiver intentReceiver;
    private View.OnTouchListener touchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_view);

        handler = new MessageHandler(this);
        imageGallery = (ViewSwitcher) findViewById(R.id.image_switcher);
        controlBar = findViewById(R.id.image_control_bar);
        controlBarRunnable = new Runnable() {
            public void run() {
                controlBar.setVisibility(View.GONE);
            }
        };
        GestureListener gestureListener = new GestureListener(this);
        gestureDetector = new GestureDetector(this, gestureListener);
        scaleTouchHandler = TouchGestureDetector.create(this, gestureListener);
        touchListener = new TouchListener(this);
        mediaScanner = new MediaScannerConnection(this, new MediaScanListener(this));

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        if (url != null) {
            images = new ActivityImagePageSource(this, url);
        } else {
            images = new ImagePagerAdapter(this, intent.getStringArrayListExtra(EXTRA_PATHS),
                    intent.getStringArrayListExtra(EXTRA_CACHE_PATHS));
        }
        if (images.getCount() == 0) {
            finish();
            return;
        }

        loadCallback = new ActivityLoadCallback(this);
        ImageCacheManager.getInstance(this).addListener(loadCallback);
        intentReceiver = new IntentReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        registerReceiver(intentReceiver, filter);

        findViewById(R.id.image_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveCurrent();
            }
        });
        findViewById(R.id.image_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                images.deleteItem(imageGallery.getCurrentPage());
            }
        });

        int index = Math.max(0, Math.min(intent.getIntExtra(EXTRA_INDEX, 0), images.getCount() - 1));
        imageGallery.setLoadModeAndPage(1, index);
        imageGallery.enableSwiping();
        imageGallery.setAdapter(new ItemViewProvider() {
            public int getCount() {
                return images.getCount();
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageViewTouch view = convertView instanceof ImageViewTouch ? (ImageViewTouch) convertView
                        : new ImageViewTouch(ImageViewActivity.this);
                view.setOnTouchListener(touchListener);
                view.setBitmap(loadImage(position), true);
                return view;
            }
        });
        imageGallery.setCurrentPage(index, false);
    }

    @Override
    protected void onDestroy() {
        if (loadCallback != null) {
            ImageCacheManager.getInstance(this).removeListener(loadCallback);
            unregisterReceiver(intentReceiver);
        }
        handler.removeCallbacksAndMessages(null);
        if (mediaScanner.isConnected()) {
            mediaScanner.disconnect();
        }
        super.onDestroy();
    }

    /**
     * The image of a page from the memory or file cache, else from the WebView cache; when
     * neither has it, its download is started and null returned.
     */
    private Bitmap loadImage(int position) {
        Bitmap bitmap = images.getBitmap(position);
        if (!images.isBitmapValid(position, bitmap)) {
            bitmap = images.loadFromCache(position);
        }
        if (bitmap == null) {
            images.requestLoad(position, position == imageGallery.getCurrentPage());
        }
        return bitmap;
    }

    private ImageViewTouch findPage(int position) {
        for (int i = 0; i < imageGallery.getChildCount(); i++) {
            View child = imageGallery.getChildAt(i);
            if (Integer.valueOf(position).equals(child.getTag()) && child instanceof ImageViewTouch) {
                return (ImageViewTouch) child;
            }
        }
        return null;
    }

    private void showImage(String url) {
        int position = images.indexOf(url);
        ImageViewTouch view = position < 0 ? null : findPage(position);
        if (view != null) {
            Bitmap bitmap = images.getBitmap(position);
            if (bitmap == null) {
                bitmap = images.loadFromCache(position);
            }
            view.setBitmap(bitmap, true);
        }
    }

    /**
     * A download arrived: its bitmap is decoded in the background and then shown.
     */
    void onImageDownloaded(ImageData data) {
        ImageCacheManager.getInstance(this).postDecode(data.key, false, data.data);
    }

    void onImageUpdated(String url) {
        showImage(url);
    }

    /**
     * A download failed: the page shows what the WebView cache holds, if anything.
     */
    void onDownloadFailed(String url) {
        showImage(url);
    }

    void refresh() {
        ImageViewTouch view = findPage(imageGallery.getCurrentPage());
        if (view != null) {
            view.setBitmap(loadImage(imageGallery.getCurrentPage()), true);
        }
    }

    void onZoomChanged(ImageViewTouch view) {
        if (view.getScale() > 1.0f) {
            imageGallery.disableSwiping();
        } else {
            imageGallery.enableSwiping();
        }
    }

    void onImageTapped() {
        handler.removeCallbacks(controlBarRunnable);
        controlBar.setVisibility(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The storage that holds the images went away.
     */
    void closeDocument(Intent intent) {
        finish();
    }

    /**
     * Copies the current image to baidu/image on the SD card and has the media scanner add it.
     */
    private void saveCurrent() {
        if (!ImageCacheUtils.isSdCardMounted() || !ImageCacheUtils.hasEnoughSpace()) {
            handler.obtainMessage(4).sendToTarget();
            return;
        }
        String url = images.getPath(imageGallery.getCurrentPage());
        ImageCacheManager cache = ImageCacheManager.getInstance(this);
        String path = cache.copyToPublicFile(url);
        if (path != null) {
            handler.post(new MediaScanTask(this, path, cache.readMimeType(url, false)));
            Toast.makeText(this, getString(R.string.image_saved, path), Toast.LENGTH_SHORT).show();
        }
    }

    static void deleteImage(ImageViewActivity activity, String url) {
        activity.deleteImageForPath(url);
    }

    /**
     * Drops the image from the cache, and the file when it is a local one; the viewer closes.
     */
    void deleteImageForPath(String path) {
        ImageCacheManager.getInstance(this).removeBitmap(path, null);
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
        finish();
    }
}
