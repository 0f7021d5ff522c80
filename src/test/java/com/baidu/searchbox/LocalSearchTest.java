package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

/**
 * Local sources among the search screen's suggestions (BSearchService over BSearch.db), and
 * LocalSettingsActivity turning them on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {

    static final String CHAT = "\u5fae\u4fe1";

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        SearchActivityTest.freshProcess();
        server = new LocalServer();
        server.pointApp();
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Main";
        app.activityInfo.nonLocalizedLabel = CHAT;
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    <T extends android.app.Activity> T open(Class<T> type) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        controllers.add(controller);
        // The local sources are copied into BSearch.db in the background when the screen starts.
        SearchActivityTest.settle();
        return controller.get();
    }

    @Test
    public void anAppIsFoundByPinyinAmongTheSuggestionsAndOpened() throws Exception {
        server.reply("/su?", "window.baidu.sug({\"q\":\"wx\",\"p\":false,\"s\":[\"wx tips\"]});");
        final SearchActivity activity = open(SearchActivity.class);
        activity.inputEditText.setText("wx");
        SearchActivityTest.await(() -> SearchActivityTest.rows(activity).equals(Arrays.asList("wx tips", CHAT)));

        SearchActivityTest.row(activity, 1).findViewById(R.id.suggestion_item_layout).performClick();
        Intent launch = SearchActivityTest.nextStarted(activity);
        assertEquals("com.example.chat", launch.getComponent().getPackageName());
        assertEquals("com.example.chat.Main", launch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The device's contacts: one raw contact, 张三, with a phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/raw_contacts")) {
                cursor.addRow(new Object[] {7, 1});
            } else if (uri.getPath().startsWith("/data")) {
                cursor.addRow(new Object[] {7, "\u5f20\u4e09", "vnd.android.cursor.item/name", "zhang"});
                cursor.addRow(new Object[] {7, "13800138000", "vnd.android.cursor.item/phone_v2", "zhang"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactIsFoundByPinyinInitialsWithItsNumberAndOpened() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        final SearchActivity activity = open(SearchActivity.class);
        activity.inputEditText.setText("zs");
        SearchActivityTest.await(() -> SearchActivityTest.rows(activity).contains("\u5f20\u4e09"));
        View row = SearchActivityTest.row(activity, SearchActivityTest.rows(activity).indexOf("\u5f20\u4e09"));
        assertEquals("13800138000", ((TextView) row.findViewById(R.id.suggestion_item_description)).getText().toString());

        row.findViewById(R.id.suggestion_item_layout).performClick();
        Intent open = SearchActivityTest.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.android.contacts/contacts/lookup/zhang", open.getDataString());
    }

    @Test
    public void namesFullPinyinAndEitherReadingMatchAfterTheQueryWasCleared() throws Exception {
        final SearchActivity activity = open(SearchActivity.class);
        for (String query : new String[] {"weixin", "\u5fae", "ws"}) {
            activity.inputEditText.setText(query);
            SearchActivityTest.await(() -> SearchActivityTest.rows(activity).contains(CHAT));
            activity.inputEditText.setText("");
        }
        activity.inputEditText.setText("wxq");
        SearchActivityTest.settle();
        assertFalse(SearchActivityTest.rows(activity).contains(CHAT));
    }

    @Test
    public void localSettingsTurnAnAppsSourceOffAndOn() throws Exception {
        final LocalSettingsActivity settings = open(LocalSettingsActivity.class);
        final ListView list = (ListView) settings.findViewById(R.id.local_settings_list);
        SearchActivityTest.await(() -> list.getAdapter().getCount() > 1);
        int apps = -1;
        for (int i = 0; i < settings.sourcesAdapter.getCount(); i++) {
            View row = settings.sourcesAdapter.getView(i, null, list);
            assertTrue(((CheckBox) row.findViewById(R.id.privacy_mode_setting)).isChecked());
            if (settings.getString(R.string.search_source_applications).contentEquals(
                    ((TextView) row.findViewById(R.id.privacy_text)).getText())) {
                apps = i;
            }
        }
        assertEquals(4, settings.sourcesAdapter.getCount());
        assertTrue(apps >= 0);

        View row = settings.sourcesAdapter.getView(apps, null, list);
        list.performItemClick(row, apps, 0);
        assertFalse(((CheckBox) row.findViewById(R.id.privacy_mode_setting)).isChecked());
        final SearchActivity search = open(SearchActivity.class);
        search.inputEditText.setText("wx");
        SearchActivityTest.settle();
        assertEquals(Collections.emptyList(), SearchActivityTest.rows(search));

        list.performItemClick(row, apps, 0);
        assertTrue(((CheckBox) row.findViewById(R.id.privacy_mode_setting)).isChecked());
        search.inputEditText.setText("");
        search.inputEditText.setText("wx");
        SearchActivityTest.await(() -> SearchActivityTest.rows(search).contains(CHAT));
    }
}
