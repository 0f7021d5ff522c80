package com.baidu.searchbox.downloads;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.bookmark.BookmarksActivityTest;
import com.baidu.searchbox.bookmark.HistoryActivityTest;
import com.baidu.searchbox.browser.BrowserSettings;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.update.UpdatePackageDownloadReceiver;
import com.baidu.searchbox.update.UpdatePackageDownloader;
import com.baidu.searchbox.update.UpdatePackageReadyActivity;
import com.baidu.searchbox.video.VideoConfig;
import com.baidu.searchbox.video.VideoCoreDownloadReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private LocalServer server;
    private Application app;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void destroy() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Runs the service that the provider started until the download ends. */
    int runService(Uri download) throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 250; i++) {
            int status = status(download);
            if (Downloads.isStatusCompleted(status)) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                return status;
            }
            Thread.sleep(20);
        }
        return status(download);
    }

    int status(Uri download) {
        Cursor c = app.getContentResolver().query(download, new String[] {Downloads.COLUMN_STATUS}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static Uri newest(Context context) {
        Cursor c = context.getContentResolver().query(Downloads.CONTENT_URI, new String[] {Downloads._ID}, null, null,
                Downloads._ID + " DESC");
        try {
            assertTrue(c.moveToFirst());
            return ContentUris.withAppendedId(Downloads.CONTENT_URI, c.getLong(0));
        } finally {
            c.close();
        }
    }

    @Test
    public void pageDownloadGoesToAFileAndItsNotificationOpensIt() throws Exception {
        server.reply("/file.bin", "downloaded bytes");
        MainActivity home = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View go = MainActivityTest.findText(home.getWindow().getDecorView(), "\u7acb\u5373\u4f53\u9a8c");
        if (go != null) {
            go.performClick();
            ShadowLooper.idleMainLooper();
        }
        SearchBrowserFragment.openUrl(home, server.url() + "/page");
        ShadowLooper.idleMainLooper();
        WebView webView = HistoryActivityTest.findWebView(home.getWindow().getDecorView());
        // The engine hands the page's download to the app.
        shadowOf(webView).getDownloadListener().onDownloadStart(server.url() + "/file.bin", "agent",
                "attachment; filename=file.bin", "application/octet-stream", 16);
        ShadowLooper.idleMainLooper();

        Uri download = newest(app);
        assertEquals(Downloads.STATUS_SUCCESS, runService(download));
        File file = new File(path(app, download));
        assertEquals("file.bin", file.getName());
        assertEquals("downloaded bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // The list shows it as done.
        DownloadList list = start(DownloadList.class, new Intent(app, DownloadList.class));
        ListView listView = list.getListView();
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("file.bin", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("\u5df2\u5b8c\u6210", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // Its notification opens the file.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent clicked = shadowOf(notification.contentIntent).getSavedIntent();
        app.sendBroadcast(clicked);
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/octet-stream", view.getType());
        assertEquals("the provider serves it: a file: URI may not leave the app", download, view.getData());
    }

    @Test
    public void completedBroadcastReachesTheUpdateAndVideoCoreReceivers() throws Exception {
        server.reply("/update.apk", "apk");
        server.reply("/core.zip", "zip");
        UpdatePackageDownloader.getInstance(app).download(server.url() + "/update.apk",
                UpdatePackageDownloadReceiver.class.getName());
        Uri apk = newest(app);
        assertEquals(Downloads.STATUS_SUCCESS, runService(apk));
        Intent ready = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdatePackageReadyActivity.class.getName(), ready.getComponent().getClassName());
        assertTrue(ready.getStringExtra("path").endsWith("update.apk"));

        // The video core's download, as VideoCoreDownloader asks for it once a process.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, server.url() + "/core.zip");
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_HIDDEN);
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, app.getPackageName());
        values.put(Downloads.COLUMN_NOTIFICATION_CLASS, VideoCoreDownloadReceiver.class.getName());
        app.getContentResolver().insert(Downloads.CONTENT_URI, values);
        Uri zip = newest(app);
        assertEquals(Downloads.STATUS_SUCCESS, runService(zip));
        Intent unzip = shadowOf(app).getNextStartedService();
        assertEquals("com.baidu.searchbox.action.common.UNZIP_FILE", unzip.getAction());
        assertTrue(unzip.getStringExtra("EXTRA_UNZIP_SOURCE_FILE").endsWith("core.zip"));
        assertEquals(VideoConfig.getInstance(app).getCoreDir(), unzip.getStringExtra("EXTRA_UNZIP_SAVE_PATH"));
    }

    /** A link's download, as the browser's "download link" queues it. */
    Uri queue(String url) {
        Activity activity = start(Activity.class, new Intent());
        BrowserSettings.queueDownload(activity, url, null, null, null, -1L);
        return newest(app);
    }

    static String path(Context context, Uri download) {
        Cursor c = context.getContentResolver().query(download, new String[] {Downloads._DATA}, null, null, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void failedDownloadShowsItsCodeAndItsNotificationOpensTheList() throws Exception {
        Uri download = queue(server.url() + "/missing.bin");
        assertEquals(404, runService(download));

        DownloadList list = start(DownloadList.class, new Intent(app, DownloadList.class));
        View row = list.getListView().getAdapter().getView(0, null, list.getListView());
        assertEquals("\u4e0b\u8f7d\u5931\u8d25 (404)", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(DownloadList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A long press removes it from the list.
        BookmarksActivityTest.longPress(list.getListView(), 0);
        assertEquals(0, list.getListView().getAdapter().getCount());
    }

    @Test
    public void aSecondFileOfTheSameNameKeepsTheFirst() throws Exception {
        server.reply("/same.txt", "one");
        Uri first = queue(server.url() + "/same.txt");
        assertEquals(Downloads.STATUS_SUCCESS, runService(first));
        server.reply("/same.txt", "two");
        Uri second = queue(server.url() + "/same.txt");
        assertEquals(Downloads.STATUS_SUCCESS, runService(second));
        assertEquals("same.txt", new File(path(app, first)).getName());
        assertEquals("same-1.txt", new File(path(app, second)).getName());
        assertEquals("one", new String(Files.readAllBytes(new File(path(app, first)).toPath()), "UTF-8"));
    }
}
