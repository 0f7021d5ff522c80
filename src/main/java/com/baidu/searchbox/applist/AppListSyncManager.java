package com.baidu.searchbox.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.searchbox.applist.cache.AppCacheManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the server's list of the installed apps in step: a sync check compares the installed
 * packages with the cached list (AppCacheManager), posts the differences and, once the server took
 * them, stores the new list.
 */
public final class AppListSyncManager {

    private static AppListSyncManager instance;

    private final Context context;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private AppListSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppListSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppListSyncManager(context);
        }
        return instance;
    }

    public synchronized void requestSyncCheck() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                syncCheck();
            }
        });
    }

    /**
     * Stops a pending check; a later request starts a new one.
     */
    public synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    void syncCheck() {
        AppCacheManager cache = AppCacheManager.getInstance(context);
        Map<String, AppItem> cached = new HashMap<String, AppItem>();
        for (AppItem app : cache.getAllApps()) {
            cached.put(app.getPackageName(), app);
        }
        AppItemList added = new AppItemList();
        AppItemList updated = new AppItemList();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo info : packages) {
            AppItem app = new AppItem();
            app.setPackageName(info.packageName);
            app.setVersionCode(info.versionCode);
            app.setSignMd5(AppItem.signMd5(info.signatures));
            AppItem old = cached.remove(info.packageName);
            if (old == null) {
                added.add(app);
            } else if (old.getVersionCode() != app.getVersionCode()
                    || old.getSignMd5(context) != app.getSignMd5(context)) {
                updated.add(app);
            }
        }
        AppItemList removed = new AppItemList();
        removed.addAll(cached.values());
        if (added.isEmpty() && updated.isEmpty() && removed.isEmpty()) {
            return;
        }
        if (ApplistPoster.post(context, added, updated, removed)) {
            for (AppItem app : added) {
                cache.insertApp(app);
            }
            for (AppItem app : updated) {
                cache.updateApp(app);
            }
            for (AppItem app : removed) {
                cache.deleteAppAsync(app);
            }
        }
    }
}
