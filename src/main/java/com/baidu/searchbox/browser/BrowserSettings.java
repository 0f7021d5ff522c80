package com.baidu.searchbox.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.baidu.searchbox.OpenDownloadReceiver;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_zte.R;

import org.apache.http.ParseException;

/**
 * Hands the browser's downloads to the app's downloads provider.
 */
public final class BrowserSettings {

    private static final String TAG = "BrowserSettings";

    private BrowserSettings() {
    }

    /**
     * A page's download: content that another app shows (by its MIME type) goes to that app,
     * anything else is queued for download.
     */
    public static void startDownload(Activity activity, String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        if (contentDisposition == null || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
            if (!TextUtils.isEmpty(mimetype)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
                if (info != null && info.activityInfo != null
                        && !activity.getPackageName().equals(info.activityInfo.packageName)) {
                    try {
                        activity.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // fall back to downloading it
                    }
                }
            }
        }
        queueDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength);
    }

    /**
     * Inserts the download into the downloads provider, which starts it; its completion goes to
     * OpenDownloadReceiver.
     */
    public static void queueDownload(Activity activity, String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        BookmarkItem address;
        try {
            address = new BookmarkItem(url);
        } catch (ParseException e) {
            Log.e(TAG, "Exception trying to parse url:" + url);
            return;
        }
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, address.toString());
        values.put(Downloads.COLUMN_COOKIE_DATA, CookieManager.getInstance().getCookie(url));
        values.put(Downloads.COLUMN_USER_AGENT, userAgent);
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, activity.getPackageName());
        values.put(Downloads.COLUMN_NOTIFICATION_CLASS, OpenDownloadReceiver.class.getCanonicalName());
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        values.put(Downloads.COLUMN_MIME_TYPE, mimetype);
        values.put(Downloads.COLUMN_FILE_NAME_HINT, fileName);
        values.put(Downloads.COLUMN_TITLE, fileName);
        values.put(Downloads.COLUMN_DESCRIPTION, address.title);
        if (contentLength > 0) {
            values.put(Downloads.COLUMN_TOTAL_BYTES, contentLength);
        }
        activity.getContentResolver().insert(Downloads.CONTENT_URI, values);
        Toast.makeText(activity, R.string.download_pending, Toast.LENGTH_SHORT).show();
    }
}
