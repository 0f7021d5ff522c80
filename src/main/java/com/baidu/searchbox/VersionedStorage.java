/*
 * Lazily creates one process-wide instance, choosing AudioFocusController on API level 8 and above
 * and LegacyAudioFocusController below; subclasses supply init and release.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.os.Build;

abstract class VersionedStorage {
    static VersionedStorage instance;
    Context context;
    
    public VersionedStorage(Context context) {
        this.context = context;
    }
    
    static VersionedStorage getInstance(Context context) {
        // Uses the application context so the shared instance does not hold on to an activity.
        context = context.getApplicationContext();
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= 8) {
                instance = new AudioFocusController(context);
            } else {
                instance = new LegacyAudioFocusController(context);
            }
        }
        return instance;
    }
    
    abstract void init();
    
    abstract void release();
}
