/*
 * Starts downloading the update package when a button of the update dialog is clicked; the button
 * is not checked. The shared downloader instance gets the update URL and the canonical name of the
 * download receiver class.
 */
package com.baidu.searchbox.ui;

import android.content.DialogInterface;

import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.update.UpdatePackageDownloadReceiver;
import com.baidu.searchbox.update.UpdatePackageDownloader;

/**
 * Handle the update package download action after user clicks on the
 * update dialog.
 */
class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    final HomeView homeView;
    final UpdateInfo updateInfo;

    UpdateDialogClickListener(HomeView homeView, UpdateInfo updateInfo) {
        this.homeView = homeView;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdatePackageDownloader downloader = UpdatePackageDownloader
                .getInstance(homeView.getContext());
        downloader.download(updateInfo.getUpdateUrl(),
                UpdatePackageDownloadReceiver.class.getCanonicalName());
    }
}
