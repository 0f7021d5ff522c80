/*
 * Shows contact photos for phone numbers, keeping one shared instance bound to the application
 * context. showPhotoForNumber looks up the photo id for a number through the contacts phone-lookup
 * provider and caches the result per number. It then passes the id to the icon loader, which fills
 * the ImageView. resume, pause, stop and giveUp forward lifecycle changes to that loader. stop
 * also empties the id cache, so later lookups query the provider again.
 */
package com.baidu.searchbox.quicksearch;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

import java.util.HashMap;

public final class AvatarLoader
{
    private static final boolean DEBUG = SearchBox.DEBUG & false;

    public static final Long NO_PHOTO = -1L;
    private static AvatarLoader instance;

    protected AppIconLoader photoLoader;
    protected HashMap photoIdCache;

    static final String PROJECTION[] = {
        "photo_id"
    };

    /**
     * A cached id is reused unless it is missing or is the NO_PHOTO marker. Otherwise the provider
     * is queried and the id is taken from the first row's photo_id. If there is no row or no
     * cursor, the result is 0.
     */
    private long queryPhotoId(Context context, String phone)
    {
        long photoId = 0L;

        Long cachedId = (Long)photoIdCache.get(phone);

        if (cachedId == null || cachedId == NO_PHOTO) {

            long time = System.currentTimeMillis();

            cachedId = photoId;

            Cursor cursor = context.getContentResolver().query(
                    Uri.withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri
                                    .encode(phone)), PROJECTION, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst())
                    cachedId = Long.valueOf(cursor.getLong(0));

                cursor.close();

                long end = System.currentTimeMillis();

                if (DEBUG)
                    Log.i("AvatarLoader", String.format("Photo Id Cache hit faild. cost: %d ms", (end - time)));
            }

            // Every queried number is cached, including those that found no contact (stored as 0),
            // so a repeat lookup skips the provider query.
            photoIdCache.put(phone, cachedId);

            photoId = cachedId != null ? cachedId.longValue() : 0L;

        } else {

            if (DEBUG)
                Log.i("AvatarLoader", "Photo Id Cache hit success.");

            photoId = cachedId.longValue();
        }

        return photoId;
    }

    private AvatarLoader(Context context)
    {
        photoLoader = new AppIconLoader(context.getApplicationContext(), 0);
        photoIdCache = new HashMap();
    }

    /**
     * Creates the instance lazily on first call, with no locking, so callers must stay on one
     * thread.
     */
    public static AvatarLoader getInstance(Context context)
    {
        if (instance == null) {
            instance = new AvatarLoader(context.getApplicationContext());
        }

        return instance;
    }

    public void resume()
    {
        if (AvatarLoader.DEBUG) {
            Log.i("AvatarLoader", "AvatarLoader.resume()");
        }

        photoLoader.resume();
    }

    /**
     * A zero id clears the view first, and the loader is still asked to load with that id.
     */
    public void showPhoto(ImageView imageview, long photoId)
    {
        if (0L == photoId) {
            imageview.setImageDrawable(null);
        }

        instance.photoLoader.loadImage(imageview, photoId);
    }

    public void showPhotoForNumber(ImageView iv, String phone) {
        long photoId = instance.queryPhotoId(iv.getContext(), phone);
        showPhoto(iv, photoId);
    }

    public void pause()
    {
        if (AvatarLoader.DEBUG) {
            Log.i("AvatarLoader", "AvatarLoader.pause()");
        }

        photoLoader.pause();
    }

    /**
     * Releasing the loader and clearing the cache together means a later call starts with no
     * cached ids.
     */
    public void stop()
    {
        if (AvatarLoader.DEBUG) {
            Log.i("AvatarLoader", "AvatarLoader.stop()");
        }

        photoLoader.release();
        photoIdCache.clear();
    }

    public void giveUp()
    {
        if (AvatarLoader.DEBUG) {
            Log.i("AvatarLoader", "AvatarLoader.giveup()");
        }

        photoLoader.cancelAll();
    }
}
