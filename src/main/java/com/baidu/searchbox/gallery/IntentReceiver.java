/*
 * Broadcast receiver that hands each received intent to the activity's closeDocument; the
 * registered filter decides which intents arrive.
 */
package com.baidu.searchbox.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntentReceiver extends BroadcastReceiver {

    final ImageViewActivity activity;

    IntentReceiver(ImageViewActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        activity.closeDocument(intent);
    }
};
