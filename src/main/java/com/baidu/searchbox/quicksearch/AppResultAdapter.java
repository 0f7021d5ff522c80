/*
 * Builds each list row for app entries: it reuses or inflates a row layout, and when the position
 * holds an AppEntry it fills the icon and label from its ResolveInfo through the page's
 * PackageManager, tags the row with the entry and attaches fresh click and touch listeners.
 */
package com.baidu.searchbox.quicksearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.List;

class AppResultAdapter extends ArrayAdapter {

    final AppPage page;

    public AppResultAdapter(AppPage appPage, Context context, int resource,
            int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.page = appPage;
    }

    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        Object item = null;
        ImageView iconView = null;
        TextView nameView = null;
        if (contentView == null) {
            // Inflated without a parent; later calls for the same list position get this view back
            // as contentView.
            contentView = page.inflater.inflate(R.layout.native_app_source_empty_view_item, null);
        }

        // find value
        if (pos >= 0 && pos < getCount()) {
            item = getItem(pos);
        }

        AppEntry entry = (AppEntry) item;
        if (entry != null) {
            iconView = (ImageView) contentView.findViewById(R.id.recent_app_icon);
            iconView.setImageDrawable(entry.resolveInfo.loadIcon(page.context.getPackageManager()));
            nameView = (TextView) contentView.findViewById(R.id.recent_app_name);
            nameView.setText(entry.resolveInfo.loadLabel(page.context.getPackageManager()));
            // The label is read back from the view and handed to the click listener.
            String content = nameView.getText().toString();
            contentView.setTag(entry);
            contentView.setOnClickListener(new ItemClickListener(this,content));
            contentView.setOnTouchListener(new ItemTouchListener(this));
        }
        return contentView;
    }
}
