/*
 * Process-wide bridge to the login-share assistant, reached through getInstance. init configures
 * the assistant with the application context and registers a LoginShareListener, so incoming
 * tokens reach the cookies. invalidateLastToken and pushValidToken send this app's login state the
 * other way, and release destroys the assistant.
 */
package com.baidu.searchbox.login.loginshare;

import android.content.Context;

import com.baidu.loginshare.LoginShareAssistant;
import com.baidu.loginshare.LoginShareEvent;
import com.baidu.loginshare.Token;
import com.baidu.searchbox.login.LoginCookies;
import com.baidu.searchbox.login.LoginInfo;
import com.baidu.searchbox.login.LoginManager;

public final class LoginShareManager {

    LoginShareManager() { }

    public static LoginShareManager getInstance() {
        return LoginShareManagerHolder.instance;
    }

    /**
     * Initializes the login share assistant and registers the listener.
     */
    public void init(Context context) {
        LoginShareAssistant.getInstance().initial(context.getApplicationContext(), "YOUR_APP_ID",
                "1");
        LoginShareAssistant.getInstance().setLoginShareListener(new LoginShareListener());
    }

    public void invalidateLastToken() {
        Token lastToken = LoginShareAssistant.getInstance().getLastToken();
        // Only a last token still marked VALID is flipped to INVALID and sent back; otherwise
        // nothing is sent.
        if (lastToken != null && lastToken.mEvent == LoginShareEvent.VALID) {
            lastToken.mEvent = LoginShareEvent.INVALID;
            LoginShareAssistant.getInstance().invalid(lastToken);
        }
    }

    /**
     * Builds a valid token from the current login cookies and hands it to the assistant.
     */
    public void pushValidToken(Context context) {
        LoginInfo loginInfo = LoginCookies.getInstance().getLoginInfo();
        Token token = new Token();
        token.mEvent = LoginShareEvent.VALID;
        // The cookies hold no user name, so it comes from LoginManager. bduss and ptoken are
        // copied as read and are null when their cookies are absent.
        token.mUsername = LoginManager.getInstance(context.getApplicationContext()).getUserName();
        token.mBduss = loginInfo.bduss;
        token.mPtoken = loginInfo.ptoken;
        LoginShareAssistant.getInstance().valid(token);
    }

    public void release() {
        LoginShareAssistant.getInstance().destroy();
    }

}
