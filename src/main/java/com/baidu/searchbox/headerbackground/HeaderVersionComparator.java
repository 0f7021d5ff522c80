/*
 * Orders downloaded headers by their two version numbers: a higher first number comes first, and
 * for equal first numbers a lower second number comes first. Example: {5,2}, then {5,3}, then
 * {4,0}.
 */
package com.baidu.searchbox.headerbackground;

import java.util.Comparator;

class HeaderVersionComparator implements Comparator {
    final HeaderBackgroundManager2 owner;

    HeaderVersionComparator(HeaderBackgroundManager2 owner) {
        this.owner = owner;
    }

    public int compareVersions(DownloadedHeader h1, DownloadedHeader h2) {
        int[] v1 = h1.getVersionNumbers();
        int[] v2 = h2.getVersionNumbers();
        return (v1[0] != v2[0]) ? v2[0] - v1[0] : v1[1] - v2[1];
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareVersions((DownloadedHeader) o1, (DownloadedHeader) o2);
    }
}
