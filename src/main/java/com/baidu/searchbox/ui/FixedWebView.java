package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of the card pages.
 */
public class FixedWebView extends BaseWebView {

    public FixedWebView(Context context) {
        super(context);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
