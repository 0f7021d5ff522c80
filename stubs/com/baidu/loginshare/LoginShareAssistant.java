/*
 * Stand-in for the login-share sign-in SDK (com.baidu.loginshare), which can't be had here.
 * LoginShareAssistant: no other app shares a sign-in here, so it stays signed out (no last token)
 * until the app itself shares one with valid(); invalid() shares the sign-out. Another app's
 * sign-in or sign-out reaches the listener only when a caller hands it in through share().
 */
package com.baidu.loginshare;

import android.content.Context;

public final class LoginShareAssistant {

    private static LoginShareAssistant instance;

    private Context context;
    private ILoginShareListener listener;
    private Token lastToken;

    private LoginShareAssistant() {
    }

    public static synchronized LoginShareAssistant getInstance() {
        if (instance == null) {
            instance = new LoginShareAssistant();
        }
        return instance;
    }

    public void initial(Context context, String appId, String version) {
        this.context = context;
    }

    public void setLoginShareListener(ILoginShareListener listener) {
        this.listener = listener;
    }

    public Token getLastToken() {
        return lastToken;
    }

    public void valid(Token token) {
        lastToken = token;
    }

    public void invalid(Token token) {
        lastToken = token;
    }

    public void share(Token token) {
        lastToken = token;
        if (listener != null) {
            listener.onLoginShareEvent(token);
        }
    }

    public void destroy() {
        listener = null;
        context = null;
    }
}
