/*
 * Application-wide entry point for update checks. startUpdate copies the caller's UpdateConfig
 * into a new UpdateCheckRunnable and runs it on its own thread. showForceUpdateDialog launches
 * ShowForceUpdateDialogActivity with the current updateInfo. checking and updateInfo stay set
 * until reset, which also drops the singleton so the next getInstance builds a new manager.
 */
package com.baidu.searchbox.update;

import android.content.Context;
import android.content.Intent;

public final class UpdateManager {
    private static UpdateManager instance = null;
    private Context context = null;
    UpdateInfo updateInfo = null;
    private UpdateConfig updateParams = null;
    private boolean checking = false;
    private UpdateInfoSetter updateCallback = new UpdateInfoSink(this);

    private UpdateManager(Context context) {
        // Keeping the application context stops the singleton from holding on to a caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public void startUpdate(UpdateConfig params) {
        this.checking = true;
        this.updateParams = params;
        // The config's force-update flag becomes the runnable's autoUpdate flag, which picks
        // doAutoUpdate over doPositiveUpdate and sets the thread name.
        UpdateCheckRunnable runnable = new UpdateCheckRunnable(params.isForceUpdate(), this.context);
        runnable.setVersionCode(params.getVersionCode());
        runnable.setVersionName(params.getVersionName());
        runnable.setIgnoreVersion(params.getIgnoreVersionCode());
        runnable.setListener(params.getListener());
        runnable.setUpdateInfoCallback(this.updateCallback);
        new Thread(runnable, params.isForceUpdate() ? "autoUpdateThread" : "UpdateCheckThread").start();
    }

    public boolean isChecking() {
        return this.checking;
    }

    public void showForceUpdateDialog() {
        Intent intent = new Intent(this.context, ShowForceUpdateDialogActivity.class);
        intent.putExtra("updateinfokey", this.updateInfo);
        // Required because the application context is not an activity. A null updateInfo still
        // reaches the activity, which then shows no dialog.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    public UpdateInfo getUpdateInfo() {
        return this.updateInfo;
    }

    public void reset() {
        this.updateInfo = null;
        this.checking = false;
        if (instance != null) {
            instance = null;
        }
        this.updateParams = null;
    }
}
