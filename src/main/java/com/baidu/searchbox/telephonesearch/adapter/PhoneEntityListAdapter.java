package com.baidu.searchbox.telephonesearch.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox.telephonesearch.PhoneEntity;
import com.baidu.searchbox.telephonesearch.PhoneEntityGroup;
import com.baidu.searchbox.telephonesearch.ui.OnPhoneNumberSelectListener;
import com.baidu.searchbox.telephonesearch.ui.OnQueryChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory entries with their numbers. Tapping an entry with one number dials it; an entry with
 * several numbers asks which one.
 */
public class PhoneEntityListAdapter extends BaseAdapter {
    private List items;
    private final OnPhoneNumberSelectListener selectListener;
    private final OnQueryChangeListener queryListener;
    private final LayoutInflater inflater;

    public PhoneEntityListAdapter(List items, OnPhoneNumberSelectListener selectListener,
            OnQueryChangeListener queryListener, LayoutInflater inflater, int mode) {
        this.items = items;
        this.selectListener = selectListener;
        this.queryListener = queryListener;
        this.inflater = inflater;
    }

    public void setItems(List items) {
        this.items = items;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final PhoneEntityGroup group = (PhoneEntityGroup) getItem(position);
        List<String> numbers = new ArrayList<String>();
        for (PhoneEntity entity : group.getEntries()) {
            numbers.add(entity.getName());
        }
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        TextView number = (TextView) view.findViewById(android.R.id.text2);
        name.setText(group.getName());
        number.setText(TextUtils.join("  ", numbers));
        view.setTag(group);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.getEntries().size() > 1) {
                    if (selectListener != null) {
                        selectListener.onPhoneNumberSelected(group, position);
                    }
                } else if (queryListener != null && !group.getEntries().isEmpty()) {
                    queryListener.onQueryChange(group.getEntries().get(0).getName());
                }
            }
        });
        return view;
    }
}
