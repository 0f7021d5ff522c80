package com.baidu.searchbox.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.baidu.searchbox.SearchBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the pending rows of the downloads provider one after another on a worker thread, keeps
 * their byte counts and status up to date, and tells each download's notification class when it
 * ends. Stops itself when nothing is pending.
 */
public class DownloadService extends Service {

    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "downloads";
    private static final long PROGRESS_INTERVAL = 500;

    private Thread worker;
    private boolean pendingScan = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            pendingScan = true;
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runPending();
                    }
                }, TAG);
                worker.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void runPending() {
        while (true) {
            synchronized (this) {
                if (!pendingScan) {
                    worker = null;
                    stopSelf();
                    return;
                }
                pendingScan = false;
            }
            long id;
            while ((id = nextPending()) >= 0) {
                download(id);
            }
        }
    }

    /**
     * The oldest pending download that may run on the current network, or -1.
     */
    private long nextPending() {
        Cursor c = getContentResolver().query(Downloads.CONTENT_URI,
                new String[] {Downloads._ID, Downloads.COLUMN_ALLOWED_NETWORK_TYPES},
                Downloads.COLUMN_STATUS + "=?", new String[] {String.valueOf(Downloads.STATUS_PENDING)},
                Downloads._ID + " ASC");
        if (c == null) {
            return -1;
        }
        try {
            boolean wifi = isWifi();
            while (c.moveToNext()) {
                if (c.getInt(1) != Downloads.NETWORK_WIFI || wifi) {
                    return c.getLong(0);
                }
            }
            return -1;
        } finally {
            c.close();
        }
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private void download(long id) {
        ContentResolver cr = getContentResolver();
        Uri uri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        Cursor c = cr.query(uri, null, null, null, null);
        if (c == null) {
            return;
        }
        String url;
        String hint;
        String mimeType;
        String cookie;
        String userAgent;
        String referer;
        String title;
        String notificationPackage;
        String notificationClass;
        int visibility;
        try {
            if (!c.moveToFirst()) {
                return;
            }
            url = getString(c, Downloads.COLUMN_URI);
            hint = getString(c, Downloads.COLUMN_FILE_NAME_HINT);
            mimeType = getString(c, Downloads.COLUMN_MIME_TYPE);
            cookie = getString(c, Downloads.COLUMN_COOKIE_DATA);
            userAgent = getString(c, Downloads.COLUMN_USER_AGENT);
            referer = getString(c, Downloads.COLUMN_REFERER);
            title = getString(c, Downloads.COLUMN_TITLE);
            notificationPackage = getString(c, Downloads.COLUMN_NOTIFICATION_PACKAGE);
            notificationClass = getString(c, Downloads.COLUMN_NOTIFICATION_CLASS);
            visibility = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_VISIBILITY));
        } finally {
            c.close();
        }

        ContentValues running = new ContentValues();
        running.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
        running.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        cr.update(uri, running, null, null);

        int status;
        File file = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(referer)) {
                conn.setRequestProperty("Referer", referer);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                status = code >= 400 && code < 600 ? code : Downloads.STATUS_BAD_REQUEST;
            } else {
                if (TextUtils.isEmpty(mimeType) && conn.getContentType() != null) {
                    mimeType = conn.getContentType().split(";")[0].trim();
                }
                file = chooseFile(url, hint, conn.getHeaderField("Content-Disposition"), mimeType);
                status = transfer(cr, uri, conn, file);
            }
        } catch (IOException e) {
            if (DEBUG) {
                Log.w(TAG, "download failed: " + url, e);
            }
            status = Downloads.STATUS_HTTP_DATA_ERROR;
        } catch (RuntimeException e) {
            status = Downloads.STATUS_UNKNOWN_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (status == Downloads.STATUS_CANCELED) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        ContentValues done = new ContentValues();
        done.put(Downloads.COLUMN_STATUS, status);
        done.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        if (file != null) {
            done.put(Downloads._DATA, file.getAbsolutePath());
        }
        if (mimeType != null) {
            done.put(Downloads.COLUMN_MIME_TYPE, mimeType);
        }
        if (cr.update(uri, done, null, null) == 0) {
            return;
        }

        if (!TextUtils.isEmpty(notificationPackage) && !TextUtils.isEmpty(notificationClass)) {
            Intent completed = new Intent(Downloads.ACTION_DOWNLOAD_COMPLETED);
            completed.setClassName(notificationPackage, notificationClass);
            completed.setData(uri);
            sendBroadcast(completed);
        }
        if (visibility != Downloads.VISIBILITY_HIDDEN) {
            notifyCompleted(id, uri, status, title, file, notificationPackage, notificationClass);
        }
    }

    /**
     * Copies the body to the file. Returns STATUS_CANCELED when the row was deleted meanwhile.
     */
    private int transfer(ContentResolver cr, Uri uri, HttpURLConnection conn, File file) throws IOException {
        long total = conn.getContentLength();
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_TOTAL_BYTES, total);
        values.put(Downloads._DATA, file.getAbsolutePath());
        if (cr.update(uri, values, null, null) == 0) {
            return Downloads.STATUS_CANCELED;
        }
        InputStream in = conn.getInputStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long current = 0;
            long lastUpdate = System.currentTimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastUpdate >= PROGRESS_INTERVAL) {
                    lastUpdate = now;
                    ContentValues progress = new ContentValues();
                    progress.put(Downloads.COLUMN_CURRENT_BYTES, current);
                    if (cr.update(uri, progress, null, null) == 0) {
                        return Downloads.STATUS_CANCELED;
                    }
                }
            }
            out.flush();
            ContentValues progress = new ContentValues();
            progress.put(Downloads.COLUMN_CURRENT_BYTES, current);
            if (total < 0) {
                progress.put(Downloads.COLUMN_TOTAL_BYTES, current);
            }
            if (cr.update(uri, progress, null, null) == 0) {
                return Downloads.STATUS_CANCELED;
            }
            return Downloads.STATUS_SUCCESS;
        } catch (IOException e) {
            if (out == null) {
                return Downloads.STATUS_FILE_ERROR;
            }
            throw e;
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    private File destinationDir() {
        File dir;
        if (!TextUtils.isEmpty(Downloads.getDestinationDir())) {
            dir = new File(Downloads.getDestinationDir());
        } else if (Downloads.getDestinationMode() == Downloads.DestinationMode.EXTERNAL
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            dir = new File(getFilesDir(), "downloads");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(getFilesDir(), "downloads");
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file name comes from the hint, else from the server or the URL; an existing file is not
     * overwritten ("a.apk" becomes "a-1.apk").
     */
    private File chooseFile(String url, String hint, String contentDisposition, String mimeType) {
        String name;
        if (!TextUtils.isEmpty(hint)) {
            name = Uri.parse(hint).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = new File(hint).getName();
            }
        } else {
            name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }
        if (TextUtils.isEmpty(name)) {
            name = "downloadfile";
        }
        File dir = destinationDir();
        File file = new File(dir, name);
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    private void notifyCompleted(long id, Uri uri, int status, String title, File file,
            String notificationPackage, String notificationClass) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        if (TextUtils.isEmpty(title)) {
            title = file != null ? file.getName() : uri.toString();
        }
        Intent clicked;
        PendingIntent pi;
        if (!TextUtils.isEmpty(notificationPackage) && !TextUtils.isEmpty(notificationClass)) {
            clicked = new Intent(Downloads.ACTION_NOTIFICATION_CLICKED);
            clicked.setClassName(notificationPackage, notificationClass);
            clicked.setData(uri);
            pi = PendingIntent.getBroadcast(this, (int) id, clicked, PendingIntent.FLAG_IMMUTABLE);
        } else {
            clicked = new Intent(this, DownloadList.class);
            clicked.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pi = PendingIntent.getActivity(this, (int) id, clicked, PendingIntent.FLAG_IMMUTABLE);
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(Downloads.isStatusSuccess(status)
                ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                .setContentTitle(title)
                .setContentText(file != null ? file.getName() : "")
                .setContentIntent(pi)
                .setAutoCancel(true);
        nm.notify(TAG, (int) id, builder.build());
    }

    static String guessMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        return ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }
}
