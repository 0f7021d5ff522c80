/*
 * Callback that receives one integer playback position per call.
 */
package com.baidu.searchbox.video;

public interface PositionListener {
    public void onPosition(int position);
}
