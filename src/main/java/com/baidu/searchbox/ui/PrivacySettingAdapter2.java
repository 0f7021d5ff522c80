/*
 * Renders a settings list, one row for each SettingsItem2 in the list given to the constructor.
 * Rows with a NULL status act as plain labels with no checkbox and use one background set; other
 * rows show a checkbox ticked when the status is OPEN and use a second set. Within each set the
 * background depends on position, so the first and last rows get their own top and bottom shapes.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.List;

public class PrivacySettingAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;

    public PrivacySettingAdapter2(Context context, LayoutInflater inflater, List items) {
        this.context = context;
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts every element; the list must hold only SettingsItem2 objects, because getView
        // casts each one.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row returns a null item and an id of 0, so rows cannot be looked up through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when one is given; otherwise it inflates one without attaching it
        // to the parent.
        if (view == null) {
            view = this.inflater.inflate(R.layout.privacy_setting_item, viewGroup, false);
        }
        TextView titleView = (TextView) view.findViewById(R.id.privacy_text);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.privacy_mode_setting);
        SettingsItem2 item = (SettingsItem2) this.items.get(position);
        titleView.setText(item.position);
        // A NULL status marks a row with no toggle: the checkbox is hidden and the text colour
        // changes.
        if (item.checkStatus == SettingsListAdapter.CheckStatus.NULL) {
            titleView.setTextColor(this.context.getResources().getColorStateList(R.color.add_more_ding_color));
            checkBox.setVisibility(View.GONE);
            // With a single row, position 0 is checked first, so that row gets the top background,
            // not the bottom one.
            if (position == 0) {
                view.setBackgroundResource(R.drawable.privacy_setting_item_top_bg);
            } else if (position == getCount() - 1) {
                view.setBackgroundResource(R.drawable.special_search_contact_bottom_bd_selector);
            } else {
                view.setBackgroundResource(R.drawable.privacy_setting_item_mid_bg);
            }
        } else {
            titleView.setTextColor(this.context.getResources().getColorStateList(R.color.button_text_color));
            checkBox.setVisibility(View.VISIBLE);
            // Any status other than OPEN and NULL shows an unchecked box.
            checkBox.setChecked(item.checkStatus == SettingsListAdapter.CheckStatus.OPEN);
            if (position == 0) {
                view.setBackgroundResource(R.drawable.ding_manager_item_top_bg);
            } else if (position == getCount() - 1) {
                view.setBackgroundResource(R.drawable.ding_manager_item_bottom_bg);
            } else {
                view.setBackgroundResource(R.drawable.ding_manager_item_normal_bg);
            }
        }
        return view;
    }
}
