package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.searchbox_zte.R;

/**
 * TableLayout that draws bevel lines around each key of its rows.
 */
public class T9KeyboardLayout extends TableLayout {
    public T9KeyboardLayout(Context context) {
        super(context);
    }

    public T9KeyboardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Draws a bright top-left and dark bottom-right border around every key.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the lines sit on top of the keys.
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof TableRow) {
                TableRow tableRow = (TableRow) childAt;
                int virtualChildCount = tableRow.getVirtualChildCount();
                for (int i2 = 0; i2 < virtualChildCount; i2++) {
                    View virtualChildAt = tableRow.getVirtualChildAt(i2);
                    // Key bounds are relative to their row, so the row's offset is added. Example:
                    // a row at top 100 with a key from 0 to 60 gives lines at y 99 and y 160.
                    int left = tableRow.getLeft();
                    int top = tableRow.getTop();
                    int left2 = virtualChildAt.getLeft() + left;
                    int right = left + virtualChildAt.getRight();
                    int top2 = virtualChildAt.getTop() + top;
                    int bottom = virtualChildAt.getBottom() + top;
                    int color = getResources().getColor(R.color.keyboard_line_bright);
                    int color2 = getResources().getColor(R.color.keyboard_line_dark);
                    Paint paint = new Paint();
                    paint.setColor(color);
                    // Bright lines are drawn one pixel outside the top and left edges. Dark lines
                    // run along the right and bottom edges.
                    canvas.drawLine(left2 - 1, top2 - 1, left2 - 1, bottom, paint);
                    canvas.drawLine(left2, top2 - 1, right + 1, top2 - 1, paint);
                    paint.setColor(color2);
                    canvas.drawLine(right, top2, right, bottom + 1, paint);
                    canvas.drawLine(left2 - 1, bottom, right, bottom, paint);
                }
            }
        }
    }
}
