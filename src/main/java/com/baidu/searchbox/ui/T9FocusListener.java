/*
 * Shows the T9 keyboard through switchKeyboard when the edit box gains focus, and hides all
 * keyboards when it loses focus.
 */
package com.baidu.searchbox.ui;

import android.view.View;

/**
 * Listener for the t9 edit box focus change event.
 */
class T9FocusListener implements View.OnFocusChangeListener {

    final T9EditText editText;

    T9FocusListener(T9EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.switchKeyboard();
        } else {
            editText.hideAllKeyboards();
        }
    }
}
