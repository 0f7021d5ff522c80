/*
 * Draws divider lines over a grid's children after the grid itself has drawn: one horizontal line
 * under every row but the last, and one vertical line right of every column but the last. Each
 * constructor creates the shared Paint and Path once, and every draw pass resets the path and
 * rebuilds it from where the children sit now. The column count comes from the grid width divided
 * by the first child's width, so all cells are assumed to be that width.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.GridView;

import com.baidu.searchbox_zte.R;

/**
 * 展开式网格view
 */
public class ExpandGridView extends GridView {

    private Paint paint;
    private Path path;

    public ExpandGridView(Context context) {
        super(context);
        initPaint();
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.telephone_search_grid_divider));
        paint.setStrokeWidth(0x00000000);
        path = new Path();
    }

    /**
     * 绘制分隔线
     */
    private void drawDividers(Canvas canvas, int count) {
        //  计算每个item的宽度
        int width = getChildAt(0).getWidth();
        if (width > 0) {
            //  计算水平、竖直方向的线的结束位置
            int right = getWidth();
            int bottom = getHeight();

            // 计算列数
            int column = getWidth() / width;

            //  计算横线的绘制个数
            int drawLineCount = (int) Math.ceil((double) count / (double) column) - 1;
            path.reset();
            //  绘制水平分隔线
            for (int n = 0; n < drawLineCount; n++) {
                // Child n * column is the first cell of row n, and its bottom edge sets the line's
                // y position.
                int y = getChildAt(n * column).getBottom();
                path.moveTo(0, y);
                path.lineTo(right, y);
            }
            //  绘制竖直分隔线
            for (int n = 0; n < column - 1 && n < count; n++) {
                int x = getChildAt(n).getRight();
                path.moveTo(x, 0);
                path.lineTo(x, bottom);
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The dividers are drawn after super.draw so they sit on top of the children.
        super.draw(canvas);
        int count = getChildCount();
        // drawDividers reads child 0 right away, so an empty grid must skip it.
        if (count > 0) {
            drawDividers(canvas, count);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
