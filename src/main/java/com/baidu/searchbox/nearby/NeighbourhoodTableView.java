package com.baidu.searchbox.nearby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.android.ext.widget.TableView;
import com.baidu.searchbox_zte.R;

/**
 * A TableView that drawing the border lines around its items.
 */
public class NeighbourhoodTableView extends TableView {

    private int borderDarkColor;
    private int borderLightColor;
    private Paint borderPaint;
    private boolean[] edgeFlags; // div line edges: left, top, right, bottom

    public NeighbourhoodTableView(Context context) {
        super(context);
        initResources();
    }

    public NeighbourhoodTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Colors come from resources here; setBorderColors may replace them afterwards.
     */
    private void initResources() {
        Context context = getContext();
        borderDarkColor = context.getResources().getColor(R.color.neighbourhood_border_dark);
        borderLightColor = context.getResources().getColor(R.color.neighbourhood_border_light);
        borderPaint = new Paint();
        edgeFlags = new boolean[4];
    }

    /**
     * Set the colors of the border line. Each border is two pixels wide: the first pixel uses
     * the darkColor, the second one uses the lightColor.
     */
    public void setBorderColors(int darkColor, int lightColor) {
        borderDarkColor = darkColor;
        borderLightColor = lightColor;
    }

    /**
     * One Paint is reused for every line, and only its color changes per call.
     */
    protected void drawBorderLine(Canvas canvas, int color, float startX, float startY,
            float stopX, float stopY) {
        borderPaint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, borderPaint);
    }

    /** Set the styles of the border line edges. */
    public void setBorderEdges(boolean left, boolean top, boolean right, boolean bottom) {
        edgeFlags[0] = left;
        edgeFlags[1] = top;
        edgeFlags[2] = right;
        edgeFlags[3] = bottom;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no items only the children are drawn, with no dividers or edges.
        if (adapter == null || adapter.getCount() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }

        // save/restore stops canvas state left by child drawing from shifting the lines drawn
        // afterwards.
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();

        int count = getChildCount();
        int columnCount = getColumnCount();
        int width = getWidth();
        int height = getHeight();

        if (count <= 0 || columnCount <= 0) {
            return;
        }

        // vertical dividers between the columns, from right to left
        int x = width - getPaddingRight();
        // Column widths come from the first row's children, and each divider is two pixels: dark
        // at x-1, light at x. For example, with width 400, no right padding and 100-pixel
        // children, the light lines fall at 300, 200 and 100. A first row shorter than the
        // column count has dividers only between its children.
        for (int i = Math.min(columnCount, count) - 1; i >= 1; i--) {
            View child = getChildAt(i);
            x -= child.getWidth();
            drawBorderLine(canvas, borderDarkColor, x - 1, 0, x - 1, height);
            drawBorderLine(canvas, borderLightColor, x, 0, x, height);
        }

        // horizontal dividers between the rows, from bottom to top
        int y = height - getPaddingBottom();
        // The loop steps back one row at a time from the last child and draws one divider above
        // every row except the first. For example, 10 children in 4 columns give i = 9, then 5, so
        // there are two dividers.
        for (int i = count - 1; i >= columnCount; i -= columnCount) {
            View child = getChildAt(i);
            y -= child.getHeight();
            drawBorderLine(canvas, borderDarkColor, 0, y - 1, width, y - 1);
            drawBorderLine(canvas, borderLightColor, 0, y, width, y);
        }

        if (edgeFlags[0]) { // draw left edge
            drawBorderLine(canvas, borderDarkColor, 0, 0, 0, height);
            drawBorderLine(canvas, borderLightColor, 1, 0, 1, height);
        }
        if (edgeFlags[1]) { // draw top edge
            drawBorderLine(canvas, borderDarkColor, 0, 0, width, 0);
            drawBorderLine(canvas, borderLightColor, 0, 1, width, 1);
        }
        // The right and bottom edges start at width-2 and height-2, which keeps both pixels inside
        // the view.
        if (edgeFlags[2]) { // draw right edge
            drawBorderLine(canvas, borderDarkColor, width - 2, 0, width - 2, height);
            drawBorderLine(canvas, borderLightColor, width - 1, 0, width - 1, height);
        }
        if (edgeFlags[3]) { // draw bottom edge
            drawBorderLine(canvas, borderDarkColor, 0, height - 2, width, height - 2);
            drawBorderLine(canvas, borderLightColor, 0, height - 1, width, height - 1);
        }
    }
}
