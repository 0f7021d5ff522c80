/*
 * Supplies the category rows for the widget configuration activity, one row for each entry of
 * DingWidgetProvider.CATEGORIES. Each row is a single TextView whose label and left-hand icon are
 * looked up from the category string through DingWidgetProvider. Rows are inflated with the
 * activity's inflater, and a view handed back for reuse is filled in again.
 */
package com.baidu.searchbox.widget;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * An adapter providing the list UI of dingguz categories.
 *
 */
class DingWidgetConfigureAdapter extends BaseAdapter {
    /**
     * Owning activity; it supplies both the layout inflater and the resources used to load icons.
     */
    final DingWidgetConfigure configure;
    
    DingWidgetConfigureAdapter(DingWidgetConfigure configure) {
        this.configure = configure;
    }
    
    @Override
    public int getCount() {
        return DingWidgetProvider.CATEGORIES.length;
    }

    
    @Override
    public Object getItem(int position) {
        return DingWidgetProvider.CATEGORIES[position];
    }

    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must go by position or by getItem, not by the id.
        return 0;
    }

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = configure.getLayoutInflater();
            view = inflater.inflate(R.layout.ding_widget_configure_list_item, null);
        } else {
            view = convertView;
        }
        
        String dingId = (String) getItem(position);
        // This cast works only while the root of ding_widget_configure_list_item is a TextView.
        TextView textView = (TextView) view;
        textView.setText(DingWidgetProvider.getNameForCategory(dingId));
        int picture = DingWidgetProvider.getPictureForCategory(dingId);
        Drawable image = configure.getResources().getDrawable(picture);
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set to
        // its intrinsic size first; with empty bounds the icon would not show.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        textView.setCompoundDrawables(image, null, null, null);
        return view;
    }

}
