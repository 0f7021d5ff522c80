/*
 * Static helpers for card files in the app's private files directory. One builds the per-card file
 * path, and the other two read and test the shared sort-list file.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;

import com.baidu.searchbox.util.file.FileUtils;

import java.io.File;

public final class CardFileUtils {

    private CardFileUtils() {
    }

    public static File getCardFile(Context context, String cardId) {
        // For example, card id "abc" maps to "abc_A.xml" inside getFilesDir().
        return new File(context.getFilesDir(), cardId + "_A.xml");
    }

    public static String readSortList(Context context) {
        String names = null;
        // Returns null when readBytes yields nothing, and otherwise the bytes decoded with the
        // platform default charset.
        byte[] b = FileUtils.readBytes(context, "ding_sort_list.inf");
        if (b != null) {
            names = new String(b);
        }
        return names;
    }

    public static boolean hasSortList(Context context) {
        return new File(context.getFilesDir(), "ding_sort_list.inf").exists();
    }
}
