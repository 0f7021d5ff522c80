/*
 * Posted by CommandListener once the server reply is saved, carrying the tab list already read
 * from the database. It stores the success time, shows the recently-updated text, merges the list
 * into the card and redraws the current tab.
 */
package com.baidu.searchbox.hotspot;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

class SaveSuccessRunnable implements Runnable {

    final CommandListener owner;
    final ArrayList list;

    SaveSuccessRunnable(CommandListener owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        final Context appCtx = owner.owner.timeText.getContext().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appCtx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("hotspot_last_success_time", System.currentTimeMillis());
        editor.commit();
        owner.owner.timeText.setText(appCtx.getResources().getString(R.string.hotspot_refresh_time_recently));
        owner.owner.mergeItems(list);
        int curIndex = owner.owner.tabIndicator.getSelectedIndex();
        boolean animate = false;
        // The selected index may be past the new tab count; animation is used only when the
        // selected tab is in range and not marked loaded.
        if (curIndex < owner.owner.items.size()) {
            animate = !owner.owner.items.get(curIndex).loaded;
        }

        // The tables must match the merged items before showCurrentTab, which looks up tableViews
        // by tab index.
        owner.owner.syncTables();
        owner.owner.showCurrentTab(animate);
    }

}
