/*
 * Finishes the login activity and shows a success toast. The toast names the user from getUserName
 * when that name is non-empty, formatted into toast_login_success. A null or empty name uses the
 * default message. The finished activity still serves as the toast's context.
 */
package com.baidu.searchbox;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox_zte.R;

class LoginSuccessRunnable implements Runnable {
    final LoginManager manager;
    final LoginActivity activity;
    LoginSuccessRunnable(LoginActivity loginActivity, LoginManager loginManager) {
        this.activity = loginActivity;
        this.manager = loginManager;
    }

    public void run() {
        this.activity.finish();
        String currentUserName = this.manager.getUserName();
        String toastMessage = TextUtils.isEmpty(currentUserName) ? this.activity.getResources().getString(R.string.default_toast_login_success) : this.activity.getResources().getString(R.string.toast_login_success, new Object[]{currentUserName});
        Toast.makeText(this.activity, toastMessage, Toast.LENGTH_SHORT).show();
    }
}
