/*
 * Dismisses the website activity's popup window when the menu key is released.
 */
package com.baidu.searchbox;

import android.view.KeyEvent;
import android.view.View;

class WebsiteKeyListener implements View.OnKeyListener {
    final WebsiteRecommandActivity activity;
    WebsiteKeyListener(WebsiteRecommandActivity websiteRecommandActivity) {
        this.activity = websiteRecommandActivity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean keyup = false;
        // menu key released
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            keyup = true;
            this.activity.popupWindow.dismiss();
        }
        // Only the menu key-up is consumed. Menu key-down and all other keys return false and go
        // on to default handling.
        return keyup;
    }
}
