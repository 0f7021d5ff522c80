/*
 * Callback for the prompt info grab started by PromptTimeChecker. When the grab succeeds it
 * recounts prompt cards against the same server time map, and a failure only logs.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;

import java.util.HashMap;

class PromptGrabCallback implements CardDataCallback {
    final PromptTimeChecker owner;
    final HashMap map;

    PromptGrabCallback(PromptTimeChecker owner, HashMap serverTimes) {
        this.owner = owner;
        this.map = serverTimes;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCardGrabbed(CardInfo cardInfo) {
        this.owner.countPromptCards(this.map);
    }

    @Override
    public void onCardFailed(String errorMessage) {
        if (CardSyncManager.debug) {
            Log.d(CardSyncManager.tag, "onGrabCardInfoFail");
        }
    }
}
