package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.searchbox.bsearch.BSearchEngine;
import com.baidu.searchbox.bsearch.BSearchService;
import com.baidu.searchbox.bsearch.database.AppTable;
import com.baidu.searchbox.bsearch.database.BrowserHistoryTable;
import com.baidu.searchbox.bsearch.database.ContactCache;
import com.baidu.searchbox.bsearch.database.ContactDatabase;
import com.baidu.searchbox.bsearch.database.ManagerTable;
import com.baidu.searchbox.bsearch.database.SmsTable;
import com.baidu.searchbox.database.BrowserDatabaseHelper;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.HistoryPolicy;
import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.suggestion.source.SearchableRegistry;
import com.baidu.searchbox_zte.R;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
public class SearchActivityTest {

    static final String SUGGESTIONS = "window.baidu.sug({\"q\":\"abc\",\"p\":false,\"s\":[\"abc news\",\"abc tv\"]});";

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    private LocalServer server;

    /**
     * The app's singletons outlive a test (they keep the first test's application and databases);
     * each test starts as a fresh process would.
     */
    static void freshProcess() throws Exception {
        Class<?>[] singletons = {BSearchService.class, BSearchEngine.class, AppTable.class, ContactDatabase.class,
                BrowserHistoryTable.class, SmsTable.class, ManagerTable.class, ContactCache.class,
                SearchableRegistry.class, HistoryControl.class, BrowserDatabaseHelper.class, VoiceRecognitionClient.class};
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Runs the main looper (and lets the app's threads work) until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            met = condition.call();
        }
        assertTrue("condition met in time", met);
    }

    /** Lets the screen's delayed history lookup run and post its rows. */
    static void settle() throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The titles of the suggestion rows, as the list shows them. */
    static List<String> rows(SearchActivity activity) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = activity.suggestionList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = (TextView) adapter.getView(i, null, activity.suggestionList)
                    .findViewById(R.id.suggestion_item_title);
            if (title != null) {
                texts.add(title.getText().toString());
            }
        }
        return texts;
    }

    static View row(SearchActivity activity, int position) {
        return activity.suggestionList.getAdapter().getView(position, null, activity.suggestionList);
    }

    /** The row with "clear history" and "more", after the suggestions. */
    static View lastRow(SearchActivity activity) {
        return row(activity, activity.suggestionList.getAdapter().getCount() - 1);
    }

    SearchActivity open(Intent intent) throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    SearchActivity open() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    static Intent nextStarted(final android.app.Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    @Test
    public void homeSearchBoxSuggestsAndAChosenSuggestionIsSearchedAndRemembered() throws Exception {
        server.reply("/su?", SUGGESTIONS);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        controllers.add(home);
        ShadowLooper.idleMainLooper();
        View start = MainActivityTest.findText(home.get().getWindow().getDecorView(), "立即体验");
        if (start != null) {
            start.performClick();
            ShadowLooper.idleMainLooper();
        }
        home.get().findViewById(R.id.home_header_searchbox).performClick();
        final SearchActivity activity = open(nextStarted(home.get()));

        activity.inputEditText.setText("abc");
        await(() -> rows(activity).equals(Arrays.asList("abc news", "abc tv")));
        assertTrue(server.requests.toString(), server.requests.toString().contains("/su?p=3&ie=utf-8&wd=abc"));

        row(activity, 0).findViewById(R.id.suggestion_item_layout).performClick();
        Intent browse = nextStarted(activity);
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(browse, 0).activityInfo.name);
        assertTrue(browse.getStringExtra("key_url"),
                browse.getStringExtra("key_url").startsWith(server.url() + "/s?")
                && browse.getStringExtra("key_url").contains("word=abc+news"));
        assertTrue(activity.isFinishing());

        final SearchActivity again = open();
        await(() -> rows(again).equals(Collections.singletonList("abc news")));
    }

    @Test
    public void theButtonFollowsTheTextAndATypedAddressIsOpened() throws Exception {
        SearchActivity activity = open();
        TextView button = (TextView) activity.findViewById(R.id.float_search_or_cancel);
        assertEquals(activity.getString(R.string.search_cancel), button.getText().toString());
        activity.inputEditText.setText("weather");
        assertEquals(activity.getString(R.string.search_go), button.getText().toString());
        activity.inputEditText.setText("www.example.com");
        assertEquals(activity.getString(R.string.search_visit), button.getText().toString());

        button.performClick();
        Intent browse = nextStarted(activity);
        assertEquals("http://www.example.com", browse.getStringExtra("key_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSuggestionRequestLeavesTheMatchingHistory() throws Exception {
        SearchManager.addWebSearchHistory("abc remembered", RuntimeEnvironment.getApplication());
        SearchManager.addWebSearchHistory("kite flying tips", RuntimeEnvironment.getApplication());
        final SearchActivity activity = open();
        settle();
        assertEquals(2, rows(activity).size());
        activity.inputEditText.setText("abc");
        await(() -> server.requests.toString().contains("/su?"));
        await(() -> rows(activity).equals(Collections.singletonList("abc remembered")));
    }

    @Test
    public void swipingAHistoryRowDeletesOnlyThatRow() throws Exception {
        SearchManager.addWebSearchHistory("first", RuntimeEnvironment.getApplication());
        SearchManager.addWebSearchHistory("second", RuntimeEnvironment.getApplication());
        final SearchActivity activity = open();
        settle();
        assertEquals(2, rows(activity).size());
        activity.suggestionList.requestLayout();
        ShadowLooper.idleMainLooper();
        String swiped = rows(activity).get(0);
        View child = activity.suggestionList.getChildAt(0);
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.suggestionList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        activity.suggestionList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        activity.suggestionList.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, y, 0));
        activity.suggestionList.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 400, y, 0));
        ShadowLooper.idleMainLooper();
        List<String> left = rows(activity);
        assertEquals(1, left.size());
        assertFalse(left.contains(swiped));

        final SearchActivity again = open();
        await(() -> rows(again).equals(left));
    }

    @Test
    public void clearHistoryAsksFirstAndThenClears() throws Exception {
        SearchManager.addWebSearchHistory("kept", RuntimeEnvironment.getApplication());
        final SearchActivity activity = open();
        settle();
        assertEquals(Collections.singletonList("kept"), rows(activity));

        lastRow(activity).findViewById(R.id.suggestion_clear_history).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("kept"), rows(activity));

        lastRow(activity).findViewById(R.id.suggestion_clear_history).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(activity).isEmpty());
        assertFalse(lastRow(activity).findViewById(R.id.suggestion_clear_history).isEnabled());

        final SearchActivity again = open();
        settle();
        assertEquals(Collections.emptyList(), rows(again));
    }

    @Test
    public void moreMenuOpensSettingsLocalSearchSettingsAndPrivateMode() throws Exception {
        final SearchActivity activity = open();
        lastRow(activity).findViewById(R.id.suggestion_more_setting).performClick();
        assertTrue(activity.menuPopup.isShowing());
        activity.menuPopup.getContentView().findViewById(R.id.more_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        lastRow(activity).findViewById(R.id.suggestion_more_setting).performClick();
        activity.menuPopup.getContentView().findViewById(R.id.local_search_setting).performClick();
        assertEquals(LocalSettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        lastRow(activity).findViewById(R.id.suggestion_more_setting).performClick();
        View menu = activity.menuPopup.getContentView();
        assertFalse(((CheckBox) menu.findViewById(R.id.search_privacy_mode_setting)).isChecked());
        menu.findViewById(R.id.private_switch_layout).performClick();
        assertTrue(HistoryPolicy.isPrivateMode(activity));
        assertTrue(activity.findViewById(R.id.private_mode_tip_layout).isShown());

        // In private mode a search is made but not remembered.
        activity.inputEditText.setText("secret");
        activity.inputEditText.onEditorAction(3);
        assertTrue(nextStarted(activity).getStringExtra("key_url").contains("word=secret"));
        HistoryPolicy.setPrivateMode(activity, false);
        final SearchActivity again = open();
        settle();
        assertEquals(Collections.emptyList(), rows(again));
    }
}
