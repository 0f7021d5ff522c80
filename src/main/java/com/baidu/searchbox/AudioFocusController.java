/*
 * Holds transient audio focus on the music stream from init until release, using a null focus
 * listener. Both calls do nothing when no audio service was returned.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.media.AudioManager;

class AudioFocusController extends VersionedStorage{
	
	private AudioManager audioManager; 
	public AudioFocusController(Context context){
		super(context);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	void init() {
		if (audioManager != null)
        	audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
        			AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	@Override
	void release() {
		if (audioManager != null)
			audioManager.abandonAudioFocus(null);
	}
}
