package com.baidu.searchbox.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back or Menu closes the service entry's menu.
 */
class MenuKeyListener2 implements View.OnKeyListener {
    final ServiceMenuLongClickListener owner;

    MenuKeyListener2(ServiceMenuLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
                && owner.panel.popupWindow != null && owner.panel.popupWindow.isShowing()) {
            owner.panel.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
