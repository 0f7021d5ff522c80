/*
 * Handles the login item of the popup menu and toggles on the current login state. A logged-in
 * user gets a logout confirmation dialog; anyone else is sent to the login screen.
 */
package com.baidu.browser.framework;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.LoginActivity;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox_zte.R;

class LoginMenuClickListener implements View.OnClickListener {
    final BdFrameView view;
    final PopupWindow popup;

    LoginMenuClickListener(final BdFrameView view, final PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(final View v) {
        this.popup.dismiss();
        if (LoginManager.getInstance(this.view.getContext()).isLogin()) {
            // The display name is read from LoginManager and added to the message only when it is
            // non-empty.
            final String userName = LoginManager.getInstance(this.view.getContext()).getDisplayName();
            String message = this.view.getContext().getString(R.string.dialog_description_logout);
            if(!TextUtils.isEmpty(userName)) {
                // The name goes on its own line above the logout description, for example "name\n"
                // followed by the description text.
                message = userName + "\n" + message;
            }
            // The positive button performs the logout through LogoutClickListener. The negative
            // button has a null listener, so it only dismisses the dialog.
            new AlertDialog.Builder(this.view.getContext()).setTitle(R.string.dialog_title_logout).setMessage(message)
                    .setPositiveButton(R.string.menu_item_logout, new LogoutClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
        } else {
            Intent intent = new Intent(this.view.getContext(), LoginActivity.class);
            this.view.getContext().startActivity(intent);
        }
    }
}
