/*
 * Runs the player activity's state machine: each message code performs one step, and each step
 * reads and writes the activity's fields directly. Code 1 is a poll that reschedules itself every
 * 500 ms while mCurrentState is 4. Codes 18 and 20 start opening only from state 1, and code 3
 * moves state 2 to 4 and then starts or pauses playback. Codes 2 and 10 cancel the poll, release
 * the player, finish the activity and set state 3. The remaining codes drive the buffering
 * display, the volume text and gesture seeking.
 */
package com.baidu.searchbox.video;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

class VideoMessageHandler extends Handler {
    final VideoPlayerActivity activity;

    VideoMessageHandler(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Only state 4 polls; in any other state the message returns without rescheduling,
                // so the loop stops until code 1 is sent again, as the seek-complete case does.
                if (this.activity.mCurrentState == 4) {
                    this.activity.mCurrentPostion = this.activity.currentPlayerPosition();
                    Logger.info("VideoPlayerActivity", "CMD_CURRPOSITION current Position = " + this.activity.mCurrentPostion);
                    if (this.activity.mControlsVisibleState) {
                        // Post-increment compares the old count: touchCount goes 0 to 11 over
                        // eleven ticks, and the 12th visible tick hides the controls, about six
                        // seconds after the last reset.
                        if (this.activity.touchCount++ > 10) {
                            this.activity.touchCount = 0;
                            this.activity.setControlsVisible(false);
                            Logger.debug("VideoPlayerActivity", "handleMessage set mbIsBtnShow = false");
                        }
                        // Duration is fetched on the first visible tick and cached. A value of 0
                        // means not yet known, so the player is asked again on each tick and the
                        // progress update below is skipped.
                        if (this.activity.duration == 0) {
                            this.activity.duration = this.activity.mPlayerController.getDuration();
                            this.activity.setTimeText(this.activity.mTimeTotal, this.activity.duration);
                            this.activity.mSeekBar.setMax(this.activity.duration);
                        }
                        this.activity.setTimeText(this.activity.mTimeCurrent, this.activity.mCurrentPostion);
                        boolean isPlaying = this.activity.mPlayerController.isPlaying();
                        this.activity.updatePlayButton(isPlaying, false);
                        if (this.activity.duration != 0) {
                            this.activity.updateProgress(this.activity.mCurrentPostion);
                        }
                    } else {
                        // Hidden controls reset the counter, so the countdown starts afresh when
                        // they are shown again.
                        this.activity.touchCount = 0;
                    }
                    // Removing first leaves exactly one poll pending even if code 1 was also sent
                    // from elsewhere.
                    this.activity.mMainHandler.removeMessages(1);
                    this.activity.mMainHandler.sendEmptyMessageDelayed(1, 500);
                    return;
                }
                return;
            case 2:
                Logger.info("VideoPlayerActivity", "COMPLETE_EXIT complete exit mCurrentState = " + this.activity.mCurrentState);
                this.activity.mMainHandler.removeMessages(1);
                // The poll is cancelled before release. State 3 then makes every state-gated case
                // (1, 3, 18, 20) do nothing.
                this.activity.mPlayerController.release();
                this.activity.mCurrentState = 3;
                this.activity.finish();
                return;
            case 3:
                // Only state 2 proceeds, so a repeated message is ignored once state is 4. The
                // player seeks to startPosition, then stays paused if the help view is up.
                // activeFlag lets the first full-buffer message show the controls.
                if (this.activity.mCurrentState == 2) {
                    this.activity.mCurrentState = 4;
                    this.activity.mCurrentPostion = this.activity.startPosition;
                    this.activity.activeFlag = true;
                    this.activity.mPlayerController.seekTo(this.activity.mCurrentPostion);
                    if (this.activity.hasHelpView()) {
                        this.activity.mPlayerController.pause();
                    } else {
                        this.activity.mPlayerController.start();
                    }
                    this.activity.onPrepared();
                    return;
                }
                return;
            case 4:
            // Code 4 and unknown codes do nothing.
            default:
                return;
            case 5:
            case 8:
                Logger.info("VideoPlayerActivity", "Bufferring start");
                // Codes 5 and 8 both show the buffering indicator.
                this.activity.showBufferingPercent(R.string.video_bufferring_percent);
                return;
            case 6:
                Logger.info("VideoPlayerActivity", "Bufferring end");
                // While help is shown or the screen lock is on, playback that resumed after
                // buffering is paused again and the controls are hidden.
                if (this.activity.hasHelpView() || this.activity.mScreenLockState) {
                    Logger.info("VideoPlayerActivity", "Buffering_end_msg_id --- pause");
                    this.activity.setControlsVisible(false);
                    this.activity.mPlayerController.pause();
                }
                this.activity.hideBuffering();
                return;
            case 7:
                Logger.info("VideoPlayerActivity", "Buffer progress");
                int percent = message.arg1;
                Logger.info("VideoPlayerActivity", "Bufferring progress " + percent);
                this.activity.mTvBufferPercent.setText(percent + "%");
                // Only a full buffer in state 4 records startTime. Under the screen lock it pauses
                // and shows the play icon. Otherwise, when activeFlag is set, it shows the
                // controls and clears the flag, so later full buffers only update the time.
                if (this.activity.mCurrentState == 4 && percent == 100) {
                    this.activity.startTime = System.currentTimeMillis();
                    Logger.info("VideoPlayerActivity", "beginPlayTime mCurrentState = " + this.activity.mCurrentState);
                    if (this.activity.mScreenLockState) {
                        Logger.info("VideoPlayerActivity", " pause screen lock for 100");
                        this.activity.setControlsVisible(false);
                        this.activity.mPauseButton.setBackgroundResource(R.drawable.video_play);
                        this.activity.mPlayerController.pause();
                        return;
                    } else if (this.activity.activeFlag) {
                        this.activity.activeFlag = false;
                        this.activity.setControlsVisible(true);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 9:
                // After a seek completes, the seek bar and the pause button are enabled again.
                // Sending code 1 at the end restarts the position poll.
                this.activity.mSeekBar.setEnabled(true);
                this.activity.mPauseButton.setEnabled(true);
                Logger.info("VideoPlayerActivity", "mCurrentState = " + this.activity.mCurrentState);
                if (this.activity.hasHelpView() || this.activity.mScreenLockState) {
                    this.activity.setControlsVisible(false);
                    this.activity.mPlayerController.pause();
                    Logger.info("VideoPlayerActivity", " pause for seek complete");
                }
                if (this.activity.hasHelpView()) {
                    // While help is up, the seek-time text in mTextInfo is hidden.
                    this.activity.mTextInfo.setVisibility(View.GONE);
                }
                this.activity.hideBuffering();
                this.activity.mMainHandler.sendEmptyMessage(1);
                return;
            case 10:
                // The same teardown as code 2, plus an error toast. Setting state 3 after finish
                // still works because finish does not end the activity at once.
                this.activity.mMainHandler.removeMessages(1);
                this.activity.mPlayerController.release();
                Toast.makeText(this.activity, R.string.video_error, Toast.LENGTH_LONG).show();
                this.activity.finish();
                this.activity.mCurrentState = 3;
                return;
            case 11:
                this.activity.mTextInfo.setVisibility(View.VISIBLE);
                // stateFlag marks mTextInfo as holding volume text so that progress changes do not
                // overwrite it. The percentage uses integer math: index 7 with maxVolume 15 gives
                // 700 / 15 = 46%.
                this.activity.stateFlag = true;
                int volumeIndex = ((Integer) message.obj).intValue();
                Resources resources = this.activity.getResources();
                this.activity.mTextInfo.setText(resources.getString(R.string.video_volumn) + ":" + ((volumeIndex * 100) / this.activity.maxVolume) + "%");
                // The sound bar is set only when the index differs from its current one.
                if (volumeIndex != this.activity.soundSeekBar.getmSoundIndex()) {
                    this.activity.soundSeekBar.setmSoundIndex(volumeIndex);
                    return;
                }
                return;
            case 12:
                // Clears the volume-text flag and hides the label if it is still showing.
                this.activity.stateFlag = false;
                if (this.activity.mTextInfo.getVisibility() == View.VISIBLE) {
                    this.activity.mTextInfo.setVisibility(View.GONE);
                    return;
                }
                return;
            case 13:
                // While a seek gesture is in progress, the target time is shown and stored, but
                // the player does not move until code 14.
                int seekPosition = ((Integer) message.obj).intValue();
                this.activity.mTextInfo.setVisibility(View.VISIBLE);
                this.activity.mTextInfo.setText(this.activity.formatTime(seekPosition));
                this.activity.pendingPosition = seekPosition;
                return;
            case 14:
                // The text is hidden only while playing; when paused, the target time stays on
                // screen.
                if (this.activity.mPlayerController.isPlaying()) {
                    // INVISIBLE hides the text but keeps its layout space.
                    this.activity.mTextInfo.setVisibility(View.INVISIBLE);
                }
                // This uses the last position stored by code 13. If none was sent, the earlier
                // pendingPosition is reused.
                this.activity.mPlayerController.seekTo(this.activity.pendingPosition);
                this.activity.updateProgress(this.activity.pendingPosition);
                return;
            case 18:
                Logger.info("VideoPlayerActivity", "openVideo Begin mCurrentState = " + this.activity.mCurrentState + ", videoType = " + this.activity.videoType);
                P2pTaskInfo p2pTaskInfo = (P2pTaskInfo) message.obj;
                // Only state 1 opens, so a late or repeated open message is dropped. startPosition
                // is set before startInternal so that code 3 can later seek to it.
                if (this.activity.mCurrentState == 1) {
                    this.activity.startPosition = p2pTaskInfo.position;
                    Logger.info("VideoPlayerActivity", "startPlayPostion = " + this.activity.startPosition);
                    this.activity.startInternal(p2pTaskInfo.handle);
                }
                Logger.info("VideoPlayerActivity", "openVideo End");
                return;
            case 20:
                PlaybackPosition playbackPosition = (PlaybackPosition) message.obj;
                // Like code 18, but opening goes through openFromStart, with no task handle.
                if (this.activity.mCurrentState == 1) {
                    this.activity.startPosition = playbackPosition.position;
                    Logger.info("VideoPlayerActivity", "startPlayPostion = " + this.activity.startPosition);
                    this.activity.openFromStart();
                    return;
                }
                return;
        }
    }
}
