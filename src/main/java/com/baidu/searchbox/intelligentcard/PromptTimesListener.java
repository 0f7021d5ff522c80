/*
 * Callback that receives a map of card id to the server's latest update time.
 */
package com.baidu.searchbox.intelligentcard;

import java.util.HashMap;

public interface PromptTimesListener {
    void onTimesReceived(HashMap serverTimes);
}
