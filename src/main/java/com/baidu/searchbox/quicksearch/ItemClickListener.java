/*
 * Handles taps on recent-app views. It reads the AppEntry stored as the view's tag, restarts its
 * recorded task intent in a new task, and falls back to the package launch intent if that start
 * throws. It then logs a statistics event with statValue when one was given.
 */
package com.baidu.searchbox.quicksearch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;

class ItemClickListener implements View.OnClickListener {
    final AppResultAdapter adapter;

    /**
     * Extra statistics value; when it is null or empty, no event is logged.
     */
    final String statValue;

    ItemClickListener(AppResultAdapter adapter, String statValue) {
        this.adapter = adapter;
        this.statValue = statValue;
    }

    @Override
    public void onClick(View v) {
        IoUtils.notifyViewClick(adapter.page.context, v);

        boolean needLaunch = false;
        AppEntry entry = (AppEntry) v.getTag();
        if (entry != null && entry.recentIntent != null) {
            // A copy is started so that the flag is not added to the intent kept in the AppEntry.
            Intent intent = new Intent(entry.recentIntent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.adapter.page.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                needLaunch = true;
            } catch (Exception e) {
                Log.e("NativeAppSource", e);
                needLaunch = true;
            }

            // launchIntent is tried only after the recent intent failed, and a failure here is
            // only printed.
            if (needLaunch && entry.launchIntent != null) {
                try {
                    this.adapter.page.context.startActivity(entry.launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Logging also happens when the tag held no entry.
        if (!TextUtils.isEmpty(statValue)) {
            StatisticsLogger.logEvent(this.adapter.getContext(), "013003", statValue);
        }
    }
}
