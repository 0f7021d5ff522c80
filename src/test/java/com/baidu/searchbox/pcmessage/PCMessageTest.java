package com.baidu.searchbox.pcmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.searchbox.BarcodeScanner;
import com.baidu.searchbox.BarcodeScannerTest;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.util.Rc4Cipher;
import com.baidu.searchbox_zte.R;

import java.net.URLDecoder;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PCMessageTest {

    /** The device's contacts as the contacts provider answers ContactsSync. */
    public static class DeviceContacts extends ContentProvider {
        final MatrixCursor data = new MatrixCursor(new String[] { "raw_contact_id", "data1", "mimetype" });
        final MatrixCursor raw = new MatrixCursor(new String[] { "_id", "deleted", "version" });

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = uri.equals(ContactsContract.RawContacts.CONTENT_URI) ? raw : data;
            cursor.moveToPosition(-1);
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

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

    private LocalServer server;

    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.pointApp("PCMESSAGE_URL=" + server.url() + "/pc");
        app = RuntimeEnvironment.getApplication();
        // a new process: the settings are read again from the config
        ReflectionHelpers.setStaticField(PCMessageConfig.class, "instance", null);
        PCMessageConfig.setConnected(false);
        DeviceContacts contacts = new DeviceContacts();
        contacts.data.addRow(new Object[] { 1, "张三", "vnd.android.cursor.item/name" });
        contacts.data.addRow(new Object[] { 1, "138-0000-1111", "vnd.android.cursor.item/phone_v2" });
        contacts.raw.addRow(new Object[] { 1, 0, 3 });
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        PCMessageConfig.setConnected(false);
        server.stop();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The pairing code the PC shows: the download address and the encrypted pairing fields. */
    String pairingCode(String passport, String pcName) throws Exception {
        PCMessageConfig config = PCMessageConfig.getInstance(app);
        byte[] fields = ("PCMESSAGE###" + passport + "###" + pcName + "###0###1").getBytes("utf8");
        byte[] sealed = new Rc4Cipher(config.getQrCodeKey()).encrypt(fields);
        return config.getDownloadUrl() + Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    String form(String request) throws Exception {
        for (int i = 0; i < server.requests.size(); i++) {
            if (server.requests.get(i).contains(request)) {
                return URLDecoder.decode(URLDecoder.decode(server.bodies.get(i), "UTF-8"), "UTF-8");
            }
        }
        return null;
    }

    /** Runs the main looper's due tasks, a bounded number: the connecting spinner never stops. */
    static void pump() {
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            ShadowLooper.runMainLooperOneTask();
        }
    }

    static void await(LocalServer server, String request) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            pump();
            for (String r : new ArrayList<String>(server.requests)) {
                if (r.contains(request)) {
                    Thread.sleep(50);
                    pump();
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void scannedPairingCodeConnectsThenDisconnects() throws Exception {
        server.reply("action=start", "{\"error_code\":0,\"data\":{\"token\":\"tk1\"}}");
        server.reply("action=upload", "{\"error_code\":0}");
        server.reply("action=shutdown", "{\"error_code\":0}");

        BarcodeScanner scanner = BarcodeScannerTest.openScanner(controllers);
        BarcodeScannerTest.showToCamera(scanner, pairingCode("pass42", "MY-PC"));
        Intent pairing = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PCMessageConnectionActivity.class.getName(), pairing.getComponent().getClassName());
        assertTrue(scanner.isFinishing());

        ActivityController<PCMessageConnectionActivity> connecting = Robolectric.buildActivity(PCMessageConnectionActivity.class, pairing).setup();
        PCMessageConnectionActivity connection = connecting.get();
        TextView confirm = (TextView) connection.findViewById(R.id.pcmessageConnectConfirmText2);
        assertEquals(connection.getString(R.string.pcmessage_connect_confirm_text2, "MY-PC"), confirm.getText().toString());
        connection.findViewById(R.id.pcmessage_connect_button).performClick();
        await(server, "action=start");
        assertTrue(form("action=start"), form("action=start").contains("passportid=pass42"));
        assertTrue(PCMessageConfig.isConnected());
        Intent success = shadowOf(connection).getNextStartedActivity();
        assertEquals(PCMessageConnectSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(connection.isFinishing());
        connecting.pause().stop().destroy();

        PCMessageConnectSuccessActivity screen = start(PCMessageConnectSuccessActivity.class, success);
        Intent service = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals(PCMessageConnectionService.class.getName(), service.getComponent().getClassName());
        await(server, "action=upload");
        String upload = form("action=upload");
        assertTrue(upload, upload.contains("overall=0") && upload.contains("c_token=tk1") && upload.contains("keyi="));

        ServiceController<PCMessageConnectionService> running = Robolectric.buildService(PCMessageConnectionService.class, service)
                .create().startCommand(0, 1);
        Notification foreground = shadowOf(running.get()).getLastForegroundNotification();
        assertNotNull(foreground);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(15 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);

        screen.findViewById(R.id.pcmessage_notification_disconnect_button).performClick();
        await(server, "action=shutdown");
        assertFalse(PCMessageConfig.isConnected());
        assertEquals(screen.getString(R.string.pcmessage_scan),
                ((Button) screen.findViewById(R.id.pcmessage_notification_disconnect_button)).getText().toString());
        running.destroy();
    }
}
