/*
 * Handles the download broadcasts for the update package. It reads the downloaded file path and
 * status from the intent's data URI. On completion it opens UpdatePackageReadyActivity, and on a
 * notification click it installs the APK or reports that the download is unfinished. Forced
 * updates are skipped on completion, because ShowForceUpdateDialogActivity's observer installs
 * those itself.
 */
package com.baidu.searchbox.update;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_zte.R;

public class UpdatePackageDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent downloadIntent;
        String action = intent.getAction();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = intent.getData();
        // A broadcast without a data URI is ignored.
        if (uri != null) {
            Cursor cursor = null;
            String localFilePath = null;
            int status = 0;
            try {
                cursor = contentResolver.query(uri, new String[]{"_id", "_data", "mimetype", "status"}, null, null, null);
                // If no row is found, the path stays null and the status stays 0.
                if (cursor != null && cursor.moveToFirst()) {
                    localFilePath = cursor.getString(cursor.getColumnIndex("_data"));
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                }
            } catch (Exception e2) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e3) {
                    }
                }
                return;
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e4) {
                    }
                }
                throw th;
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if ("com.baidu.searchbox.intent.action.DOWNLOAD_COMPLETED".equals(action)) {
                // getInstance may build a fresh manager with no updateInfo, for example after
                // reset, and that case counts as non-forced.
                UpdateInfo updateInfo = UpdateManager.getInstance(context).getUpdateInfo();
                if (updateInfo == null || !updateInfo.isForceUpgrade()) {
                    downloadIntent = new Intent(context, UpdatePackageReadyActivity.class);
                    downloadIntent.setAction(action);
                    downloadIntent.putExtra("path", localFilePath);
                    downloadIntent.putExtra("status", status);
                    downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(downloadIntent);
                }
            } else if ("com.baidu.searchbox.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) {
                // Installs only when the status is both completed and successful; otherwise,
                // including when the row was missing, a toast says the update is unfinished.
                if (Downloads.isStatusCompleted(status) && Downloads.isStatusSuccess(status)) {
                    UpdateUtils.installApk(context, localFilePath);
                } else {
                    Toast.makeText(context, R.string.update_unfinish_title, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
