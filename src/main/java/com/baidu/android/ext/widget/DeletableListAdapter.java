package com.baidu.android.ext.widget;

import android.widget.BaseAdapter;

/**
 * An adapter whose rows a {@link SwipeListView} can swipe away.
 */
public abstract class DeletableListAdapter extends BaseAdapter {

    /**
     * Removes the row at this position from the data.
     */
    protected abstract int removeItem(int position);

    /**
     * Non-zero for a row that may be swiped away.
     */
    public int getRowType(int position) {
        return 0;
    }

    /**
     * Removes the row and refreshes the list.
     */
    public void deleteItem(int position) {
        removeItem(position);
        notifyDataSetChanged();
    }
}
