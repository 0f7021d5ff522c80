package com.baidu.searchbox.push;

/**
 * Holder class for PushMessageManager
 */
final class PushCacheHolder {

    /**
     * Created on first use of this holder class; JVM class initialization makes creation
     * thread-safe.
     */
    static PushMessageManager instance = new PushMessageManager();

    private PushCacheHolder() {
    }
}
