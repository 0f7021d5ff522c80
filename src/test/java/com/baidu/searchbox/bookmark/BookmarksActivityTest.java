package com.baidu.searchbox.bookmark;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
        HistoryActivityTest.emptyBookmarkProvider();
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

    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private ActivityController<BookmarksActivity> listController;

    /** The bookmark tab, once its loader has shown the folders and bookmarks. */
    @SuppressWarnings("unchecked")
    BookmarksActivity bookmarks(Intent intent) throws InterruptedException {
        BookmarksActivity activity = start(BookmarksActivity.class, intent);
        listController = (ActivityController<BookmarksActivity>) controllers.get(controllers.size() - 1);
        for (int i = 0; i < 100 && activity.adapter == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void addCurrentPageFromBrowserThenOpenIt() throws Exception {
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
        home.findViewById(R.id.browser_bookmark).performClick();
        ShadowLooper.idleMainLooper();
        Intent tabs = shadowOf(home).getNextStartedActivity();
        assertEquals(CombinedBookmarkHistoryActivity.class.getName(), tabs.getComponent().getClassName());

        // The bookmark tab gets the tabs' extras.
        Intent tab = new Intent(home, BookmarksActivity.class).putExtras(parcelled(tabs).getExtras());
        BookmarksActivity bookmarks = bookmarks(tab);
        ListView list = (ListView) bookmarks.findViewById(R.id.bookmarklist);
        assertNotNull(MainActivityTest.findText(list, url));
        assertEquals(0, bookmarks.adapter.getCount());
        Button add = (Button) bookmarks.findViewById(R.id.leftBtn);
        add.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(bookmarks.getString(R.string.add2bookmark_disable), add.getText().toString());
        assertArrayEquals(new String[] {url}, rows(list));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", open.getAction());
        assertEquals(url, open.getStringExtra("key_url"));
        assertEquals(MainActivity.class.getName(),
                bookmarks.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertTrue(bookmarks.isFinishing());
    }

    /** Runs the editor that the list started for a result and hands its result back. */
    <T extends Activity> T edit(BookmarksActivity list, Class<T> editor) {
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        listController.pause();
        T activity = start(editor, started.intent);
        return activity;
    }

    void returnResult(BookmarksActivity list, Activity editor) {
        ShadowActivity shadow = shadowOf(editor);
        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(new Intent(list, editor.getClass()), shadow.getResultCode(), shadow.getResultIntent());
        listController.resume();
        ShadowLooper.idleMainLooper();
    }

    static String[] rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int headers = list.getHeaderViewsCount();
        String[] titles = new String[adapter.getCount() - headers];
        for (int i = 0; i < titles.length; i++) {
            BookmarkItemView row = (BookmarkItemView) adapter.getView(headers + i, null, list);
            titles[i] = ((TextView) row.findViewById(R.id.bookmark_item_title)).getText().toString();
        }
        return titles;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void folderHoldsBookmarkThatOpensFromIt() throws Exception {
        BookmarksActivity list = bookmarks(new Intent());
        ListView listView = (ListView) list.findViewById(R.id.bookmarklist);
        assertTrue(list.findViewById(R.id.empty_view).isShown());

        list.findViewById(R.id.bookmarkdir_add).performClick();
        BookmarkDirEditActivity dir = edit(list, BookmarkDirEditActivity.class);
        type(dir, R.id.bookmark_dir_edit_name, "Work");
        dir.findViewById(R.id.bookmark_edit_ok).performClick();
        returnResult(list, dir);
        assertArrayEquals(new String[] {"Work"}, rows(listView));

        list.findViewById(R.id.bookmark_add).performClick();
        BookmarkEditActivity add = edit(list, BookmarkEditActivity.class);
        type(add, R.id.bookmark_edit_title, "Docs");
        type(add, R.id.bookmark_edit_url, "http://docs.example/");
        ((Spinner) add.findViewById(R.id.bookmark_edit_folder)).setSelection(1);
        add.findViewById(R.id.bookmark_edit_ok).performClick();
        returnResult(list, add);
        assertArrayEquals(new String[] {"Work"}, rows(listView));

        listView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("Work", started.intent.getStringExtra(BookmarkColumns.FOLDER));
        BookmarkDirectoryActiviy folder = start(BookmarkDirectoryActiviy.class, started.intent);
        ListView inFolder = (ListView) ((ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
        assertArrayEquals(new String[] {"Docs"}, rows(inFolder));
        inFolder.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(folder);
        shadowOf(list).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("http://docs.example/", open.getStringExtra("key_url"));
        assertTrue(list.isFinishing());
    }

    static WebsiteInfo bookmark(String title, String url, String folder) {
        WebsiteInfo item = new WebsiteInfo();
        item.title = title;
        item.setUrl(url);
        item.folder = folder;
        return item;
    }

    public static void longPress(ListView list, int position) {
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    static void menu(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressEditsAndRemovesBookmarksAndFolders() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        BookmarkDatabase.addDirectory(null, cr, new BookmarkDirectory("Work"));
        BookmarkDatabase.addBookmark(null, cr, bookmark("Wiki", "http://wiki.example/", "Work"));
        BookmarkDatabase.addBookmark(null, cr, bookmark("Docs", "http://docs.example/", BookmarkDatabase.defaultFolder));
        BookmarksActivity list = bookmarks(new Intent());
        ListView listView = (ListView) list.findViewById(R.id.bookmarklist);
        assertArrayEquals(new String[] {"Work", "Docs"}, rows(listView));

        longPress(listView, 1);
        menu(R.id.bookmark_menu_edit);
        BookmarkEditActivity edit = edit(list, BookmarkEditActivity.class);
        assertEquals("Docs", ((EditText) edit.findViewById(R.id.bookmark_edit_title)).getText().toString());
        type(edit, R.id.bookmark_edit_title, "Doc pages");
        edit.findViewById(R.id.bookmark_edit_ok).performClick();
        returnResult(list, edit);
        assertArrayEquals(new String[] {"Work", "Doc pages"}, rows(listView));

        longPress(listView, 1);
        menu(R.id.bookmark_menu_remove);
        HistoryActivityTest.confirm();
        assertArrayEquals(new String[] {"Work"}, rows(listView));

        longPress(listView, 0);
        menu(R.id.bookmarkdir_menu_edit);
        BookmarkDirEditActivity rename = edit(list, BookmarkDirEditActivity.class);
        type(rename, R.id.bookmark_dir_edit_name, "Job");
        rename.findViewById(R.id.bookmark_edit_ok).performClick();
        returnResult(list, rename);
        assertArrayEquals(new String[] {"Job"}, rows(listView));
        assertTrue(BookmarkDatabase.hasBookmark(cr, bookmark("Wiki", "http://wiki.example/", "Job")));

        longPress(listView, 0);
        menu(R.id.bookmarkdir_menu_remove);
        HistoryActivityTest.confirm();
        assertArrayEquals(new String[0], rows(listView));
        assertFalse(BookmarkDatabase.hasHistory(cr, bookmark("Wiki", "http://wiki.example/", "Job")));
    }
}
