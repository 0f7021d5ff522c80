package com.baidu.searchbox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * "Copy link" of the service entry's menu: puts the entry's link on the clipboard and closes the
 * menu.
 */
class MenuActionClickListener implements View.OnClickListener {
    final ServiceMenuLongClickListener owner;

    MenuActionClickListener(ServiceMenuLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) owner.panel.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, owner.videoLink));
        if (owner.panel.popupWindow != null) {
            owner.panel.popupWindow.dismiss();
        }
    }
}
