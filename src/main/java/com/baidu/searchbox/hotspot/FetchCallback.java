/*
 * Ready listener for the hotspot request: onReady hands a ConnectFailureRunnable to the card's
 * post instead of changing any views itself.
 */
package com.baidu.searchbox.hotspot;

import com.baidu.searchbox.net.ReadyListener;

class FetchCallback implements ReadyListener {

    final HotspotCard owner;

    FetchCallback(HotspotCard owner) {
        this.owner = owner;
    }

    @Override
    public void onReady() {
        ConnectFailureRunnable task = new ConnectFailureRunnable(this);
        owner.post(task);
    }
}
