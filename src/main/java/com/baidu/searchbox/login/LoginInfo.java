/*
 * Plain holder for a user name and two login tokens, filled by hand or copied from a login-share
 * Token; a null Token leaves all fields null.
 */
package com.baidu.searchbox.login;

import com.baidu.loginshare.Token;

/**
 * hold token and username
 */
public class LoginInfo {

	public String userName;
	public String bduss;
	public String ptoken;

	public LoginInfo() { }

	public LoginInfo(Token token) {
		if (token != null) {
			userName = token.mUsername;
			bduss = token.mBduss;
			ptoken = token.mPtoken;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof LoginInfo) {
			LoginInfo i = (LoginInfo) o;
			// Equality looks only at bduss and ptoken, with null matching null; userName is
			// ignored.
			return (bduss == null ? i.bduss == null : bduss.equals(i.bduss))
					&& (ptoken == null ? i.ptoken == null : ptoken.equals(i.ptoken));
		}

		return super.equals(o);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(96);
		sb.append("\r\nuserName=");
		sb.append(userName);
		sb.append("\r\nbduss=");
		sb.append(bduss);
		sb.append("\r\npToken=");
		sb.append(ptoken);

		return sb.toString();
	}
}
