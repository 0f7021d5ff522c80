package com.baidu.searchbox.telephonesearch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox.telephonesearch.PhoneEntity;
import com.baidu.searchbox.telephonesearch.PhoneEntityGroup;
import com.baidu.searchbox.telephonesearch.ui.OnQueryChangeListener;

/**
 * The numbers of one entry in the selector dialog (id 2); tapping one closes the dialog and dials
 * it.
 */
public class PhoneNumberSelectorAdapter extends BaseAdapter {
    private static final int DIALOG_ID = 2;

    private final PhoneEntityGroup group;
    private final Context context;
    private final LayoutInflater inflater;

    public PhoneNumberSelectorAdapter(PhoneEntityGroup group, Context context, LayoutInflater inflater,
            int selectedPos) {
        this.group = group;
        this.context = context;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return group.getEntries().size();
    }

    @Override
    public Object getItem(int position) {
        return group.getEntries().get(position);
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
        final String number = ((PhoneEntity) getItem(position)).getName();
        ((TextView) view.findViewById(android.R.id.text1)).setText(number);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).dismissDialog(DIALOG_ID);
                }
                if (context instanceof OnQueryChangeListener) {
                    ((OnQueryChangeListener) context).onQueryChange(number);
                }
            }
        });
        return view;
    }
}
