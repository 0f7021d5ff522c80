/*
 * Stores the repeat interval for the chosen spinner position in CueManager, after converting the
 * position with the activity's indexToInterval.
 */
package com.baidu.searchbox;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.searchbox.cue.CueManager;

class TiebaMsgSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TiebaMsgNotificationSettingActivity activity;
    TiebaMsgSpinnerListener(TiebaMsgNotificationSettingActivity tiebaMsgNotificationSettingActivity) {
        this.activity = tiebaMsgNotificationSettingActivity;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        CueManager cueManager = CueManager.getInstance(view.getContext());
        cueManager.setRepeatInterval(this.activity.indexToInterval(position));
        // A disabled repeat keeps the new interval but is not scheduled; an enabled one is
        // rescheduled with false.
        if (cueManager.isRepeatEnabled()) {
            cueManager.scheduleRepeat(false);
        }
    }

    /**
     * When nothing is selected, the stored interval stays unchanged.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
