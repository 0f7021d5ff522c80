package com.baidu.android.ext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform scroll view, the base of the app's scrolling containers.
 */
public class ScrollView extends android.widget.ScrollView {

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
