package com.baidu.searchbox.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.Button;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.reply("/page", "<html><head><title>Page</title></head><body>page</body></html>");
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

    <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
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

    static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addCurrentPageFromBrowserThenOpenIt() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity home = start(MainActivity.class, launcher);
        android.view.View go = findText(home.getWindow().getDecorView(), "立即体验");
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
        BookmarksActivity bookmarks = start(BookmarksActivity.class, tab);
        ListView list = (ListView) bookmarks.findViewById(R.id.bookmarklist);
        assertNotNull(findText(list, url));
        Button add = (Button) bookmarks.findViewById(R.id.leftBtn);
        add.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(bookmarks.getString(R.string.add2bookmark_disable), add.getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", open.getAction());
        assertEquals(url, open.getStringExtra("key_url"));
        assertTrue(bookmarks.isFinishing());
    }
}
