/*
 * Listens for package broadcasts and refreshes the launcher search box when the changed package is
 * the one whose component handles search. It hides the box when no search receiver resolves. The
 * package name is read from the intent's data URI, and broadcasts without a context, intent or
 * package name are ignored.
 */
package com.baidu.searchbox.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class PackageChangeReceiver extends BroadcastReceiver {
    final LauncherSearchBoxView searchBox;

    PackageChangeReceiver(LauncherSearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            // For package broadcasts the data is a package: URI, so its scheme-specific part is
            // the package name.
            final String pkg = intent.getData().getSchemeSpecificPart();
            if (pkg != null) {
                ComponentName cn = searchBox.findSearchReceiver(context);
                if (cn != null) {
                    String defaultSearch = cn.getPackageName();
                    if (defaultSearch != null
                        && defaultSearch.contentEquals(pkg)) {
                        searchBox.refreshView(context);
                    }
                } else {
                    // Default search is not resolved.
                    searchBox.setVisibility(View.GONE);
                }
            }
        }
    }
}
