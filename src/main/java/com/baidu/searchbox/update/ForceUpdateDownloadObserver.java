/*
 * Follows a running update download for ShowForceUpdateDialogActivity. On each change notification
 * for the download URI it re-queries the download's row, shows percent progress in the dialog, and
 * on completion installs and records the APK and then detaches itself. It reads and writes the
 * activity's package-private fields directly, so it relies on startDownload having set downloadUri
 * and built the dialog views before it is registered.
 */
package com.baidu.searchbox.update;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_zte.R;

class ForceUpdateDownloadObserver extends ContentObserver {
    int currentBytes;
    final ShowForceUpdateDialogActivity activity;
    int progress = 0;
    String percentFormat;
    int totalBytes;

    public ForceUpdateDownloadObserver(ShowForceUpdateDialogActivity activity) {
        // The Handler ties onChange delivery to the looper of the thread that builds the observer;
        // the progressView updates in onChange depend on that being the UI thread.
        super(new Handler());
        this.activity = activity;
        this.percentFormat = activity.resources.getString(R.string.download_percent);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (ShowForceUpdateDialogActivity.DEBUG) {
            Log.d("ShowForceUpdateDialogActivity", "onChange");
        }
        // The row is queried again on every notification rather than kept open; the cursor is
        // closed at the end of each call, whether or not a row was found.
        this.activity.downloadCursor = this.activity.getContentResolver().query(this.activity.downloadUri, ShowForceUpdateDialogActivity.DOWNLOAD_QUERY_COLUMNS, null, null, null);
        if (this.activity.downloadCursor.moveToFirst()) {
            this.activity.downloadFilePath = this.activity.downloadCursor.getString(this.activity.downloadCursor.getColumnIndex("_data"));
            int status = this.activity.downloadCursor.getInt(this.activity.downloadCursor.getColumnIndex("status"));
            if (Downloads.isStatusError(status)) {
                this.activity.showToast(this.activity.resources.getString(R.string.update_download_error));
                this.activity.resetDialog();
            } else {
                this.totalBytes = this.activity.downloadCursor.getInt(this.activity.downloadCursor.getColumnIndex("total_bytes"));
                // A total of 0 means the size is not known yet, so neither progress nor completion
                // is checked until the download reports a size.
                if (this.totalBytes != 0) {
                    this.currentBytes = this.activity.downloadCursor.getInt(this.activity.downloadCursor.getColumnIndex("current_bytes"));
                    if (this.currentBytes != 0) {
                        // Rounded percentage: 512 of 2048 bytes gives 0.25 * 100 = 25, and 995 of
                        // 1000 gives 99.5, which rounds to 100. When currentBytes is 0, the
                        // previous progress value is kept.
                        this.progress = Math.round((((float) this.currentBytes) / ((float) this.totalBytes)) * 100.0f);
                        String progressText = String.format(this.percentFormat, this.progress) + "%";
                        if (ShowForceUpdateDialogActivity.DEBUG) {
                            Log.d("ShowForceUpdateDialogActivity", progressText);
                        }
                        this.activity.progressView.setText(progressText);
                    }
                    // Completion means either a rounded 100% or a success status. Setting
                    // isDownloadFinished makes a later stopDownload keep the file and save its
                    // info instead of deleting it.
                    if (this.progress == 100 || Downloads.isStatusSuccess(status)) {
                        this.activity.isDownloading = false;
                        this.activity.isDownloadFinished = true;
                        UpdateUtils.installApk(this.activity, this.activity.downloadFilePath);
                        UpdateUtils.saveApkInfo(this.activity, this.activity.downloadFilePath, String.valueOf(this.activity.updateInfo.getVersionCode()));
                        this.activity.unregisterDownloadObserver();
                        if (this.activity.alertDialog != null) {
                            this.activity.resetDialog();
                        }
                    }
                }
            }
            if (ShowForceUpdateDialogActivity.DEBUG) {
                Log.d("ShowForceUpdateDialogActivity", "total = " + this.totalBytes + "----current = " + this.currentBytes + "----progress = " + this.progress);
            }
        }
        this.activity.downloadCursor.close();
        super.onChange(selfChange);
    }
}
