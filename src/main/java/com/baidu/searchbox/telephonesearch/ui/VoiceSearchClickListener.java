/*
 * Launches the voice search activity from the phone number search page, marking the launch with a
 * boolean source_phone_numbers extra.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.VoiceSearchActivity;

class VoiceSearchClickListener implements View.OnClickListener {

    final PhoneNumbersSearchActivity activity;

    VoiceSearchClickListener(PhoneNumbersSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * called when user open voice search
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, VoiceSearchActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("source_phone_numbers", true);
        activity.startActivity(intent);
    }

}
