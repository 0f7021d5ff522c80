/*
 * On each download-completed broadcast it reports the core-download statistic, then queries that
 * download's row for its file path and status. If the status is both completed and successful, it
 * starts the unzip service in this package to extract the file into VideoConfig's core directory.
 */
package com.baidu.searchbox.video;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox.video.statistics.VideoStatistic;

/**
 * 广播接收器，用于接收下载管理进行的广播，当下载完成后启动解压服务。
 */
public class VideoCoreDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The statistic is reported before the download's status is
        // known.
        if ("com.baidu.searchbox.intent.action.DOWNLOAD_COMPLETED".equals(intent.getAction())) {
            VideoStatistic.reportCoreDownloaded(context);
            String filename = null;
            // These defaults remain when the cursor has no row.
            int status = 0;

            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(intent.getData(), new String[]{
                    "_id",
                    "_data",
                    "mimetype",
                    "status"
                }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    filename = cursor.getString(cursor.getColumnIndex("_data"));
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                }
            } catch (Exception e) {
                // A failed query ends handling without unzipping, and the finally block still
                // closes the cursor.
                return;
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {}
            }
            if (Downloads.isStatusCompleted(status)) {
                if (Downloads.isStatusSuccess(status)) {
                    Intent service = new Intent("com.baidu.searchbox.action.common.UNZIP_FILE");
                    // setPackage limits the service intent to this app's own components.
                    service.setPackage(context.getPackageName());
                    service.putExtra("EXTRA_UNZIP_SOURCE_FILE", filename);
                    // The save path is the same directory that isCoreInstalled checks for the two
                    // libraries.
                    service.putExtra("EXTRA_UNZIP_SAVE_PATH", VideoConfig.getInstance(context).getCoreDir());
                    context.startService(service);
                }
            }
        }
    }
}
