/*
 * Maps clicks on the T9 keypad buttons to edits of the T9 edit box. Each digit key inserts its own
 * digit as text, and the delete key removes at the cursor. Clicks from views with any other id are
 * ignored.
 */
package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox_zte.R;

/**
 * Listener for the t9 keyboard button click event.
 */
class T9KeyboardListener implements View.OnClickListener {

    final T9EditText editText;

    T9KeyboardListener(T9EditText et) {
        this.editText = et;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each digit key inserts exactly its own digit, so the case labels and the inserted
            // strings must stay paired.
            case R.id.keyboard_1:
                editText.insertText("1");
                break;
            case R.id.keyboard_2:
                editText.insertText("2");
                break;
            case R.id.keyboard_3:
                editText.insertText("3");
                break;
            case R.id.keyboard_4:
                editText.insertText("4");
                break;
            case R.id.keyboard_5:
                editText.insertText("5");
                break;
            case R.id.keyboard_6:
                editText.insertText("6");
                break;
            case R.id.keyboard_7:
                editText.insertText("7");
                break;
            case R.id.keyboard_8:
                editText.insertText("8");
                break;
            case R.id.keyboard_9:
                editText.insertText("9");
                break;
            case R.id.keyboard_0:
                editText.insertText("0");
                break;
            // One click deletes once; held deletion is driven separately by message 1 on the edit
            // box's repeat handler.
            case R.id.keyboard_del:
                editText.deleteAtCursor();
                break;
        }
    }
}
