package com.baidu.searchbox.video.unp2p;

import android.content.Context;

import com.baidu.searchbox.video.VideoConfig;

/**
 * The sites whose pages the player core sniffs itself (unp2p), read once from VideoConfig and
 * read again after the list is updated.
 */
public final class Unp2pSites {
    private static String[] sSites;

    private Unp2pSites() {
    }

    /**
     * The built-in list, used until a list is saved; it names no site.
     */
    public static String[] getDefaultList() {
        return new String[0];
    }

    public static synchronized void onListUpdated() {
        sSites = null;
    }

    static synchronized String[] getSites(Context context) {
        if (sSites == null) {
            sSites = VideoConfig.getInstance(context).getUnp2pList();
        }
        return sSites;
    }
}
