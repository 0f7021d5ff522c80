package com.baidu.searchbox.ui;

import android.content.Context;

import com.baidu.android.ext.widget.PopupWindow;

/**
 * A popup menu window.
 */
public class PopupMenu extends PopupWindow {

    public PopupMenu(Context context) {
        super(context);
    }
}
