package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchActivityTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        SearchActivityTest.freshProcess();
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static String hint(VoiceSearchActivity activity) {
        return ((TextView) activity.findViewById(R.id.voice_hint)).getText().toString();
    }

    static List<String> candidates(VoiceSearchActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.voice_results);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }

    static String loadedUrl(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    @Test
    public void voiceButtonRecordsShowsTheCandidatesAndSearchesTheChosenOne() throws Exception {
        SearchActivity search = open(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search.findViewById(R.id.float_voice_search).performClick();
        VoiceRecognitionClient.setHeard("weather", "weather today");
        final VoiceSearchActivity activity = open(VoiceSearchActivity.class, SearchActivityTest.nextStarted(search));
        assertEquals(activity.getString(R.string.voice_hint_speak), hint(activity));
        assertEquals(activity.getString(R.string.voice_end_speak), activity.speakButton.getText().toString());

        activity.speakButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.voice_choose), hint(activity));
        assertEquals(Arrays.asList("weather", "weather today"), candidates(activity));

        shadowOf((ListView) activity.findViewById(R.id.voice_results)).performItemClick(1);
        final MainActivity main = open(MainActivity.class, SearchActivityTest.nextStarted(activity));
        assertTrue(activity.isFinishing());
        SearchActivityTest.await(() -> loadedUrl(main.getWindow().getDecorView()) != null);
        String url = loadedUrl(main.getWindow().getDecorView());
        assertTrue(url, url.startsWith(server.url() + "/s?") && url.contains("word=weather+today"));
    }

    @Test
    public void nothingHeardAsksAgainAndTheRetryRecordsAgain() {
        VoiceRecognitionClient.setHeard();
        VoiceSearchActivity activity = open(VoiceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VoiceSearchActivity.class));
        activity.speakButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.voice_no_speech), hint(activity));
        assertEquals(activity.getString(R.string.voice_retry), activity.speakButton.getText().toString());
        assertTrue(candidates(activity).isEmpty());

        VoiceRecognitionClient.setHeard("news");
        activity.speakButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.voice_hint_speak), hint(activity));
        activity.speakButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("news"), candidates(activity));
    }

    @Test
    public void candidatesHandedToTheSearchScreenAreShownWithoutRecording() throws Exception {
        Intent intent = new Intent("com.baidu.searchbox.voicesearch");
        intent.setClass(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("extra_key_suggestions", new String[] {"music", "musical"});
        // The search screen finishes in onCreate, so (as on a device) it is not started or resumed.
        ActivityController<SearchActivity> forwarder = Robolectric.buildActivity(SearchActivity.class, intent).create();
        SearchActivity search = forwarder.get();
        assertTrue(search.isFinishing());
        VoiceRecognitionClient.setHeard("unused");
        VoiceSearchActivity activity = open(VoiceSearchActivity.class, SearchActivityTest.nextStarted(search));
        assertEquals(activity.getString(R.string.voice_choose), hint(activity));
        assertEquals(Arrays.asList("music", "musical"), candidates(activity));
        forwarder.destroy();
    }
}
