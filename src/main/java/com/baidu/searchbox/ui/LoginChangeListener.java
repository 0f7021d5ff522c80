/*
 * Login-state callback that registers the panel's cue listener with the CueManager, tied to the
 * panel's context.
 */
package com.baidu.searchbox.ui;

import com.baidu.searchbox.cue.CueManager;
import com.baidu.searchbox.login.LoginStateCallback;

/**
 * listen whether login state change
 */
class LoginChangeListener implements LoginStateCallback {
  final ServiceEntryAdapter panel;

  LoginChangeListener(ServiceEntryAdapter service) {
    panel = service;
  }

  @Override
  public void onLoginStateChanged(boolean previousLogin, boolean currentLogin) {
    // Unchanged states and logouts return early; only a change from logged out to logged in goes
    // on.
    if (previousLogin == currentLogin || !currentLogin) {
      return;
    }

    CueManager.getInstance(panel.context).addListener(panel.cueListener);
  }
}
