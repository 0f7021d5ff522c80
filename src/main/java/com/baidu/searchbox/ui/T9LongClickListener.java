package com.baidu.searchbox.ui;

import android.view.View;

/**
 * The long-click listener for delete button in t9 input box. The long-click
 * action will trigger repeat handler.
 */
class T9LongClickListener implements View.OnLongClickListener {

    final T9EditText editText;

    T9LongClickListener(T9EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View v) {
        // 1: start repeated delete
        editText.handler.sendEmptyMessage(1);
        return true;
    }
}
