/*
 * Empty package-private class with no fields or methods.
 */
package com.baidu.searchbox.login.loginshare;

class LoginShareStub {

}
