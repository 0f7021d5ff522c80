package com.baidu.searchbox;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.searchbox.downloads.DownloadList;
import com.baidu.searchbox.downloads.Downloads;

/**
 * Notification class of the app's own downloads: a click on a finished download opens its file
 * (by the provider's URI, as other apps may not read a file: URI),
 * a click on any other one opens the download list.
 */
public class OpenDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.baidu.searchbox.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(intent.getAction())) {
            return;
        }
        Uri uri = intent.getData();
        String path = null;
        String mimeType = null;
        int status = 0;
        if (uri != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[] {"_data", "mimetype", "status"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                    mimeType = cursor.getString(1);
                    status = cursor.getInt(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (path != null && Downloads.isStatusCompleted(status) && Downloads.isStatusSuccess(status)) {
            Intent open = new Intent(Intent.ACTION_VIEW);
            open.setDataAndType(uri, mimeType);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(open);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        Intent list = new Intent(context, DownloadList.class);
        list.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(list);
    }
}
