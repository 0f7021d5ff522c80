package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A list that keeps the header of the section at its top pinned while the rows scroll. Its
 * adapter binds the header by implementing PinnedHeaderAdapter.
 */
public class PinnedHeaderListView extends ListViewWithShadow {

    /**
     * Binds the pinned header to the section of the first visible row; false hides it.
     */
    public interface PinnedHeaderAdapter {
        boolean configurePinnedHeader(View header, int firstVisiblePosition);
    }

    private View headerView;
    private boolean headerVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    private void configureHeader() {
        ListAdapter adapter = getAdapter();
        headerVisible = headerView != null && adapter instanceof PinnedHeaderAdapter
                && getChildCount() > 0
                && ((PinnedHeaderAdapter) adapter).configurePinnedHeader(headerView,
                        getFirstVisiblePosition());
        if (headerVisible) {
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(0, 0, getWidth(), headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        configureHeader();
        if (headerVisible) {
            headerView.draw(canvas);
        }
    }
}
