/*
 * Extends a scroll view so that each scroll change is also reported to a DrawerContainer parent
 * through onChildScrolled, with the old and new vertical offsets. Other parents get nothing extra,
 * and touch handling is left to the superclass.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.android.ext.widget.ScrollView;

public class HomeScrollView extends ScrollView {

    public HomeScrollView(Context context) {
        super(context);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // The instanceof check lets the view sit under any parent; horizontal offsets are not
        // passed on.
        if (getParent() instanceof DrawerContainer) {
            ((DrawerContainer) getParent()).onChildScrolled(oldScrollY, scrollY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

}
