/*
 * Stores and reads two login tokens, BDUSS and PTOKEN, as WebView cookies on two fixed hosts
 * through the process-wide CookieManager. saveLoginInfo writes both cookies, deleting any whose
 * value is null or empty, and then syncs the cookie store. getLoginInfo reads them back, and
 * clearLoginInfo is saveLoginInfo with null.
 */
package com.baidu.searchbox.login;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 登录信息管理器
 */
public final class LoginCookies {

	private static LoginCookies instance;

	private LoginCookies() {}

	public static LoginCookies getInstance() {
		if (instance == null) instance = new LoginCookies();
		return instance;
	}

	private String getCookieValue(String url, String key) {
		CookieManager cm = CookieManager.getInstance();
		String c = cm.getCookie(url);
		if (!TextUtils.isEmpty(c)) {
			String[] cookies = c.split(";");
			for (String s : cookies) {
				String[] values = s.trim().split("=", 2);
				// Splitting at the first '=' only keeps values that contain '=' intact. A bare
				// name without '=' yields an empty string, while null means there is no such
				// cookie.
				if (TextUtils.equals(key, values[0])) return values.length > 1 ? values[1] : "";
			}
		}
		return null;
	}

	private void setCookieValue(String url, String key, String value) {
		// The domain is everything from the first dot of the URL on, so the leading host label is
		// dropped.
		String domain = url.substring(url.indexOf('.'));
		String c;
		if (TextUtils.isEmpty(value)) { // value is null or "", remove the cookie
			c = key + "=deleted;domain=" + domain + ";path=/;max-age=0";
		} else {
			c = key + "=" + value + ";domain=" + domain + ";path=/;max-age=100000000";
		}
		CookieManager cm = CookieManager.getInstance();
		cm.setCookie(url, c);
	}

	@SuppressWarnings("deprecation")
	public void saveLoginInfo(LoginInfo info) {
		String bduss = null;
		String ptoken = null;
		if (info != null) {
			bduss = info.bduss;
			ptoken = info.ptoken;
		}
		setCookieValue("http://m.portal.example", "BDUSS", bduss);
		setCookieValue("http://m.account.portal.example", "PTOKEN", ptoken);

		CookieSyncManager cm = CookieSyncManager.getInstance();
		cm.sync();
	}

	public LoginInfo getLoginInfo() {
		LoginInfo info = new LoginInfo();
		info.bduss = getCookieValue("http://m.portal.example", "BDUSS");
		info.ptoken = getCookieValue("http://m.account.portal.example", "PTOKEN");
		return info;
	}

	public void clearLoginInfo() {
		saveLoginInfo(null);
	}
}
