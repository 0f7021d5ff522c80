/*
 * Body of the hotspot_grabber thread that HotspotCard.startGrabbing starts. If the wait is
 * interrupted, the error is only logged and the request still goes out, with CommandListener
 * handling the data and FetchCallback registered as the ready listener.
 */
package com.baidu.searchbox.hotspot;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.net.TopDataRequest;

/*
 * 延迟指定时间后向服务端请求热点数据
 */
class DataFetchTask implements Runnable {

    final HotspotCard owner;
    final int delay;

    DataFetchTask(HotspotCard owner, int delay) {
        this.owner = owner;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
                Log.e("hw", "" + e.toString());
            }
        }
        new TopDataRequest(owner.context.getApplicationContext(), owner.dataListener, owner.netListener).request();
        if (HotspotCard.DEBUG) {
            Log.d("hw", "@getDataFromServer start getting data from server...");
        }
    }
}
