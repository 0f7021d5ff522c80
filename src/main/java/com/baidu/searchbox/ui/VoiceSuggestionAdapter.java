/*
 * Lists the suggestion strings held by the owner's layout, reading that array on every call
 * instead of copying it, so a replaced array shows after the next notify. Each row shows its
 * string with a fixed voice icon and gets two click listeners bound to that string, one on the row
 * body and one on the refine button.
 */
package com.baidu.searchbox.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * Lists the owner layout's suggestions; a null array gives an empty list.
 */
class VoiceSuggestionAdapter extends BaseAdapter {
    final MenuShowClickListener owner;

    VoiceSuggestionAdapter(MenuShowClickListener menuShowClickListener) {
        this.owner = menuShowClickListener;
    }

    @Override
    public int getCount() {
        return this.owner.layout.suggestions != null ? this.owner.layout.suggestions.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is not range-checked; the list asks only for positions below getCount.
        return this.owner.layout.suggestions != null ? this.owner.layout.suggestions[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled view is given, using the layout's context.
        if (view == null) {
            view = LayoutInflater.from(this.owner.layout.getContext()).inflate(R.layout.suggestion_item_voice, viewGroup, false);
        }
        TextView titleView = (TextView) view.findViewById(R.id.suggestion_item_title);
        View refineButton = view.findViewById(R.id.suggestion_item_refine);
        ImageView iconView = (ImageView) view.findViewById(R.id.suggestion_item_icon);
        // No null check here: it relies on getCount returning 0 when suggestions is null.
        String suggestion = this.owner.layout.suggestions[position];
        titleView.setText(suggestion);
        iconView.setImageResource(R.drawable.searchbox_voice_btn_normal);
        // Listeners are rebuilt on each bind so a recycled row acts on its new string, not the old
        // one.
        view.findViewById(R.id.suggestion_item).setOnClickListener(new PrivacyItemClickListener(this, suggestion));
        refineButton.setOnClickListener(new HistoryItemClickListener(this, suggestion));
        return view;
    }
}
