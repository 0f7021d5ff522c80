package com.baidu.searchbox.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SettingsActivity;
import com.baidu.searchbox.downloads.DownloadService;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.pointApp();
        server.reply("/searchbox.apk", "PK-apk-bytes");
        app = RuntimeEnvironment.getApplication();
        // A check left running by an earlier test would stop this one from starting.
        UpdateManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        UpdateManager.getInstance(app).reset();
        server.stop();
    }

    String updateXml(boolean force) {
        return "<update><version>99</version><description>&lt;b&gt;faster&lt;/b&gt;</description><updateurl link=\""
                + server.url() + "/searchbox.apk\"/><isforce>" + (force ? 1 : 0) + "</isforce></update>";
    }

    interface Check {
        boolean done();
    }

    static void waitFor(Check check) throws InterruptedException {
        boolean done = check.done();
        for (int i = 0; i < 300 && !done; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            done = check.done();
        }
        assertTrue(done);
    }

    /** The downloads service at work, as the provider's start would run it. */
    static void runDownloads() {
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    static Intent nextStarted(final ShadowContextWrapper context) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(new Check() {
            public boolean done() {
                return (next[0] = context.getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        server.reply("auto=true", updateXml(true));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        Intent dialogIntent = nextStarted(shadowOf(app));
        assertEquals(ShowForceUpdateDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        assertTrue(server.requests.toString().contains("auto=true&version=1"));

        ShowForceUpdateDialogActivity activity =
                Robolectric.buildActivity(ShowForceUpdateDialogActivity.class, dialogIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("faster", ((TextView) dialog.findViewById(R.id.changelog)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
        runDownloads();

        Intent install = nextStarted(shadowOf(activity));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(12, apk.length());
        // Done: the dialog offers the update again, and the package is remembered for it.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(apk.getPath(), UpdateUtils.getApkInfo(app)[0]);
        assertEquals("99", UpdateUtils.getApkInfo(app)[1]);

        // Asked again, the saved package installs at once.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(apk.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
        settings.pause().stop().destroy();
    }

    @Test
    public void forcedUpdateWithoutNotesIsStillOffered() throws Exception {
        server.reply("auto=true", "<update><version>99</version><description></description><updateurl link=\""
                + server.url() + "/searchbox.apk\"/><isforce>1</isforce></update>");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        Intent dialogIntent = nextStarted(shadowOf(app));
        assertEquals(ShowForceUpdateDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        settings.pause().stop().destroy();
    }

    @Test
    public void optionalUpdateReadyPromptsInstall() throws Exception {
        UpdateInfo info = UpdateInfoParser.getInstance().parseUpdateInfo(
                new java.io.ByteArrayInputStream(updateXml(false).getBytes("UTF-8")));
        assertFalse(info.isForceUpgrade());
        Uri row = UpdatePackageDownloader.getInstance(app).download(info.getUpdateUrl(),
                UpdatePackageDownloadReceiver.class.getCanonicalName());
        assertNotNull(row);
        runDownloads();

        Intent ready = nextStarted(shadowOf(app));
        assertEquals(UpdatePackageReadyActivity.class.getName(), ready.getComponent().getClassName());
        assertEquals(Downloads.STATUS_SUCCESS, ready.getIntExtra("status", 0));
        ActivityController<UpdatePackageReadyActivity> controller =
                Robolectric.buildActivity(UpdatePackageReadyActivity.class, ready).setup();
        UpdatePackageReadyActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_finish_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(ready.getStringExtra("path"), install.getData().getPath());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedDownloadShowsError() throws Exception {
        Uri row = UpdatePackageDownloader.getInstance(app).download(server.url() + "/missing.apk",
                UpdatePackageDownloadReceiver.class.getCanonicalName());
        runDownloads();
        Intent ready = nextStarted(shadowOf(app));
        assertTrue(Downloads.isStatusError(ready.getIntExtra("status", 0)));
        ActivityController<UpdatePackageReadyActivity> controller =
                Robolectric.buildActivity(UpdatePackageReadyActivity.class, ready).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_error_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // Its notification, tapped, says the package isn't there.
        Intent clicked = new Intent(Downloads.ACTION_NOTIFICATION_CLICKED, row);
        new UpdatePackageDownloadReceiver().onReceive(app, clicked);
        assertEquals(app.getString(R.string.update_unfinish_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUpdateNoDialog() throws Exception {
        server.reply("auto=true", "<update><aladdin/></update>");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        waitFor(new Check() {
            public boolean done() {
                return server.lastIndexOf("auto=true") >= 0;
            }
        });
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(UpdateManager.getInstance(app).getUpdateInfo());
        assertNull(shadowOf(app).getNextStartedActivity());
        settings.pause().stop().destroy();
    }

    @Test
    public void homeOffersOptionalUpdate() throws Exception {
        server.reply("auto=true", updateXml(false));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper();
        // Past the introduction: its last page's close starts the home screen.
        ViewGroup workspace = (ViewGroup) home.get().findViewById(R.id.workspace);
        workspace.getChildAt(workspace.getChildCount() - 1).findViewById(R.id.introduction_close).performClick();
        // The check made while the introduction showed comes back; home offers it when next shown.
        waitFor(new Check() {
            public boolean done() {
                return UpdateManager.getInstance(app).getUpdateInfo() != null;
            }
        });
        home.pause().resume();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.find_high_package_dialog_title), shadowOf(dialog).getTitle().toString());
        assertTrue(server.requests.toString().contains("auto=true&version=1"));

        // "Don't ask again" then Later: this version is skipped from now on.
        ((CheckBox) dialog.findViewById(R.id.ignorecheckbox)).setChecked(true);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(99, PreferenceManager.getDefaultSharedPreferences(app).getInt("ignore", 0));
        home.pause().stop().destroy();
    }

    @Test
    public void cancelledForcedDownloadOffersUpdateAgain() throws Exception {
        UpdateInfo info = UpdateInfoParser.getInstance().parseUpdateInfo(
                new java.io.ByteArrayInputStream(updateXml(true).getBytes("UTF-8")));
        Intent intent = new Intent(app, ShowForceUpdateDialogActivity.class).putExtra("updateinfokey", info);
        ActivityController<ShowForceUpdateDialogActivity> controller =
                Robolectric.buildActivity(ShowForceUpdateDialogActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isDownloading);
        assertEquals(app.getString(R.string.update_progress_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isDownloading);
        android.database.Cursor rows = app.getContentResolver().query(Downloads.CONTENT_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress).getVisibility());
        controller.pause().stop().destroy();
    }
}
