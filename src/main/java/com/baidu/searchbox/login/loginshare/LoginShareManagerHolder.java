/*
 * Holds the single LoginShareManager, created when this class initializes.
 */
package com.baidu.searchbox.login.loginshare;

class LoginShareManagerHolder {
    static LoginShareManager instance = new LoginShareManager();

    private LoginShareManagerHolder() {}
}
