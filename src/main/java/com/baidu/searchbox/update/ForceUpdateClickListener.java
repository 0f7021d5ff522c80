/*
 * Handles the two buttons of the forced-update dialog, working directly on the activity's download
 * flag, update info and dialog. Confirm either installs a package that was downloaded earlier or
 * starts a new download. Cancel stops any running download. It then exits the whole app if the
 * confirm button is visible, or resets the dialog if it is hidden.
 */
package com.baidu.searchbox.update;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.baidu.searchbox.BaseActivity;

import java.io.File;

/**
 * 强制升级Dialog的事件响应
 */
class ForceUpdateClickListener implements DialogInterface.OnClickListener {

	private final ShowForceUpdateDialogActivity activity;

	ForceUpdateClickListener(ShowForceUpdateDialogActivity activity) {
	    this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (ShowForceUpdateDialogActivity.DEBUG){
              Log.d("ShowForceUpdateDialogActivity", "点击更新-----mIsDownloading=" + activity.isDownloading);
            }
            
            // Element 0 is the saved file path, which defaults to empty. Element 1 is the saved
            // version code as text, which defaults to "0".
            String[] apkInfo = UpdateUtils.getApkInfo(activity);
            // The version code is compared as text: 123 becomes "123" and matches a saved "123".
            // Any mismatch means there is no usable saved package.
            if (String.valueOf(activity.updateInfo.getVersionCode()).equals(apkInfo[1])) {
              if (ShowForceUpdateDialogActivity.DEBUG){
                Log.d("ShowForceUpdateDialogActivity", "记录的vercode = " + apkInfo[0] + "---得到的 = " + activity.updateInfo.getVersionCode());
              }
                // With no mounted SD card, nothing is installed or downloaded, and only the dialog
                // flag below is cleared.
                if (UpdateUtils.isSdCardMounted()) {
                    if (new File(apkInfo[0]).exists()) {
                        // 直接安装
                        UpdateUtils.installApk(activity, apkInfo[0]);
                    } else {
                        // Clears the stale record before downloading again, so the record no
                        // longer matches the offered version.
                        UpdateUtils.saveApkInfo(activity, "", "0");
                        activity.startDownload();
                    }
                }
            } else {
                activity.startDownload();
            }
            activity.setDialogShowing(false);

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (ShowForceUpdateDialogActivity.DEBUG){
              Log.d("ShowForceUpdateDialogActivity", "取消下载-----mIsDownloading=" + activity.isDownloading);
            }

            if (activity.isDownloading) {
                activity.stopDownload();
                activity.isDownloading = false;
            }
            // Finishing every activity and then killing the process ends the app outright, not
            // just this screen.
            if (activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != View.GONE) {
                BaseActivity.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.GONE) {
                activity.resetDialog();
            }
        }
    }
}
