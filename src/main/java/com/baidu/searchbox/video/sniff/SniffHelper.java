package com.baidu.searchbox.video.sniff;

/**
 * Declares no members, so there is nothing in it to call.
 */
class SniffHelper {

}
