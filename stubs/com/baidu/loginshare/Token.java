/*
 * Stand-in for the login-share sign-in SDK (com.baidu.loginshare), which can't be had here.
 * Token: one shared sign-in (event, user name, BDUSS, PTOKEN).
 */
package com.baidu.loginshare;

public class Token {
    public LoginShareEvent mEvent;
    public String mUsername;
    public String mBduss;
    public String mPtoken;

    public Token() {
    }
}
