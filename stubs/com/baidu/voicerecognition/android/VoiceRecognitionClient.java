/*
 * Stand-in for the voice recognition client SDK (com.baidu.voicerecognition.android), which can't
 * be had here. It records nothing: what it "hears" is set by its caller (a test or the example)
 * through setHeard(); it reports status and results to the listener on the main thread, as the SDK
 * does.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoiceRecognitionClient {

    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object obj);

        void onError(int errorType, int errorCode);

        void onNetworkStatusChange(int status, Object obj);
    }

    public static final int CLIENT_STATUS_START_RECORDING = 0;
    public static final int CLIENT_STATUS_USER_CANCELED = 4;
    public static final int CLIENT_STATUS_FINISH = 5;

    public static final int START_WORK_RESULT_WORKING = 0;
    public static final int START_WORK_RESULT_RECOGNIZING = 1;

    public static final int ERROR_RECOGNITION = 2;
    public static final int ERROR_NETWORK = 4;

    /** Nothing was heard before the speaker finished. */
    public static final int ERROR_RECOGNITION_NO_SPEECH = 131073;

    private static VoiceRecognitionClient instance;

    private static List<String> heard;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private VoiceClientStatusChangeListener listener;

    private VoiceRecognitionClient() {
    }

    public static synchronized VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    /**
     * Sets the candidates the next recognition reports; none means nothing is heard.
     */
    public static synchronized void setHeard(String... candidates) {
        heard = candidates == null || candidates.length == 0 ? null : Arrays.asList(candidates);
    }

    public int startVoiceRecognition(VoiceClientStatusChangeListener l) {
        if (listener != null) {
            return START_WORK_RESULT_RECOGNIZING;
        }
        listener = l;
        post(CLIENT_STATUS_START_RECORDING, null);
        return START_WORK_RESULT_WORKING;
    }

    /**
     * The speaker is done: the heard candidates (or a no-speech error) are reported.
     */
    public void speakFinish() {
        final VoiceClientStatusChangeListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        final List<String> result;
        synchronized (VoiceRecognitionClient.class) {
            result = heard == null ? null : new ArrayList<String>(heard);
        }
        handler.post(new Runnable() {
            public void run() {
                if (result == null) {
                    l.onError(ERROR_RECOGNITION, ERROR_RECOGNITION_NO_SPEECH);
                } else {
                    l.onClientStatusChange(CLIENT_STATUS_FINISH, result);
                }
            }
        });
    }

    public void stopVoiceRecognition() {
        if (listener != null) {
            post(CLIENT_STATUS_USER_CANCELED, null);
            listener = null;
        }
    }

    /**
     * No microphone is read, so the level is always silence.
     */
    public long getCurrentDBLevelMeter() {
        return 0;
    }

    private void post(final int status, final Object obj) {
        final VoiceClientStatusChangeListener l = listener;
        handler.post(new Runnable() {
            public void run() {
                l.onClientStatusChange(status, obj);
            }
        });
    }
}
