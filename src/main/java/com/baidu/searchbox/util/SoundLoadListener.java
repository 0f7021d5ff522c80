/*
 * Plays a sound as soon as SoundPool reports its sample loaded. The sound id is used only in the
 * debug log.
 */
package com.baidu.searchbox.util;

import android.media.SoundPool;

import com.baidu.android.common.logging.Log;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener{

	final int soundId;
	
	SoundLoadListener(int soundId){
		this.soundId = soundId;
	}
	
	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (SoundPlayer.DEBUG){
            Log.i("SoundPlayer", String.format("SoundPool.onLoadComplete(soundId=%d):sampleId=%d"
                    	, soundId, sampleId));
        }
        
        // Status 0 means success. The sample then plays once, at full volume, priority 5 and
        // normal rate.
        if (status == 0){
        	//只有当播放的声音资源加载完之后才播放
        	pool.play(sampleId, 1f, 1f, 5, 0, 1.0f);
        }
	}

}
