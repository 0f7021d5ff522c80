/*
 * Stand-in for the video player core (com.baidu.video.CyberPlayer, a native decoder and renderer
 * that can't be had here). It plays the source it is given on a clock instead of decoding it: the
 * source's duration and size are read with android.media.MediaMetadataRetriever, prepareAsync
 * answers through OnPreparedListener and OnVideoSizeChangedListener (or OnErrorListener when the
 * source can't be read), then reports buffering at 100%; the position runs in seconds while
 * started, seekTo answers through OnSeekCompleteListener, and reaching the duration answers
 * through OnCompletionListener. All callbacks come on the looper of the thread that made the player.
 */
package com.baidu.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;

public class CyberPlayer {
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(CyberPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(CyberPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(CyberPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(CyberPlayer player, int what, int extra);
    }

    public interface OnPlayingStatusListener {
        void onStatusChanged(CyberPlayer player, int status);
    }

    public interface OnPreparedListener {
        void onPrepared(CyberPlayer player);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(CyberPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(CyberPlayer player, int width, int height);
    }

    private static String sNativeLibsDir;

    private final Handler handler;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeListener;
    private CyberPlayerSurface display;
    private boolean cloudTranscoding;
    private String source;
    private boolean prepared;
    private boolean playing;
    private int duration;
    private int width;
    private int height;
    /** Position in milliseconds when the clock last stopped or started. */
    private long basePosition;
    private long startedAt;

    private final Runnable completion = new Runnable() {
        public void run() {
            playing = false;
            basePosition = duration * 1000L;
            if (completionListener != null) {
                completionListener.onCompletion(CyberPlayer.this);
            }
        }
    };

    public CyberPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void setNativeLlibsDirectory(String dir) {
        sNativeLibsDir = dir;
    }

    public void setDisplay(CyberPlayerSurface surface) {
        display = surface;
    }

    public void setAutoVideoCloudTranscoding(boolean on) {
        cloudTranscoding = on;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("empty data source");
        }
        source = path;
    }

    public void prepareAsync() {
        if (source == null) {
            throw new IllegalStateException("no data source");
        }
        final boolean ok = readSource();
        handler.post(new Runnable() {
            public void run() {
                if (ok) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(CyberPlayer.this);
                    }
                    if (sizeListener != null) {
                        sizeListener.onVideoSizeChanged(CyberPlayer.this, width, height);
                    }
                    // The whole source is at hand once it is read.
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingUpdate(CyberPlayer.this, 100);
                    }
                } else if (errorListener != null) {
                    errorListener.onError(CyberPlayer.this, 1, 302);
                }
            }
        });
    }

    private boolean readSource() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("/")) {
                retriever.setDataSource(source);
            } else {
                retriever.setDataSource(source, new HashMap<String, String>());
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms == null) {
                return false;
            }
            duration = (int) (Long.parseLong(ms) / 1000);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (basePosition >= duration * 1000L) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration * 1000L - basePosition);
    }

    public void pause() {
        if (playing) {
            basePosition = positionMillis();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        source = null;
    }

    public void seekTo(int seconds) {
        if (!prepared) {
            return;
        }
        long target = Math.max(0, Math.min(seconds, duration)) * 1000L;
        basePosition = target;
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration * 1000L - target);
        }
        handler.post(new Runnable() {
            public void run() {
                if (seekListener != null) {
                    seekListener.onSeekComplete(CyberPlayer.this);
                }
            }
        });
    }

    private long positionMillis() {
        long pos = basePosition;
        if (playing) {
            pos += SystemClock.uptimeMillis() - startedAt;
        }
        return Math.min(pos, duration * 1000L);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return prepared ? (int) (positionMillis() / 1000) : 0;
    }

    public int getDuration() {
        return prepared ? duration : 0;
    }

    public int getVideoWidth() {
        return prepared ? width : 0;
    }

    public int getVideoHeight() {
        return prepared ? height : 0;
    }
}
