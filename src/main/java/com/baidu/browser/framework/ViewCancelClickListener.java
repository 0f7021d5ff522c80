package com.baidu.browser.framework;

import android.view.View;

class ViewCancelClickListener implements View.OnClickListener {
    final BdFrameView view;

    ViewCancelClickListener(final BdFrameView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // A cancel click stops loading, the same call the toolbar cancel button makes.
        this.view.stopLoading();
    }
}
