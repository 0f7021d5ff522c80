/*
 * Closes a showing MenuPopWindow when the Menu key goes down on its list and consumes that event;
 * every other key, and any key while the menu is hidden, returns false so normal handling
 * continues.
 */
package com.baidu.searchbox.ui;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.android.common.logging.Log;

class MenuKeyListener implements View.OnKeyListener {

    final MenuPopWindow menu;

    MenuKeyListener(MenuPopWindow menu) {
        this.menu = menu;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (menu.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_MENU) {
                if (MenuPopWindow.DEBUG){
                    Log.d("MenuPopWindow", "Menu Key Down while MenuPop showing!");
                }
                menu.dismissMenu();
                return true;
            }
        }
        return false;
    }
}
