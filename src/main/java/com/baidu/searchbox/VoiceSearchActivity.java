package com.baidu.searchbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Voice search: records through the recognition client, shows the recognised candidates, and
 * searches the chosen one in the browser.
 */
public class VoiceSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    static final boolean DEBUG = SearchBox.DEBUG;

    private static final String EXTRA_QUERY = "voice_query";
    private static final String EXTRA_SUGGESTIONS = "voice_suggestions";
    private static final String EXTRA_FROM_WIDGET = "voice_from_widget";

    Handler handler = new VoiceSearchHandler(this);
    AnimationDrawable animationDrawable;
    View animationView;
    View actionButton;
    Button speakButton;
    TextView hintText;
    boolean isRecording;
    Thread pollThread;

    private ProgressBar volumeBar;
    private ListView resultList;
    private ArrayList<String> results = new ArrayList<String>();
    private VoiceRecognitionClient client;
    private final VoiceStatusListener statusListener = new VoiceStatusListener(this);
    private boolean fromWidget;

    /**
     * Opens the voice screen from a forwarded intent. Given suggestions are shown to choose from
     * instead of recording.
     */
    public static void launch(Context context, Intent intent, String query, String[] suggestions,
            boolean fromWidget) {
        Intent voice = new Intent(intent);
        voice.setAction(null);
        voice.setClass(context, VoiceSearchActivity.class);
        voice.putExtra(EXTRA_QUERY, query);
        voice.putExtra(EXTRA_SUGGESTIONS, suggestions);
        voice.putExtra(EXTRA_FROM_WIDGET, fromWidget);
        context.startActivity(voice);
    }

    static void handleVoiceError(VoiceSearchActivity activity, int code) {
        activity.runOnUiThread(new VoiceErrorRunnable(activity, code));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_search);
        hintText = (TextView) findViewById(R.id.voice_hint);
        animationView = findViewById(R.id.voice_animation);
        speakButton = (Button) findViewById(R.id.voice_speak);
        actionButton = findViewById(R.id.voice_action);
        volumeBar = (ProgressBar) findViewById(R.id.voice_volume);
        resultList = (ListView) findViewById(R.id.voice_results);
        speakButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        resultList.setOnItemClickListener(this);

        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_animation);
        ((ImageView) animationView).setImageDrawable(animationDrawable);
        animationDrawable.setCallback(new VoiceDrawableCallback(this));
        actionButton.setEnabled(false);

        client = VoiceRecognitionClient.getInstance(getApplicationContext());

        Intent intent = getIntent();
        fromWidget = intent.getBooleanExtra(EXTRA_FROM_WIDGET, false)
                || "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER".equals(intent.getAction());
        String[] suggestions = intent.getStringArrayExtra(EXTRA_SUGGESTIONS);
        if (suggestions != null && suggestions.length > 0) {
            showResults(new ArrayList<String>(Arrays.asList(suggestions)));
        } else {
            startRecognition();
        }
        handler.post(new VoiceAnimationStarter(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            client.stopVoiceRecognition();
            isRecording = false;
        }
        VersionedStorage.getInstance(this).release();
    }

    private void startRecognition() {
        VersionedStorage.getInstance(this).init();
        results.clear();
        resultList.setAdapter(null);
        handler.sendEmptyMessage(7);
        client.startVoiceRecognition(statusListener);
    }

    final void startVolumeUpdates() {
        if (pollThread == null) {
            pollThread = new Thread(new VoiceSearchPoller(this), "VoiceSearchPoller");
            pollThread.start();
        }
    }

    final void updateVolume() {
        volumeBar.setProgress((int) Math.min(100, Math.max(0, client.getCurrentDBLevelMeter())));
    }

    final void showReadyState() {
        hintText.setText(R.string.voice_hint_speak);
        speakButton.setEnabled(true);
        speakButton.setText(R.string.voice_end_speak);
    }

    final void showThinkingState() {
        hintText.setText(R.string.voice_thinking);
        speakButton.setEnabled(false);
    }

    final void showErrorState() {
        hintText.setText(R.string.voice_canceled);
        showRetry();
    }

    final void showNoResultState() {
        hintText.setText(R.string.voice_no_network);
        showRetry();
    }

    final void showTimeoutState() {
        hintText.setText(R.string.voice_no_speech);
        showRetry();
    }

    final void showResults(ArrayList<String> contents) {
        if (contents == null || contents.isEmpty()) {
            showTimeoutState();
            return;
        }
        results = contents;
        hintText.setText(R.string.voice_choose);
        resultList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                results));
        showRetry();
    }

    private void showRetry() {
        speakButton.setEnabled(true);
        speakButton.setText(R.string.voice_retry);
    }

    @Override
    public void onClick(View v) {
        if (v == speakButton) {
            if (isRecording) {
                client.speakFinish();
                handler.sendEmptyMessage(8);
            } else {
                startRecognition();
            }
        } else if (v == actionButton) {
            client.stopVoiceRecognition();
            finish();
        }
    }

    /**
     * The chosen candidate goes first; SearchBrowserFragment searches the first one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> ordered = new ArrayList<String>(results);
        ordered.add(0, ordered.remove(position));
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.baidu.searchbox.action.VOICE_SEARCH_RESULTS");
        intent.putExtra("key_voice_suggestions", ordered.toArray(new String[ordered.size()]));
        if (fromWidget) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();
    }
}
