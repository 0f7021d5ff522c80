/*
 * Callback run by CardSyncManager each time its prompt count changes.
 */
package com.baidu.searchbox.intelligentcard;

public interface UpdateListener {
    void onUpdate();
}
