package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HomePageGridView extends GridView {

    private int columnCount = -1;

    public HomePageGridView(Context context) {
        super(context);
    }

    public HomePageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.AT_MOST;
        // getSize(Integer.MAX_VALUE) is 1073741823. With AT_MOST, the grid measures tall enough
        // for all its rows, whatever mode the parent gives, and the parent's height is ignored.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE),
                heightSpecMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
