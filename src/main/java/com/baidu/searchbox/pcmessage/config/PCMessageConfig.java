/*
 * Keeps the PC message feature's process-wide state and settings: the connection flag, connect
 * key, session token, last scanned code and the server endpoint URLs, all in static fields shared
 * by every caller. getInstance must run before anything that reads or writes preferences, because
 * it stores the application context that the private preference helpers and refreshServerUrls use.
 * Settings live in the shared preferences file "pcmessageFileName"; setServer writes the host and
 * rebuilds every endpoint URL from it. disconnect ends the session by clearing the connected flag
 * and the contacts baseline, optionally posting a notification, and stopping the connection
 * service. It also offers zlib deflate and inflate helpers for UTF-8 strings.
 */
package com.baidu.searchbox.pcmessage.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.baidu.android.common.util.CommonParam;
import com.baidu.android.common.util.Util;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.NativeBds;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.MessageSendControl;
import com.baidu.searchbox.pcmessage.PCMessageConnectSuccessActivity;
import com.baidu.searchbox.pcmessage.PCMessageConnectionService;
import com.baidu.searchbox.pcmessage.contacts.ContactsSync;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.Base642;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class PCMessageConfig {
    /**
     * Joined with the device CUID in getConnectSign; empty until setConnectKey runs.
     */
    private static String connectKey = "";
    /**
     * Read by ContactsSync.uploadContacts, which sends nothing while this is false; disconnect
     * resets it.
     */
    private static boolean connected = false;
    /**
     * Starts as the configured default host; refreshServerUrls replaces it with the stored
     * "server" preference when one exists.
     */
    public static String serverUrl = ConfigLoader.pcMessageUrl;

    /**
     * Assigned only by the constructor, so the instance methods and the preference helpers need
     * getInstance to have run first.
     */
    private static Context appContext;
    private static PCMessageConfig instance = null;

    /**
     * Session token; ContactsSync writes it into the stored contacts snapshot and compares it
     * before computing a diff.
     */
    private static String token = "";
    private static String lastScanCode;

    /**
     * Built at class load from the default host; refreshServerUrls rebuilds all five URLs from the
     * stored host.
     */
    private static String sessionStartUrl = serverUrl + "/archer?type=session&action=start";
    private static String sessionShutdownUrl = serverUrl + "/archer?type=session&action=shutdown";
    private static String reportUrl = serverUrl + "/archer?type=message&action=report";
    private static String downloadUrl = serverUrl + "/archer?action=download&qrcode=";
    private static String uploadContactsUrl = serverUrl + "/archer?type=contact&action=upload";

    private PCMessageConfig(Context context) {
        appContext = context;
    }

    /**
     * Lazily creates the single instance with the application context, then rebuilds the URLs from
     * any stored host; later calls return the same instance and ignore their context argument.
     */
    public static PCMessageConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PCMessageConfig(context.getApplicationContext());
            refreshServerUrls();
        }

        return instance;
    }

    /**
     * Inflates zlib data in 256-byte chunks until read returns -1 and decodes the bytes as UTF-8,
     * so inflate(deflate("abc")) gives "abc"; returns null for null input or when reading or
     * decoding throws.
     */
    public static String inflate(byte[] compressedSrc) {
        String result = null;
        if (compressedSrc != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(compressedSrc));
            int readLen;
            try {
                byte[] readBuf = new byte[256];
                while ((readLen = inflaterInputStream.read(readBuf)) >= 0) {
                    byteArrayOutputStream.write(readBuf, 0, readLen);
                }
                byteArrayOutputStream.flush();
                result = byteArrayOutputStream.toString("utf8");
                byteArrayOutputStream.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the inflater stream even when reading threw.
                IoUtils.closeQuietly(inflaterInputStream);
            }
        }
        return result;
    }

    /**
     * Needs appContext, since getPreference reads the "server" key and falls back to
     * ConfigLoader.pcMessageUrl when none is stored.
     */
    public static void refreshServerUrls() {

        serverUrl = (String) PCMessageConfig.getPreference("server",
                ConfigLoader.pcMessageUrl);
        sessionStartUrl = serverUrl + "/archer?type=session&action=start";
        sessionShutdownUrl = serverUrl
                + "/archer?type=session&action=shutdown";
        reportUrl = serverUrl + "/archer?type=message&action=report";
        downloadUrl = serverUrl + "/archer?action=download&qrcode=";
        uploadContactsUrl = serverUrl
                + "/archer?type=contact&action=upload";

    }

    public static void setToken(String token) {
        PCMessageConfig.token = token;
    }

    /**
     * Writes through one of five typed setters chosen by the value's runtime type; any other type,
     * or null, leaves the key unchanged although commit still runs, and commit writes
     * synchronously.
     */
    private void putPreference(String key, Object value) {
        SharedPreferences preferences = appContext.getSharedPreferences("pcmessageFileName", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Long)
            editor.putLong(key, ((Long) value).longValue());
        else if (value instanceof Integer)
            editor.putInt(key, ((Integer) value).intValue());
        else if (value instanceof Boolean)
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        else if (value instanceof Float)
            editor.putFloat(key, ((Float) value).floatValue());
        editor.commit();
    }

    public static void setConnected(boolean connected) {
        PCMessageConfig.connected = connected;
    }

    /**
     * The default's type picks the getter and the boxed result has that same type, which is what
     * the callers' casts rely on; a null or unsupported default returns null.
     */
    private static Object getPreference(String key, Object defValue) {
        SharedPreferences preference = appContext.getSharedPreferences("pcmessageFileName", Context.MODE_MULTI_PROCESS);
        Object result = null;
        if (defValue instanceof Boolean)
            result = Boolean.valueOf(preference.getBoolean(key, ((Boolean) defValue)
                    .booleanValue()));
        else if (defValue instanceof String)
            result = preference.getString(key, (String) defValue);
        else if (defValue instanceof Integer)
            result = Integer.valueOf(preference.getInt(key, ((Integer) defValue)
                    .intValue()));
        else if (defValue instanceof Long)
            result = Long.valueOf(preference.getLong(key, ((Long) defValue)
                    .longValue()));
        else if (defValue instanceof Float)
            result = Float.valueOf(preference.getFloat(key, ((Float) defValue)
                    .floatValue()));
        return result;
    }

    public int getSearchBoxId() {
        return SearchBox.getSearchBoxId(appContext);
    }

    public static void setConnectKey(String key) {
        connectKey = key;
    }

    /**
     * MD5 of connectKey followed by the device CUID, with the bytes taken in the platform default
     * charset.
     */
    public String getConnectSign() {
        String cuid = CommonParam.getCUID(appContext);
        return Util.toMd5((PCMessageConfig.connectKey + cuid).getBytes(), true);
    }

    /**
     * Compresses the UTF-8 bytes of the string with zlib; finish writes the remaining compressed
     * data and trailer before the bytes are read out. A null argument throws NullPointerException
     * from getBytes.
     */
    public static byte[] deflate(String stringSrc) {
        ByteArrayOutputStream bytesArrayOutputStream = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(bytesArrayOutputStream);
        try {
            zip.write(stringSrc.getBytes("utf8"));
            zip.finish();
            zip.flush();
            zip.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] result = null;
        try {
            bytesArrayOutputStream.flush();
            result = bytesArrayOutputStream.toByteArray();
            bytesArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getToken() {
        return token;
    }

    public static String getConnectKey() {
        return connectKey;
    }

    public static void setLastScanCode(String scanCode) {
        lastScanCode = scanCode;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Codes 301, 303, 304 and 305 end the session without a notification; every other code is
     * ignored.
     */
    public void onErrorCode(int errorCode) {
        if (errorCode == 303 | errorCode == 304 | errorCode == 305
                | errorCode == 301) {
            PCMessageConfig.getInstance(appContext).disconnect(false);
        }
    }

    public static String getLastScanCode() {
        return lastScanCode;
    }

    public String getSessionStartUrl() {
        return sessionStartUrl;
    }

    /**
     * Clearing the flag first stops ContactsSync from sending further uploads, and emptying
     * pendingContacts drops the diff baseline so a later SyncContactsTask does nothing until a new
     * full upload succeeds.
     */
    public void disconnect(boolean showNotify) {
        PCMessageConfig.setConnected(false);
        MessageSendControl.getInstance(appContext).reloadMessages();
        ContactsSync.pendingContacts = "";
        if (showNotify) {
            showDisconnectNotification();
        }
        // Stops PCMessageConnectionService by explicit class and package.
        Intent connectService = new Intent(appContext.getApplicationContext(),
                PCMessageConnectionService.class);
        connectService.setPackage(appContext.getPackageName());
        appContext.getApplicationContext().stopService(connectService);
    }

    public String getSessionShutdownUrl() {
        return sessionShutdownUrl;
    }

    public void setSwitchEnabled(boolean value) {
        putPreference("switch", Boolean.valueOf(value));
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setContactsKey(String contactsKey) {
        putPreference("contactskey", contactsKey);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setVersion(String version) {
        putPreference("version", version);
    }

    public String getUploadContactsUrl() {
        return uploadContactsUrl;
    }

    public void setQrCodeKey(String qrCodeKey) {
        putPreference("qrcodekey", qrCodeKey);
    }

    /**
     * Stores the host before rebuilding, so every URL getter returns the new host right after this
     * call.
     */
    public void setServer(String server) {
        putPreference("server", server);
        refreshServerUrls();
    }

    /**
     * Tapping the notification opens PCMessageConnectSuccessActivity with scan_barcode set to
     * true; FLAG_CANCEL_CURRENT replaces any earlier pending intent, and the fixed notification id
     * makes a repeat disconnect replace the shown notification instead of adding another.
     */
    public void showDisconnectNotification() {
        CharSequence title = appContext.getText(R.string.pcmessage_notify_disconnect_title);
        CharSequence tips = appContext.getText(R.string.pcmessage_notify_disconnect_tip);
        CharSequence message = appContext.getText(R.string.pcmessage_notify_disconnect_message);
        NotificationManager nm = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.pcmessage_connection_launcher, tips,
                System.currentTimeMillis());
        Intent intent = new Intent(appContext,
                PCMessageConnectSuccessActivity.class);
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("scan_barcode", true);
        PendingIntent appIntent = PendingIntent.getActivity(appContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(appContext, title, message, appIntent);
        nm.notify(R.id.pcmessage_disconnect_notification, notification);
    }

    /**
     * Returns the stored "contactskey" value, or the built-in default when none has been set.
     */
    public String getContactsKey() {
        return (String) getPreference(
                "contactskey",
                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMl1S8sAvt83OjiXvUoboXeGxhHauIkB%0D%0A2FF%2F31zRi9kXusXptKIZnaRylfa7A0Zm7JRmo1yfuZTbA22sFYC0AA0CAwEAAQ%3D%3D");
    }

    public String getVersion() {
        return (String) getPreference("version", "0");
    }

    /**
     * A stored value equal to the default string is returned as is; otherwise the decrypted bytes
     * come from the key ActiveManager supplies and become a String in the platform default
     * charset.
     */
    public String getQrCodeKey() {
        String storedKey = (String) getPreference("qrcodekey", "QRCODE_KEY_PLACEHOLDER");
        String qrCodeKey = null;
        byte[] decryptedKey = null;
        byte[] encryptedKey = null;
        if ("QRCODE_KEY_PLACEHOLDER".equals(storedKey)) {
            qrCodeKey = "QRCODE_KEY_PLACEHOLDER";
        } else {
            // a stored key is kept Base64-encoded and encrypted; decrypt it natively
            encryptedKey = Base642.decode(storedKey, Base64.DEFAULT);
            decryptedKey = NativeBds.invokeNativeWithBytes(ActiveManager.getInstance(appContext).getDecryptKey(),
                    encryptedKey);
            qrCodeKey = new String(decryptedKey);
        }
        return qrCodeKey;
    }

    /**
     * Defaults to enabled when setSwitchEnabled has never been called.
     */
    public boolean isSwitchEnabled() {
        return ((Boolean) getPreference("switch", true))
                .booleanValue();
    }

}
