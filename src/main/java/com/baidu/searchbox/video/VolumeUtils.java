/*
 * Reads and sets the music stream volume through the system AudioManager; setVolume passes flags
 * 0, so no volume panel or sound accompanies the change, and values run from 0 to getMaxVolume.
 */
package com.baidu.searchbox.video;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeUtils
{
    private VolumeUtils(){}
    
    public static AudioManager getAudioManager(Context context)
    {
        return (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }
    
    public static void setVolume(Context context, int volume)
    {
        AudioManager am = getAudioManager(context);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
    
    public static int getMaxVolume(Context context)
    {
        AudioManager am = getAudioManager(context);
        return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    public static int getVolume(Context context)
    {
        AudioManager am = getAudioManager(context);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

}
