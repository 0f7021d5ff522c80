/*
 * Command result holding a user name and an auth token in public fields.
 */
package com.baidu.searchbox.login;

import com.baidu.searchbox.net.CommandResult;

public class LoginResult implements CommandResult {
    public String userName;
    public String authToken;
}
