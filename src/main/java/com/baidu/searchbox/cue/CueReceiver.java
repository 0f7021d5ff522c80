/*
 * Handles the broadcasts that pause and resume cue fetching: CUE_SUSPEND sets the suspend flag and
 * CUE_RESUME clears it. A resume with the CUE_ENTER category, sent when the cue notification is
 * tapped, also resets the pending count and opens the cue URL in the browser; CUE_IGNORE only
 * resumes.
 */
package com.baidu.searchbox.cue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.statistics.StatisticsLogger;

import java.util.Set;

public class CueReceiver extends BroadcastReceiver {
    private static final String TAG = CueReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Set<String> categories = intent.getCategories();
            if ("com.baidu.searchbox.action.CUE_SUSPEND".equals(action)) {
                CueManager manager = CueManager.getInstance(context);
                manager.setSuspendEnabled(true);
            } else if ("com.baidu.searchbox.action.CUE_RESUME".equals(action)) {
                CueManager manager = CueManager.getInstance(context);
                manager.setSuspendEnabled(false);
                if (categories != null && categories.contains("com.baidu.searchbox.category.CUE_ENTER")) {
                    CueManager.getInstance(context).resetPendingCount();
                    Intent browserIntent = SearchBrowserFragment.createIntent(intent.getStringExtra("CUE_URL"));
                    // A receiver context is not an activity, so starting one needs a new task.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                    StatisticsLogger.logEvent(context, "012301");
                }
            }
        }
    }
}
