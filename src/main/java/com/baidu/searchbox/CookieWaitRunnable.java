/*
 * Polls the WebView cookie manager and saves the given login info as soon as it reports no
 * cookies.
 */
package com.baidu.searchbox;

import android.webkit.CookieManager;

import com.baidu.searchbox.login.LoginCookies;
import com.baidu.searchbox.login.LoginInfo;

class CookieWaitRunnable implements Runnable {
  CookieWaitRunnable(LoginObserver observer, LoginInfo info) {
    this.observer = observer;
    this.info = info;
  }

  @Override
  public void run() {

    // Up to ten checks, 50 ms apart; if cookies are still present after all ten, roughly half a
    // second, the info is not saved. An interrupted sleep still uses up a check.
    int counter = 10;
    while(counter > 0) {
      CookieManager cookieManager = CookieManager.getInstance();
      boolean haveCookie = cookieManager.hasCookies();

      if(haveCookie) {
        counter--;
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        continue;
      }
      LoginCookies.getInstance().saveLoginInfo(info);
      break;
    }

  }

  final LoginObserver observer;
  final LoginInfo info;
}
