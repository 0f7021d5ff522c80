package com.baidu.searchbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.searchbox.telephonesearch.ui.ExpandGridView;
import com.baidu.searchbox.ui.HomePageGridView;
import com.baidu.searchbox.ui.PinnedHeaderListView;
import com.baidu.searchbox_zte.R;

import java.util.List;

/**
 * Rows of the website collection: row 0 is the service quick entries, every other row is one
 * category with a grid of its sites. The pinned header shows the category of the top row.
 */
class HomePageAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private static final int COLUMNS = 3;
    private static final int ROW_HEIGHT_DP = 48;

    final WebsiteRecommandActivity activity;
    final List categories;

    HomePageAdapter(WebsiteRecommandActivity activity, List categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebsiteRecommandItem item = (WebsiteRecommandItem) categories.get(position);
        if (position == 0) {
            SuggestionHolder holder;
            if (convertView == null) {
                convertView = activity.inflater.inflate(R.layout.website_service_row, parent, false);
                holder = new SuggestionHolder(this);
                holder.container = (LinearLayout) convertView;
                holder.divider = convertView.findViewById(R.id.website_row_divider);
                holder.title = (TextView) convertView.findViewById(R.id.website_row_title);
                holder.gridView = (ExpandGridView) convertView.findViewById(R.id.website_service_grid);
                convertView.setTag(holder);
                WebsiteRecommandActivity.bindQuickEntries(activity, holder.gridView);
            } else {
                holder = (SuggestionHolder) convertView.getTag();
            }
            holder.title.setText(item.getTitle());
            fitGrid(holder.gridView, 4);
        } else {
            GridItemHolder holder;
            if (convertView == null) {
                convertView = activity.inflater.inflate(R.layout.website_grid_row, parent, false);
                holder = new GridItemHolder(this);
                holder.itemView = convertView;
                holder.container = (LinearLayout) convertView;
                holder.title = (TextView) convertView.findViewById(R.id.website_row_title);
                holder.grid = (HomePageGridView) convertView.findViewById(R.id.website_row_grid);
                holder.grid.setOnItemClickListener(activity);
                holder.grid.setOnItemLongClickListener(activity);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            holder.title.setText(item.getTitle());
            holder.grid.setAdapter(new WebsiteRecommandAdapter(activity, item));
            fitGrid(holder.grid, COLUMNS);
        }
        return convertView;
    }

    /**
     * A grid inside a list row is measured one row high, so it gets the height of all its rows.
     */
    private void fitGrid(GridView grid, int columns) {
        ListAdapter adapter = grid.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int rows = (count + columns - 1) / columns;
        ViewGroup.LayoutParams lp = grid.getLayoutParams();
        lp.height = (int) (rows * ROW_HEIGHT_DP * activity.getDensity());
        grid.setLayoutParams(lp);
    }

    @Override
    public boolean configurePinnedHeader(View header, int firstVisiblePosition) {
        if (firstVisiblePosition < 0 || firstVisiblePosition >= categories.size()) {
            return false;
        }
        ((TextView) header).setText(((WebsiteRecommandItem) categories.get(firstVisiblePosition)).getTitle());
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        view.invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
