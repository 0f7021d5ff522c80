package com.baidu.searchbox.video;

import android.content.ContentValues;
import android.content.Context;

import com.baidu.searchbox.downloads.Downloads;

/**
 * Asks the downloads provider, once a process, for the core zip of this CPU. When it completes,
 * VideoCoreDownloadReceiver has it unzipped into the core folder.
 */
public final class VideoCoreDownloader {
    private static boolean sRequested;

    private VideoCoreDownloader() {
    }

    public static synchronized void request(Context context, CPU_TYPE cpuType) {
        if (sRequested) {
            return;
        }
        VideoConfig config = VideoConfig.getInstance(context);
        String url;
        if (cpuType == CPU_TYPE.ARMV5) {
            url = config.getArmv5Addr();
        } else if (cpuType == CPU_TYPE.ARMV6) {
            url = config.getArmv6Addr();
        } else if (cpuType == CPU_TYPE.ARMV7_VFP) {
            url = config.getArmv7VfpAddr();
        } else {
            return;
        }
        sRequested = true;
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, url);
        values.put(Downloads.COLUMN_MIME_TYPE, "application/zip");
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_HIDDEN);
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, context.getPackageName());
        values.put(Downloads.COLUMN_NOTIFICATION_CLASS, VideoCoreDownloadReceiver.class.getName());
        context.getContentResolver().insert(Downloads.CONTENT_URI, values);
    }
}
