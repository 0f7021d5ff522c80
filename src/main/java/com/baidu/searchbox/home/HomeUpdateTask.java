/*
 * Runnable that calls initFragments on the fragment held by a ViewAnimationEndListener. A
 * NullPointerException from that call is caught and printed, and also logged in debug builds, so
 * it does not escape run.
 */
package com.baidu.searchbox.home;

import android.util.Log;

import com.baidu.searchbox.SearchBox;

class HomeUpdateTask implements Runnable {

    final ViewAnimationEndListener mFragment;

    HomeUpdateTask(ViewAnimationEndListener fm) {
        mFragment = fm;
    }

    @Override
    public void run() {
        try {
            mFragment.fragment.initFragments();
        } catch (NullPointerException e) {
            if (SearchBox.DEBUG)
                Log.e("HomeFragment", e.toString());
            e.printStackTrace();
        }
    }
}
