package com.baidu.browser.framework;

import android.content.DialogInterface;

import com.baidu.searchbox.login.LoginManager;

/**
 * Positive button of the logout dialog. It logs out with no completion callback, using the owner
 * view's context.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
    final LoginMenuClickListener owner;

    LogoutClickListener(final LoginMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface di, final int i) {
        LoginManager.getInstance(owner.view.getContext()).logout((Runnable) null);
    }
}
