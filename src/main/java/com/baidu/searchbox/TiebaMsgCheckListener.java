/*
 * Saves the check box state as the cue repeat flag, then either schedules the repeat, passing
 * true, or cancels it. The CueManager comes from the button's own context.
 */
package com.baidu.searchbox;

import android.widget.CompoundButton;

import com.baidu.searchbox.cue.CueManager;

class TiebaMsgCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TiebaMsgNotificationSettingActivity activity;
    TiebaMsgCheckListener(TiebaMsgNotificationSettingActivity tiebaMsgNotificationSettingActivity) {
        this.activity = tiebaMsgNotificationSettingActivity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CueManager cueManager = CueManager.getInstance(compoundButton.getContext());
        cueManager.setRepeatEnabled(isChecked);
        if (isChecked) {
            cueManager.scheduleRepeat(true);
        } else {
            cueManager.cancelRepeat();
        }
    }
}
