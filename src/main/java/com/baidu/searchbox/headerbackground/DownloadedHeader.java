/*
 * Ranged header built from downloaded files, whose key is "download-" followed by two numbers
 * joined by "___". It can delete its file-backed background and logo, and it reads its version
 * back out of the key.
 */
package com.baidu.searchbox.headerbackground;

import android.text.TextUtils;

import com.baidu.android.common.logging.Log;

public class DownloadedHeader extends RangedHeaderBackground {

    public DownloadedHeader(HeaderBackground background, HeaderBackground logo,
            String key, long startTime, long endTime, String text) {
        super(background, logo, key, startTime, endTime, text);
    }

    @Override
    public void release() {
        // Only file-backed images have files to delete; default images are left untouched.
        if ((this.background instanceof FileHeaderBackground)) {
            ((FileHeaderBackground) this.background).deleteFile();
        }
        if ((this.logo instanceof FileHeaderBackground))
            ((FileHeaderBackground) this.logo).deleteFile();
    }

    /**
     * Example: key "download-12___3" gives {12, 3}. A key without the prefix, or without exactly
     * two parts, gives {0, 0}. A part that is not a number leaves its slot, and any later slot, at
     * 0.
     */
    public int[] getVersionNumbers() {
        int[] result = { 0, 0 };
        if ((!TextUtils.isEmpty(this.key)) && (this.key.startsWith("download-"))) {
            String key = this.key.substring("download-".length());
            String[] split = key.split("___");
            if ((split != null) && (split.length == 2))
                try {
                    result[0] = Integer.parseInt(split[0]);
                    result[1] = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    Log.e("parse header version", e);
                }
        }
        return result;
    }

    public String getVersionTag() {
        // Keys without the "download-" prefix yield "0___0", the tag that matches version {0, 0}.
        String result = "0___0";
        if ((!TextUtils.isEmpty(this.key)) && (this.key.startsWith("download-")))
            result = this.key.substring("download-".length());
        return result;
    }
}
