package com.baidu.searchbox.quicksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.LocalServer;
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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchActivityTest {

    /** The device's contacts and call log, as the contacts provider answers them. */
    public static class DeviceContacts extends ContentProvider {
        final MatrixCursor data = new MatrixCursor(new String[] {
                CommonDataKinds.StructuredName.RAW_CONTACT_ID, CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.PHOTO_ID });
        final MatrixCursor calls = new MatrixCursor(new String[] {
                CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_LOOKUP_URI, CallLog.Calls.CACHED_PHOTO_ID });

        void contact(long id, String name, String... numbers) {
            data.addRow(new Object[] { id, name, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "key" + id, 0 });
            for (String number : numbers) {
                data.addRow(new Object[] { id, number, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "key" + id, 0 });
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                data.moveToPosition(-1);
                return data;
            }
            if (uri.equals(CallLog.Calls.CONTENT_URI)) {
                return calls;
            }
            return null;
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

    private final List<ActivityController<QuickSearchActivity>> controllers = new ArrayList<ActivityController<QuickSearchActivity>>();

    private DeviceContacts device;

    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void setUpDevice() {
        device = new DeviceContacts();
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, device);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, device);
    }

    @After
    public void destroy() {
        for (ActivityController<QuickSearchActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    QuickSearchActivity launch(String action) {
        ActivityController<QuickSearchActivity> controller = Robolectric.buildActivity(QuickSearchActivity.class,
                new Intent(action)).setup();
        controllers.add(controller);
        settle(controller.get());
        return controller.get();
    }

    /** Lets the query thread and the call-log loader answer, then the main looper show it. */
    static void settle(QuickSearchActivity activity) {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            shadowOf(activity.queryHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Installs an app with one activity answering the given action and category. */
    static ComponentName install(String pkg, String cls, String label, String action, String category) {
        ComponentName component = new ComponentName(pkg, cls);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.labelRes = android.R.string.ok;
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void callLogShownBeforeTypingAndItsCallButtonDials() {
        device.calls.addRow(new Object[] { 1, 2, "王五", "13700003333", System.currentTimeMillis(), null, 0 });
        device.calls.addRow(new Object[] { 2, 1, null, "10086", System.currentTimeMillis(), null, 0 });
        QuickSearchActivity activity = launch("com.baidu.searchbox.action.QUICKSEARCH_CONTACT");
        layout(activity.getWindow().getDecorView());
        View emptyView = activity.findViewById(R.id.quicksearch_empty_view);
        List<String> shown = texts(emptyView, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.quicksearch_calllog_header)));
        assertTrue(shown.toString(), shown.contains("王五") && shown.contains("10086"));
        // an unknown number's row calls it back
        ListView calls = (ListView) emptyView.findViewById(android.R.id.list) != null
                ? (ListView) emptyView.findViewById(android.R.id.list) : (ListView) ((ViewGroup) emptyView).getChildAt(0);
        ((View) findText(calls, "10086").getParent().getParent()).performClick();
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void appPageLaunchesFoundAppAndListsRecentApps() {
        ComponentName calc = install("com.example.calc", "com.example.calc.Main", "计算器", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(calc);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setRecentTasks(java.util.Collections.singletonList(task));
        QuickSearchActivity activity = launch("com.baidu.searchbox.action.QUICKSEARCH_APP");
        layout(activity.getWindow().getDecorView());
        List<String> shown = texts(activity.findViewById(R.id.quicksearch_empty_view), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.quicksearch_recent_apps_hint)) && shown.contains("计算器"));
        activity.inputBox.setText("jsq");
        settle(activity);
        ListView list = (ListView) activity.findViewById(R.id.quicksearch_result_list);
        layout(activity.getWindow().getDecorView());
        assertTrue(texts(list, new ArrayList<String>()).contains("计算器"));
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(calc, started.getComponent());
    }

    @Test
    public void settingPageFindsByAliasAndOpensIt() {
        ComponentName wifi = install("com.android.settings", "com.android.settings.WifiSettings", "WLAN",
                "android.settings.WIFI_SETTINGS", Intent.CATEGORY_DEFAULT);
        QuickSearchActivity activity = launch("com.baidu.searchbox.action.QUICKSEARCH_SETTING");
        activity.inputBox.setText("无线");
        settle(activity);
        ListView list = (ListView) activity.findViewById(R.id.quicksearch_result_list);
        layout(activity.getWindow().getDecorView());
        assertTrue(findText(list, "WLAN") != null);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(wifi, started.getComponent());
    }

    @Test
    public void contactsFoundByT9DigitsOfPinyin() {
        device.contact(1, "张三", "138-0000-1111");
        device.contact(2, "李四", "13900002222");
        QuickSearchActivity activity = launch("com.baidu.searchbox.action.QUICKSEARCH_CONTACT");
        activity.inputBox.setText("97");
        settle(activity);
        ListView list = (ListView) activity.findViewById(R.id.quicksearch_result_list);
        layout(activity.getWindow().getDecorView());
        List<String> shown = texts(list, new ArrayList<String>());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shown.contains("张三"));
        // its call button dials the number without separators
        list.getChildAt(0).findViewById(R.id.item_icon2).performClick();
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getDataString());

        // letters match the pinyin as typed
        activity.inputBox.setInputMode(com.baidu.searchbox.ui.T9EditText.InputMode.NORMAL);
        activity.inputBox.setText("lis");
        settle(activity);
        layout(activity.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list, new ArrayList<String>()).contains("李四"));
    }
}
