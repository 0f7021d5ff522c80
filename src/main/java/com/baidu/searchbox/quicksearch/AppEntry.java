/*
 * Holds a recent app's task intent, fallback launch intent and resolved activity info.
 */
package com.baidu.searchbox.quicksearch;

import android.content.Intent;
import android.content.pm.ResolveInfo;

final class AppEntry {
    public Intent launchIntent;

    public Intent recentIntent;

    public ResolveInfo resolveInfo;
}
