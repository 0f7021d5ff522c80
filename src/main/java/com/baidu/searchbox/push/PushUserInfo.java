/*
 * Holds a push user id and a channel id as a CommandResult. Both stay null until set, and only the
 * user id can be read back.
 */
package com.baidu.searchbox.push;

import com.baidu.searchbox.net.CommandResult;

/**
 * UserInfo for Push.
 */
public class PushUserInfo implements CommandResult{
    private String userId = null;
    private String channelId = null;
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}
