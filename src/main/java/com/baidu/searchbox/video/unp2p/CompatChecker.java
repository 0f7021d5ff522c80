package com.baidu.searchbox.video.unp2p;

import android.content.Context;
import android.net.Uri;

/**
 * Tells whether a page belongs to a site of the unp2p list. Such pages are sniffed by the player
 * core and are left out of the cloud sniff; the local parse scans the scripts of any other page.
 */
public final class CompatChecker {
    private CompatChecker() {
    }

    public static boolean isCompatible(Context context, String url) {
        return isListed(context, url);
    }

    public static boolean isCloudBlocked(Context context, String url) {
        return isListed(context, url);
    }

    public static boolean isUnp2pCompatible(Context context, String url) {
        return isListed(context, url);
    }

    private static boolean isListed(Context context, String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String site : Unp2pSites.getSites(context)) {
            site = site.trim().toLowerCase();
            if (site.length() > 0 && (host.equals(site) || host.endsWith("." + site))) {
                return true;
            }
        }
        return false;
    }
}
