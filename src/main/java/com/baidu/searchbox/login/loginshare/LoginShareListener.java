/*
 * Receives tokens from the login-share library and mirrors them into the login cookies. A VALID
 * event saves the token's bduss and ptoken, and any other event clears both.
 */
package com.baidu.searchbox.login.loginshare;

import android.util.Log;

import com.baidu.loginshare.ILoginShareListener;
import com.baidu.loginshare.LoginShareEvent;
import com.baidu.loginshare.Token;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.login.LoginCookies;
import com.baidu.searchbox.login.LoginInfo;

public class LoginShareListener implements ILoginShareListener {

    private static final boolean DEBUG = SearchBox.DEBUG;

    @Override
    public void onLoginShareEvent(Token token) {
        // A token without an event or a bduss is dropped, so even an invalidating event must carry
        // a bduss to clear the cookies.
        if (token == null || token.mEvent == null || token.mBduss == null) {
        	if (DEBUG) Log.e("LoginShareListener", "onLoginShareEvent --- Receive null token");
        	return;
        }
        LoginCookies loginCookies = LoginCookies.getInstance();
        if (token.mEvent == LoginShareEvent.VALID) {
            loginCookies.saveLoginInfo(new LoginInfo(token));
        } else {
            loginCookies.clearLoginInfo();
        }
    }

}
