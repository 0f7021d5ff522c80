/*
 * Sends each toolbar button click to the matching frame-view action and records it in toolbar
 * statistics. The button is chosen by view id.
 */
package com.baidu.browser.framework;

import android.view.View;

import com.baidu.browser.core.util.ToolbarStatistics;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

class ToolbarClickListener implements View.OnClickListener {
    final BdFrameView view;

    ToolbarClickListener(final BdFrameView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // Disabled buttons are ignored, so a click that still arrives from a disabled view has no
        // effect.
        if (!v.isEnabled()) {
            return;
        }
        switch (v.getId()) {
            case R.id.browser_back:
                this.view.goBack();
                ToolbarStatistics.getInstance().onBackClicked();
                break;

            case R.id.browser_forward:
                this.view.goForward();
                ToolbarStatistics.getInstance().onForwardClicked();
                break;

            case R.id.browser_refresh:
                this.view.refreshPage();
                ToolbarStatistics.getInstance().onRefreshClicked();
                break;

            case R.id.browser_cancel:
                this.view.stopLoading();
                ToolbarStatistics.getInstance().onCancelClicked();
                break;

            case R.id.browser_home:
                // Home loads the bundled home page asset into the current window.
                // WindowPageListener compares against this same URL to detect the home page.
                this.view.loadInCurrent("file:///android_asset/htmls/home.html");
                ToolbarStatistics.getInstance().onHomeClicked();
                break;

            case R.id.browser_bookmark:
                // Bookmark and multi-window first block menu clicks briefly, then hand off to the
                // web controller. The bookmark event carries the current window's title and URL.
                this.view.blockMenuClicksBriefly();
                this.view.webController.onStringEvent(this.view.currentWindow.getTitle(), this.view.currentWindow.getUrl());
                ToolbarStatistics.getInstance().onBookmarkClicked();
                break;

            case R.id.browser_multiwindows:
                this.view.blockMenuClicksBriefly();
                this.view.webController.notifyFrameEvent();
                ToolbarStatistics.getInstance().onMultiWindowsClicked();
                break;

            case R.id.browser_bottom_menu:
                // The home menu is anchored to the clicked button. The bottom menu is logged
                // through StatisticsLogger under "010115" instead of ToolbarStatistics.
                this.view.showHomeMenu(v);
                this.view.webController.notifyFinishEvent();
                StatisticsLogger.logEvent(this.view.webController.getActivity(), "010115");
                // Any other view id matches no case and is ignored.
                break;
        }
    }
}
