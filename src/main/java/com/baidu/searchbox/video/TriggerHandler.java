/*
 * Routes messages to VideoTrigger: MSG_SHOW_FLOAT runs handleSniff and MSG_SHOW_FLOAT_DELAYED runs
 * showFloatBarDelayed. Both expect a SniffResult in obj, and any other code is ignored.
 */
package com.baidu.searchbox.video;

import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox.video.sniff.SniffResult;

class TriggerHandler extends Handler {

    final VideoTrigger trigger;
    static final int MSG_SHOW_FLOAT = 0;
    static final int MSG_SHOW_FLOAT_DELAYED = 2;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * trigger.
     */
    TriggerHandler(VideoTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_FLOAT:
                trigger.handleSniff((SniffResult) msg.obj);
                break;
            case MSG_SHOW_FLOAT_DELAYED:
                trigger.showFloatBarDelayed((SniffResult) msg.obj);
                break;
        }
    }

}
