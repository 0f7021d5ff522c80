/*
 * Stand-in for the login-share sign-in SDK (com.baidu.loginshare), which can't be had here.
 * ILoginShareListener: hears the sign-ins other apps share.
 */
package com.baidu.loginshare;

public interface ILoginShareListener {
    void onLoginShareEvent(Token token);
}
