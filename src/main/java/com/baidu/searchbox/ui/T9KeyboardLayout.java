/*
 * Lays out T9 keys as a TableLayout; after its children draw, it paints one-pixel borders around
 * each key of each TableRow child and skips any other child.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.searchbox_zte.R;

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
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof TableRow) {
                TableRow tableRow = (TableRow) child;
                int virtualChildCount = tableRow.getVirtualChildCount();
                for (int keyIndex = 0; keyIndex < virtualChildCount; keyIndex++) {
                    View key = tableRow.getVirtualChildAt(keyIndex);
                    int rowLeft = tableRow.getLeft();
                    int rowTop = tableRow.getTop();
                    // Key bounds are relative to their row, so the row's offset is added. For
                    // example, a row at top 40 with a key from 0 to 50 gives top 40 and bottom 90.
                    int left = key.getLeft() + rowLeft;
                    int right = rowLeft + key.getRight();
                    int top = key.getTop() + rowTop;
                    int bottom = key.getBottom() + rowTop;
                    int brightColor = getResources().getColor(R.color.keyboard_line_bright);
                    int darkColor = getResources().getColor(R.color.keyboard_line_dark);
                    Paint paint = new Paint();
                    paint.setColor(brightColor);
                    // Bright lines sit one pixel outside the left and top edges, while dark lines
                    // lie on the right and bottom edges.
                    canvas.drawLine(left - 1, top - 1, left - 1, bottom, paint);
                    canvas.drawLine(left, top - 1, right + 1, top - 1, paint);
                    paint.setColor(darkColor);
                    canvas.drawLine(right, top, right, bottom + 1, paint);
                    canvas.drawLine(left - 1, bottom, right, bottom, paint);
                }
            }
        }
    }
}
