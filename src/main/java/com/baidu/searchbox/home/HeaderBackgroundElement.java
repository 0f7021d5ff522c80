/*
 * Home element with no view that drives the header background manager. onPrepare loads headers on
 * the first run only, then on every run syncs downloaded headers and removes expired ones as of
 * now. onBindView updates the header for the current time.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchbox.headerbackground.HeaderBackgroundManager2;

/**
 * The header background of the HomeView.
 */
public class HeaderBackgroundElement extends HomeElement {

    private HeaderBackgroundManager2 mHeaderBackground;

    public HeaderBackgroundElement(HeaderBackgroundManager2 mgr) {
        mHeaderBackground = mgr;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Returning null means the UI handler adds no view, but it still calls onBindView and
        // marks the element shown.
        return null;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each onShow hands the element back to the scheduler through removeSelf.
        removeSelf();
    }

    @Override
    public void onPrepare(Context context, boolean isFirstRun) {
        if (isFirstRun) {
            mHeaderBackground.loadHeaders();
        }
        mHeaderBackground.syncDownloadedHeaders();
        mHeaderBackground.removeExpiredHeaders(System.currentTimeMillis());
    }

    @Override
    public void onBindView(View view) {
        final long currentTimeInMillis = System.currentTimeMillis();
        mHeaderBackground.updateForTime(currentTimeInMillis);
    }
}
