/*
 * Runnable that makes both given views clickable when run. Posting it with a delay restores clicks
 * after a pause.
 */
package com.baidu.browser.framework;

import android.view.View;

class SetClickableTask implements Runnable {

    final BdFrameView view;
    final View first;
    final View second;

    SetClickableTask(final BdFrameView view, final View first, final View second) {
        this.view = view;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        this.first.setClickable(true);
        this.second.setClickable(true);
    }
}
