/*
 * Deferred loadRandomItems call, posted by fillTab 500 ms after an animated fill.
 */
package com.baidu.searchbox.hotspot;

class ItemRefreshTask implements Runnable {

    final HotspotCard owner;

    ItemRefreshTask(HotspotCard owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadRandomItems();
    }

}
