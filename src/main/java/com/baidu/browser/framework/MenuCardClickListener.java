/*
 * Closes the popup menu, then captures the whole frame view into a screenshot dialog, labelled
 * with the current page title and URL, and shows it.
 */
package com.baidu.browser.framework;

import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.ui.ScreenshotDialog;

class MenuCardClickListener implements View.OnClickListener {
    final BdFrameView view;
    final PopupWindow popup;

    MenuCardClickListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(final View v) {
        this.popup.dismiss();
        BdFrameView vv = this.view;
        // The dialog is created once, stored on the frame view, and reused on later clicks.
        if (view.screenshotDialog == null) {
            this.view.screenshotDialog = new ScreenshotDialog(this.view.getContext());
        }
        // The capture runs before show(), so the dialog has the picture before it appears.
        this.view.screenshotDialog.captureView(vv, this.view.getCurrentTitle(), this.view.getCurrentUrl());
        this.view.screenshotDialog.show();
    }
}
