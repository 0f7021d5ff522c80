/*
 * Pairs a searchable name with the launcher activity that AppPage starts and the page that created
 * the entry.
 */
package com.baidu.searchbox.quicksearch;

import android.content.pm.ActivityInfo;

class NativeAppEntry extends ContactEntry {
    final AppPage owner;
    ActivityInfo activityInfo;

    public NativeAppEntry(AppPage owner, String name, ActivityInfo activityInfo) {
        super(name);
        this.owner = owner;
        this.activityInfo = activityInfo;
    }
}
