package com.baidu.searchbox;

/**
 * Owner of a CookieWaitRunnable: the sign-in whose login info is saved once the old cookies are
 * gone.
 */
class LoginObserver {
}
