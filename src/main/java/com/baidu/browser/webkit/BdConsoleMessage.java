package com.baidu.browser.webkit;

import android.webkit.ConsoleMessage;

/**
 * Wraps one platform console message.
 */
public class BdConsoleMessage {
    private ConsoleMessage message;

    public BdConsoleMessage(ConsoleMessage message) {
        this.message = message;
    }

    public boolean matches(ConsoleMessage other) {
        return message == other;
    }
}
