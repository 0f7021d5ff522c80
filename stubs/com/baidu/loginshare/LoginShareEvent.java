/*
 * Stand-in for the login-share sign-in SDK (com.baidu.loginshare), which can't be had here.
 * LoginShareEvent: whether a shared sign-in is valid.
 */
package com.baidu.loginshare;

public enum LoginShareEvent {
    VALID, INVALID
}
