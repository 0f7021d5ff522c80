package com.baidu.searchbox.ui;

import com.baidu.android.ext.widget.ActionCallback;

/**
 * Action callback whose onAction does nothing.
 */
class NoOpListener implements ActionCallback {
    final MenuShowClickListener owner;

    NoOpListener(MenuShowClickListener menuShowClickListener) {
        this.owner = menuShowClickListener;
    }

    @Override
    public void onAction() {
    }
}
