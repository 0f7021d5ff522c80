/*
 * Reports a grab back to DingService. On success it stores the card through CardManager and
 * broadcasts message 17 carrying the card, and on failure it broadcasts message 15. Each message
 * carries the request id in arg1 and goes to the given targets.
 */
package com.baidu.searchbox.intelligentcard;

import android.os.Message;

import java.util.Set;

class DingGrabCallback implements CardDataCallback {
    final DingService service;
    Set targets;
    int requestId;

    public DingGrabCallback(DingService service, Set targets, int requestId) {
        this.service = service;
        this.targets = targets;
        this.requestId = requestId;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCardGrabbed(CardInfo cardInfo) {
        CardManager.getInstance(this.service).addCard(cardInfo);
        Message message = Message.obtain();
        message.arg1 = this.requestId;
        message.what = 17;
        message.obj = cardInfo;
        this.service.sendResultBroadcast(message, this.targets);
    }

    @Override
    public void onCardFailed(String errorMessage) {
        Message message = Message.obtain();
        message.arg1 = this.requestId;
        message.what = 15;
        this.service.sendResultBroadcast(message, this.targets);
    }
}
