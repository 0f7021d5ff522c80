/*
 * Starts the video player for a tapped episode row, passing that row's source and destination URLs
 * as extras with video type 2, then reports the click for statistics.
 */
package com.baidu.searchbox.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.searchbox.video.sniff.VideoSnifferCallBack;
import com.baidu.searchbox.video.statistics.VideoStatistic;

class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
    final VideoEpisodeSelectorActivity activity;
    
    EpisodeItemClickListener(VideoEpisodeSelectorActivity activity) {
        this.activity = activity;
   }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item is read from the row view's tag, not from position or id, so every row
        // view must carry a PlayUrlItem tag or this cast fails.
        VideoSnifferCallBack.PlayUrlItem item = (VideoSnifferCallBack.PlayUrlItem)view.getTag();
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.src_url_name", item.srcUrl);
        intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.dest_url_name", item.destUrl);
        intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.video_type", 2);
        activity.startActivity(intent);
        

        VideoStatistic.reportPlayItemClick(activity);
    }
}
