package com.baidu.searchbox.downloads;

import android.net.Uri;

/**
 * The contract of the app's downloads provider: its URI, columns, status codes and the broadcasts
 * sent to a download's notification class.
 */
public final class Downloads {

    public static final String AUTHORITY = "com.baidu.searchbox_zte.downloads";

    /** All downloads; a single one is CONTENT_URI/<id>. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");

    /** Sent to notificationpackage/notificationclass with the download's URI when it ends. */
    public static final String ACTION_DOWNLOAD_COMPLETED = "com.baidu.searchbox.intent.action.DOWNLOAD_COMPLETED";

    /** Sent to notificationpackage/notificationclass when its notification is clicked. */
    public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.searchbox.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";

    public static final String _ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_FILE_NAME_HINT = "hint";
    public static final String _DATA = "_data";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_NOTIFICATION_CLASS = "notificationclass";
    public static final String COLUMN_NOTIFICATION_EXTRAS = "notificationextras";
    public static final String COLUMN_COOKIE_DATA = "cookiedata";
    public static final String COLUMN_USER_AGENT = "useragent";
    public static final String COLUMN_REFERER = "referer";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";

    /** visibility: shown while running and when complete. */
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    /** visibility: no notification. */
    public static final int VISIBILITY_HIDDEN = 2;

    /** allowed_network_types flag: Wi-Fi only. */
    public static final int NETWORK_WIFI = 2;

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_UNKNOWN_ERROR = 491;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    /**
     * Where downloaded files go: the public download folder of external storage, or the app's own
     * files folder.
     */
    public enum DestinationMode {
        EXTERNAL, INTERNAL
    }

    private static DestinationMode destinationMode = DestinationMode.EXTERNAL;
    private static String destinationDir = null;

    private Downloads() {
    }

    public static void setDestinationMode(DestinationMode mode) {
        destinationMode = mode;
    }

    public static DestinationMode getDestinationMode() {
        return destinationMode;
    }

    /** A folder that replaces the one of the destination mode; null to use the mode's. */
    public static void setDestinationDir(String dir) {
        destinationDir = dir;
    }

    public static String getDestinationDir() {
        return destinationDir;
    }

    public static boolean isStatusInformational(int status) {
        return status >= 100 && status < 200;
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || isStatusError(status);
    }
}
