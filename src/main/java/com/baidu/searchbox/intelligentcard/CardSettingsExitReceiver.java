package com.baidu.searchbox.intelligentcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes CardSettingsActivity on the exit broadcast that CardJSInterface.exitCardDisplay sends;
 * as for CardAddActivity, a missing extra counts as true.
 */
class CardSettingsExitReceiver extends BroadcastReceiver {

    final CardSettingsActivity activity;

    CardSettingsExitReceiver(CardSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.searchbox.action.EXIT_CARD_ADD_ACTIVITY".equals(intent.getAction())
                && intent.getBooleanExtra(CardAddActivity.exitMessage, true)) {
            activity.finish();
        }
    }

}
