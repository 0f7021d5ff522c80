package com.baidu.searchbox.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchBackKeyListener implements View.OnKeyListener {

    final FloatSearchBoxLayout layout;

    SearchBackKeyListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    /**
     * Back is offered to the callback only in non-editable mode. There is no action check, so
     * handleBackKey can run for both key down and key up.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!layout.editable) {
                if (layout.callback != null && layout.callback.handleBackKey()) {
                    return true;
                }
            }
        }
        return false;
    }
}
