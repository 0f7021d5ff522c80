/*
 * Card-center listener for card fetches that reacts only to failure. Refresh and grabbed-card
 * events are ignored, and a failure shows a connection-failure toast on the activity.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;

class CardCenterCallback implements CardDataCallback {

    final CardRefreshRunnable controller;

    CardCenterCallback(CardRefreshRunnable controller) {
        this.controller = controller;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCardGrabbed(CardInfo cardInfo) {
    }

    @Override
    public void onCardFailed(String errorMessage) {
        if (CardCenterActivity.DEBUG) {
            Log.d(CardCenterActivity.TAG, "synCardDataRunnable, fail.");
        }
        CardCenterActivity activity = controller.activity;
        // runOnUiThread shows the toast on the UI thread, whichever thread reports the failure.
        controller.activity.runOnUiThread(new ConnectFailureToast(this, activity));
    }

}
