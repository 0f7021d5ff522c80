/*
 * Re-enables the given view when run; run() does not use the ChangeClickListener it holds.
 */
package com.baidu.searchbox.hotspot;

import android.view.View;

class EnableViewRunnable implements Runnable {
    final ChangeClickListener outer;
    final View view;

    EnableViewRunnable(ChangeClickListener changeClickListener, View view) {
        this.outer = changeClickListener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
