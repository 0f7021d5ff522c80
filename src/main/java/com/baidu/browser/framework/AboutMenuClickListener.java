/*
 * Closes the popup menu, then opens the about-settings screen with an explicit intent started from
 * the clicked view's context. The popup is dismissed first so it is not left over the new screen.
 */
package com.baidu.browser.framework;

import android.content.Intent;
import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.AboutSettingsActivity;

class AboutMenuClickListener implements View.OnClickListener {
    final BdFrameView view;
    final PopupWindow popup;

    AboutMenuClickListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(final View v) {
        this.popup.dismiss();
        Intent intent = new Intent();
        intent.setClass(v.getContext(), AboutSettingsActivity.class);
        v.getContext().startActivity(intent);
    }
}
