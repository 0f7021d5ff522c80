package com.baidu.searchbox.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.SearchHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Helpers shared by the whole app: streams, threads, HTTP, URLs, text, input methods, launching
 * components and per-widget preferences.
 */
public final class IoUtils {

    static final boolean DEBUG = SearchBox.DEBUG;
    static final String TAG = "IoUtils";

    private static final String WIDGET_PREFS = "widget_preferences";
    private static final String UUID_PREFS = "searchbox_uuid";

    private static int densityDpi = 160;

    private static Handler mainHandler;

    private IoUtils() {
    }

    // ---- threads and streams ----

    public static String buildThreadName(String name) {
        return "SearchBox_" + name;
    }

    public static Thread createThread(Runnable runnable, String name) {
        return new Thread(runnable, buildThreadName(name));
    }

    public static Thread newThread(Runnable runnable, String name) {
        return createThread(runnable, name);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. Returns null on a read failure.
     */
    public static String streamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            if (DEBUG) {
                Log.e(TAG, "streamToString", e);
            }
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readStreamToString(InputStream in) {
        return streamToString(in);
    }

    public static String readString(InputStream in) {
        return streamToString(in);
    }

    public static String readText(InputStream in) {
        return streamToString(in);
    }

    public static String readStream(InputStream in) {
        return streamToString(in);
    }

    /**
     * Returns a gunzipping stream when the entity is gzip encoded, else null.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null && encoding.getValue() != null
                && encoding.getValue().toLowerCase().contains("gzip")) {
            return new GZIPInputStream(entity.getContent());
        }
        return null;
    }

    public static boolean saveFile(Context context, String name, String content, int mode) {
        return saveFile(context, name, content == null ? new byte[0] : stringToBytes(content), mode);
    }

    /**
     * Writes the bytes to a private file of the app; false on failure.
     */
    public static boolean saveFile(Context context, String name, byte[] content, int mode) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(name, mode);
            out.write(content);
            out.flush();
            return true;
        } catch (IOException e) {
            if (DEBUG) {
                Log.e(TAG, "saveFile " + name, e);
            }
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            if (DEBUG) {
                Log.w(TAG, "closeQuietly", e);
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * PNG bytes of the bitmap, or null for no bitmap.
     */
    public static byte[] toBlob(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] stringToBytes(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    // ---- HTTP and URLs ----

    public static SearchHttpClient createHttpClient(Context context) {
        return new SearchHttpClient(context);
    }

    /**
     * Escapes the characters that may not stand in a URL (spaces, non-ASCII, quotes...), keeping
     * the URL's own delimiters and existing escapes.
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\'
                    && c != '^' && c != '`' && c != '{' && c != '|' && c != '}') {
                sb.append(c);
            } else {
                int len = Character.isHighSurrogate(c) && i + 1 < url.length()
                        && Character.isLowSurrogate(url.charAt(i + 1)) ? 2 : 1;
                byte[] bytes = stringToBytes(url.substring(i, i + len));
                i += len - 1;
                for (byte b : bytes) {
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
            }
        }
        return sb.toString();
    }

    public static String formatUrl(String url) {
        return encodeUrl(url);
    }

    public static String processUrl(String url) {
        return encodeUrl(url);
    }

    public static String encodeUrlParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * URL-decodes s in the given charset. Unless plusIsSpace, a '+' stays a '+'.
     */
    public static String decodeString(String s, boolean plusIsSpace, String charset) {
        if (s == null) {
            return null;
        }
        String text = plusIsSpace ? s : s.replace("+", "%2B");
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Hex text of the bytes.
     */
    public static String encodeBytes(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return upperCase ? sb.toString().toUpperCase() : sb.toString();
    }

    /**
     * GETs the url and returns its body text (Base64 data), or null on failure.
     */
    public static String getBase64Content(String url) {
        SearchHttpClient client = createHttpClient(ContextHolder.getContext());
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "getBase64Content " + url, e);
            }
            return null;
        } finally {
            client.close();
        }
    }

    /**
     * A random id made once and kept in the app's preferences.
     */
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UUID_PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * URL-encoded JSON describing the package and the device.
     */
    public static String getUdata(Context context, String packageName) {
        JSONObject json = new JSONObject();
        try {
            json.put("package", packageName);
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                json.put("versionname", info.versionName);
                json.put("versioncode", info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // the package data stays out
            }
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            // JSONException: keys are fixed
        }
        return encodeUrlParam(json.toString());
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String t = text.trim();
        if (t.indexOf(' ') >= 0) {
            return false;
        }
        return Patterns.WEB_URL.matcher(t).matches();
    }

    public static boolean isWebAddress(String text) {
        return isUrl(text);
    }

    /**
     * Puts "http://" before a web address written without a scheme; other text is unchanged.
     */
    public static String fixUrl(String text) {
        if (text == null) {
            return "";
        }
        String t = text.trim();
        if (isUrl(t) && !t.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return "http://" + t;
        }
        return text;
    }

    public static String normalizeUrl(String url) {
        return fixUrl(url == null ? null : url.trim());
    }

    /**
     * The host of the url, as the statistics value of a visit.
     */
    public static String getStatisticValue(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(fixUrl(url)).getHost();
        return host == null ? url : host;
    }

    /**
     * The website collection's "copy link": puts the url on the clipboard.
     */
    public static void openUrl(String url, Context context) {
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(url);
            android.widget.Toast.makeText(context, com.baidu.searchbox_zte.R.string.text_selection_ok_tip,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    // ---- text ----

    /**
     * Never null; ideographic spaces become plain spaces.
     */
    public static String normalizeQuery(String query) {
        if (query == null) {
            return "";
        }
        return query.replace('\u3000', ' ');
    }

    public static String normalizeText(String text) {
        return normalizeQuery(text);
    }

    /**
     * Drops the whitespace (line breaks) of an encoded value.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("\\s", "");
    }

    public static String cleanText(String value) {
        return normalize(value);
    }

    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        return value.trim();
    }

    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0 && !"null".equalsIgnoreCase(text.trim());
    }

    public static boolean isPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return Patterns.PHONE.matcher(text.trim()).matches();
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format("%.1fMB", size / (1024f * 1024));
        }
        return String.format("%.1fGB", size / (1024f * 1024 * 1024));
    }

    /**
     * The first phone number of the contact the uri points at, or null.
     */
    public static String getContactDetail(Context context, Uri uri) {
        Cursor contact = null;
        Cursor phones = null;
        try {
            contact = context.getContentResolver().query(uri,
                    new String[] {ContactsContract.Contacts._ID}, null, null, null);
            if (contact == null || !contact.moveToFirst()) {
                return null;
            }
            long id = contact.getLong(0);
            phones = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[] {String.valueOf(id)}, null);
            if (phones != null && phones.moveToFirst()) {
                return phones.getString(0);
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "getContactDetail " + uri, e);
            }
        } finally {
            closeCursor(contact);
            closeCursor(phones);
        }
        return null;
    }

    /**
     * Sets the text and puts the cursor at its end.
     */
    public static void setText(EditText editText, String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    // ---- network ----

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    // ---- UI and system ----

    public static void init(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getDensityDpi() {
        return densityDpi;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return false;
        }
        view.requestFocus();
        return imm.showSoftInput(view, 0);
    }

    public static void hideInputMethod(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showInputMethod(Context context, View view) {
        showSoftInput(context, view);
    }

    /**
     * Asks the launcher for a home-screen shortcut that starts the context's activity.
     */
    public static void createShortcut(Context context, int labelRes, int iconRes, int intentFlags) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(context.getPackageName(), context.getClass().getName());
        launch.addFlags(intentFlags);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(labelRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

    /**
     * Keeps the main activity's handler for work that must run on the UI thread.
     */
    public static void registerHandler(Handler handler, Context context) {
        mainHandler = handler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void notifyViewClick(Context context, View view) {
        if (view != null) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    /**
     * Starts the intent; false when no activity takes it.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            if (DEBUG) {
                Log.w(TAG, "no activity for " + intent);
            }
        } catch (SecurityException e) {
            if (DEBUG) {
                Log.w(TAG, "not allowed: " + intent);
            }
        }
        return false;
    }

    public static boolean startActivitySafely(Activity activity, Intent intent) {
        return startActivity(activity, intent);
    }

    public static boolean startComponent(Context context, ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return startActivity(context, intent);
    }

    public static boolean launchComponent(Context context, ComponentName component) {
        return startComponent(context, component);
    }

    private static boolean isInstalled(Context context, ComponentName component) {
        try {
            return context.getPackageManager().getActivityInfo(component, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the first installed component of the list and returns it; null if none is there.
     */
    public static ComponentName launchFirstAvailable(Context context, ComponentName[] components) {
        for (ComponentName component : components) {
            if (isInstalled(context, component) && startComponent(context, component)) {
                return component;
            }
        }
        return null;
    }

    // ---- widgets ----

    private static SharedPreferences widgetPrefs(Context context) {
        return context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A per-widget value (String or Boolean), or def when none is stored.
     */
    public static Object getWidgetValue(Context context, int widgetId, String key, Object def) {
        SharedPreferences prefs = widgetPrefs(context);
        String name = key + "_" + widgetId;
        if (!prefs.contains(name)) {
            return def;
        }
        return prefs.getAll().get(name);
    }

    public static void putWidgetValue(Context context, int widgetId, String key, Object value) {
        SharedPreferences.Editor editor = widgetPrefs(context).edit();
        String name = key + "_" + widgetId;
        if (value == null) {
            editor.remove(name);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else {
            editor.putString(name, value.toString());
        }
        editor.commit();
    }

    public static Object getPreference(Context context, int widgetId, String key, Object def) {
        return getWidgetValue(context, widgetId, key, def);
    }

    public static void setPreference(Context context, int widgetId, String key, Object value) {
        putWidgetValue(context, widgetId, key, value);
    }

    /**
     * The style of the widget that sent the intent: the stored clock or card style for the clock
     * and card widgets, else the intent's own category.
     */
    public static String getCategory(Context context, Intent intent) {
        if (intent == null || intent.getCategories() == null) {
            return null;
        }
        int widgetId = intent.getIntExtra("appWidgetId", -1);
        String result = null;
        for (String category : intent.getCategories()) {
            if ("com.baidu.searchbox.category.CLOCK".equals(category)) {
                return (String) getWidgetValue(context, widgetId, "KEY_CLOCK_CATEGORY", null);
            } else if ("com.baidu.searchbox.category.DING".equals(category)) {
                return (String) getWidgetValue(context, widgetId, "KEY_DING_CATEGORY", null);
            } else if ("com.baidu.searchbox.category.SEARCH_DING".equals(category)) {
                return (String) getWidgetValue(context, widgetId, "KEY_SEARCH_DING_CATEGORY", null);
            } else if (result == null && category.startsWith("com.baidu.searchbox.category.")) {
                result = category;
            }
        }
        return result;
    }

    public static String getWidgetCategory(Context context, Intent intent) {
        return getCategory(context, intent);
    }

    /**
     * Opens the phone's clock or calendar app: the one remembered before, else the first
     * installed candidate, else any package whose name holds kind with an activity ending in
     * classSuffix. The one found is remembered.
     */
    public static void saveLaunchComponent(Context context, ComponentName[] candidates, String kind,
            String classSuffix, String pkgPrefKey, String actPrefKey) {
        SharedPreferences prefs = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE);
        String pkg = prefs.getString(pkgPrefKey, null);
        String act = prefs.getString(actPrefKey, null);
        ComponentName found = null;
        if (pkg != null && act != null && isInstalled(context, new ComponentName(pkg, act))) {
            found = new ComponentName(pkg, act);
        }
        if (found == null) {
            for (ComponentName candidate : candidates) {
                if (isInstalled(context, candidate)) {
                    found = candidate;
                    break;
                }
            }
        }
        if (found == null) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
            for (PackageInfo info : packages) {
                if (found != null) {
                    break;
                }
                if (info.packageName == null || !info.packageName.contains(kind)
                        || info.activities == null) {
                    continue;
                }
                for (ActivityInfo activity : info.activities) {
                    if (activity.name != null && activity.name.endsWith(classSuffix)) {
                        found = new ComponentName(info.packageName, activity.name);
                        break;
                    }
                }
            }
        }
        if (found == null) {
            return;
        }
        prefs.edit().putString(pkgPrefKey, found.getPackageName())
                .putString(actPrefKey, found.getClassName()).commit();
        startComponent(context, found);
    }
}
