package com.baidu.searchbox;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Each test gets a new application, while the app's singletons (one per process on a device) keep
 * the context of the test that created them; tests clear them so they are made anew.
 */
public final class Singletons {

    private Singletons() {
    }

    /** Each argument is "class name#static field". */
    public static void clear(String... fields) {
        try {
            for (String spec : fields) {
                String[] parts = spec.split("#");
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** No screen of the app is showing: the count is static, and an earlier test may leave a screen resumed. */
    public static void clearLiveActivities() {
        while (BaseActivity.hasLiveActivity()) {
            BaseActivity.decrementLiveActivities();
        }
    }

    /** The card store, its database, the sync state and the widget helper, which would outlive a test's application. */
    public static void clearCards() {
        clear("com.baidu.searchbox.intelligentcard.CardManager#instance",
                "com.baidu.searchbox.intelligentcard.CardSortManager#instance",
                "com.baidu.searchbox.database.CardControl#sInstance",
                "com.baidu.searchbox.database.BrowserDatabaseHelper#instance",
                "com.baidu.searchbox.intelligentcard.CardDataGrabber#instance",
                "com.baidu.searchbox.TimerServiceManager#instance",
                "com.baidu.searchbox.AutoRefreshSettings#instance",
                "com.baidu.searchbox.widget.DingWidgetProvider#helper");
    }

    /** The singletons of the background services, which hold the application's context. */
    public static void clearServices() {
        clearLiveActivities();
        clear("com.baidu.searchbox.push.PushManager#sInstance",
                "com.baidu.searchbox.util.ActiveManager#instance",
                "com.baidu.searchbox.statistics.StatisticsLogger#instance",
                "com.baidu.searchbox.statistics.StatisticPrefs#instance",
                "com.baidu.searchbox.statistics.StatisticPoster2#instance",
                "com.baidu.searchbox.applist.AppListSyncManager#instance",
                "com.baidu.searchbox.applist.cache.AppCacheManager#sInstance",
                "com.baidu.searchbox.location.LocationManager#instance",
                "com.baidu.searchbox.pcmessage.config.PCMessageConfig#instance",
                "com.baidu.searchbox.login.LoginManager#instance");
        // a post an earlier test left in flight holds the sending flag of the process
        try {
            Field sending = Class.forName("com.baidu.searchbox.statistics.StatisticPrefs").getDeclaredField("sending");
            sending.setAccessible(true);
            sending.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the statistics cache and switches are the app's own file and preferences
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("statistic_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        app.deleteFile("statistics_events");
    }
}
