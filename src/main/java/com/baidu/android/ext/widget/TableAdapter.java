package com.baidu.android.ext.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cells of a {@link TableView}, filled row by row.
 */
public interface TableAdapter {

    int getCount();

    int getColumnCount();

    Object getItem(int position);

    /**
     * The cell at this position, which lies in this row and column.
     */
    View getView(int position, int row, int column, ViewGroup parent);
}
