package com.baidu.searchbox.bookmark;

import android.view.KeyEvent;
import android.view.View;

/**
 * Closes the popup menu on the back or menu key.
 */
class PopupKeyListener implements View.OnKeyListener {

    final BookmarksActivity activity;

    PopupKeyListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
            activity.dismissBookmarkMenu();
            return true;
        }
        return false;
    }
}
