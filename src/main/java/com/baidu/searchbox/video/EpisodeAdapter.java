/*
 * Backs an adapter view with a list of VideoSnifferCallBack.PlayUrlItem entries and shows each
 * entry's title in a video_episode_item row. setData keeps the given list itself rather than a
 * copy, and it does not call notifyDataSetChanged, so callers must notify the view themselves
 * after replacing or changing the list. getView reuses the recycled row when one is passed in. It
 * tags each row with its item so click code can read the entry back from the view.
 */
package com.baidu.searchbox.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.video.sniff.VideoSnifferCallBack;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;

public class EpisodeAdapter extends BaseAdapter {
    private ArrayList episodes;
    private Context context;

    public EpisodeAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList episodes) {
        this.episodes = episodes;
        if (this.episodes != null) {
            Logger.verbose("VideoEpisodeAdapter", " setData mPlayUrls:" + this.episodes.size());
        }
    }

    @Override
    public int getCount() {
        if (this.episodes != null) {
            return this.episodes.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // No null check here: with a null list this throws NullPointerException, although getCount
        // reports 0 in that case.
        return this.episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Logger.verbose("VideoEpisodeAdapter", " getview position:" + position);
        if (view == null) {
            view = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.video_episode_item, null);
        }
        VideoSnifferCallBack.PlayUrlItem playUrlItem = (VideoSnifferCallBack.PlayUrlItem) getItem(position);
        // A null item leaves a recycled row showing its previous title and tag.
        if (playUrlItem != null) {
            ((TextView) view.findViewById(R.id.video_episode_item_text)).setText(playUrlItem.title);
            view.setTag(playUrlItem);
        }
        return view;
    }
}
