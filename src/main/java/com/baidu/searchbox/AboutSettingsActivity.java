/*
 * Shows a diagnostic text panel with package, device and build details, and wires two buttons to
 * click listeners that receive this activity. onCreate fills the panel from getSoftwareInfo, which
 * joins package version data, identifiers from ActiveManager, PushSettings and DeviceId, display
 * metrics, manifest meta-data, the OEM type id, AppConfig.configText, a raw release-date resource
 * and a reflection check into CRLF-separated lines. copyDirectory and copyFile mirror a directory
 * tree under the external storage root, placing each file at its own absolute path beneath that
 * root.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.common.util.DeviceId;
import com.baidu.searchbox.database.OemConfiguration;
import com.baidu.searchbox.push.PushSettings;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

public class AboutSettingsActivity extends Activity {

    private static final String TAG = AboutSettingsActivity.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * Built once per activity instance with a reference to this activity; package-private, so
     * other classes in this package can post to it.
     */
    Handler handler = new CopySuccessHandler(this);

    /**
     * Reads the whole resource with one read into a buffer sized by available(), decoding with the
     * platform default charset; returns null for an empty resource, a read of zero bytes or any
     * exception, and the stream is closed in every case.
     */
    private String readRawResource(int resId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            int length = in == null ? 0 : in.available();
            if (length > 0) {
                byte[] data = new byte[length];
                if (in.read(data) > 0) {
                    return new String(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * Looks for a declared method named "isProguard" on the runtime class: returns false if one is
     * found, true otherwise; the boolean is appended to the info text as "true" or "false".
     */
    private boolean isNotProguard() {
        boolean ret = true;
        Method[] methods = getClass().getDeclaredMethods();
        int len = methods.length;

        for (int i = 0; i < len; i++) {
            if (TextUtils.equals(methods[i].getName(), "isProguard")) {
                ret = false;
                break;
            }
        }

        return ret;
    }

    /**
     * Recursively copies every file under the directory through copyFile; returns false when the
     * storage root is not writable or when any exception escapes, including a failing copyFile,
     * which also stops the loop for the rest of this directory.
     */
    boolean copyDirectory(File directory) {
        boolean result = false;
        try {
            result = true;
            File destDir = Environment.getExternalStorageDirectory();
            // listFiles gives null when the path is not a readable directory; the loop then throws
            // and the catch turns that into false.
            File[] files = directory.listFiles();
            if (destDir.canWrite()) {
                // 源目录下的所有文件
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Non-short-circuit & keeps recursing into later subdirectories after an
                        // earlier one has failed, while still carrying the failure into the
                        // result.
                        result = result & copyDirectory(file);
                    } else if (file.isFile()) {
                        copyFile(file);
                    }
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Each block fails on its own: if the package lookup throws, the identifier, screen and SDK
     * lines are skipped but the meta-data, type id, config, compile time and proguard lines are
     * still added; the last line has no trailing CRLF.
     */
    private String getSoftwareInfo() {
        String info = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            info += getString(R.string.package_name) + getPackageName() + "\r\n";
            info += getString(R.string.version_name) + packageInfo.versionName + "\r\n";
            info += getString(R.string.version_code) + packageInfo.versionCode + "\r\n";
            info += "cuid:" + ActiveManager.getInstance(this).getCuid() + "\r\n";
            info += "CH_UID: " + PushSettings.getUserId(this) + "\r\n";
            info += "CH_CID: " + PushSettings.getChannelId(this) + "\r\n";
            info += "IMEI: " + DeviceId.getIMEI(this) + "\r\n";

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            info += "screem: " + metrics.widthPixels +
                    "x" + metrics.heightPixels + "\r\n";
            info += "density: " + metrics.densityDpi + "\r\n";
            info += "sdk version: " + Build.VERSION.SDK_INT + "\r\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    // Added only when the manifest carries a meta-data bundle; a missing
                    // "versionName" key prints as "null".
                    info += getString(R.string.icafe_version_name) + metaData.getString("versionName") + "\r\n";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        info += getString(R.string.type_id) +
                OemConfiguration.getInstance(getApplicationContext()).getTypeid() + "\r\n";

        info += getString(R.string.config_file) + "\r\n";
        info += AppConfig.configText + "\r\n";

        info += getString(R.string.compile_time);
        // A null from readRawResource is concatenated as the text "null".
        info += readRawResource(R.raw.release_date) + "\r\n";

        info += getString(R.string.is_proguard);
        info += isNotProguard();

        return info;
    }

    /**
     * Destination is the source's absolute path resolved under the storage root, e.g.
     * /data/x/a.txt becomes <storage>/data/x/a.txt; an existing destination is deleted and the
     * FileOutputStream below creates it again, otherwise parent directories and an empty file are
     * made first.
     */
    private void copyFile(File file) throws IOException {
        File destDir = Environment.getExternalStorageDirectory();
        File destFile = new File(destDir, file.getAbsolutePath());
        if (destFile.exists()) {
            destFile.delete();
        } else {
            File destFileParent = destFile.getParentFile();
            destFileParent.mkdirs();
            destFile.createNewFile();
        }

        FileChannel fcSrc = null;
        FileChannel fcDst = null;
        try {
            fcSrc = new FileInputStream(file).getChannel();
            fcDst = new FileOutputStream(destFile).getChannel();
            // Transfers the source's full size starting at position 0 of the destination.
            fcDst.transferFrom(fcSrc, 0, fcSrc.size());
        } finally {
            // Nested finally closes the destination channel even when closing the source throws.
            try {
                if (fcSrc != null) {
                    fcSrc.close();
                }
            } finally {
                if (fcDst != null) {
                    fcDst.close();
                }
            }
        }
    }

    private void bindCopyDataButton() {
        View v = findViewById(R.id.copyData);
        v.setOnClickListener(new CopyDataClickListener(this));
    }

    private void bindOneCardSynButton() {
        View v = findViewById(R.id.runOneCardSyn);
        v.setOnClickListener(new ResetCardDataClickListener(this));
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, panel text and both button bindings are set up before super.onCreate runs.
        setContentView(R.layout.about_settings);
        TextView info = (TextView) this.findViewById(R.id.softwareInfo);
        info.setText(getSoftwareInfo());
        bindCopyDataButton();
        bindOneCardSynButton();
        super.onCreate(savedInstanceState);
    }

}
