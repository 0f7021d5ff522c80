package com.baidu.browser.framework;

import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.browser.core.util.ToolbarStatistics;

class ClearHistoryClickListener implements View.OnClickListener {
    final BdFrameView view;
    final PopupWindow popup;

    ClearHistoryClickListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(final View v) {
        this.popup.dismiss();
        // Clears the cached refreshStopMenu, then reloads the page; statistics record the click as a
        // refresh.
        this.view.refreshStopMenu = null;
        this.view.refreshPage();
        ToolbarStatistics.getInstance().onRefreshClicked();
    }
}
