package com.baidu.searchbox.telephonesearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox.telephonesearch.PhoneEntityGroup;
import com.baidu.searchbox.telephonesearch.SuggestionItem;

import java.util.List;

/**
 * Grid of the frequent entries (PhoneEntityGroup) followed by the categories (SuggestionItem).
 * Each cell is tagged with its item.
 */
public class PhoneEntityGridAdapter extends BaseAdapter {
    private final List entities;
    private final List recent;
    private final LayoutInflater inflater;

    public PhoneEntityGridAdapter(List entities, List recent, LayoutInflater inflater) {
        this.entities = entities;
        this.recent = recent;
        this.inflater = inflater;
    }

    private int recentCount() {
        return recent == null ? 0 : recent.size();
    }

    @Override
    public int getCount() {
        return recentCount() + (entities == null ? 0 : entities.size());
    }

    @Override
    public Object getItem(int position) {
        int count = recentCount();
        return position < count ? recent.get(position) : entities.get(position - count);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Object item = getItem(position);
        String text;
        if (item instanceof PhoneEntityGroup) {
            text = ((PhoneEntityGroup) item).getName();
        } else {
            text = ((SuggestionItem) item).getTitle();
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        view.setTag(item);
        return view;
    }
}
