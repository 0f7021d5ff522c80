/*
 * Handles taps on the change button: logs a statistics event, shows the next six entries of the
 * current tab through loadRandomItems, and disables the button, then posts an EnableViewRunnable
 * for it after 700 ms.
 */
package com.baidu.searchbox.hotspot;

import android.view.View;

import com.baidu.searchbox.statistics.StatisticsLogger;

class ChangeClickListener implements View.OnClickListener {

    final HotspotCard owner;

    ChangeClickListener(HotspotCard owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StatisticsLogger.logEvent(v.getContext(), "010125");
        owner.loadRandomItems();
        v.setEnabled(false);
        EnableViewRunnable task = new EnableViewRunnable(this, v);
        owner.postDelayed(task, 700);
    }
}
