package com.baidu.searchbox.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

/**
 * This utility class play sound effects.
 * <p/>
 * The class is used as a singleton, the playback task is handled on caller's thread.
 */
public final class SoundPlayer {
    /**
     * Always false because of "& false", so the load logging never runs.
     */
    static final boolean DEBUG = SearchBox.GLOBAL_DEBUG & false;

    SoundPool soundPool = null;
    private SparseIntArray soundIds = null;

    /**
     * Created lazily by play(). release() resets it, so the next play() builds a fresh pool.
     */
    static SoundPlayer instance = null;

    private SoundPlayer() {
        // At most 5 streams play at once.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();
    }

    /**
     * Unloads all sounds and releases the sound pool.
     */
    public static void release() {
        if (instance != null) {
            int size = instance.soundIds.size();
            for (int i = 0; i < size; i++) {
                instance.soundPool.unload(instance.soundIds.valueAt(i));
            }
            instance.soundPool.release();
            instance.soundPool = null;
            instance.soundIds.clear();
            instance.soundIds = null;
            instance = null;
        }
    }

    public static void play(Context context, int resourceId) {
        if (instance == null) {
            instance = new SoundPlayer();
        }

        int soundId = instance.soundIds.get(resourceId);
        // 0 is the SparseIntArray default, meaning this resource has not been loaded yet.
        if (soundId == 0) {
            soundId = instance.soundPool.load(context, resourceId, 1);
            if (DEBUG) {
                Log.i("SoundPlayer", String.format("SoundPool.load(resId=%d): soundId=%d", resourceId, soundId));
            }
            // if we gonna play sound:
            //   1. we put the soundId into the map whether it is successfully loaded or not,
            //      and monitor the load complete event to play the sound, or
            //   2. we put the soundId into the map only when it is successfully loaded,
            //      and invoke play() right after load()
            // we use option 1 to reduce the time span of loading sound.
            instance.soundIds.put(resourceId, soundId);
            if (Build.VERSION.SDK_INT >= 8) {
                // The sound plays when the listener reports the load is complete. The listener
                // plays whichever sample finished loading, so pending loads are not lost.
                instance.soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundId));
            } else {
                try {
                    // Before API 8 there is no load callback, so the calling thread waits 100 ms
                    // to give the load time before playing.
                    Thread.currentThread().join(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Both channels at volume 1, priority 5, no loop, normal rate.
                instance.soundPool.play(soundId, 1, 1, 5, 0, 1);
            }
        } else {
            instance.soundPool.play(soundId, 1, 1, 5, 0, 1);
        }
    }
}
