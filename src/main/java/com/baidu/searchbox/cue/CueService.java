package com.baidu.searchbox.cue;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by the reply-reminder alarm (action com.baidu.searchbox.action.GET_CUE): asks the server
 * for new replies, then sets the next alarm while polling is enabled.
 */
public class CueService extends IntentService {

    public CueService() {
        super("CueService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CueManager manager = CueManager.getInstance(this);
        manager.requestCue(intent);
        if (manager.isRepeatEnabled()) {
            manager.scheduleRepeat(false);
        }
    }
}
