/*
 * Runs the page-load results of CardAddActivity on the handler's thread. Message what=0 marks a
 * loaded page and what=1 marks a failure whose error code is in arg1. Both cases hide the progress
 * indicator and update floatShown, and any other what is ignored.
 */
package com.baidu.searchbox.intelligentcard;

import android.os.Handler;
import android.os.Message;

class CardAddHandler extends Handler {

    final CardAddActivity activity;

    CardAddHandler(CardAddActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // page loaded
            case 0: {
                activity.hideProgress();

                activity.removeErrorView();

                // floatShown is true only after a successful load and is cleared on failure.
                activity.floatShown = true;
                break;
            }
            // loading failed, arg1 carries the error code
            case 1: {
                activity.hideProgress();

                int nativeErrCode = msg.arg1;

                activity.showErrorView(nativeErrCode);
                activity.floatShown = false;
                break;
            }
            default:
                break;
        }

    }
}
