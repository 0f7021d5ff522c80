/*
 * Reacts only to login events: when the current user id is non-empty and differs from the pass id
 * stored in PushSettings, it asks the PushManager singleton to register user info again. Logouts
 * do nothing.
 */
package com.baidu.searchbox.push;

import android.text.TextUtils;

import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.login.LoginStateCallback;

/**
 * Registers the push user info again when the logged-in user changes.
 */
class PushLoginListener implements LoginStateCallback {
    final PushManager owner;

    PushLoginListener(PushManager manager) {
        owner = manager;
    }

    @Override
    public void onLoginStateChanged(boolean wasLoggedIn, boolean loggedIn) {
        if (loggedIn) {
            String userId = LoginManager.getInstance(owner.mContext).getUserId();
            if (!TextUtils.isEmpty(userId)) {
                String oldUserId = PushSettings.getPassId(owner.mContext);
                if (!userId.equals(oldUserId)) {
                    // owner only supplies the context here; the call itself goes through
                    // PushManager.getInstance.
                    PushManager.getInstance(owner.mContext).registerUserInfo();
                }
            }
        }
    }
}
