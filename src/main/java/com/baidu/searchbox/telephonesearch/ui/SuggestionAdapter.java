/*
 * Feeds the activity's voiceSuggestions array to the popup list, reading the array on every call
 * rather than holding its own copy. Each row shows one suggestion with a voice icon. The row body
 * and its refine view get separate listeners bound to that row's text.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

// used by SuggestionPopupClickListener
class SuggestionAdapter extends BaseAdapter {

    final SuggestionPopupClickListener owner;

    SuggestionAdapter(SuggestionPopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so the list stays empty.
        return (owner.activity.voiceSuggestions == null ? 0 : owner.activity.voiceSuggestions.length);
    }

    @Override
    public Object getItem(int position) {
        return (owner.activity.voiceSuggestions == null ? null : owner.activity.voiceSuggestions[position]);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, so rows are addressed by position only.
        return 0;
    }

    /**
     * gets a View that displays the data ..., return a view that represents the data in particular position.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled row views are reused, and their listeners are replaced on each bind so they
        // always carry the current position's text.
        if (view == null) {
            view =
                LayoutInflater.from(owner.activity)
                              .inflate(R.layout.suggestion_item_voice, viewGroup, false);
        }

        TextView titleView = (TextView) view.findViewById(R.id.suggestion_item_title);
        View addView = view.findViewById(R.id.suggestion_item_refine);
        ImageView iconView = (ImageView) view.findViewById(R.id.suggestion_item_icon);
        String query = owner.activity.voiceSuggestions[position];
        titleView.setText(query);
        iconView.setImageResource(R.drawable.searchbox_voice_btn_normal);

        view.findViewById(R.id.suggestion_item).setOnClickListener(new SuggestionRefineClickListener(this, query));
        addView.setOnClickListener(new SuggestionClickListener(this, query));

        return view;
    }
}
