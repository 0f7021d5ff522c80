package com.baidu.searchbox.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An input field with a clear button. Watchers added here all hear the field through one
 * registration.
 */
public class EditTextWrapper extends LinearLayout {

    EditText editText;
    List watchers = new ArrayList();

    public EditTextWrapper(Context context) {
        super(context);
    }

    public EditTextWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the first EditText child as the field and the child after it as its clear button.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (editText == null && child instanceof EditText) {
                editText = (EditText) child;
                editText.addTextChangedListener(new WatcherBroadcaster(this));
            } else if (editText != null) {
                child.setOnClickListener(new ClearTextClickListener(this));
                break;
            }
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
    }

    public EditText getEditText() {
        return editText;
    }
}
