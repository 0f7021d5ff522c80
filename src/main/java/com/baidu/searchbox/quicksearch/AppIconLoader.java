/*
 * Loads bitmaps keyed by a long id into ImageViews, showing a placeholder resource until a bitmap
 * is ready. loadImage tries the cache through applyCachedImage; on a miss it records the view and
 * id in pendingViews and posts one loading request to the handler. handleMessage starts a
 * ContactPhotoLoaderThread lazily and calls requestLoad on it, storeBitmap fills cache entries,
 * and processPending re-applies the cache to waiting views and schedules another round while any
 * remain. The two concurrent maps are shared with code outside the handler thread, loadScheduled
 * merges repeated requests into one message, and paused blocks scheduling, loading and storing.
 */
package com.baidu.searchbox.quicksearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class AppIconLoader implements Handler.Callback {

    static final String[] EMPTY_STRINGS = new String[0];

    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_PROCESS_PENDING_RESPONSE = 2;

    /**
     * Shown whenever an id has no usable bitmap: id 0, not yet loaded, or loaded without a decoded
     * image.
     */
    private final int placeholderResId;
    /**
     * Long id to CacheEntry; bitmaps sit behind soft references, so the collector can reclaim them
     * and applyCachedImage then marks the id for fetching again.
     */
    private final ConcurrentHashMap bitmapCache;
    /**
     * ImageView to Long id; keyed by view, so a reused view asking for a new id replaces its old
     * request instead of adding a second one.
     */
    private final ConcurrentHashMap pendingViews;

    private ContactPhotoLoaderThread loaderThread;

    final String PROJECTION[] = {
        "_id", "data15"
    };

    final Handler handler;
    /**
     * True from the moment scheduleLoad posts MESSAGE_REQUEST_LOADING until handleMessage takes
     * it, so several misses in a row send a single message.
     */
    private boolean loadScheduled;
    private boolean paused;
    private final Context context;

    public AppIconLoader(Context context, int placeholderResId) {
        bitmapCache = new ConcurrentHashMap();
        pendingViews = new ConcurrentHashMap();
        // Handler(Callback) binds to the constructing thread's Looper, so handleMessage and the
        // view updates it drives run on that thread.
        handler = new Handler(this);
        this.placeholderResId = placeholderResId;
        this.context = context;
    }

    /**
     * Any entry stored here counts as loaded; null data leaves bitmapRef null, which
     * applyCachedImage treats as final and answers with the placeholder, without another fetch.
     */
    void storeBitmap(long id, byte data[]) {
        // While paused the result is dropped; the entry keeps its earlier state, and
        // applyCachedImage later resets it to unfetched so the id is requested again.
        if (this.paused) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.state = CacheEntry.STATE_LOADED;
        if (data != null) {
            // An OutOfMemoryError while decoding is swallowed, so the entry is still stored as
            // loaded with no bitmap and the view keeps the placeholder.
            try {
                Bitmap bmp = null;
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length, null);
                entry.bitmapRef = new SoftReference(bmp);
            } catch (OutOfMemoryError e) {
            }
        }
        bitmapCache.put(Long.valueOf(id), entry);
    }

    // Marks every pending unfetched entry as loading and collects its id.
    void collectPending(ArrayList ids, ArrayList idArgs) {
        // Both lists are cleared first so the caller can reuse them; ids and idArgs end up holding
        // the same ids in the same order, as Long and as decimal string.
        ids.clear();
        idArgs.clear();
        for (Iterator iter = pendingViews.values().iterator(); iter.hasNext();) {
            Long pendingViewId = (Long) iter.next();
            CacheEntry entry = (CacheEntry) bitmapCache.get(pendingViewId);
            // Skipping entries already marked loading means an id shared by two pending views is
            // collected once.
            if (entry != null && entry.state == CacheEntry.STATE_UNFETCHED) {
                entry.state = CacheEntry.STATE_LOADING;
                ids.add(Long.valueOf(pendingViewId.longValue()));
                idArgs.add(pendingViewId.toString());
            }
        }

    }

    /**
     * Returns true when the view now shows its final image and false when the id still has to be
     * fetched. Traces: no entry means a new unfetched entry and false; loaded with null bitmapRef
     * means placeholder and true; loaded but reclaimed means bitmapRef cleared, unfetched and
     * false; an entry still loading is also reset to unfetched and returns false.
     */
    private boolean applyCachedImage(ImageView view, long id) {
        Bitmap bmp = null;
        CacheEntry cacheState = (CacheEntry) bitmapCache.get(Long.valueOf(id));
        if (cacheState == null) {
            cacheState = new CacheEntry();
            bitmapCache.put(Long.valueOf(id), cacheState);
        } else if (cacheState.state == CacheEntry.STATE_LOADED) {
            if (cacheState.bitmapRef == null) {
                view.setImageResource(placeholderResId);
                return true;
            }
            bmp = (Bitmap) cacheState.bitmapRef.get();
            if (bmp != null) {
                view.setImageBitmap(bmp);
                return true;
            }
            cacheState.bitmapRef = null;
        }
        view.setImageResource(placeholderResId);
        cacheState.state = CacheEntry.STATE_UNFETCHED;
        return false;
    }

    private void scheduleLoad() {
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * The iterator of a ConcurrentHashMap key set supports remove and tolerates concurrent puts;
     * views that received their image leave the map, and any left over start another load round.
     */
    private void processPending() {
        for (Iterator iter = pendingViews.keySet().iterator(); iter.hasNext();) {
            ImageView imageview = (ImageView) iter.next();
            long id = ((Long) pendingViews.get(imageview)).longValue();
            if (applyCachedImage(imageview, id)) {
                iter.remove();
            }
        }

        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    public void release() {
        // Pausing first makes storeBitmap ignore results that arrive late; paused stays set, so
        // later loadImage calls only queue until resume.
        pause();
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        bitmapCache.clear();
    }

    public void loadImage(ImageView view, long id) {
        // Id 0 means no image: the placeholder is shown and any pending request for this view is
        // dropped so an older id cannot overwrite it later.
        if (id == 0) {
            view.setImageResource(placeholderResId);
            pendingViews.remove(view);
            return;
        }
        if (applyCachedImage(view, id)) {
            pendingViews.remove(view);
            return;
        }
        pendingViews.put(view, Long.valueOf(id));
        // While paused the request is only queued; resume schedules it.
        if (!paused) {
            scheduleLoad();
        }
    }

    public void cancelAll() {
        // Unlike release, keeps bitmapCache and the paused flag; entries left in the loading state
        // are reset by the next applyCachedImage on their id.
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        case MESSAGE_REQUEST_LOADING:
            // Cleared before loading so requests made after this message post a fresh one.
            loadScheduled = false;
            if (!paused) {
                if (loaderThread == null) {
                    // Created on the first request and again after cancelAll or release have set
                    // loaderThread to null.
                    loaderThread = new ContactPhotoLoaderThread(this, context.getContentResolver());
                    loaderThread.start();
                }
                loaderThread.requestLoad();
            }
            return true;

        case MESSAGE_PROCESS_PENDING_RESPONSE:
            if (!paused) {
                processPending();
            }
            return true;
        }
        return false;
    }
}
