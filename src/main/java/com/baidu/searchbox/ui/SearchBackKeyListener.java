package com.baidu.searchbox.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchBackKeyListener implements View.OnKeyListener {

    final FloatSearchBoxLayout layout;

    SearchBackKeyListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    /**
     * Back is offered to the callback only in non-editable mode. Only key up is offered, so
     * handleBackKey runs once per press.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!layout.editable) {
                if (layout.callback != null && layout.callback.handleBackKey()) {
                    return true;
                }
            }
        }
        return false;
    }
}
