/*
 * Key listener on the popup menu that closes it when the menu key is released.
 */
package com.baidu.browser.framework;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;

class MenuKeyListener implements View.OnKeyListener {
    final BdFrameView view;
    final PopupWindow popup;

    MenuKeyListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Only ACTION_UP of KEYCODE_MENU is consumed. Every other key and every key-down returns
        // false and passes on. Clearing refreshStopMenu drops the frame view's stored reference
        // along with the popup.
        boolean consumed = true;
        if (event.getAction() != KeyEvent.ACTION_UP) {
            consumed = false;
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            consumed = false;
        } else {
            this.popup.dismiss();
            this.view.refreshStopMenu = null;
        }
        return consumed;
    }
}
