package com.baidu.browser.framework;

import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.browser.core.util.ToolbarStatistics;

class StopMenuClickListener implements View.OnClickListener {
    final BdFrameView view;
    final PopupWindow popup;

    StopMenuClickListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(final View v) {
        this.popup.dismiss();
        this.view.refreshStopMenu = null;
        this.view.stopLoading();
        ToolbarStatistics.getInstance().onCancelClicked();
    }
}
