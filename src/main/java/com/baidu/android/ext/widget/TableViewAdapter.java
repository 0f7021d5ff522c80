package com.baidu.android.ext.widget;

/**
 * A {@link TableAdapter} that names its column count getViewTypeCount.
 */
public interface TableViewAdapter extends TableAdapter {

    int getViewTypeCount();

    default int getColumnCount() {
        return getViewTypeCount();
    }
}
