/*
 * Request listener passed to the MessageSender that ConnectingFragment uses to shut down a
 * previously recorded PC session. Both callbacks are empty, so the shutdown reply is ignored, and
 * the held fragment reference is not read here.
 */
package com.baidu.searchbox.pcmessage.ui;

import com.baidu.searchbox.pcmessage.net.RequestListener;
import com.baidu.searchbox.pcmessage.net.RequestListener.Status;

/**
 * 及时的断开连接状态的回调
 *
 */
class ConnectingCallback implements RequestListener {

    /**
     * 正在连接的Fragment实例的引用
     */
    final ConnectingFragment fragment;
    
    ConnectingCallback(ConnectingFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onStatus(Status status, String error) {
        
    }
    
    @Override
    public void onSuccess(String response) {
        
    }
    
}
