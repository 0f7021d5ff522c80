/*
 * Supplies the rows of the clock widget's configuration list, one per entry of
 * ClockWidgetProvider.CATEGORIES. Each row shows the category's title with its picture on the
 * left, inflated through the configuring activity and reused when a convertView comes back.
 */
package com.baidu.searchbox.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

class ClockWidgetAdapter extends BaseAdapter {
    final ClockWidgetConfigure configure;
    ClockWidgetAdapter(ClockWidgetConfigure configure) {
        this.configure = configure;
    }

        @Override
        public int getCount() {
        return ClockWidgetProvider.CATEGORIES.length;
        }

        @Override
        public Object getItem(int position) {
        return ClockWidgetProvider.CATEGORIES[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position, which the click
            // listener uses to fetch the category.
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                    ViewGroup parent) {
            if (convertView == null) {
        	convertView = configure.getLayoutInflater().inflate(
                        R.layout.clock_widget_configure_list_item, null);
            }
            String category = (String) getItem(position);
            // The inflated list item is used directly as a TextView, so its layout root must be
            // one or this cast fails.
            TextView text = (TextView) convertView;
            text.setText(ClockWidgetProvider.getTitleForCategory(category));
            text.setCompoundDrawablesWithIntrinsicBounds(ClockWidgetProvider
                    .getPictureForCategory(category), 0, 0, 0);
            return convertView;
        }
    }
