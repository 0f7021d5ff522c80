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
import android.view.View;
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

    /** The device's SMS store: messages written to the outbox get ids from 100 on. */
    public static class DeviceSms extends ContentProvider {
        final List<ContentValues> written = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
            if (uri.getPath().startsWith("/threadID")) {
                cursor.addRow(new Object[] { 7 });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            written.add(values);
            return Uri.parse("content://sms/" + (99 + written.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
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
        ReflectionHelpers.setStaticField(android.telephony.TelephonyManager.class, "sISms", null);
        server.stop();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        pump();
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

    /** The connecting page's spinner; the host animates it for as long as it runs, so it is stopped. */
    static View spinnerOf(Activity activity) {
        ShadowLooper.runMainLooperOneTask();
        return activity.findViewById(R.id.pcmessage_connect_refresh);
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

        // the phone turns while the confirm screen shows
        ActivityController<PCMessageConnectionActivity> connecting = Robolectric.buildActivity(PCMessageConnectionActivity.class, pairing).setup().recreate();
        PCMessageConnectionActivity connection = connecting.get();
        TextView confirm = (TextView) connection.findViewById(R.id.pcmessageConnectConfirmText2);
        assertEquals(connection.getString(R.string.pcmessage_connect_confirm_text2, "MY-PC"), confirm.getText().toString());
        connection.findViewById(R.id.pcmessage_connect_button).performClick();
        View spinner = spinnerOf(connection);
        await(server, "action=start");
        spinner.clearAnimation();
        assertTrue(form("action=start"), form("action=start").contains("passportid=pass42"));
        assertTrue(PCMessageConfig.isConnected());
        Intent success = shadowOf(connection).getNextStartedActivity();
        assertEquals(PCMessageConnectSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(connection.isFinishing());
        connecting.pause().stop().destroy();

        PCMessageConnectSuccessActivity screen = start(PCMessageConnectSuccessActivity.class, success);
        Intent service = shadowOf(screen.getApplication()).getNextStartedService();
        while (!PCMessageConnectionService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(screen.getApplication()).getNextStartedService();
        }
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

    /** The PC's command as the push service hands it to the app. */
    void pushCommand(String command, String callback) throws Exception {
        pushCommand(command, callback, PCMessageConfig.getToken());
    }

    void pushCommand(String command, String callback, String token) throws Exception {
        PCMessageConfig config = PCMessageConfig.getInstance(app);
        String data = "{\"sessionid\":\"" + config.getConnectSign() + "\",\"c_token\":\"" + token
                + "\",\"callback\":\"" + server.url() + callback + "\"}";
        Intent push = new Intent("com.baidu.searchbox.action.common.PUSH_MESSAGE")
                .putExtra("message", ("{\"pc_cmd\":\"" + command + "\",\"data\":" + data + "}").getBytes("UTF-8"));
        Robolectric.buildIntentService(com.baidu.searchbox.service.CommonIntentService.class, push).handleIntent();
    }

    static String zipped(String json) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream zip = new java.util.zip.DeflaterOutputStream(out);
        zip.write(json.getBytes("UTF-8"));
        zip.close();
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void pcCommandSendsSmsAndReportsItsStatus() throws Exception {
        DeviceSms sms = new DeviceSms();
        ShadowContentResolver.registerProviderInternal("sms", sms);
        ShadowContentResolver.registerProviderInternal("mms-sms", sms);
        PCMessageConfig.setConnectKey("pass42");
        PCMessageConfig.setToken("tk1");
        PCMessageConfig.setConnected(true);
        server.reply("/pc/send", "{\"error_code\":0,\"data\":\"" + zipped(
                "{\"t1\":{\"content\":\"晚上见\",\"r_id_list\":[{\"tel\":\"13800001111\",\"id\":\"r1\"}]}}") + "\"}");
        server.reply("action=report", "{\"error_code\":0}");

        // a phone with a radio for SMS (the host has none)
        com.android.internal.telephony.ISms radio = (com.android.internal.telephony.ISms) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { com.android.internal.telephony.ISms.class },
                (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : null);
        ReflectionHelpers.setStaticField(android.telephony.TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        ReflectionHelpers.setStaticField(android.telephony.TelephonyManager.class, "sISms", radio);
        pushCommand("send_msg", "/pc/send");
        android.telephony.SmsManager manager = android.telephony.SmsManager.getDefault();
        org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(20);
            sent = shadowOf(manager).getLastSentMultipartTextMessageParams();
        }
        assertNotNull(sent);
        assertEquals("13800001111", sent.getDestinationAddress());
        assertEquals("晚上见", sent.getParts().get(0));
        assertEquals("晚上见", sms.written.get(0).getAsString("body"));

        // the radio reports the message sent; the PC learns its status
        sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        await(server, "action=report");
        String report = form("action=report");
        assertNotNull(report);
        org.json.JSONArray statuses = new org.json.JSONArray(new String(PCMessageConfig.inflate(
                android.util.Base64.decode(report.substring(report.indexOf("results=") + 8, report.indexOf('&', report.indexOf("results="))), 0))));
        org.json.JSONObject status = statuses.getJSONObject(0).getJSONArray("id_list").getJSONObject(0);
        assertEquals("r1", status.getString("r_id"));
        assertEquals(2, status.getInt("status"));
        assertEquals("t1", statuses.getJSONObject(0).getJSONObject("tid").getString("r_threadid"));
    }

    /** Connects with the given session start reply and returns the connection screen. */
    ActivityController<PCMessageConnectionActivity> connectReplying(String reply) throws Exception {
        server.reply("action=start", reply);
        // the scanner hands the code on
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BarcodeScanHandler.handleScanResult(scanner, pairingCode("pass42", "MY-PC")));
        Intent pairing = shadowOf(scanner).getNextStartedActivity();
        ActivityController<PCMessageConnectionActivity> connecting = Robolectric.buildActivity(PCMessageConnectionActivity.class, pairing).setup();
        connecting.get().findViewById(R.id.pcmessage_connect_button).performClick();
        View spinner = spinnerOf(connecting.get());
        await(server, "action=start");
        spinner.clearAnimation();
        return connecting;
    }

    @Test
    public void refusedConnectionShowsWhy() throws Exception {
        ActivityController<PCMessageConnectionActivity> refused = connectReplying("{\"error_code\":406}");
        pump();
        assertFalse(PCMessageConfig.isConnected());
        assertEquals(app.getString(R.string.pcmessage_server_error),
                ((TextView) refused.get().findViewById(R.id.pcmessage_fail_text)).getText().toString());
        refused.pause().stop().destroy();

        server.requests.clear();
        ActivityController<PCMessageConnectionActivity> failed = connectReplying("{\"error_code\":500}");
        pump();
        assertFalse(PCMessageConfig.isConnected());
        failed.get().findViewById(R.id.pcmessage_retry_button).performClick();
        assertEquals(BarcodeScanner.class.getName(),
                shadowOf(failed.get()).getNextStartedActivity().getComponent().getClassName());
        failed.pause().stop().destroy();
    }

    @Test
    public void commandsOutsideTheSessionAreRefused() throws Exception {
        server.reply("/pc/send", "{\"error_code\":0,\"data\":\"\"}");
        server.reply("action=shutdown", "{\"error_code\":0}");
        PCMessageConfig.setConnectKey("pass42");
        PCMessageConfig.setToken("tk1");
        PCMessageConfig.setConnected(true);
        pushCommand("send_msg", "/pc/send", "other");
        Thread.sleep(200);
        assertEquals(null, form("/pc/"));

        // a command after the session ended tells the PC to shut down
        PCMessageConfig.setConnected(false);
        pushCommand("send_msg", "/pc/send");
        await(server, "action=shutdown");
        assertTrue(form("/pc/archer?type=session&action=shutdown") != null);
        assertEquals(null, form("/pc/send"));
    }
}
