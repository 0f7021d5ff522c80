package com.baidu.searchbox.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for the t9 edit box touch event.
 */
class T9TouchListener implements View.OnTouchListener {

    final T9EditText editText;

    T9TouchListener(T9EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // UP and CANCEL deliberately fall through. Returning false lets the view still run its own
        // click and long-click handling.
        switch (event.getAction()) {
        // Stop repeated delete when the touch ends or is cancelled.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                editText.handler.sendEmptyMessage(2);
            case MotionEvent.ACTION_DOWN:
            default:
                return false;
        }
    }
}
