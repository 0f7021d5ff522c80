package com.baidu.searchbox.bookmark;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox_zte.R;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
        emptyBookmarkProvider();
    }

    /** SearchBox.db's helper is held statically, so rows of earlier tests may still be there. */
    static void emptyBookmarkProvider() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        cr.delete(BookmarkDatabase.BOOKMARKS_URI, null, null);
        cr.delete(BookmarkDatabase.DIRECTORIES_URI, null, null);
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

    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The history tab, once its loader has shown the rows. */
    HistoryActivity history() throws InterruptedException {
        HistoryActivity activity = start(HistoryActivity.class, new Intent());
        for (int i = 0; i < 100 && activity.historyAdapter == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** A visit as the bookmark provider stores it; a bookmark keeps its row in the history. */
    void visit(String title, String url, long date, int bookmark) {
        ContentValues values = new ContentValues();
        values.put(BookmarkColumns.FOLDER, BookmarkDatabase.defaultFolder);
        values.put(BookmarkColumns.TITLE, title);
        values.put(BookmarkColumns.URL, url);
        values.put(BookmarkColumns.VISITS, 1);
        values.put(BookmarkColumns.DATE, date);
        values.put(BookmarkColumns.CREATED, date);
        values.put(BookmarkColumns.BOOKMARK, bookmark);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(BookmarkDatabase.BOOKMARKS_URI, values);
    }

    @Test
    public void visitedPageShowsTodayAndOpens() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity home = start(MainActivity.class, launcher);
        View go = MainActivityTest.findText(home.getWindow().getDecorView(), "立即体验");
        if (go != null) {
            go.performClick();
            ShadowLooper.idleMainLooper();
        }
        String url = server.url() + "/page";
        SearchBrowserFragment.openUrl(home, url);
        ShadowLooper.idleMainLooper();
        WebView webView = findWebView(home.getWindow().getDecorView());
        // The engine reports the page's title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page");
        ShadowLooper.idleMainLooper();

        HistoryActivity history = history();
        ExpandableListAdapter adapter = history.getExpandableListView().getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(history.getString(R.string.today), adapter.getGroup(0));
        assertEquals(url, adapter.getChild(0, 0));
        assertTrue(history.findViewById(R.id.history_clear).isEnabled());

        ExpandableListView list = history.getExpandableListView();
        list.performItemClick(null, 1, adapter.getChildId(0, 0));
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", open.getAction());
        assertEquals(url, open.getStringExtra("key_url"));
        assertTrue(history.isFinishing());
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void visitsGroupedByDayThenRemoveOneAndClearAll() throws Exception {
        long now = System.currentTimeMillis();
        visit("a", "http://a.example/", now, 0);
        visit("b", "http://b.example/", now - DAY, 0);
        visit("c", "http://c.example/", now - 3 * DAY, 1);
        HistoryActivity history = history();
        ExpandableListView list = history.getExpandableListView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals(history.getString(R.string.yesterday), adapter.getGroup(1));
        assertEquals("http://b.example/", adapter.getChild(1, 0));
        assertEquals(history.getString(R.string.earlier), adapter.getGroup(2));

        // Long-press today's visit, then confirm.
        BookmarksActivityTest.longPress(list, 1);
        confirm();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(history.getString(R.string.yesterday), adapter.getGroup(0));

        history.findViewById(R.id.history_clear).performClick();
        confirm();
        assertEquals(0, adapter.getGroupCount());
        assertFalse(history.findViewById(R.id.history_clear).isEnabled());
        WebsiteInfo bookmark = new WebsiteInfo();
        bookmark.setUrl("http://c.example/");
        assertTrue("a bookmark outlives the history", BookmarkDatabase.hasHistory(history.getContentResolver(), bookmark));
    }
}
