package com.baidu.searchbox.intelligentcard;

import android.os.Message;

import java.util.Set;

/**
 * Sends grab outcomes to the targets with requestId in arg1: code 17 with the card on success, 15
 * on failure.
 */
class DingGrabCallback implements CardDataCallback {
    final DingService service;
    Set targets;
    int requestId;

    public DingGrabCallback(DingService dingService, Set set, int i) {
        this.service = dingService;
        this.targets = set;
        this.requestId = i;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCardGrabbed(CardInfo cardInfo) {
        // The card is added before the broadcast, so receivers can already find it.
        CardManager.getInstance(this.service).addCard(cardInfo);
        Message obtain = Message.obtain();
        obtain.arg1 = this.requestId;
        obtain.what = 17;
        obtain.obj = cardInfo;
        this.service.sendResultBroadcast(obtain, this.targets);
    }

    @Override
    public void onCardFailed(String str) {
        Message obtain = Message.obtain();
        obtain.arg1 = this.requestId;
        obtain.what = 15;
        this.service.sendResultBroadcast(obtain, this.targets);
    }
}
