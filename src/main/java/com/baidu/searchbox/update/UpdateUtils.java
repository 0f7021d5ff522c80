/*
 * Helpers for the self-update flow. They keep a record of the downloaded package (its path and its
 * version code as text) in default shared preferences, check that the SD card is mounted, and open
 * the system package installer on a file. Installs are tagged "searchbox/update", and
 * isInstalledFromUpdater compares the app's recorded installer against that same tag.
 */
package com.baidu.searchbox.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

import java.io.File;

public final class UpdateUtils {
	private UpdateUtils() {

	}

	public static void installApk(Context context, String path) {
		installApkWithInstaller(context, path, "searchbox/update");
	}

	/**
	 * Both values are written together and committed synchronously, so a following getApkInfo sees
	 * them.
	 */
	public static void saveApkInfo(Context context, String apkPath,
			String vercode) {
		SharedPreferences prf = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prf.edit();
		editor.putString("client_update_apk_path", apkPath);
		editor.putString("client_update_apk_vcode", vercode);
		editor.commit();
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Never returns null entries: missing values default to an empty path and version "0".
	 */
	public static String[] getApkInfo(Context context) {
		String[] apkInfo = { null, null };
		SharedPreferences prf = PreferenceManager
				.getDefaultSharedPreferences(context);
		apkInfo[0] = prf.getString("client_update_apk_path", "");
		apkInfo[1] = prf.getString("client_update_apk_vcode", "0");
		return apkInfo;
	}

    /**
     * 如果不需要指定installer, 可指定为null
     */
    public static void installApkWithInstaller(Context context, String path, String installer) {
        // The SD card is checked first, so an unmounted card shows a toast even when the path is
        // null.
        if (!UpdateUtils.isSdCardMounted()) {
            Toast.makeText(context, R.string.download_sdcard_busy_dlg_title, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null path returns silently, while a path whose file is missing shows a toast.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (installer != null) {
                    intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, installer);
                }

                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.install_no_file_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean isInstalledFromUpdater(Context context) {
        String installPkg = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        // TextUtils.equals tolerates a null installer name and returns false in that case.
        return TextUtils.equals(installPkg, "searchbox/update");
    }
}
