/*
 * Empties the wrapped edit text when its view is clicked, by setting its text to an empty string.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

    final EditTextWrapper wrapper;

    ClearTextClickListener(EditTextWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        wrapper.editText.setText("");
    }
}
