/*
 * Plain holder for a session command's status and message strings.
 */
package com.baidu.searchbox.pcmessage.config;

import com.baidu.searchbox.net.CommandResult;

public class SessionResult implements CommandResult {

    public String status;

    public String message;
}
