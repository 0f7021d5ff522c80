/*
 * Refreshes the login state through LoginManager, with no completion callback, but only when a
 * user is already logged in.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.login.LoginManager;

class LoginAutoRefreshRunnable implements Runnable {
    final MainActivity activity;
    LoginAutoRefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        if (LoginManager.getInstance(this.activity).isLogin()) {
            LoginManager.getInstance(this.activity).refreshLoginState((Runnable) null);
        }
    }
}
