/*
 * Plays one video full screen, either from a plain URL or through a P2P task, and maps touch
 * gestures and volume keys to seeking, volume and play/pause. onCreate builds the views, a
 * background HandlerThread with its P2pHandler, and the PlayerController. onResume resets the
 * state to idle and calls startVideo, which posts a start or position request to the background
 * handler; startInternal then opens the player only while the state is STATE_OPEN_PENDING. Every
 * player callback is forwarded as a message to mMainHandler. onPause releases the player according
 * to the state and records the position and play time on the background thread.
 */
package com.baidu.searchbox.video;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;
import com.baidu.video.CyberPlayer;
import com.baidu.video.CyberPlayerSurface;
import com.baidu.searchbox.video.cache.PlayRecord;
import com.baidu.searchbox.video.statistics.VideoStatistic;

/**
 * The activity itself is the surface callback, the gesture listener and every player listener;
 * startInternal passes `this` once for each listener role to initPlayer.
 */
public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback, GestureStateListener,
        CyberPlayer.OnBufferingUpdateListener, CyberPlayer.OnCompletionListener, CyberPlayer.OnErrorListener,
        CyberPlayer.OnInfoListener, CyberPlayer.OnPlayingStatusListener, CyberPlayer.OnPreparedListener,
        CyberPlayer.OnSeekCompleteListener, CyberPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "VideoPlayerActivity";

    /**
     * Extra for the source URL, which becomes srcUrl; it is sent as the cache key in every start
     * and position request and in each PlayRecord.
     */
    public static final String SRC_URL_NAME = "com.baidu.searchbox.video.VideoPlayerActivity.src_url_name";
    /**
     * Extra for the URL that is actually played, or handed to the P2P start request as its url.
     */
    public static final String DEST_URL_NAME = "com.baidu.searchbox.video.VideoPlayerActivity.dest_url_name";
    /**
     * readIntent defaults this extra to VIDEO_TYPE_UNKNOWN, then resolves it from destUrl.
     */
    private static final String EXTRA_TYPE = "com.baidu.searchbox.video.VideoPlayerActivity.video_type";

    /**
     * After readIntent runs, videoType is always VIDEO_TYPE_URL or VIDEO_TYPE_P2P, because the
     * unknown value is replaced there.
     */
    private static final int VIDEO_TYPE_UNKNOWN = 0;
    private static final int VIDEO_TYPE_URL = 1;
    private static final int VIDEO_TYPE_P2P = 2;

    /** Messages for the main handler. */
    private static final int PLAY_COMPLETED = 2;
    /**
     * The what codes posted to mMainHandler by the callbacks below; the no-argument onPrepared
     * posts a raw what of 1, which is none of these names.
     */
    private static final int VIDEO_START = 3;
    private static final int VIDEO_INFO_BUFFERING_START = 5;
    private static final int VIDEO_INFO_BUFFERING_END = 6;
    private static final int VIDEO_SHOW_BUFFERING_PERCENT = 7;
    private static final int VIDEO_PREPARE_FINISHED = 8;
    private static final int SEEK_COMPLETED = 9;
    private static final int VIDEO_ERROR = 10;
    private static final int VOLUMN_ADJUST = 11;
    private static final int CLOSE_VOLUME_DIALOG = 12;
    private static final int VIDEO_SEEK_ADJUST = 13;
    private static final int VIDEO_SEEK = 14;

    /** Messages for the background handler. */
    private static final int MSG_RECORD_PLAY_POSITION = 16;
    /**
     * Codes posted to mP2pHandler, which runs on mHandlerThread rather than on the UI thread.
     */
    private static final int MSG_START_REQUEST = 17;
    private static final int MSG_POSITION_REQUEST = 19;
    private static final int MSG_STOP_REQUEST = 21;

    /**
     * onError switches only on `what`, so the extra-named constants below are also compared with
     * `what`; `extra` itself is only logged.
     */
    private static final int ERROR_WHAT_UNKNOWN = 1;
    private static final int ERROR_WHAT_SERVER_DIED = 100;

    private static final int ERROR_EXTRA_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    private static final int ERROR_EXTRA_NO_INPUT_FILE = 301;
    private static final int ERROR_EXTRA_INVALIDATE_FILE = 302;
    private static final int ERROR_EXTRA_NO_SUPPORTED_CODEC = 303;
    private static final int ERROR_EXTRA_SET_VIDEO_MODE = 304;

    /** Playback states held in mCurrentState. */
    private static final int STATE_IDLE = 0;
    /**
     * startVideo moves IDLE to OPEN_PENDING and startInternal moves OPEN_PENDING to PREPARING.
     * PLAYING and COMPLETED are never assigned in this class, and handlePause returns every active
     * state to IDLE.
     */
    private static final int STATE_OPEN_PENDING = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_COMPLETED = 3;
    private static final int STATE_PLAYING = 4;

    /** Gesture ids reported by the gesture detector. */
    private static final int VOLUMN_CONTROL_STATE_START = 2;
    /**
     * Ids that VideoGestureDetector reports. START ids are handled in onGestureBegin, ONGOING ids
     * in onGestureMove and STOP ids in onGestureEnd; TOGGLE_CONTROLS_STATE arrives through
     * onGestureBegin.
     */
    private static final int VOLUMN_CONTROL_STATE_ONGOING = 3;
    private static final int VOLUMN_CONTROL_STATE_STOP = 4;
    private static final int SEEK_CONTROL_STATE_START = 5;
    private static final int SEEK_CONTROL_STATE_ONGOING = 6;
    private static final int SEEK_CONTROL_STATE_STOP = 7;
    private static final int PLAYE_CONTROL_STATE_START = 8;
    private static final int PLAY_CONTROL_STATE_ONGOING = 9;
    private static final int PLAY_CONTROL_STATE_STOP = 10;
    private static final int TOGGLE_CONTROLS_STATE = 11;

    /**
     * Preference key read in onCreate; once it has been written as false, the help overlay is no
     * longer shown automatically.
     */
    private static final String FIRST_ENTRY_PLAY = "FirstEntryPlayFlag";

    /**
     * Info codes that onInfo turns into buffering start and end messages; any other code is only
     * logged.
     */
    private static final int INFO_BUFFERING_START = 701;
    private static final int INFO_BUFFERING_END = 702;

    private LinearLayout mBottomController = null;
    private RelativeLayout mTopController = null;
    private LinearLayout mBufferingLayout = null;
    private Button mBackButton = null;
    ImageButton mVolumeButton = null;
    private ImageButton mScaleButton = null;
    private ImageButton mHelpButton = null;
    /**
     * Holds only the current player surface, because setupSurface empties it before each open.
     */
    private RelativeLayout mSurfaceContainer = null;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, and each step checks
     * isHeld first.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private PowerManager mPowerMgr = null;
    private KeyguardManager mKgMgr = null;
    ImageButton mPauseButton = null;
    TextView mTvBufferPercent = null;
    SeekBar mSeekBar = null;
    TextView mTextInfo = null;
    TextView mTimeTotal = null;
    TextView mTimeCurrent = null;

    private ImageButton mHelpExitButton = null;

    private RelativeLayout mRootRl;

    /**
     * Fed from onTouchEvent, and only while mCurrentState is STATE_PLAYING.
     */
    private VideoGestureDetector mGestureDetector = null;
    boolean gestureConsumedTouchEvent = true;
    /**
     * Read by the guards in startVideo, startInternal, handlePause, onTouchEvent and
     * dismissHelpView.
     */
    int mCurrentState = STATE_IDLE;

    /**
     * Whether the control bars (progress, volume, help, ...) are visible.
     */
    boolean mControlsVisibleState = true;

    /**
     * Replaced on every startInternal; toggleZoom reads its layout params, so zooming assumes a
     * video has been opened.
     */
    private CyberPlayerSurface mSurface = null;

    private String destUrl = null;
    private String srcUrl = null;

    /**
     * Set to 0 on every dispatched touch and on every handled volume key.
     */
    int touchCount = 0;

    /**
     * Upper bound for a seek target in videoProgressAdjust; a target past it is dropped.
     */
    int duration = 0;

    /**
     * Position captured when a seek gesture starts; each move computes its target as an offset
     * from this value.
     */
    int startPosition;
    /**
     * Started in onCreate and quit in onDestroy; mP2pHandler runs on its looper.
     */
    private HandlerThread mHandlerThread;
    private Handler mP2pHandler;
    /**
     * Once set, this flag stays set until togglePlayback clears it; while it is set, onResume
     * shows a paused screen instead of opening the video.
     */
    boolean mScreenLockState = false;
    boolean activeFlag = true;
    boolean stateFlag = false;
    /**
     * Registered for ACTION_SCREEN_OFF at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mIntentReceiver = new ScreenOffReceiver(this);
    /**
     * Player callbacks reach the UI only through this handler, as messages.
     */
    Handler mMainHandler = new VideoMessageHandler(this);
    private RelativeLayout helpView = null;
    /**
     * -1 means the size has not been read yet; toggleZoom fills it from the player and then
     * overwrites it with the fitted size, and resetZoom sets it back to -1.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    private PositionListener positionListener = new PlayerVolumeListener(this);
    private View.OnClickListener volumeBtnListener = new ToggleVolumeViewClickListener(this);
    /**
     * Pixels of vertical drag per volume step; -1 until initAudio computes it.
     */
    private int volumeStep = -1;
    int maxVolume = -1;

    PlayerController mPlayerController;
    /**
     * Set to true before the first-launch help overlay, so dismissing that overlay resumes
     * playback when the state is STATE_PLAYING.
     */
    boolean resumeAfterHelp;
    int pendingPosition;
    int savedValue;
    int videoType;
    /**
     * Start of the current timed segment; recordPlayTime reports the time elapsed since then and
     * restarts the segment.
     */
    long startTime;
    private long endTime;
    /**
     * Last known playback position. handlePause refreshes it from the player; it feeds the time
     * texts and the seek start.
     */
    int mCurrentPostion;

    private AudioManager mAm;

    /**
     * True while the help overlay is attached; the Back key dismisses the overlay instead of
     * leaving.
     */
    final boolean hasHelpView() {
        return (helpView != null);
    }

    /**
     * The value is split as seconds: 3725 gives hours 1, remainder 125, minutes 2, seconds 5, so
     * "01:02:05". 125 gives "02:05", because the hour field is dropped when it is zero.
     */
    String formatTime(int position) {
        int hours = position / 3600;
        int remainder = position % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        return (hours != 0) ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d",
                minutes, seconds);
    }

    private String createP2PUrl(long taskHandle) {
        return "p2p://" + taskHandle;
    }

    /**
     * Runs only from STATE_IDLE, so repeated calls cannot queue a second open. Neither branch
     * opens the player; both hand off to the background thread, and the state stays OPEN_PENDING
     * until startInternal runs.
     */
    private void startVideo() {
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        mCurrentState = STATE_OPEN_PENDING;
        if (videoType == VIDEO_TYPE_P2P) {
            startP2P();
        } else if (videoType == VIDEO_TYPE_URL) {
            requestP2pPosition();
        }
    }

    /**
     * A drag across the full screen width moves 60 position units, truncated toward zero. With
     * screenWidth 1080, a diff of 540 gives 30, and with startPosition 100 the target is 130. A
     * diff of 10 gives 0.55, truncated to 0. A target below 0 or above duration is ignored without
     * notice.
     */
    private void videoProgressAdjust(float diff) {

        int distance = (int) (60.0F * diff / screenWidth);
        distance += startPosition;
        if (distance < 0 || distance > duration) {
            return;
        }
        // The target travels boxed in msg.obj; the seek itself is applied later, when the gesture
        // ends with VIDEO_SEEK.
        Message msg = mMainHandler.obtainMessage(VIDEO_SEEK_ADJUST, distance);
        mMainHandler.sendMessage(msg);

    }

    void setTimeText(TextView textView, int pos) {
        String text = formatTime(pos);
        textView.setText(text);
    }

    /**
     * VIDEO_PREPARE_FINISHED is posted as soon as prepare() returns; the separate VIDEO_START
     * comes from the onPrepared callback.
     */
    private void startPlayer(String path) {
        mPlayerController.setDataSource(path);

        mPlayerController.prepare();

        mMainHandler.sendEmptyMessage(VIDEO_PREPARE_FINISHED);
    }

    /**
     * Does nothing when the requested state equals the current one, so repeated calls do not
     * replay the animations. Hidden buttons are also disabled so they ignore clicks. Hiding also
     * hides the sound bar, but showing does not bring it back.
     */
    void setControlsVisible(boolean visible) {

        if (mControlsVisibleState != visible) {
            mControlsVisibleState = visible;

            if (visible) {
                mVolumeButton.setEnabled(true);
                mHelpButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mPauseButton.setEnabled(true);
                mScaleButton.setEnabled(true);
                mBackButton.setEnabled(true);

                mBottomController.setVisibility(View.VISIBLE);
                mBottomController.setEnabled(true);
                Animation bottom = AnimationUtils.loadAnimation(this, R.anim.video_bottom_appear);
                mBottomController.startAnimation(bottom);

                mTopController.setVisibility(View.VISIBLE);
                mTopController.setEnabled(true);
                Animation top = AnimationUtils.loadAnimation(this, R.anim.video_top_appear);
                mTopController.startAnimation(top);

            } else {
                mVolumeButton.setEnabled(false);
                mHelpButton.setEnabled(false);
                mSeekBar.setEnabled(false);
                mPauseButton.setEnabled(false);
                mScaleButton.setEnabled(false);
                mBackButton.setEnabled(false);

                mBottomController.setEnabled(false);
                mBottomController.setVisibility(View.GONE);
                Animation disappear = AnimationUtils.loadAnimation(this, R.anim.video_bottom_disapear);
                mBottomController.startAnimation(disappear);

                mTopController.setEnabled(false);
                mTopController.setVisibility(View.GONE);
                Animation disappear2 = AnimationUtils.loadAnimation(this, R.anim.video_top_disappear);
                mTopController.startAnimation(disappear2);

                soundSeekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A playing state shows the pause icon. When displayInfo is true, the paused state also shows
     * the info text with mCurrentPostion and hides it again on play.
     */
    void updatePlayButton(boolean playing, boolean displayInfo) {
        if (playing) {
            mPauseButton.setBackgroundResource(R.drawable.video_pause);

            if (displayInfo) {
                mTextInfo.setVisibility(View.GONE);
            }
        } else {
            mPauseButton.setBackgroundResource(R.drawable.video_play);

            if (displayInfo) {
                mTextInfo.setVisibility(View.VISIBLE);
                setTimeText(mTextInfo, mCurrentPostion);
                setTimeText(mTimeCurrent, mCurrentPostion);
            }

        }
    }

    /**
     * srcUrl goes in as the cache key and destUrl as the url; the request is handled on the
     * background thread.
     */
    private void startP2P() {
        P2pStartRequest requestParam = new P2pStartRequest();
        requestParam.cacheKey = srcUrl;
        requestParam.url = destUrl;
        Message msg = mP2pHandler.obtainMessage(MSG_START_REQUEST);
        msg.obj = requestParam;
        mP2pHandler.sendMessage(msg);
    }

    private int volumeStartPos;

    /**
     * Ignored while the controls are visible, which matches the guard in recordStartVolume.
     * Dragging up gives a negative diff and raises the volume. With volumeStep 80, a diff of -250
     * gives 3.125, truncated to 3, so a start of 5 becomes 8, clamped to 0..maxVolume. A drag
     * shorter than one step gives 0 and posts nothing.
     */
    private void volumnAdjust(float diff) {
        if (mControlsVisibleState) {
            return;

        }
        Logger.info(TAG, "volumnAdjust distance = " + diff);
        int volumeDiff = (int) (-diff / volumeStep);
        if (volumeDiff == 0) {
            return;
        }
        int vol = volumeStartPos + volumeDiff;
        vol = vol < 0 ? 0 : vol;
        vol = vol > maxVolume ? maxVolume : vol;
        Message msg = mMainHandler.obtainMessage(VOLUMN_ADJUST, vol);
        mMainHandler.sendMessage(msg);

    }

    /**
     * The record carries a timestamp in whole seconds and is written through the background
     * handler rather than on the UI thread.
     */
    private void recordPlayPosition(int position) {

        PlayRecord playRecord = new PlayRecord(srcUrl, destUrl, position, System.currentTimeMillis() / 1000);
        Message msg = mP2pHandler.obtainMessage(MSG_RECORD_PLAY_POSITION, playRecord);
        mP2pHandler.sendMessage(msg);
    }

    /**
     * Returns unless both URLs are present and the state is STATE_OPEN_PENDING, so a call that
     * arrives after onPause has reset the state to IDLE is ignored. For a plain URL, taskHandle is
     * unused.
     */
    void startInternal(long taskHandle) {
        Logger.info(TAG, "openVideo beging mCurrentState = " + mCurrentState);
        if ((srcUrl == null) || (destUrl == null)) {
            return;
        }

        if (mCurrentState != STATE_OPEN_PENDING) {
            Logger.info(TAG, "open video return mCurrentState = " + mCurrentState);
            return;
        }

        mCurrentState = STATE_PREPARING;
        startTime = System.currentTimeMillis();
        setupSurface();

        // This must follow setupSurface, because it takes the newly created mSurface.
        mPlayerController.initPlayer(this, mSurface, this, this, this, this, this, this, this);
        if (videoType == VIDEO_TYPE_P2P) {
            startPlayer(createP2PUrl(taskHandle));
        } else {
            startPlayer(destUrl);
        }
        Logger.info(TAG, "openVideo end mCurrentState = " + mCurrentState);
    }

    /**
     * Sent for plain URL videos too; the background thread handles the request, using srcUrl as
     * the cache key.
     */
    private void requestP2pPosition() {
        P2pPositionRequest requestParam = new P2pPositionRequest();
        requestParam.cacheKey = srcUrl;
        requestParam.url = destUrl;
        Message msg = mP2pHandler.obtainMessage(MSG_POSITION_REQUEST);
        msg.obj = requestParam;
        mP2pHandler.sendMessage(msg);
    }

    /**
     * The visibility checks make the call idempotent, so repeated buffering updates only change
     * the text.
     */
    final void showBufferingPercent(int pos) {
        if (mBufferingLayout.getVisibility() == View.GONE) {
            mBufferingLayout.setVisibility(View.VISIBLE);
        }

        if (mTvBufferPercent.getVisibility() == View.GONE) {
            mTvBufferPercent.setVisibility(View.VISIBLE);
        }

        mTvBufferPercent.setText(pos);
    }

    final void updateProgress(int pos) {
        Logger.info(TAG, "currPos = " + pos);
        mSeekBar.setProgress(pos);
    }

    private boolean isScreenLocked() {
        return mScreenLockState;
    }

    /**
     * Sets the lock flag when the screen is already off or the keyguard restricts input at pause
     * time; it never clears the flag.
     */
    private void lockScreenOnPause() {
        if (!mScreenLockState) {
            if (!mPowerMgr.isScreenOn() || mKgMgr.inKeyguardRestrictedInputMode()) {
                mScreenLockState = true;
            }
            Logger.info(TAG, "generate ScreenLockState OnPause lock state is " + mScreenLockState);
        }
    }

    /**
     * TOGGLE_CONTROLS_STATE and unknown ids fall through to the default and log an empty string.
     */
    private void logControlState(int state) {
        String resultString = "";
        switch (state) {
        case PLAYE_CONTROL_STATE_START:
            resultString = "PLAYE_CONTROL_STATE_START";
            break;
        case PLAY_CONTROL_STATE_ONGOING:
            resultString = "PLAY_CONTROL_STATE_ONGOING";
            break;
        case PLAY_CONTROL_STATE_STOP:
            resultString = "PLAY_CONTROL_STATE_STOP";
            break;
        case SEEK_CONTROL_STATE_START:
            resultString = "SEEK_CONTROL_STATE_START";
            break;
        case SEEK_CONTROL_STATE_ONGOING:
            resultString = "SEEK_CONTROL_STATE_ONGOING";
            break;
        case SEEK_CONTROL_STATE_STOP:
            resultString = "SEEK_CONTROL_STATE_STOP";
            break;
        case VOLUMN_CONTROL_STATE_START:
            resultString = "VOLUMN_CONTROL_STATE_START";
            break;
        case VOLUMN_CONTROL_STATE_ONGOING:
            resultString = "VOLUMN_CONTROL_STATE_ONGOING";
            break;
        case VOLUMN_CONTROL_STATE_STOP:
            resultString = "VOLUMN_CONTROL_STATE_STOP";
            break;
        default:
            break;
        }
        Logger.debug(TAG, resultString);
    }

    /**
     * Unlike the pause check, this looks only at the keyguard, since the screen is on when the
     * activity resumes.
     */
    private void lockScreenOnResume() {
        if (!mScreenLockState) {
            if (mKgMgr.inKeyguardRestrictedInputMode()) {
                mScreenLockState = true;
            }
            Logger.info(TAG, "generate ScreenLock State OnResume lock state is " + mScreenLockState);
        }
    }

    /**
     * Shows a paused screen at mCurrentPostion without opening the player; the next togglePlayback
     * clears the flag and restarts the open path.
     */
    private void enterScreenLock() {
        mScreenLockState = true;
        setControlsVisible(true);
        updatePlayButton(false, true);
        hideBuffering();
        setTimeText(mTextInfo, mCurrentPostion);
        mTextInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Each active state goes back to IDLE and, for P2P, posts a stop request. OPEN_PENDING has no
     * player to release. PREPARING releases without recording. COMPLETED records position 0 so the
     * next open starts at the beginning. PLAYING reads the position before release so it comes
     * from the live player. IDLE does nothing.
     */
    private void handlePause() {
        switch (mCurrentState) {
        case STATE_OPEN_PENDING:
            mCurrentState = STATE_IDLE;
            if (videoType == VIDEO_TYPE_P2P) {
                Message msg = mP2pHandler.obtainMessage(MSG_STOP_REQUEST);
                mP2pHandler.sendMessage(msg);
            }
            break;
        case STATE_PREPARING:
            mCurrentState = STATE_IDLE;
            mPlayerController.release();
            if (videoType == VIDEO_TYPE_P2P) {
                Message msg = mP2pHandler.obtainMessage(MSG_STOP_REQUEST);
                mP2pHandler.sendMessage(msg);
            }
            break;
        case STATE_COMPLETED:
            mCurrentState = STATE_IDLE;
            Logger.info(TAG, " 2 onPause mCurrentPostion = " + mCurrentPostion);
            recordPlayPosition(0);
            recordPlayTime();
            if (videoType == VIDEO_TYPE_P2P) {
                Message msg = mP2pHandler.obtainMessage(MSG_STOP_REQUEST);
                mP2pHandler.sendMessage(msg);
            }
            break;
        case STATE_PLAYING:
            mCurrentState = STATE_IDLE;
            mCurrentPostion = currentPlayerPosition();
            Logger.info(TAG, " 1 onPause mCurrentPostion = " + mCurrentPostion);
            recordPlayPosition(mCurrentPostion);
            mPlayerController.release();
            if (videoType == VIDEO_TYPE_P2P) {
                Message msg = mP2pHandler.obtainMessage(MSG_STOP_REQUEST);
                mP2pHandler.sendMessage(msg);
            }
            recordPlayTime();
            break;
        default:
            break;
        }
    }

    /**
     * This depends on initScreenSize having run first; otherwise screenHeight is 0 and the step is
     * 0. For example, a height of 1920 and a stream maximum of 15 give 128 pixels per step.
     */
    private void initAudio() {
        mAm = (AudioManager) getSystemService(AUDIO_SERVICE);
        /**
         * Pixels of vertical drag per volume step.
         */
        if (volumeStep == -1) {
            volumeStep = screenHeight / mAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        /**
         * Read the max volume from the system on first use.
         */
        if (maxVolume == -1) {
            maxVolume = VolumeUtils.getMaxVolume(this);
        }
    }

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Stores the pixel size of the default display in its current orientation; the seek and volume
     * scales and toggleZoom depend on it.
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * FULL_WAKE_LOCK keeps the screen and keyboard lit, and ON_AFTER_RELEASE keeps the screen on a
     * little longer after release.
     */
    private void initWakeLock() {
        mPowerMgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "SearchBoxVedioPlayer");
    }

    /**
     * When an extra is missing its field stays null, and startInternal then returns without
     * opening anything.
     */
    private void readIntent() {
        srcUrl = getIntent().getStringExtra(SRC_URL_NAME);
        destUrl = getIntent().getStringExtra(DEST_URL_NAME);
        videoType = getIntent().getIntExtra(EXTRA_TYPE, VIDEO_TYPE_UNKNOWN);
        if (videoType == VIDEO_TYPE_UNKNOWN) {
            if (BdhdUrlUtils.isBdhdUrl(destUrl)) {
                videoType = VIDEO_TYPE_P2P;
            } else {
                videoType = VIDEO_TYPE_URL;
            }
        }

    }

    /**
     * Opens with task handle 0 through the same state guard as any other open.
     */
    final void openFromStart() {
        startInternal(0);
    }

    /**
     * Each open gets a fresh surface in place of the previous one. The holder callbacks registered
     * here only log.
     */
    private void setupSurface() {
        mSurfaceContainer.removeAllViews();
        mSurface = new CyberPlayerSurface(this);
        mSurface.setDisplayMode(6);
        mSurfaceContainer.addView(mSurface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        SurfaceHolder holder = mSurface.getHolder();
        holder.addCallback(this);
    }

    /**
     * Negative positions reported by the player are clamped to 0.
     */
    final int currentPlayerPosition() {
        int position = mPlayerController.getCurrentPosition();
        Logger.info(TAG, "position from media player = " + position);
        if (position < 0) {
            position = 0;
        }

        return position;
    }

    /**
     * Resets startTime after reporting, so a later report covers only the time that follows.
     */
    private void recordPlayTime() {
        endTime = System.currentTimeMillis();
        VideoStatistic.reportPlayTime(this, endTime - startTime, videoType, srcUrl);
        startTime = System.currentTimeMillis();
    }

    final void hideBuffering() {
        if (mBufferingLayout.getVisibility() == View.VISIBLE) {
            mBufferingLayout.setVisibility(View.GONE);
        }
        if (mTvBufferPercent.getVisibility() == View.VISIBLE) {
            mTvBufferPercent.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before setControlsVisible, setListeners and resetZoom, since they use the views
     * found here. The sound bar is seeded with the system maximum and current volume.
     */
    private void findViews() {
        mTopController = (RelativeLayout) findViewById(R.id.video_topControllerRelativeLayout);
        mBottomController = (LinearLayout) findViewById(R.id.video_bottomControllerLinearLayout);
        mBufferingLayout = (LinearLayout) findViewById(R.id.video_bufferringRelativeLayout);
        mBackButton = (Button) findViewById(R.id.video_backButton);
        mTextInfo = (TextView) findViewById(R.id.video_turnInfoTextView);
        mTextInfo.setVisibility(View.GONE);
        mSeekBar = (SeekBar) findViewById(R.id.video_mediacontroller_progress);
        mPauseButton = (ImageButton) findViewById(R.id.video_pause);
        mTimeCurrent = (TextView) findViewById(R.id.video_time_current);
        mTimeTotal = (TextView) findViewById(R.id.video_time);
        mTvBufferPercent = (TextView) findViewById(R.id.video_bufferingPercentTextView);
        soundSeekBar = (SoundSeekBar) findViewById(R.id.video_play_soundbar);
        mVolumeButton = (ImageButton) findViewById(R.id.video_volumnControlButton);
        Logger.info(TAG, "initControls:" + VolumeUtils.getMaxVolume(this));
        Logger.info(TAG, "initControls:" + VolumeUtils.getVolume(this));
        soundSeekBar.setmAudioManagerMaxVolume(VolumeUtils.getMaxVolume(this));
        soundSeekBar.setmSoundIndex(VolumeUtils.getVolume(this));
        soundSeekBar.setOnSoundChangeListening(positionListener);
        mVolumeButton.setOnClickListener(volumeBtnListener);
        mScaleButton = (ImageButton) findViewById(R.id.video_scaleScreenButton);
        mHelpButton = (ImageButton) findViewById(R.id.video_helpButton);
        mSurfaceContainer = (RelativeLayout) findViewById(R.id.video_mediaSurfaceViewHolderRelativeLayout);
        resetZoom();

    }

    /**
     * With the lock flag set, the player was released during pause, so this clears the flag and
     * reopens the video. Otherwise it flips playback based on the isPlaying value read before the
     * change, and shows the button for the new state.
     */
    final void togglePlayback() {
        Logger.info(TAG, "mCurrentState = " + mCurrentState + ", mIsScreenLockState = " + mScreenLockState);

        if (mScreenLockState) {
            mScreenLockState = false;
            mTextInfo.setVisibility(View.GONE);
            setControlsVisible(false);
            startVideo();
        } else {
            boolean playing = mPlayerController.isPlaying();
            if (playing) {
                mPlayerController.pause();
            } else {
                mPlayerController.start();
            }
            updatePlayButton(!playing, true);
        }
    }

    /**
     * Must run after findViews, since every listener is attached to a view found there.
     */
    private void setListeners() {
        mPauseButton.setOnClickListener(new PauseButtonClickListener(this));

        SeekBarChangeListener seekBarListener = new SeekBarChangeListener(this);
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);

        mBackButton.setOnClickListener(new CloseButtonClickListener(this));

        mScaleButton.setOnClickListener(new ControlClickListener(this));

        mHelpButton.setOnClickListener(new HelpButtonClickListener(this));
    }

    /**
     * Setting -1 makes the next toggleZoom read the video size from the player again.
     */
    final void resetZoom() {
        isFullScreen = true;
        videoWidth = -1;
        videoHeight = -1;
        mScaleButton.setBackgroundResource(R.drawable.video_zoom_in_selector);
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio, and leaves a video that
     * already fits at its own size. Screen 1280x720 with video 1920x600 gives height 600*1280/1920
     * = 400 and width 1280. A video of 1920x1080 has equal ratios, takes the last branch and
     * becomes 1280x720. The fitted size overwrites the stored size until resetZoom.
     */
    final void toggleZoom() {
        isFullScreen = !isFullScreen;
        if (videoWidth == -1) {
            videoWidth = mPlayerController.getVideoWidth();

        }
        if (videoHeight == -1) {
            videoHeight = mPlayerController.getVideoHeight();

        }
        ViewGroup.LayoutParams params;

        params = mSurface.getLayoutParams();

        if (isFullScreen) {
            mScaleButton.setBackgroundResource(R.drawable.video_zoom_in_selector);
            params.width = screenWidth;
            params.height = screenHeight;
        } else {
            mScaleButton.setBackgroundResource(R.drawable.video_zoom_out_selector);
            if ((videoWidth <= screenWidth) && (videoHeight <= screenHeight)) {
                Logger.info(TAG, "videoWidth and height is smaller");
            } else if ((videoWidth > screenWidth) && (videoHeight < screenHeight)) {
                videoHeight = (videoHeight * screenWidth) / videoWidth;
                videoWidth = screenWidth;
            } else if ((videoWidth < screenWidth) && (videoHeight > screenHeight)) {
                videoWidth = (videoWidth * screenHeight) / videoHeight;
                videoHeight = screenHeight;
            } else if (((float) videoWidth / (float) screenWidth) > ((float) videoHeight / (float) screenHeight)) {
                videoHeight = (videoHeight * screenWidth) / videoWidth;
                videoWidth = screenWidth;
            } else {
                videoWidth = (videoWidth * screenHeight) / videoHeight;
                videoHeight = screenHeight;
            }
            params.width = videoWidth;
            params.height = videoHeight;
        }

        Logger.info(TAG, "videoWidth = " + videoWidth + ", videoHeight = " + videoHeight + ", isFullScreen = "
                + isFullScreen);
        mSurface.setLayoutParams(params);
    }

    /** identify whether the user is viewing in a fullscreen mode */
    boolean isFullScreen = true;
    /**
     * Found in findViews; onKeyDown still checks it for null before use.
     */
    SoundSeekBar soundSeekBar;

    /**
     * Captured only while the controls are hidden, the same condition under which volumnAdjust
     * acts.
     */
    private void recordStartVolume() {
        if (!mControlsVisibleState) {
            volumeStartPos = soundSeekBar.getmSoundIndex();
        }
    }

    /**
     * Seek moves are offsets from this snapshot, not from the live player position.
     */
    private void recordStartPosition() {
        startPosition = mCurrentPostion;
    }

    /**
     * The overlay fills the root layout, and its touch listener takes the touches so the gesture
     * detector behind it does not see them.
     */
    final void showHelpView() {
        setControlsVisible(false);
        mTextInfo.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(this);
        helpView = (RelativeLayout) inflater.inflate(R.layout.video_play_helpview, null);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootRl.addView(helpView, lp);

        mHelpExitButton = (ImageButton) helpView.findViewById(R.id.video_play_help_exit);
        mHelpExitButton.setOnClickListener(new ControlsButtonClickListener(this));

        helpView.setOnTouchListener(new TouchConsumer(this));

    }

    /**
     * A locked screen takes priority. Otherwise, in STATE_PLAYING, playback resumes only if
     * resumeAfterHelp is set; in other states the overlay is simply removed. Clearing helpView
     * makes hasHelpView false again.
     */
    final void dismissHelpView() {
        mRootRl.removeView(helpView);
        if (isScreenLocked()) {
            enterScreenLock();
        } else if (mCurrentState == STATE_PLAYING) {
            Logger.info(TAG, "dismissHelpView: mPreEntryHelpPlaying = " + resumeAfterHelp);
            if (resumeAfterHelp) {
                mPlayerController.start();
            }

            updatePlayButton(resumeAfterHelp, true);
            setControlsVisible(true);
        }

        helpView = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchCount = 0;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBufferingUpdate(CyberPlayer player, int percent) {
        Logger.debug(TAG, "onBufferingUpdate percent = " + percent);
        Message message = new Message();
        message.arg1 = percent;
        message.what = VIDEO_SHOW_BUFFERING_PERCENT;
        mMainHandler.sendMessage(message);
    }

    @Override
    public void onCompletion(CyberPlayer player) {
        Logger.info(TAG, "onCompletion ");
        mMainHandler.sendEmptyMessage(PLAY_COMPLETED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player);
        mRootRl = (RelativeLayout) findViewById(R.id.videorootview);

        initWakeLock();
        initScreenSize();
        readIntent();

        initAudio();
        findViews();
        setControlsVisible(false);
        setListeners();

        mGestureDetector = new VideoGestureDetector(this);
        mCurrentState = STATE_IDLE;

        // getPreferences is private to this activity, and commit writes the flag synchronously
        // before the overlay is shown.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings.getBoolean(FIRST_ENTRY_PLAY, true)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(FIRST_ENTRY_PLAY, false);
            editor.commit();
            resumeAfterHelp = true;
            showHelpView();
        }
        mHandlerThread = new HandlerThread(TAG + "." + "backgroundHandlerThread");
        mHandlerThread.start();
        mP2pHandler = new P2pHandler(mHandlerThread.getLooper(), mMainHandler, this);
        mKgMgr = (KeyguardManager) this.getSystemService(KEYGUARD_SERVICE);
        mPlayerController = new PlayerController();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mIntentReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy");
        mPlayerController.release();
        unregisterReceiver(mIntentReceiver);
        mHandlerThread.quit();
        super.onDestroy();
    }

    @Override
    public boolean onError(CyberPlayer player, int what, int extra) {
        Logger.debug(TAG, "onError come in");
        String message = "";
        switch (what) {
        case ERROR_WHAT_UNKNOWN:
            message = "error: unnnow error media.";
            break;
        case ERROR_WHAT_SERVER_DIED:
            message = "error: server died.";
            break;
        case ERROR_EXTRA_INVALIDATE_FILE:
            message = "error: invalidate inpute file.";
            break;
        case ERROR_EXTRA_NO_INPUT_FILE:
            message = "error: no input file.";
            break;
        case ERROR_EXTRA_NO_SUPPORTED_CODEC:
            message = "error: no supported codec";
            break;
        case ERROR_EXTRA_SET_VIDEO_MODE:
            message = "error: set video mode";
            break;
        case ERROR_EXTRA_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            message = "error: not valid for progressive play back";
            break;
        default:
            message = "error: unknown error";
            break;
        }
        Logger.debug(TAG, message + ", id = " + what + ", extra = " + extra);

        Message msg = mMainHandler.obtainMessage(VIDEO_ERROR);
        mMainHandler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onInfo(CyberPlayer player, int what, int extra) {
        Logger.debug(TAG, "onInfo: what=" + what);
        if (what == INFO_BUFFERING_START) {
            Logger.info(TAG, "buffering start");
            Message msg = new Message();
            msg.what = VIDEO_INFO_BUFFERING_START;
            mMainHandler.sendMessage(msg);

        } else if (what == INFO_BUFFERING_END) {
            Logger.info(TAG, "buffering end");
            Message msg = new Message();
            msg.what = VIDEO_INFO_BUFFERING_END;
            mMainHandler.sendMessage(msg);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (hasHelpView()) {
                dismissHelpView();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (null != soundSeekBar) {
                soundSeekBar.receiver(2);
                touchCount = 0;
                int soundIndex = soundSeekBar.getmSoundIndex();
                mMainHandler.removeMessages(CLOSE_VOLUME_DIALOG);
                Message msg = mMainHandler.obtainMessage(VOLUMN_ADJUST, soundIndex);
                mMainHandler.sendMessage(msg);
                mMainHandler.sendEmptyMessageDelayed(CLOSE_VOLUME_DIALOG, 2000);
                return true;
            }
            break;

        case KeyEvent.KEYCODE_VOLUME_UP:
            if (null != soundSeekBar) {
                soundSeekBar.receiver(1);
                touchCount = 0;
                int soundIndex = soundSeekBar.getmSoundIndex();
                mMainHandler.removeMessages(CLOSE_VOLUME_DIALOG);
                Message msg = mMainHandler.obtainMessage(VOLUMN_ADJUST, soundIndex);
                mMainHandler.sendMessage(msg);
                mMainHandler.sendEmptyMessageDelayed(CLOSE_VOLUME_DIALOG, 2000);
                return true;
            }
            break;
        default:
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.info(TAG, "onPause begin mCurrentState = " + mCurrentState);
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        handlePause();
        lockScreenOnPause();

        Logger.info(TAG, "onPause end mCurrentState = " + mCurrentState);
    }

    @Override
    public void onPrepared(CyberPlayer player) {
        Logger.info(TAG, "onPrepared---------");
        Message msg = mMainHandler.obtainMessage(VIDEO_START);
        mMainHandler.sendMessage(msg);
    }

    /**
     * This overload is not a player callback. It hides the buffering views and posts a what of 1.
     */
    final void onPrepared() {
        hideBuffering();
        mMainHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume-----------");
        mCurrentState = STATE_IDLE;

        lockScreenOnResume();

        if (null != mWakeLock && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        if (isScreenLocked()) {

            enterScreenLock();
        } else {
            startVideo();
        }

    }

    @Override
    public void onSeekComplete(CyberPlayer player) {
        Logger.info(TAG, "onSeekComplete: " + currentPlayerPosition());
        Message message = new Message();
        message.what = SEEK_COMPLETED;
        mMainHandler.sendMessage(message);

    }

    @Override
    public void onStatusChanged(CyberPlayer player, int status) {
        Logger.info(TAG, "onStatusChanged: isPlaying = " + status);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCurrentState == STATE_PLAYING) {
            Logger.info(TAG, "Begin: onTouchEvent actionMasked = " + event.getActionMasked() + ", action = "
                    + event.getAction());
            mGestureDetector.onTouchEvent(event);
            Logger.info(TAG, "End: onTouchEvent actionMasked = " + event.getActionMasked() + ", action = "
                    + event.getAction());
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(CyberPlayer player, int width, int height) {
        Logger.debug(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(TAG, "surfaceChanged width = " + width + ", height = " + height);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceCreate -----------------");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceDestroyed -----------------");
    }

    @Override
    public void onGestureBegin(int gestureID, MotionEvent event) {
        logControlState(gestureID);
        switch (gestureID) {
        case VOLUMN_CONTROL_STATE_START:
            recordStartVolume();
            break;
        case SEEK_CONTROL_STATE_START:
            recordStartPosition();
            break;
        case PLAYE_CONTROL_STATE_START:
            togglePlayback();
            break;
        case TOGGLE_CONTROLS_STATE:
            setControlsVisible(!mControlsVisibleState);
            break;
        default:
            break;
        }
    }

    @Override
    public void onGestureMove(int gestureID, MotionEvent startEvent, MotionEvent event) {
        logControlState(gestureID);
        switch (gestureID) {
        case SEEK_CONTROL_STATE_ONGOING:
            videoProgressAdjust(event.getX() - startEvent.getX());
            break;
        case VOLUMN_CONTROL_STATE_ONGOING:
            volumnAdjust(event.getY() - startEvent.getY());
            break;
        default:
            break;
        }

    }

    @Override
    public void onGestureEnd(int gestureID, MotionEvent startEvent, MotionEvent event) {
        logControlState(gestureID);
        switch (gestureID) {
        case SEEK_CONTROL_STATE_STOP:
            mMainHandler.sendEmptyMessage(VIDEO_SEEK);
            break;
        case VOLUMN_CONTROL_STATE_STOP:
            if (!mControlsVisibleState) {
                mMainHandler.sendEmptyMessage(CLOSE_VOLUME_DIALOG);
            }
            break;
        default:
            break;
        }
    }

}
