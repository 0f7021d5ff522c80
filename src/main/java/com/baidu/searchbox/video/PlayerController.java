/*
 * Wraps one CyberPlayer so callers can drive playback without checking whether it exists.
 * initPlayer must come first: it builds the player, binds it to the surface and registers the
 * seven listeners; before that and after release, control calls do nothing and getters return 0 or
 * false. Setup runs initPlayer, then setDataSource, then prepare; playback is then driven by
 * start, pause and seekTo, and release frees the player.
 */
package com.baidu.searchbox.video;

import android.content.Context;

import com.baidu.video.CyberPlayer;
import com.baidu.video.CyberPlayerSurface;

import java.io.IOException;

public class PlayerController 
{
    private CyberPlayer player = null;
    
    public void release()
    {
        if (player != null)
        {
            player.release();
            // Clearing the field turns every later call into a no-op instead of reaching a
            // released player, and makes a repeated release harmless.
            player = null;
        }
    }
    
    public void seekTo(int position)
    {
        if (player != null)
        {
            player.seekTo(position);
        }
    }
    
    public void initPlayer(Context context,
                                   CyberPlayerSurface surface,
                                   CyberPlayer.OnPreparedListener opl,
                                   CyberPlayer.OnErrorListener oel,
                                   CyberPlayer.OnCompletionListener ocl,
                                   CyberPlayer.OnBufferingUpdateListener opu,
                                   CyberPlayer.OnSeekCompleteListener osl,
                                   CyberPlayer.OnInfoListener oil,
                                   CyberPlayer.OnVideoSizeChangedListener ovsc 
                                   )
    {
        player = new CyberPlayer(context);
        player.setDisplay(surface);
        player.setAutoVideoCloudTranscoding(false); //非媒体云加速
        player.setOnPreparedListener(opl); 
        player.setOnCompletionListener(ocl); 
        player.setOnErrorListener(oel);
        player.setOnBufferingUpdateListener(opu);
        player.setOnInfoListener(oil);
        player.setOnSeekCompleteListener(osl);
        player.setOnVideoSizeChangedListener(ovsc);
    }
    
    public void setDataSource(String url)
    {
        // Exceptions from setDataSource are printed and swallowed, so this method gives the caller
        // no sign of whether the source was accepted.
        try {
            if (player != null)
            {
                player.setDataSource(url);
            }
        }
        catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    public void pause()
    {
        if (player != null)
        {
            player.pause();
        }
    }
    
    public void start()
    {
        if (player != null)
        {
            player.start();
        }
    }
    
    public boolean isPlaying()
    {
        boolean isPlaying = false;
        if (player != null)
        {
            isPlaying = player.isPlaying();
        }
        
        return isPlaying;
    }
    
    public int getCurrentPosition()
    {
        // Without a player the position is 0, the same value as the start of playback, so callers
        // cannot tell the two apart.
        int position = 0;
        if (player != null)
        {
            position = player.getCurrentPosition();
        }
        return position;
    }
    
    public int getDuration()
    {
        int duration = 0;
        if (player != null)
        {
            duration = player.getDuration();
        }
        return duration;
    }
    
    public void prepare()
    {
        if (player != null)
        {
            // prepareAsync returns at once; readiness is signalled later through the
            // OnPreparedListener passed to initPlayer.
            player.prepareAsync();
        }
    }
    
    public int getVideoWidth()
    {
        // Width and height are 0 when no player exists.
        int width = 0;
        if (player != null)
        {
            width = player.getVideoWidth();
        }
        return width;
    }
    
    public int getVideoHeight()
    {
        int height = 0;
        if (player != null)
        {
            height = player.getVideoHeight();
        }
        return height;
    }

}
