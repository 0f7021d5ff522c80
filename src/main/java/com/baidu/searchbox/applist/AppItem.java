package com.baidu.searchbox.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * An installed app as the app list knows it: package name, version code and the MD5 of its
 * signature (its first eight bytes as a long).
 */
public class AppItem {

    private String packageName;
    private int versionCode;
    private long signMd5;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setSignMd5(long signMd5) {
        this.signMd5 = signMd5;
    }

    /**
     * The value set, else the one computed from the installed package's signature (0 if none).
     */
    public long getSignMd5(Context context) {
        if (signMd5 == 0 && packageName != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                signMd5 = signMd5(info.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                signMd5 = 0;
            }
        }
        return signMd5;
    }

    static long signMd5(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return 0;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            long value = 0;
            for (int i = 0; i < 8; i++) {
                value = (value << 8) | (md5[i] & 0xff);
            }
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return packageName + " " + versionCode + " " + signMd5;
    }
}
