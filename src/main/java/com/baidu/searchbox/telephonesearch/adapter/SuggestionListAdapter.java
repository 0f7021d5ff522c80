package com.baidu.searchbox.telephonesearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.ext.widget.DeletableListAdapter;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion words: tapping a row searches it, tapping its refine button puts it in the input.
 */
public class SuggestionListAdapter extends DeletableListAdapter {
    private List items;
    private final LayoutInflater inflater;
    private OnSuggestionSelectedListener listener;
    private OnSuggestionAddListener clickListener;

    public SuggestionListAdapter(List items, LayoutInflater inflater) {
        this.items = items;
        this.inflater = inflater;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setListener(OnSuggestionSelectedListener listener) {
        this.listener = listener;
    }

    public void setClickListener(OnSuggestionAddListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int removeItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            items = new ArrayList(items);
            items.remove(position);
        }
        return position;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.suggestion_item_voice, parent, false);
        }
        final String word = String.valueOf(getItem(position));
        ((TextView) view.findViewById(R.id.suggestion_item_title)).setText(word);
        view.findViewById(R.id.suggestion_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuggestionSelected(word);
                }
            }
        });
        view.findViewById(R.id.suggestion_item_refine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSuggestionAdd(word);
                }
            }
        });
        return view;
    }
}
