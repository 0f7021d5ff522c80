package com.baidu.searchbox.net;

/**
 * Tag interface for data class that hold result of a remote command.
 */
public interface CommandResult {

}
