/*
 * Closes the popup menu, posts a TimeFormat task to the frame view, and resets the search box
 * state.
 */
package com.baidu.browser.framework;

import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.ui.SearchBoxStateInfo;

class SearchMenuClickListener implements View.OnClickListener {
    final BdFrameView view;
    final PopupWindow popup;

    SearchMenuClickListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(final View v) {
        this.popup.dismiss();
        // The posted task runs on a later pass of the view's message queue, so the resetState call
        // below has already run by then.
        this.view.post(new TimeFormat(this));
        SearchBoxStateInfo.resetState();
    }

}
