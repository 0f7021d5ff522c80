/*
 * Closes CardAddActivity when it receives the exit broadcast. The boolean extra is stored in the
 * activity's loaded flag first, and the activity finishes only when that flag is true.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CardAddExitReceiver extends BroadcastReceiver {

    final CardAddActivity activity;

    CardAddExitReceiver(CardAddActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.baidu.searchbox.action.EXIT_CARD_ADD_ACTIVITY")) {
            // If the extra is missing, the default of true applies and the activity finishes.
            activity.loaded = intent.getBooleanExtra(CardAddActivity.exitMessage, true);
            if (activity.loaded) {
                activity.finish();
            }
        }

    }

}
