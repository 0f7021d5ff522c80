package com.baidu.searchbox;

import android.content.Context;

/**
 * Before API level 8 there is no audio focus to take.
 */
class LegacyAudioFocusController extends VersionedStorage {

    public LegacyAudioFocusController(Context context) {
        super(context);
    }

    @Override
    void init() {
    }

    @Override
    void release() {
    }
}
