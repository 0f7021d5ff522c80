/*
 * A lowest-priority background thread that loads contact photo blobs for the owning icon loader.
 * requestLoad posts a message to this thread's looper, and handling it gathers all pending ids
 * from the owner. One IN query fetches their rows, and each blob is handed back through
 * storeBitmap. Ids with no row are stored with null data. Finally, message 2 goes to the owner's
 * handler.
 */
package com.baidu.searchbox.quicksearch;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.provider.ContactsContract;

import java.util.ArrayList;

class ContactPhotoLoaderThread extends HandlerThread implements android.os.Handler.Callback {

    private Handler handler;
    final AppIconLoader owner;
    private final ContentResolver resolver;
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList pendingIds = new ArrayList();
    private final ArrayList pendingIdArgs = new ArrayList();



    public ContactPhotoLoaderThread(AppIconLoader owner, ContentResolver resolver) {
        super("ContactPhotoLoader", Process.THREAD_PRIORITY_LOWEST);
        this.owner = owner;
        this.resolver = resolver;
    }

    /**
     * Both lists are filled by the owner and must stay the same length, since one holds the ids
     * and the other the query arguments.
     */
    private void loadPhotos() {
        owner.collectPending(pendingIds, pendingIdArgs);

        int cnt = pendingIds.size();
        if (cnt == 0) {
            return;
        }

        // One placeholder per pending id; 3 ids give "_id IN(?,?,?)". The arguments come from
        // pendingIdArgs, which must hold the same count.
        selection.setLength(0);
        selection.append("_id IN(");
        for (int i = 0; i < cnt; i++) {
            if (i != 0) {
                selection.append(',');
            }
            selection.append('?');
        }
        selection.append(')');

        Cursor cursor = null;

        try {
            cursor = resolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    owner.PROJECTION,
                    selection.toString(),
                    (String[])pendingIdArgs.toArray(AppIconLoader.EMPTY_STRINGS),
                    null);

            if (cursor != null) {
                while(cursor.moveToNext()) {

                    Long id = Long.valueOf(cursor.getLong(0));
                    byte[] imageRawData = cursor.getBlob(1);
                    owner.storeBitmap(id, imageRawData);
                    // Removing the found id leaves only the ids that had no row, which the loop
                    // below stores with null data.
                    pendingIds.remove(id);


                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        // ids without a photo row are stored empty
        int notFound = pendingIds.size();
        for (int i = 0; i < notFound; i++) {
            owner.storeBitmap((Long) pendingIds.get(i), null);
        }

    }

    /**
     * The handler is bound to this thread's looper, so the thread must be started before the first
     * call. Repeated calls reuse the handler.
     */
    public void requestLoad() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }

        handler.sendEmptyMessage(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
         loadPhotos();
         // Sent only after every pending id has been stored, found or not.
         owner.handler.sendEmptyMessage(2);

         return true;
    }

}
