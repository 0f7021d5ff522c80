/*
 * Forwards events to an EncodePageSniffer's callback, first stamping the sniffer's srcUrl into the
 * event as its refer.
 */
package com.baidu.searchbox.video.sniff;

class RefererSniffCallBack implements VideoSnifferCallBack {
    final EncodePageSniffer sniffer;
    
    RefererSniffCallBack(EncodePageSniffer sniffer) {
        this.sniffer = sniffer;
    }
    
    @Override
    public void onSnifferEvent(SnifferEvent event) {
        event.refer = sniffer.srcUrl;
        if (sniffer.callback != null) {
            sniffer.callback.onSnifferEvent(event);
        }
    }
}
