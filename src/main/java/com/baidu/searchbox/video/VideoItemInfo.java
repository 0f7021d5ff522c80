/*
 * Plain holder for a video's URL and title, returned as a CommandResult.
 */
package com.baidu.searchbox.video;

import com.baidu.searchbox.net.CommandResult;

public class VideoItemInfo implements CommandResult {

    public String url;
    public String title;
}
