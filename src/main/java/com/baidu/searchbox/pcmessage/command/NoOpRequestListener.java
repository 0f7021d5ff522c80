/*
 * Request listener that ignores every callback, for fire-and-forget requests such as the shutdown
 * call in SessionValidator.
 */
package com.baidu.searchbox.pcmessage.command;

import com.baidu.searchbox.pcmessage.net.RequestListener;
import com.baidu.searchbox.pcmessage.net.RequestListener.Status;

final class NoOpRequestListener implements RequestListener {
    @Override
    public void onStatus(Status status, String message) {
    }

    @Override
    public void onSuccess(String data) {
    }
}
