/*
 * Dialog click handler that starts downloading the update package from the update info's URL
 * through the shared downloader. It passes the canonical name of the package download receiver
 * class along with the URL.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.update.UpdatePackageDownloadReceiver;
import com.baidu.searchbox.update.UpdatePackageDownloader;

class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
   
    final AboutActivity activity;
    final UpdateInfo info;
    
    UpdateDownloadClickListener(AboutActivity about, UpdateInfo pinfo){
        this.activity = about;
        this.info = pinfo;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdatePackageDownloader.getInstance(activity).download(info.getUpdateUrl(),
                UpdatePackageDownloadReceiver.class.getCanonicalName());
    }
    
}
