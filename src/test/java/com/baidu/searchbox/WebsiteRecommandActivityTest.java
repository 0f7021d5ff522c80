package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.searchbox.bookmark.CombinedBookmarkHistoryActivity;
import com.baidu.searchbox.database.QuickEntryControl;
import com.baidu.searchbox.database.ShortcutEntry;
import com.baidu.searchbox.net.ServerCommandThread;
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebsiteRecommandActivityTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
        RuntimeEnvironment.getApplication().deleteFile("website_recommand.json");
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

    /** The collection opened from the home screen's entrance, once its list is loaded. */
    WebsiteRecommandActivity openCollection() throws InterruptedException {
        MainActivity home = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View go = MainActivityTest.findText(home.getWindow().getDecorView(), "立即体验");
        if (go != null) {
            go.performClick();
            ShadowLooper.idleMainLooper();
        }
        home.findViewById(R.id.website_colletion).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebsiteRecommandActivity.class.getName(), next.getComponent().getClassName());
        WebsiteRecommandActivity activity = start(WebsiteRecommandActivity.class, next);
        for (int i = 0; i < 100 && activity.recommendList.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        activity.recommendList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recommendList.layout(0, 0, 480, 800);
        return activity;
    }

    static String[] categories(WebsiteRecommandActivity activity) {
        ListAdapter adapter = activity.recommendList.getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            View row = adapter.getView(i, null, activity.recommendList);
            titles[i] = ((TextView) row.findViewById(R.id.website_row_title)).getText().toString();
        }
        return titles;
    }

    /** The grid of sites of category row i, laid out. */
    static GridView sites(WebsiteRecommandActivity activity, int row) {
        View view = activity.recommendList.getAdapter().getView(row, null, activity.recommendList);
        GridView grid = (GridView) view.findViewById(R.id.website_row_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid;
    }

    @Test
    public void servedListShowsAndItsSitesOpenCopyAndBookmark() throws Exception {
        String site = server.url() + "/news";
        server.reply("action=srchsvc", "<appcommand time=\"1\"><do><action>website_list</action>"
                + "<data_set version=\"7\"><data>[{\"category\":\"Served\",\"position\":0,\"data\":"
                + "[{\"name\":\"News\",\"url\":\"" + site + "\"}]}]</data></data_set></do></appcommand>");
        new ServerCommandThread(RuntimeEnvironment.getApplication()).run();

        WebsiteRecommandActivity activity = openCollection();
        assertEquals(2, activity.recommendList.getAdapter().getCount());
        assertEquals("Served", categories(activity)[1]);
        GridView grid = sites(activity, 1);
        View news = grid.getChildAt(0);
        assertEquals("News", ((TextView) news.findViewById(R.id.label)).getText().toString());

        grid.performItemClick(news, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", open.getAction());
        assertEquals(site, open.getStringExtra("key_url"));

        assertTrue(news.performLongClick());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.popupWindow.isShowing());
        activity.popupWindow.getContentView().findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(site, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!activity.popupWindow.isShowing());

        activity.findViewById(R.id.bookmark).performClick();
        assertEquals(CombinedBookmarkHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void presetListAndServiceEntriesWhenNothingIsServed() throws Exception {
        WebsiteRecommandActivity activity = openCollection();
        String[] titles = categories(activity);
        assertEquals(activity.getString(R.string.website_baiduservice), titles[0]);
        assertEquals("\u65b0\u95fb", titles[1]);
        assertTrue(titles.length > 2);
        View services = activity.recommendList.getAdapter().getView(0, null, activity.recommendList);
        GridView grid = (GridView) services.findViewById(R.id.website_service_grid);
        List entries = QuickEntryControl.getInstance(activity).loadEntries();
        assertEquals(entries.size(), grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(((ShortcutEntry) entries.get(0)).getTitle(),
                ((TextView) first.findViewById(R.id.entry_text)).getText().toString());
        first.findViewById(R.id.baiduservice_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(((ShortcutEntry) entries.get(0)).getDescription(), open.getStringExtra("key_url"));
        assertTrue(open.getStringExtra("key_url").startsWith("http"));
        assertTrue("the preset is cached", activity.getFileStreamPath("website_recommand.json").exists());
    }

    @Test
    public void nextFetchSendsTheServedListVersion() throws Exception {
        server.reply("action=srchsvc", "<appcommand time=\"1\"><do><action>website_list</action>"
                + "<data_set version=\"7\"><data>[]</data></data_set></do></appcommand>");
        new ServerCommandThread(RuntimeEnvironment.getApplication()).run();
        new ServerCommandThread(RuntimeEnvironment.getApplication()).run();
        String form = java.net.URLDecoder.decode(server.bodies.get(server.lastIndexOf("action=srchsvc")), "UTF-8");
        assertTrue(form, form.contains("\"website_list_version\":\"7\""));
    }
}
