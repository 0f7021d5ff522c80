/*
 * Actions the error page raises when its button asks to go back or to refresh.
 */
package com.baidu.browser.webpool;

public interface ErrorPageListener {
    void onErrorPageGoBack();

    void onErrorPageRefresh();
}
