/*
 * Stand-in for the video player core's surface view (com.baidu.video.CyberPlayerSurface, part of
 * the native CyberPlayer library, which can't be had here). A plain SurfaceView that keeps the
 * display mode it is given.
 */
package com.baidu.video;

import android.content.Context;
import android.view.SurfaceView;

public class CyberPlayerSurface extends SurfaceView {
    private int displayMode;

    public CyberPlayerSurface(Context context) {
        super(context);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }
}
