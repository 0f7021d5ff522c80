package com.baidu.browser.framework;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.ui.SearchBoxStateInfo;

/**
 * Posted by the exit menu item: leaves the app the way the second Back on the home screen does.
 */
class TimeFormat implements Runnable {
    final SearchMenuClickListener listener;

    TimeFormat(final SearchMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SearchBoxStateInfo.onExit();
        BaseActivity.finishAll();
    }
}
