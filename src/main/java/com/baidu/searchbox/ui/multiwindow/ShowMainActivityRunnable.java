/*
 * Calls closeMultiWindow on the fragment's activity, which must be a MainActivity.
 * BrowserWindowTabAdapter hands this runnable to the switcher's animateOut.
 */
package com.baidu.searchbox.ui.multiwindow;

import com.baidu.searchbox.MainActivity;

class ShowMainActivityRunnable implements Runnable {
    final BrowserWindowTabAdapter adapter;

    ShowMainActivityRunnable(BrowserWindowTabAdapter adap) {
        adapter = adap;
    }

    @Override
    public void run() {
        ((MainActivity)adapter.fragment.getActivity()).closeMultiWindow();
    }
};
