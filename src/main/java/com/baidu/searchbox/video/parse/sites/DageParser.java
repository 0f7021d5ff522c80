package com.baidu.searchbox.video.parse.sites;

// 剧集列表在页面自身中
public class DageParser extends ListFirstParser{

}
