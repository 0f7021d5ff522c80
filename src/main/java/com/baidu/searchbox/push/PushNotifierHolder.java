package com.baidu.searchbox.push;

/**
 * Holder class for PushNotifier
 */
final class PushNotifierHolder {

    /**
     * Created on first use of this holder class; JVM class initialization makes creation
     * thread-safe.
     */
    static PushNotifier instance = new PushNotifier();

    private PushNotifierHolder() {
    }
}
