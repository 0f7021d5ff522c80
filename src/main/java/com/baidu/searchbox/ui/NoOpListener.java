/*
 * Built with the menu click listener as its owner; dismissal runs no code and changes no state.
 */
package com.baidu.searchbox.ui;

import com.baidu.android.ext.widget.OnDismissListener;

/**
 * Dismiss listener that does nothing.
 */
class NoOpListener implements OnDismissListener {
    final MenuShowClickListener owner;

    NoOpListener(MenuShowClickListener menuShowClickListener) {
        this.owner = menuShowClickListener;
    }

    @Override
    public void onDismiss() {
    }
}
