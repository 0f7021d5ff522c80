package com.baidu.searchbox.push;

/**
 * Holder class for PushCacheManager
 */
final class PushCacheHolder {

    /**
     * Created on first use of this holder class; JVM class initialization makes creation
     * thread-safe.
     */
    static PushCacheManager instance = new PushCacheManager();

    private PushCacheHolder() {
    }
}
