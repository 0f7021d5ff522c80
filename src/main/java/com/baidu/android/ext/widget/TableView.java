package com.baidu.android.ext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out the cells of its adapter in equal columns, row by row. The cells are created once,
 * by populate() or at the first measure.
 */
public class TableView extends ViewGroup {

    protected TableAdapter adapter;
    private boolean populated;

    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        populated = false;
        requestLayout();
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    public boolean isPopulated() {
        return populated;
    }

    public void populate() {
        if (adapter == null) {
            return;
        }
        removeAllViews();
        int columns = getColumnCount();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i / columns, i % columns, this);
            addView(child);
        }
        populated = true;
    }

    /**
     * The adapter position of a cell of this table, or -1.
     */
    public int getItemPosition(View cell) {
        return indexOfChild(cell);
    }

    public int getColumnCount() {
        if (adapter == null) {
            return 0;
        }
        return Math.max(1, adapter.getColumnCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!populated && adapter != null) {
            populate();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = getColumnCount();
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (columns > 0) {
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
            int cellSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            int rowHeight = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();
                int childHeightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(cellSpec, childHeightSpec);
                if (child.getVisibility() != GONE) {
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                }
                if (i % columns == columns - 1 || i == count - 1) {
                    height += rowHeight;
                    rowHeight = 0;
                }
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = getColumnCount();
        if (columns <= 0) {
            return;
        }
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
        int count = getChildCount();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int x = getPaddingLeft() + (i % columns) * cellWidth;
            if (child.getVisibility() != GONE) {
                child.layout(x, y, x + cellWidth, y + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            if (i % columns == columns - 1) {
                y += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
