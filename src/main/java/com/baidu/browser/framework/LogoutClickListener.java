/*
 * Dialog button handler that logs the user out through the LoginManager reached via the owning
 * menu listener's frame view.
 */
package com.baidu.browser.framework;

import android.content.DialogInterface;

import com.baidu.searchbox.login.LoginManager;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final LoginMenuClickListener owner;

    LogoutClickListener(final LoginMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The button index is ignored and the completion callback is null, so nothing runs after
        // logout from here.
        LoginManager.getInstance(owner.view.getContext()).logout((Runnable) null);
    }
}
