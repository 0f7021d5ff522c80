/*
 * Turns a click on any launcher search box view into a global search broadcast, with the clicked
 * view's id in the "id" extra. Nothing is sent when the search box has no context.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Listener for the launcher search box click event.
 */
class SearchBoxClickListener implements View.OnClickListener {

    final LauncherSearchBoxView searchBox;

    SearchBoxClickListener(LauncherSearchBoxView searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public void onClick(View v) {
        final Context context = searchBox.context;
        if (context != null) {
            final int id = v.getId();
            Intent intent = new Intent("com.baidu.searchbox.action.GLOBAL_SEARCH");
            // Lets the broadcast reach receivers in stopped applications, which are otherwise
            // excluded.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("id", id);
            context.sendBroadcast(intent);
        }
    }
}
