/*
 * Receives a cue that CueManager delivers while an activity is live.
 */
package com.baidu.searchbox.cue;

import com.baidu.searchbox.net.parser.Cue;

public interface CueCallback {
    void onCueReceived(Cue cue);
}
