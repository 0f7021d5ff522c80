/*
 * CommandResult that carries a single public string value.
 */
package com.baidu.searchbox.net;

public class StringResult implements CommandResult {
    public String value;
}
