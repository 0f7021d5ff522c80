/*
 * Shows the play URLs passed in the launching intent as a list, so the user can pick an episode.
 * onCreate reads the list, gives it to EpisodeAdapter and attaches the item-click and back-button
 * listeners. finish plays a slide-to-right transition on every exit.
 */
package com.baidu.searchbox.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

/**
 * APP内播放剧集选择页面。
 */
public class VideoEpisodeSelectorActivity extends Activity {

    private ListView episodeList;
    private TextView backButton;
    /**
     * Raw list taken from the intent extra; it is null if the extra is absent.
     */
    private ArrayList playUrls;
    private EpisodeAdapter adapter;

    private void setupBackButton() {
        backButton.setOnClickListener(new EpisodeSelectorCloseListener(this));
    }

    @Override
    public void finish() {
        super.finish();
        // The transition must be set right after super.finish to apply to this exit.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_episode_list);

        episodeList = (ListView) findViewById(R.id.video_episode_list);
        backButton = (TextView) findViewById(R.id.video_episode_back);

        Intent intent = getIntent();
        // The extra key matches the one used for play URLs by the player activity's naming.
        playUrls = (ArrayList) intent.getSerializableExtra("com.baidu.searchbox.video.VideoPlayerActivity.play_urls");
        adapter = new EpisodeAdapter(this);
        adapter.setData(playUrls);
        episodeList.setAdapter(adapter);
        episodeList.setOnItemClickListener(new EpisodeItemClickListener(this));

        Logger.log("VideoEpisodeSelectorActivity", "mPlayUrls:" + playUrls);

        setupBackButton();
    }

    @Override
    protected void onDestroy() {
        episodeList = null;
        adapter = null;
        super.onDestroy();
    }

}
