/*
 * Applies each reported position as the volume through VolumeUtils.setVolume, but only once the
 * activity's soundSeekBar is non-null; before that, values are dropped.
 */
package com.baidu.searchbox.video;

class PlayerVolumeListener implements PositionListener {
    final VideoPlayerActivity activity;

    PlayerVolumeListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onPosition(int volume) {
        if (this.activity.soundSeekBar != null) {
            Logger.debug("VideoPlayerActivity", "SeekBar: mCurrentVolume: " + volume);
            VolumeUtils.setVolume(this.activity, volume);
        }
    }
}
