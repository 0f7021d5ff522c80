package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.database.HistoryPolicy;
import com.baidu.searchbox.downloads.DownloadList;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox.update.UpdateManager;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static final String NO_UPDATE = "<update><aladdin/></update>";

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
        // A check left running by an earlier test would stop this one from starting.
        UpdateManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        // The automatic check every screen runs on resume finds nothing new.
        server.reply("auto=true", NO_UPDATE);
    }

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        UpdateManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        server.stop();
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static void waitFor(Runnable check) throws InterruptedException {
        AssertionError last = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                last = e;
                Thread.sleep(50);
            }
        }
        throw last;
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        ListView list = (ListView) settings.findViewById(R.id.list_settings);
        Class<?>[] screens = {PrivacySettingActivity.class, LocalSettingsActivity.class,
                TiebaMsgNotificationSettingActivity.class, WidgetGuideActivity.class, ConcernSettingActivity.class,
                DownloadList.class, LoginActivity.class, HelpActivity.class, FeedbackActivity.class,
                UserExperienceActivity.class, AboutActivity.class};
        assertEquals(screens.length + 1, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i + 1, 0);
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screens[i], next);
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
            assertTrue(screens[i].getSimpleName(), screen.getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void aboutFindsUpdateAndDownloadsIt() throws Exception {
        server.reply("auto=false", "<update><version>99</version><description>new things</description>"
                + "<updateurl link=\"" + server.url() + "/searchbox.apk\"/><isforce>0</isforce></update>");
        final AboutActivity about = start(AboutActivity.class, new Intent());
        about.findViewById(R.id.about_check_update).performClick();
        waitFor(new Runnable() {
            public void run() {
                assertNotNull(ShadowDialog.getLatestDialog());
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("new things", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Cursor c = about.getContentResolver().query(Downloads.CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(server.url() + "/searchbox.apk", c.getString(c.getColumnIndex(Downloads.COLUMN_URI)));
        c.close();
    }

    @Test
    public void aboutSaysLatestWhenNoUpdate() throws Exception {
        server.reply("auto=false", NO_UPDATE);
        final AboutActivity about = start(AboutActivity.class, new Intent());
        about.findViewById(R.id.about_check_update).performClick();
        waitFor(new Runnable() {
            public void run() {
                assertEquals(about.getString(R.string.about_latest_version), ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(about.findViewById(R.id.about_check_update).isEnabled());
        about.findViewById(R.id.about_link).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", site.getAction());
        assertEquals(AppConfig.baseUrl, site.getStringExtra("key_url"));
    }

    @Test
    public void aboutSettingsFromSearchBox() throws Exception {
        // Typed offline, so no web suggestions are asked for.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchActivity search = start(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.SearchTextInput)).setText("about://settings");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        search.findViewById(R.id.float_search_or_cancel).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AboutSettingsActivity.class.getName(), next.getComponent().getClassName());
        AboutSettingsActivity diagnostics = start(AboutSettingsActivity.class, next);
        String report = ((TextView) diagnostics.findViewById(R.id.softwareInfo)).getText().toString();
        assertTrue(report, report.contains(diagnostics.getPackageName()));
        assertTrue(report, report.contains("SEARCH_BOX_HOST=" + server.url()));

        // Copy data: the app's private files land on external storage.
        search.getSharedPreferences("settings", 0).edit().putBoolean("probe", true).commit();
        final String dataDir = diagnostics.getApplicationInfo().dataDir;
        diagnostics.findViewById(R.id.copyData).performClick();
        waitFor(new Runnable() {
            public void run() {
                assertEquals("copy success!", ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(new File(Environment.getExternalStorageDirectory(), dataDir + "/shared_prefs/settings.xml").exists());
    }

    @Test
    public void rowScreensApplyTheirSettings() throws Exception {
        server.pointApp("FEED_BACK_URL=" + server.url());
        PrivacySettingActivity privacy = start(PrivacySettingActivity.class, new Intent());
        ListView privacyList = (ListView) privacy.findViewById(R.id.privacy_list);
        privacyList.performItemClick(null, 0, 0);
        assertTrue(HistoryPolicy.isPrivateMode(privacy));
        privacyList.performItemClick(null, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(privacy.getString(R.string.privacy_history_cleared), ShadowToast.getTextOfLatestToast());

        UserExperienceActivity experience = start(UserExperienceActivity.class, new Intent());
        experience.findViewById(R.id.join).performClick();
        assertFalse(experience.getSharedPreferences("settings", 0).getBoolean("join_user_experience_plan", true));
        experience.findViewById(R.id.join).performClick();
        assertTrue(experience.getSharedPreferences("settings", 0).getBoolean("join_user_experience_plan", false));

        ConcernSettingActivity concern = start(ConcernSettingActivity.class, new Intent());
        boolean before = AutoRefreshSettings.getInstance(concern).isAutoRefresh();
        concern.findViewById(R.id.card_refresh_setting).performClick();
        assertEquals(!before, AutoRefreshSettings.getInstance(concern).isAutoRefresh());
        assertEquals(!before, concern.checkBox.isChecked());

        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        assertTrue(shadowOf(feedback.webView).getLastLoadedUrl().startsWith(server.url() + "/searchbox?action=feedback"));

        WidgetGuideActivity guide = start(WidgetGuideActivity.class, new Intent());
        assertTrue(((ListView) guide.findViewById(R.id.setting_widget_list)).getAdapter().getCount() >= 4);

        HelpActivity help = start(HelpActivity.class, new Intent());
        help.findViewById(R.id.introduction_close).performClick();
        assertTrue(help.isFinishing());
    }
}
