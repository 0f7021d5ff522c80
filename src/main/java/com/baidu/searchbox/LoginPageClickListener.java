/*
 * Handles the login screen's back and register buttons; clicks on any other view are ignored. Back
 * steps through the web view's history and finishes the activity only when no history remains.
 * Register switches to the register URL and title.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox_zte.R;

class LoginPageClickListener implements View.OnClickListener {
    final LoginActivity activity;
    LoginPageClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public void onClick(View view) {
        if (view == this.activity.backButton) {
            if (this.activity.webView.canGoBack()) {
                this.activity.webView.goBack();
            } else {
                this.activity.finish();
            }
        } else if (view == this.activity.registerButton) {
            // The button reappears when the login URL finishes loading again.
            view.setVisibility(View.GONE);
            this.activity.titleView.setText(R.string.title_register);
            this.activity.loadUrl(LoginManager.getInstance(this.activity).getRegisterUrl());
        }
    }
}
