package com.baidu.searchbox.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.List;

/**
 * Rows of the settings screen: a title, an optional summary, a check box for rows with a check
 * state, a "new" mark for checked rows and an arrow for enabled rows.
 */
public class SettingsListAdapter extends BaseAdapter {

    public enum CheckStatus {
        NULL,
        OPEN,
        CLOSE,
    }

    private final LayoutInflater inflater;
    private final List<SettingsItem> items;

    public SettingsListAdapter(LayoutInflater inflater, List<SettingsItem> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SettingsItem getItem(int position) {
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
            view = inflater.inflate(R.layout.settings_list_item, parent, false);
        }
        SettingsItem item = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.settings_item_title);
        if (item.titleRes != 0) {
            title.setText(item.titleRes);
        } else {
            title.setText(null);
        }
        TextView summary = (TextView) view.findViewById(R.id.settings_item_summary);
        summary.setText(item.summary);
        summary.setVisibility(item.summary == null ? View.GONE : View.VISIBLE);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.settings_item_checkbox);
        checkBox.setVisibility(item.checkStatus == CheckStatus.NULL ? View.GONE : View.VISIBLE);
        checkBox.setChecked(item.checkStatus == CheckStatus.OPEN);
        view.findViewById(R.id.settings_item_new).setVisibility(item.checked ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.settings_item_indicator).setVisibility(
                item.enabled ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
