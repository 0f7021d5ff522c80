/*
 * A GridView subclass with column and selection fields defaulting to -1 and a TAG from its simple
 * name. Creating it in code or from a layout fails after the GridView superclass constructor has
 * run.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Obsolete: every constructor throws.
 */
public class GridViewWithSelectedBackground extends GridView {
    private static final String TAG = GridViewWithSelectedBackground.class.getSimpleName();
    
    private int columnWidth = -1;
    private int columnCount = -1;
    
    private int selectedPosition = -1;
    
    public GridViewWithSelectedBackground(Context context) {
        super(context);
        // Java requires the super call to come first, so the GridView base is built before the
        // exception stops construction.
        throw new RuntimeException("Class GridViewWithSelectedBackground is obsolate, DO NOT USE");
    }

    public GridViewWithSelectedBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new RuntimeException("Class GridViewWithSelectedBackground is obsolate, DO NOT USE");
    }

    public GridViewWithSelectedBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        throw new RuntimeException("Class GridViewWithSelectedBackground is obsolate, DO NOT USE");
    }
}
