/*
 * Receives sniff results and forwards only those with status 0 to the trigger's handler as
 * MSG_SHOW_FLOAT. handleSniff then runs on the handler's thread. Every other status is dropped.
 */
package com.baidu.searchbox.video;

import android.os.Message;

import com.baidu.searchbox.video.sniff.SniffListener;
import com.baidu.searchbox.video.sniff.SniffResult;

class SniffCallback implements SniffListener {

    final VideoTrigger trigger;

    SniffCallback(VideoTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void onSniffResult(SniffResult result) {
        switch (result.status) {
            case 0:
                Message msg = trigger.handler.obtainMessage(TriggerHandler.MSG_SHOW_FLOAT);
                msg.obj = result;
                trigger.handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

}
