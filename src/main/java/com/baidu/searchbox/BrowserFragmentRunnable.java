/*
 * Refreshes the current window of the fragment tagged "Browser" in the main activity's support
 * fragment manager. Each lookup step may return null, and any null ends run without effect.
 */
package com.baidu.searchbox;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.browser.BrowserFragment;
import com.baidu.browser.framework.BdWindow;

class BrowserFragmentRunnable implements Runnable {
    final MainActivity activity;
    BrowserFragmentRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("Browser");
            if (fragment != null) {
                BrowserFragment browserFragment = (BrowserFragment) fragment;
                BdWindow window = browserFragment.getCurrentWindow();
                if (window != null) {
                    window.refresh();
                }
            }
        }
    }
}
