/*
 * Launches playback for a sniffed video when the trigger view is clicked, choosing the target from
 * the SniffResult given at construction. A non-null uri opens the player directly. Without one, a
 * play list of several entries opens the episode selector with a slide animation, and a single
 * entry opens the player with that entry's URLs; an empty or missing list does nothing. Every
 * launch adds FLAG_ACTIVITY_NEW_TASK and then records a statistic.
 */
package com.baidu.searchbox.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.searchbox.video.sniff.SniffResult;
import com.baidu.searchbox.video.sniff.VideoSnifferCallBack;
import com.baidu.searchbox.video.statistics.VideoStatistic;
import com.baidu.searchbox_zte.R;

class VideoTriggerClickListener implements View.OnClickListener {
    final VideoTrigger trigger;
    final SniffResult sniffResult;
    
    VideoTriggerClickListener(VideoTrigger trigger, SniffResult sniffResult) {
        this.trigger = trigger;
        this.sniffResult = sniffResult;
   }
    
    @Override 
    public void onClick(View v) {
        final Context context = v.getContext();
        if ((sniffResult.uri == null) && (sniffResult.playUrls != null)) {
            if (sniffResult.playUrls.size() > 1)
            {
                Intent intent = new Intent(context, VideoEpisodeSelectorActivity.class);
                intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.src_url_name", sniffResult.refer);
                // uri is always null on this path, so the destination extra is stored as null.
                intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.dest_url_name", sniffResult.uri);
                intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.video_type", sniffResult.sniffType);
                intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.play_urls", sniffResult.playUrls);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The transition override after this start needs the view's context to be an
                // Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                VideoStatistic.reportPlayListClick(context);
            }
            else if (sniffResult.playUrls.size() == 1)
            {
                // The single entry's own source and destination URLs are sent, not refer and uri.
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.src_url_name",
                        ((VideoSnifferCallBack.PlayUrlItem) sniffResult.playUrls.get(0)).srcUrl);
                intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.dest_url_name",
                        ((VideoSnifferCallBack.PlayUrlItem) sniffResult.playUrls.get(0)).destUrl);
                intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.video_type", sniffResult.sniffType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                
                // Both single-target launches report a banner click; only the list path reports a
                // play-list click.
                VideoStatistic.reportBannerClick(context);
            }
        }
        else if (sniffResult.uri != null)
        {
            // Reached when uri is set, whether or not playUrls exists, so a play list is then
            // ignored.
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.src_url_name", sniffResult.refer);
            intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.dest_url_name", sniffResult.uri);
            intent.putExtra("com.baidu.searchbox.video.VideoPlayerActivity.video_type", sniffResult.sniffType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            
            VideoStatistic.reportBannerClick(context);
        }
    }

}
